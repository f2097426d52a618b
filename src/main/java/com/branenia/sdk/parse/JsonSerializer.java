/*
 * Builds a JSON object from a RemoteObject. Each mapped path is split on dots, and each segment
 * may carry an integer index in brackets. addField walks or creates nested objects and arrays from
 * the root and puts the Gson tree of the value at the last segment. serialize returns the root as
 * text. The root belongs to the instance, so repeated serialize calls add to one tree.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON Serializer
 */
public class JsonSerializer extends AbstractSerializer {
  private final JsonObject mRootJsonElement = new JsonObject();

  public JsonSerializer() {
    super();
  }

  public JsonSerializer(String recordSelector) {
    super ();
    mRecordSelector = recordSelector;
  }

  @Override
  protected void addField(String objectMapping, Object value) {
    // Worked case: "user.tags[1]" with "x" gives {"user":{"tags":[null,"x"]}}.
    JsonObject jsonObject = mRootJsonElement;
    String[] mapping = objectMapping.split("\\.");
    for (int i=0; i < mapping.length; i++) {
      int pos = -1;
      String map = mapping[i];
      if (mapping[i].endsWith("]")) {
        map = mapping[i].substring(0, mapping[i].indexOf("["));
        // The bracket content must be an integer, or NumberFormatException is thrown. It is the
        // position in the array, which is padded up to it: "tags[0]" gives {"tags":[value]}.
        pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));
      }
      // Only the last segment holds the value; earlier segments are containers.
      if (i == mapping.length - 1) {
        if (pos != -1) {
          if (!jsonObject.has(map)) {
            jsonObject.add(map, new JsonArray());
          }
          JsonArray array = jsonObject.get(map).getAsJsonArray();
          while (array.size() <= pos) {
            array.add(JsonNull.INSTANCE);
          }
          array.set(pos, RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(value));
        } else {
          // An existing member with the same name is replaced.
          jsonObject.add(map, RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(value));
        }
      } else {
        if (!jsonObject.has(map)) {
          // A segment is created as an array when indexed and as an object otherwise.
          jsonObject.add(map, pos != -1 ? new JsonArray() : new JsonObject());
        }
        if (pos != -1) {
          JsonArray array = jsonObject.get(map).getAsJsonArray();
          while (array.size() <= pos) {
            // Missing array items before an intermediate index are filled with empty objects, so
            // "items[1].id" gives {"items":[{},{"id":...}]}.
            array.add(new JsonObject());
          }
          // getAsJsonObject throws IllegalStateException when the existing element there is not an
          // object, for example when one path used a name as a leaf and another uses it as a
          // container.
          jsonObject = array.get(pos).getAsJsonObject();
        } else {
          jsonObject = jsonObject.get(map).getAsJsonObject();
        }
      }
    }
  }

  @Override
  public String serialize(RemoteObject object) {
    traverseFields(object);
    return mRootJsonElement.toString();
  }

  public static class JsonSerializerBuilder extends SerializerBuilder {
    private Map<String, String> fieldMappings = new HashMap<String, String>();

    /**
     * Same argument order as the form builder: the key is the object field and the value is the
     * output path.
     */
    public void addFieldMapping(String fieldToSerializeInto, String objectField) {
      fieldMappings.put(objectField, fieldToSerializeInto);
    }

    private String mRecordSelector;

    public JsonSerializerBuilder(String recordSelector) {
      super();
      mRecordSelector = recordSelector;
    }

    public JsonSerializer create() {
      JsonSerializer jsonSerializer = new JsonSerializer(mRecordSelector);
      jsonSerializer.setFieldMappings(this.fieldMappings);
      return jsonSerializer;
    }
  }
}
