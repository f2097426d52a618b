/*
 * Builds an XmlElement tree from dotted paths. A segment may name an attribute after ":" or an
 * index in brackets. addField creates each missing element along the path and then sets the value
 * as the text of the final element or as the named attribute. serialize renders only the first
 * child of a hidden root, so the mapped paths are expected to share one top-level element. Entries
 * stay in the tree between serialize calls on the same instance.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteObject;

import java.util.HashMap;
import java.util.Map;

/**
 * XML Serializer
 */
public class XmlSerializer extends AbstractSerializer {
  private final XmlElement mRootXmlElement = new XmlElement();

  public XmlSerializer() {
    super();
  }

  public XmlSerializer(String recordSelector) {
    super ();
    mRecordSelector = recordSelector;
  }

  @Override
  protected void addField(String objectMapping, Object value) {
    XmlElement xmlObject = mRootXmlElement;
    // The attribute is not reset for each segment, so a ":" in any segment sends the value to an
    // attribute of the final element.
    String attribute = null;
    String[] mapping = objectMapping.split("\\.");
    for (int i=0; i < mapping.length; i++) {
      int pos = -1;
      String map = mapping[i];
      if (mapping[i].contains(":")) {
        // For "item:id", the element is "item" and the attribute is "id".
        map = mapping[i].substring(0, mapping[i].indexOf(":"));
        attribute = mapping[i].substring(mapping[i].indexOf(":") + 1);
      }
      if (mapping[i].endsWith("]")) {
        map = mapping[i].substring(0, mapping[i].indexOf("["));
        // The index must parse as an integer, or NumberFormatException is thrown. It picks the
        // child, as XmlParser reads it; missing children up to it are added.
        pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));
      }
      // Existing children are reused by name, so "order.id" and "order.total" share one "order"
      // element.
      if (!xmlObject.has(map)) {
        xmlObject.add(new XmlElement(map));
      }
      xmlObject = xmlObject.get(map);
      if (pos != -1) {
        while (xmlObject.getChildCount() <= pos) {
          // Padding adds unnamed elements until the index exists.
          xmlObject.add(new XmlElement());
        }
        xmlObject = xmlObject.get(pos);
      }
    }
    // A null value still creates the elements along the path but sets no text or attribute.
    if (value != null) {
      if (attribute != null) {
        xmlObject.addAttribute(attribute, value.toString());
      } else {
        xmlObject.setValue(value.toString());
      }
    }
  }

  @Override
  public String serialize(RemoteObject object) {
    traverseFields(object);
    // Top-level elements after the first are not included in the output.
    return mRootXmlElement.get(0).toString();
  }

  public static class XmlSerializerBuilder extends SerializerBuilder {
    private Map<String, String> fieldMappings = new HashMap<String, String>();

    /**
     * The key is the object's underscored field name and the value is the output path. This map is
     * shared by reference with the serializer that create() makes.
     */
    public void addFieldMapping(String fieldToSerializeInto, String objectField) {
      fieldMappings.put(objectField, fieldToSerializeInto);
    }

    private String mRecordSelector;

    public XmlSerializerBuilder(String recordSelector) {
      super();
      mRecordSelector = recordSelector;
    }

    public XmlSerializer create() {
      XmlSerializer xmlSerializer = new XmlSerializer(mRecordSelector);
      xmlSerializer.setFieldMappings(this.fieldMappings);
      return xmlSerializer;
    }
  }
}
