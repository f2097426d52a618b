/*
 * Holds SDK-wide settings in a lazily created singleton: endpoint URIs, credential field names,
 * the authenticatable class, query checking and cache strategy. Relative URIs are resolved against
 * the base URL once one is set, and setting the base URL rebuilds every other stored URI onto it.
 * Some setters push values onward: an absolute app URL goes to the RemoteRailsConfig singleton and
 * the authenticatable class goes to the auth manager. A URI that fails to parse is printed and the
 * field keeps its old value.
 */
package com.branenia.sdk.config;

import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.acl.AuthManager;
import com.branenia.sdk.acl.AuthManagerFactory;
import com.branenia.sdk.acl.IAuthManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Config {
    private static Log log = LogFactory.getLog(Config.class);
    /**
     * Fetched once when the class loads; both setAppUrl overloads forward absolute app URLs to it.
     */
    private static RemoteRailsConfig remoteRailsConfig  = RemoteRailsConfig.getInstance();

    public static boolean DEBUG_MODE = false;
    public static boolean TEST_MODE = false;

    private URI subscribeUrl;
    private URI unsubscribeUrl;

    private URI authUrl;
    private String authUsernameField = "username";
    private String authPasswordField = "password";
    private URI deauthUrl;

    private URI baseUrl;
    private URI appUrl;
    private Boolean strictQueryFieldCheck = false;

    /**
     * This class has no setter for the field, so getCacheStrategy always returns OVERWRITE.
     */
    private CacheStrategy cacheStrategy = CacheStrategy.OVERWRITE;

    private Class<? extends RemoteObject> authenticatableObjectClazz;

    public enum CacheStrategy {
    	DEFAULT, OVERWRITE
    }
    
    /**
     * Created on the first getInstance call and reused afterwards; the private constructor makes
     * getInstance the only way to obtain a Config.
     */
    private static Config config = null;
    
    private Config() {
    }
    
    public static Config getInstance() {
        if(config == null)
            config = new Config();
        return config;
    }

    /** The default fallback URL for your app. */
    public void setBaseUrl(String baseUrl) {
        try {
            // Parsed and stored first so that updateUrlWithNewBaseUrl below builds on the new
            // base; if parsing throws, nothing after it runs and every URI stays as it was.
            this.baseUrl = new URI(baseUrl);

            //update all other URIs with this
            if (this.getAppUrl() != null)
            	this.setAppUrl(this.updateUrlWithNewBaseUrl(this.getAppUrl()));
            // Each stored URI is rebuilt from its own path alone, so even an absolute URI on
            // another host moves onto the new base; the setter then sees a host and stores the
            // result unchanged.
            if (this.getAuthUrl() != null)
            	this.setAuthUrl(this.updateUrlWithNewBaseUrl(this.getAuthUrl()).toString());
            if (this.getDeauthUrl() != null)
            	this.setDeauthUrl(this.updateUrlWithNewBaseUrl(this.getDeauthUrl()).toString());
            if (this.getSubscribeUrl() != null)
            	this.setSubscribeUrl(this.updateUrlWithNewBaseUrl(this.getSubscribeUrl()).toString());
            if (this.getUnsubscribeUrl() != null)
                this.setUnsubscribeUrl(this.updateUrlWithNewBaseUrl(this.getUnsubscribeUrl()).toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the appurl for RESTful calls.
     * @param appUrl The application base URL for the BraneNia backend
     */
    public void setAppUrl(String appUrl) {
        try {
            URI uri = new URI(appUrl);
            // Only a URI without a host is rebased, and only once a base URL exists; before that
            // it is stored as is and, having no host, is not forwarded to RemoteRailsConfig.
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            this.appUrl = uri;
            //Only absolute URLs are passed on to the remote rails config
            if(uri.getHost() == null) {
                log.warn("The app url: " + uri + " is not absolute. A generated API may not be in use");
            } else {
                // If toURL throws MalformedURLException, appUrl has already been replaced while
                // the rails config keeps its previous URL.
                remoteRailsConfig.setUrl(uri.toURL().toString());
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the appurl for RESTful calls.
     * @param appUrl The application base URL for the BraneNia backend
     */
    public void setAppUrl(URI appUrl) {
        // Applies the same rules as the String overload to an already parsed URI, which lets
        // setBaseUrl pass the stored app URL straight back in; a null argument throws
        // NullPointerException at getHost.
        try {
            URI uri = appUrl;
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            this.appUrl = uri;
            if(uri.getHost() == null) {
                log.warn("The app url: " + uri + " is not absolute. A generated API may not be in use");
            } else {
                remoteRailsConfig.setUrl(uri.toURL().toString());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public URI getAppUrl() {
        return appUrl;
    }


    // ----------------------------------------------------------------------------------------- //
    // SUBSCRIPTION URL
    public URI getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        try {
            URI uri = new URI(subscribeUrl);
            // Follows the same rebasing rule as the other URL setters; the new value is only
            // stored, with nothing else told of it.
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            this.subscribeUrl = uri;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public URI getUnsubscribeUrl() {
        return unsubscribeUrl;
    }

    public void setUnsubscribeUrl(String unsubscribeUrl) {
        try {
            URI uri = new URI(unsubscribeUrl);
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            this.unsubscribeUrl = uri;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // Auth URL
    /** Set the specific URL for authentication. */
    public void setAuthUrl(String url) {
        try {
            URI uri = new URI(url);
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            // Stored even while still relative, which happens when no base URL has been set yet; a
            // later setBaseUrl rebases it.
            this.authUrl = uri;
            //update the auth manager with this
            new AuthManager.Builder().setAuthUrl(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public URI getAuthUrl() {
        return this.authUrl;
    }

    /** Set the specific URL for deauthentication. */
    public void setDeauthUrl(String url) {
        try {
            URI uri = new URI(url);
            if ((uri.getHost() == null) && (baseUrl != null))
                uri = updateUrlWithNewBaseUrl(uri);
            // Same storage rule as the auth URL.
            this.deauthUrl = uri;
            //update the auth manager with this
            new AuthManager.Builder().setDeauthUrl(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public URI getDeauthUrl() {
        return this.deauthUrl;
    }

    /** The class the auth manager will use to log in and check against */
    public Class<? extends RemoteObject> getAuthenticatableObjectClazz() {
        return authenticatableObjectClazz;
    }

    public void setAuthenticatableObjectClazz(Class<? extends RemoteObject> authenticatableObjectClazz) {
        // Stored here and also handed to the auth manager from AuthManagerFactory.
        this.authenticatableObjectClazz = authenticatableObjectClazz;
        IAuthManager authManager = AuthManagerFactory.getInstance();
        authManager.setAuthenticatableObjectClazz(authenticatableObjectClazz);
    }

    // ----------------------------------------------------------------------------------------- //
    // Strict Query Field Check
    public Boolean getStrictQueryFieldCheck() {
        return strictQueryFieldCheck;
    }

    public void setStrictQueryFieldCheck(Boolean strictQueryFieldCheck) {
        this.strictQueryFieldCheck = strictQueryFieldCheck;
    }

    // ----------------------------------------------------------------------------------------- //
    // UTILS
    private URI updateUrlWithNewBaseUrl(URI url) throws URISyntaxException {
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(baseUrl.getScheme()+"://"+baseUrl.getHost());
        // getPort returns -1 when the base names no port, so the colon is added only for an
        // explicit one.
        if(baseUrl.getPort() >= 0)
            newUrl.append(":"+baseUrl.getPort());
        //check path
        if(baseUrl.getPath() == null || baseUrl.getPath().equals("") || baseUrl.getPath().equals("/"))
            newUrl.append("/");
        else {
            newUrl.append(baseUrl.getPath());
        }
        // An empty or root path adds nothing, so such a URI resolves to the base itself.
        if(url.getPath() == null || url.getPath().equals("") || url.getPath().equals("/"))
            ;
        else {
            newUrl.append(url.getPath());
        }
        // normalize folds the "//" where a root base path meets a path starting with "/".
        return new URI(newUrl.toString()).normalize();
    }

    public String getAuthUsernameField() {
        return authUsernameField;
    }

    public void setAuthUsernameField(String authUsernameField) {
        this.authUsernameField = authUsernameField;
    }

    public String getAuthPasswordField() {
        return authPasswordField;
    }

    public void setAuthPasswordField(String authPasswordField) {
        this.authPasswordField = authPasswordField;
    }

	public CacheStrategy getCacheStrategy() {
		return cacheStrategy;
	}

}
