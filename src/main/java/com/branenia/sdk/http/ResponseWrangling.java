/*
 * Holds a scope plus the collection and record selectors used to pull data out of nested
 * responses. The nested builder creates one from a scope. It looks up the router adapter
 * registered for the RemoteObject's class. When that adapter is an HttpAdapter with a
 * configuration map for the scope, it copies that map's "path_selector" entry into the collection
 * selector. The record selector is left at its empty default unless the setter is called.
 */
package com.branenia.sdk.http;

import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.http.RouterAdapter;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drug along data from nested response paths
 */
public class ResponseWrangling {
  private static Log log = LogFactory.getLog(ResponseWrangling.class);

  private String scope;
  /**
   * Empty until the builder copies in "path_selector". That copy is null when the scope's map has
   * no such key.
   */
  private String collectionSelector          = "";
  private String recordSelector              = "";

  /**
   * Key read from a scope's configuration map to get the collection selector.
   */
  private static final String PATH_SELECTOR  = "path_selector";

  public void setScope(String scope) {
    this.scope = scope;
  }

  public String getScope() {
    return this.scope;
  }

  public void setCollectionSelector(String collectionSelector) {
    this.collectionSelector = collectionSelector;
  }

  public String getCollectionSelector() {
    return this.collectionSelector;
  }

  public void setRecordSelector(String recordSelector) {
    this.recordSelector = recordSelector;
  }

  public String getRecordSelector() {
    return this.recordSelector;
  }

  /**
   * Convenience class for building the ResponseWrangling object from the RemoteObject configuration
   */
  public static class ResponseWranglingBuilder {
    private String scope;

    public void scope(String scope) {
      this.scope = scope;
    }

    /**
     * The scope must be set through scope() before this is called, because it is the key used to
     * find the configuration map.
     */
    public ResponseWrangling create(RemoteObject context) {
      ResponseWrangling responseWrangling = new ResponseWrangling();
      responseWrangling.setScope(this.scope);

      // The lookup uses the runtime class of context, so a null context throws
      // NullPointerException here.
      RouterAdapter routerAdapter = RemoteRailsConfig.getRouterAdapterByClass(context.getClass());
      if (routerAdapter != null && routerAdapter instanceof HttpAdapter) {
        Map<String, Object> configuration = ((HttpAdapter)routerAdapter).getScopedConfigurations().get(this.scope);
        // Is there path selector for this scope?
        if (configuration != null) {
          // Set the collection selector
          responseWrangling.setCollectionSelector((String)configuration.get(PATH_SELECTOR));
        }
      }

      return responseWrangling;
    }
  }

}
