/*
 * Serializes a RemoteObject as a form-encoded string. The inherited traversal passes each mapped
 * path and value to addField, which stores value.toString() in a map. encodeParams then
 * URL-encodes every key and value as UTF-8 and joins the pairs with "&". The map is a HashMap, so
 * the order of pairs is not fixed. Entries also stay between serialize calls on the same instance.
 * The nested builder collects field mappings and a record selector, then creates a configured
 * serializer.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form Encoded Serializer
 */
public class FormEncodedSerializer extends AbstractSerializer {
  private final Map<String, String> formEncodedMap = new HashMap<String, String>();

  public FormEncodedSerializer() {
    super();
  }

  public FormEncodedSerializer(String recordSelector) {
    super ();
    mRecordSelector = recordSelector;
  }

  @Override
  protected void addField(String objectMapping, Object value) {
    // Null values are dropped, so no key is sent for them.
    if (value != null) {
      formEncodedMap.put(objectMapping, value.toString());
    }
  }

  private String encodeParams() {
    String paramString = "";
    for (Map.Entry<String, String> param : formEncodedMap.entrySet()) {
      if (param.getKey() != null && param.getValue() != null) {
        try {
          // Brackets in paths are percent-encoded, so "tags[0]" becomes "tags%5B0%5D", and spaces
          // become "+".
          String paramName = URLEncoder.encode(param.getKey(), "UTF-8");
          String paramVal = URLEncoder.encode(param.getValue(), "UTF-8");
          // The "&" goes only between pairs: entries a=1 and b=2 give "a=1&b=2".
          if (paramString.length() > 0)
            paramString += "&" + paramName + "=" + paramVal;
          else
            paramString += paramName + "=" + paramVal;
        } catch (UnsupportedEncodingException e) {
          // If you can't encode UTF-8, we've got bigger problems...
        }
      }
    }
    return paramString;
  }

  @Override
  public String serialize(RemoteObject object) {
    traverseFields(object);
    return encodeParams();
  }

  public static class FormEncodedSerializerBuilder extends SerializerBuilder {
    private Map<String, String> fieldMappings = new HashMap<String, String>();

    public void addFieldMapping(String fieldToSerializeInto, String objectField) {
      // The map key is the object's underscored field name, which traverseFields looks up, and the
      // value is the output name. A repeated field replaces its earlier mapping.
      fieldMappings.put(objectField, fieldToSerializeInto);
    }

    private String mRecordSelector;

    public FormEncodedSerializerBuilder(String recordSelector) {
      super();
      mRecordSelector = recordSelector;
    }

    public FormEncodedSerializer create() {
      FormEncodedSerializer formEncodedSerializer = new FormEncodedSerializer(mRecordSelector);
      // The builder's own map is handed over by reference, so mappings added to the builder later
      // also reach this serializer.
      formEncodedSerializer.setFieldMappings(this.fieldMappings);
      return formEncodedSerializer;
    }
  }
}
