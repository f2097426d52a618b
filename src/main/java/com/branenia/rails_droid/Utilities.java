/*
 * Static helpers for the remote request code. They convert between JSON and objects through the
 * Gson serializer and deserializer held by RemoteRailsConfig, copy bean properties by reflection,
 * and dump URL parts for debugging. They also turn Gson trees into plain maps and lists, and build
 * URL-encoded query strings. deserializeList and deserializeMap call each other to walk nested
 * arrays and objects. constructQueryParam writes into a StringBuilder the caller owns, while
 * toQueryString and resolveParamsWithQueryPrefix pass each key through a String.format pattern.
 */
package com.branenia.rails_droid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Utilities {

	private static Log log = LogFactory.getLog(Utilities.class);
    
    /**
     * The class passed in decides the concrete type Gson builds. With DEBUG on, clazz.getName()
     * runs before parsing, so clazz must not be null then.
     */
    public static Object transformJsonToObject(final String json, final Class<?> clazz){
        if (RemoteRailsConfig.DEBUG) {
            System.out.println("class to transform: " + clazz.getName());
        }
        return RemoteRailsConfig.getInstance().getGsonDeserializer().fromJson(json, clazz);
    }
    
    public static String transformObjectToJson(final Object object) {
        return RemoteRailsConfig.getInstance().getGsonSerializer().toJson(object);
    }
    
    /**
     * Pairs each public getter on orig, inherited ones included, with a setter on dest of the same
     * name that takes exactly the getter's return type. For example, String getName() is copied
     * through setName(String). Each property's exceptions are swallowed, so a missing or
     * mismatched setter skips only that property.
     */
    public static void shallowCopyObjects(final Object dest, final Object orig) throws CopyException {
        final Method methods[] = orig.getClass().getMethods();
        for(int i = 0; i < methods.length; i++) {
            final String methodName = methods[i].getName();
            try {
                // getClass is inherited from Object and is not a property. replaceFirst only swaps
                // the leading "get" here, because startsWith has already matched it.
                if (!methodName.equals("getClass") && methodName.startsWith("get")) {
                    final Method method = dest.getClass().getMethod(methodName.replaceFirst("get", "set"), methods[i].getReturnType());
                    // Getters are called with no arguments, so a getter that needs parameters
                    // fails with IllegalArgumentException and is skipped.
                    method.invoke(dest, methods[i].invoke(orig, new Object[]{}));
                }
            } catch (NoSuchMethodException e) {} //Ignored - The object does not have necessary getters and setters.
            catch (IllegalArgumentException e) {} //Ignored
            catch (IllegalAccessException e) {} //Ignored
            catch (InvocationTargetException e) {} //Ignored
        }
    }
    
    /**
     * One "name = value" line per URL component. Absent parts print as "null", and an unset port
     * prints as -1.
     */
    public static String printUrl(final URL url) {
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("protocol = " + url.getProtocol() + "\n");
        strBuilder.append("authority = " + url.getAuthority() + "\n");
        strBuilder.append("host = " + url.getHost() + "\n");
        strBuilder.append("port = " + url.getPort() + "\n");
        strBuilder.append("path = " + url.getPath() + "\n");
        strBuilder.append("query = " + url.getQuery() + "\n");
        strBuilder.append("filename = " + url.getFile() + "\n");
        strBuilder.append("ref = " + url.getRef() + "\n");
        return strBuilder.toString();
    }

    /**
     * Deserialize JSonArray into a list of objects.  This recursively deserializes all child objects and primitives.
     */
    public static ArrayList<Object> deserializeList(final JsonArray json) {
        // A null array gives null, not an empty list.
        if (json == null) {
            return null;
        } else {
            final ArrayList<Object> _objects = new ArrayList<Object>();

            // Primitives are flattened with getAsString, so 5 becomes "5" and true becomes "true".
            // A JSON null element matches no branch and is dropped, so the list can be shorter
            // than the array.
            for (final JsonElement j : json) {
                if (j instanceof JsonPrimitive) {
                    _objects.add(j.getAsString());
                } else if (j instanceof JsonObject) {
                    _objects.add(deserializeMap((JsonObject) j));
                } else if (j instanceof JsonArray) {
                    _objects.add(deserializeList((JsonArray) j));
                }
            }

            return _objects;
        }
    }
    
    public static HashMap<String, Object> deserializeMap(final JsonObject json) {
        if (json == null) {
            return null;
        } else {
            final HashMap<String, Object> _hashMap = new HashMap<String, Object>();

            // Same rules as deserializeList. A key whose value is JSON null is left out of the map
            // entirely.
            for (final Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue() instanceof JsonPrimitive) {
                    _hashMap.put(entry.getKey(), entry.getValue().getAsString());
                } else if (entry.getValue() instanceof JsonObject) {
                    _hashMap.put(entry.getKey(), deserializeMap((JsonObject) entry.getValue()));
                } else if (entry.getValue() instanceof JsonArray) {
                    _hashMap.put(entry.getKey(), deserializeList((JsonArray) entry.getValue()));
                }
            }

            return _hashMap;
        }
    }
    
    /**
     * Appends key=value pairs joined by "&", each side form-encoded as UTF-8; for example {"a
     * b":"c"} appends "a+b=c". Entries with a null or empty key are skipped, and a null value
     * gives a bare "key=". Null params add nothing.
     */
    public static void constructQueryParam(final Map<String, String> params, final StringBuilder queryString) {
        if (params != null) {
            for(final Map.Entry<String, String> entry: params.entrySet()){
                if ((entry.getKey() != null || entry.getValue() != null)) {
                    try {
                        if (entry.getKey() != null && !entry.getKey().isEmpty()) {
                            queryString.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            queryString.append("=");
                            if (entry.getValue() != null) {
                                queryString.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                            }
                            queryString.append("&");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The trailing "&" is trimmed from the whole builder, including any text it held before
        // this call.
        final String resultingQuery = queryString.toString();
        if (resultingQuery.endsWith("&")) {
            final int idx = resultingQuery.lastIndexOf("&");
            queryString.replace(idx, idx+1, "");
        }
    }

	/**
	 * Builds a query string sorted by key, with each key formatted through prefix. For example,
	 * prefix "user[%s]" and {"name":"x"} give "user%5Bname%5D=x&", keeping the trailing "&". Null
	 * params give "". The key uses the single-argument encode, while the value uses UTF-8.
	 */
	public static String toQueryString(String prefix, Map<String, String> params) {
        String url = "";

        if(params != null) {
        	Map<String, String> sortedMap  = new TreeMap<String, String>(params);
        	//Sort by the keys while encoding them
        	for(Map.Entry<String, String> entry: sortedMap.entrySet()){
                try {
		            url = url + URLEncoder.encode(String.format(prefix, entry.getKey())) + "=" +
			          URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
         
                } catch (UnsupportedEncodingException e) {
                	System.err.println("Unable to encode params.");
                    // An encoding failure discards everything built so far.
                    return "";
                }
    		}
    	}
    	
    	return url;
	}
	
	/**
	 * Returns a new map whose keys are run through prefix but not encoded; for example "user[%s]"
	 * turns "email" into "user[email]". Null params give an empty map. Two keys that format to the
	 * same string collapse into one entry.
	 */
	public static Map<String, String> resolveParamsWithQueryPrefix(String prefix, Map<String, String> params){
		Map<String, String> newParams = new HashMap<String, String>();
		
		if(params != null){
			for(Map.Entry<String, String> entry: params.entrySet()){
				newParams.put(String.format(prefix, entry.getKey()), entry.getValue());
			}
			return newParams;
		}
	
		return newParams;
	}

}
