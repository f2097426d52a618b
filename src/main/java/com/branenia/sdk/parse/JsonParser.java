/*
 * Holds a Gson element tree and extracts parts of it. An empty selector requires the root itself
 * to be a JSON array. Any other selector is run by JsonPath with Gson providers over the tree
 * printed back to text. The result is returned as a JsonElement when that type is asked for;
 * otherwise it is converted with the shared Gson from RemoteRailsConfig.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.google.gson.JsonElement;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jayway.jsonpath.spi.mapper.GsonMappingProvider;

/**
 * JSON Parser
 *
 * Essentially a wrapper for Gson and JSON Path
 */
public class JsonParser implements Parser {
  /**
   * Built once and shared by all instances, so JsonPath always returns Gson elements.
   */
  private static final Configuration GSON_CONFIGURATION = Configuration.builder()
    .mappingProvider(new GsonMappingProvider()).jsonProvider(new GsonJsonProvider()).build();

   JsonElement mRootJsonElement;

   public JsonParser(String input) {
       mRootJsonElement = new com.google.gson.JsonParser().parse(input);
    }

    public JsonParser(JsonElement jsonElement) {
       mRootJsonElement = jsonElement;
    }

    public void setRootElement(JsonElement jsonElement) {
       mRootJsonElement = jsonElement;
    }

    public JsonElement getRootElement() {
       return mRootJsonElement;
    }

    public <T> T parse(String selector, Class<T> type) {
      JsonElement jsonObject = mRootJsonElement;
      if (selector.isEmpty()) {
        // Throws IllegalStateException when the root is not a JSON array.
        jsonObject = jsonObject.getAsJsonArray();
      } else if (!jsonObject.toString().isEmpty()) {
        // A selector such as "$.data.items" returns just that member, and the conversion below
        // applies to it.
        jsonObject = JsonPath.using(GSON_CONFIGURATION).parse(jsonObject.toString()).read(selector);
      }
      if (type == JsonElement.class) {
        // The cast is unchecked and is valid only because the type is JsonElement itself.
        return (T) jsonObject;
      }
      else {
        return RemoteRailsConfig.getInstance().getGsonSerializer().fromJson(jsonObject, type);
      }
    }
}
