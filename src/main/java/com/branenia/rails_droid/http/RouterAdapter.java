package com.branenia.rails_droid.http;

import com.branenia.rails_droid.Inflector;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class RouterAdapter implements IRouterAdapter {

	private static Log log = LogFactory.getLog(RouterAdapter.class);
	protected String host;
    /**
     * 80 is treated as the default and left out of the base URL. It is also the fallback for
     * negative ports.
     */
    protected int port = 80;
    protected String scheme = "http";
    protected String basePath = "";
    protected String suffix = "json";
    private String objectNameMapping = "";
    
    /** Used so that when specifying what object is generated at the end of the path
     *  you can map your object name to whatever.  For instance {@literal @}Customer
     *  name can be mapped to customers name lc or whatever you want.  Mappings only
     *  applies to items at the end of the resulting RemoteRequest or for builder.
     */
    protected Map<Class<?>, ObjectMapping> objectNameMappings = new HashMap<Class<?>,ObjectMapping>();
    
    /**
     * A later call for the same class replaces the earlier mapping. createRemoteRequestBuilder
     * reads only the pluralized name.
     */
    public void registerObjectNameMappings(Class<?> clazz, String objectNameMapping, String objectNameMappingPluralized) {
    	objectNameMappings.put(clazz, new ObjectMapping(objectNameMapping, objectNameMappingPluralized));
    }
    
    public ObjectMapping getObjectNameMappingsByClass(Class<?> clazz) {
    	return objectNameMappings.get(clazz);
    }
    
    public String getFullyQuallifiedBasePath() {
        String url = scheme + "://" + host;
        if (port != 80) {
            url += ":" + port;
        }
        url += basePath;

        return url;
    }

    public void setHost(String host){
    	this.host = host;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
	/**
	 * Negative values, such as the -1 that URI.getPort returns for a URL with no port, fall back
	 * to 80.
	 */
	public void setPort(int port) {
		if (port < 0) {
            this.port = 80;
        } else {
            this.port = port;
        }
	}

	public String getScheme() {
		return scheme;
	}
	
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	public abstract String getRequestIncrementalPath(String method);

	public String getObjectNameMapping() {
		return objectNameMapping;
	}

	public void setObjectNameMapping(String objectNameMapping) {
		this.objectNameMapping = objectNameMapping;
	}

	public RemoteRequest.RemoteRequestBuilder createRemoteRequestBuilder(
			String queryScope, RequestMethod requestMethod) {
		return createRemoteRequestBuilder(queryScope, requestMethod, null);
	}
	
	/**
	 * Creates a RemotRequestBuilder and sets the suffix and the base path.
	 * @param requestMethod
	 * @param clazz
	 * @return
	 */
	public RemoteRequest.RemoteRequestBuilder createRemoteRequestBuilder(
			String queryScope, RequestMethod requestMethod, Class<?> clazz) {
		// The method is stored by enum name, for example "GET_MEMBER".
		RemoteRequest.RemoteRequestBuilder builder = new RemoteRequest.RemoteRequestBuilder();
		builder.requestMethod(requestMethod.name());
		
		String path = "";
		
		if(clazz != null){
			if (objectNameMappings.get(clazz) != null) {
				path = basePath
						+ "/"
						+ objectNameMappings.get(clazz)
								.getObjectNameMappingPluralized();
	
			} else {
				// Without a registered mapping, the segment is the class's simple name, pluralized
				// and then underscored by Inflector.
				path = basePath
						+ "/"
						+ Inflector.underscore(Inflector.pluralize(clazz
								.getSimpleName()));
			}
		}else{
			path = basePath;
		}
		
		builder.suffix(suffix);
		builder.path(path);
		
		// Set only for plain GET with a non-empty scope. The overloads pass null or "", so they
		// never set it.
		if(requestMethod == RequestMethod.GET && 
			queryScope != null && !queryScope.isEmpty()){
			builder.sendQueryScopeInRequest(true);
		}
		
		return builder;
	}
	
	public RemoteRequest.RemoteRequestBuilder createRemoteRequestBuilder(
			RequestMethod requestMethod, Class<?> clazz) {
		return createRemoteRequestBuilder("", requestMethod, clazz);
	}

	/** 
	 * Includes any additional information to the base of the RemoteRequest before it is processed and sent
	 * to server.  To make custom ammendments, just subclass RouterAdapter, override this method, and then
	 * set that instance of the router adapter.
	 */
	public RemoteRequest preProcessRemoteRequest(RemoteRequest remoteRequest) {
		if (RemoteRailsConfig.DEBUG) {
			log.info("DEBUG pre-process request: " + ReflectionToStringBuilder.toString(remoteRequest));
		} 
		return remoteRequest;
	}
	
	 /**
	  * Immutable. The constructor is package-private, so outside code gets instances through
	  * registerObjectNameMappings.
	  */
	 public static class ObjectMapping{
			private final String objectNameMapping, objectNameMappingPluralized;
			
			ObjectMapping(String objectMapping, String objectMappingPluralized){
				this.objectNameMapping = objectMapping; 
				this.objectNameMappingPluralized = objectMappingPluralized;
			}

			public String getObjectNameMapping() {
				return objectNameMapping;
			}

			public String getObjectNameMappingPluralized() {
				return objectNameMappingPluralized;
			}
		}
		

}
