/*
 * Gson-readable holder for the "adapter_configuration" JSON object. @Expose matters when the Gson
 * instance excludes fields that are not marked.
 */
package com.branenia.sdk.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Provides json serialization/deserialization for HttpAdapter
 */
class ScopedHttpAdapter implements Serializable {
  @Expose
  @SerializedName("adapter_configuration")
  private HashMap<String, Object> adapterConfiguration;

  /**
   * Returns the stored map itself, which stays null until Gson fills it.
   */
  public HashMap<String, Object> getAdapterConfiguration() {
    return this.adapterConfiguration;
  }
}
