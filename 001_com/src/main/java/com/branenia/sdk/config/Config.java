package com.branenia.sdk.config;

import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.acl.AuthManager;
import com.branenia.sdk.acl.AuthManagerFactory;
import com.branenia.sdk.acl.IAuthManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The configuration for the APM SDK.
 */
public class Config {

    public enum CacheStrategy {
        DEFAULT, OVERWRITE
    };

    /**
     * Static and fetched when the class loads, so every app URL is written to the same shared
     * RemoteRailsConfig.
     */
    private static RemoteRailsConfig remoteRailsConfig = RemoteRailsConfig.getInstance();
    private URI subscribeUrl;
    private URI unsubscribeUrl;
    private URI authUrl;
    private String authUsernameField = "username";
    private String authPasswordField = "password";
    private URI deauthUrl;
    private URI baseUrl;
    private URI appUrl;
    private Boolean strictQueryFieldCheck = false;
    private CacheStrategy cacheStrategy = CacheStrategy.OVERWRITE;
    private Class<? extends RemoteObject> authenticatableObjectClazz;

    private static Config config = null;

    private Config() {
    }

    /**
     * Creates the single Config lazily on first call; every caller shares that instance.
     */
    public static Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

  /**
   * Set the base URL for the AP application.
   * @param url
   */
  public void setBaseUrl(String url) {
    // A malformed url throws here, before the assignment, so baseUrl and every derived URL stay
    // unchanged.
    try {
      baseUrl = new URI(url);
      if (getAppUrl() != null) {
        setAppUrl(updateUrlWithNewBaseUrl(getAppUrl()));
      }
      if (getAuthUrl() != null) {
        setAuthUrl(updateUrlWithNewBaseUrl(getAuthUrl()).toString());
      }
      if (getDeauthUrl() != null) {
        setDeauthUrl(updateUrlWithNewBaseUrl(getDeauthUrl()).toString());
      }
      if (getSubscribeUrl() != null) {
        setSubscribeUrl(updateUrlWithNewBaseUrl(getSubscribeUrl()).toString());
      }
      if (getUnsubscribeUrl() != null) {
        setUnsubscribeUrl(updateUrlWithNewBaseUrl(getUnsubscribeUrl()).toString());
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

    public void setAppUrl(String url) {
        try {
            URI u = new URI(url);
            // A URL without a host is treated as relative and rebased only once baseUrl is set.
            if (u.getHost() == null && baseUrl != null) {
                u = updateUrlWithNewBaseUrl(u);
            }
            this.appUrl = u;
            // Mirrors the resolved URL into the shared RemoteRailsConfig.
            remoteRailsConfig.setUrl(u.toURL().toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * setBaseUrl passes an already rebased URI, which has a host, so the check below leaves it
     * unchanged.
     */
    public void setAppUrl(URI url) {
        try {
            URI u = url;
            if (u.getHost() == null && baseUrl != null) {
                u = updateUrlWithNewBaseUrl(u);
            }
            this.appUrl = u;
            remoteRailsConfig.setUrl(u.toURL().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public URI getAppUrl() {
        return appUrl;
    }

    public URI getSubscribeUrl() {
        return subscribeUrl;
    }

  /**
   * Set the subscription url for managing websocket subscriptions.
   * @param subscribeUrl
   */
  public void setSubscribeUrl(String subscribeUrl) {
    try {
      URI u = new URI(subscribeUrl);
      // Without a base URL, the relative URI is stored as given; a later setBaseUrl rebases it.
      if (u.getHost() == null && baseUrl != null) {
          u = updateUrlWithNewBaseUrl(u);
      }
      this.subscribeUrl = u;
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

    public URI getUnsubscribeUrl() {
        return unsubscribeUrl;
    }

  /**
   * Set the unsubscription url for managing websocket subscriptions.
   * @param unsubscribeUrl
   */
  public void setUnsubscribeUrl(String unsubscribeUrl) {
    try {
      URI u = new URI(unsubscribeUrl);
      if (u.getHost() == null && baseUrl != null) {
          u = updateUrlWithNewBaseUrl(u);
      }
      this.unsubscribeUrl = u;
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Set the url used by the BraneNia server to authenticate username and password.
   * @param url
   */
  public void setAuthUrl(String url) {
    try {
      URI u = new URI(url);
      if (u.getHost() == null && baseUrl != null) {
          u = updateUrlWithNewBaseUrl(u);
      }
      this.authUrl = u;
      // Pass the auth url on to the AuthManager builder
      new AuthManager.Builder().setAuthUrl(u);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

    public URI getAuthUrl() {
        return authUrl;
    }

  /**
   * Set the url used by the BraneNia SDK for deauthentication.
   * @param url
   */
  public void setDeauthUrl(String url) {
    try {
      URI u = new URI(url);
      if (u.getHost() == null && baseUrl != null) {
          u = updateUrlWithNewBaseUrl(u);
      }
      this.deauthUrl = u;
      // Pass the deauth url on to the AuthManager builder
      new AuthManager.Builder().setDeauthUrl(u);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

    public URI getDeauthUrl() {
        return deauthUrl;
    }

    public Class<? extends RemoteObject> getAuthenticatableObjectClazz() {
        return authenticatableObjectClazz;
    }

  /**
   * Set the class which is used by the BraneNia SDK and the server for user based authentication and authorization.
   * @param authenticatableObjectClazz
   */
  public void setAuthenticatableObjectClazz(Class<? extends RemoteObject> authenticatableObjectClazz) {
    this.authenticatableObjectClazz = authenticatableObjectClazz;
    // Also hands the class to the current AuthManager instance, so both hold the same value.
    IAuthManager authManager = AuthManagerFactory.getInstance();
    authManager.setAuthenticatableObjectClazz(authenticatableObjectClazz);
  }

    public Boolean getStrictQueryFieldCheck() {
        return strictQueryFieldCheck;
    }

    public void setStrictQueryFieldCheck(Boolean strictQueryFieldCheck) {
        this.strictQueryFieldCheck = strictQueryFieldCheck;
    }

    /**
     * Keeps only the scheme, host and port of baseUrl plus the two paths. Queries, fragments and
     * user info are dropped.
     */
    private URI updateUrlWithNewBaseUrl(URI oldUrl) throws URISyntaxException {
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(baseUrl.getScheme() + "://" + baseUrl.getHost());
        // getPort() is -1 when baseUrl has no explicit port, so the default port stays implicit.
        if (baseUrl.getPort() >= 0) {
            newUrl.append(":" + baseUrl.getPort());
        }
        if (baseUrl.getPath() == null || baseUrl.getPath().equals("") || baseUrl.getPath().equals("/")) {
            newUrl.append("/");
        } else {
            newUrl.append(baseUrl.getPath());
        }
        if (oldUrl.getPath() != null && !oldUrl.getPath().equals("") && !oldUrl.getPath().equals("/")) {
            newUrl.append(oldUrl.getPath());
        }
        return new URI(newUrl.toString());
    }

  /**
   * Set the field name used as the username field during authentication.
   * @param field
   */
  public void setAuthUsernameField(String field) {
    this.authUsernameField = field;
  }

    public String getAuthUsernameField() {
        return this.authUsernameField;
    }

  /**
   * Set the field name used as the password field during authentication.
   * @param field
   */
  public void setAuthPasswordField(String field) {
    this.authPasswordField = field;
  }

    public String getAuthPasswordField() {
        return this.authPasswordField;
    }

    public CacheStrategy getCacheStrategy() {
        return this.cacheStrategy;
    }
}
