/*
 * Base for serializers that turn a RemoteObject into text. traverseFields walks the object's own
 * declared fields and picks an output name for each. A serializer mapping keyed by the underscored
 * field name comes first; otherwise a private field annotated with both @Expose and
 * @SerializedName uses that name. serializeField reads the value through a public getter, prefixes
 * the record selector and a ".", and passes the path to the subclass's addField. Fields matching
 * neither rule are skipped. Subclasses run traverseFields and then render what addField collected.
 */
package com.branenia.sdk.parse;

import com.branenia.rails_droid.Inflector;
import com.branenia.rails_droid.RemoteObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base serializer class
 *
 * This class provides common functionality for specialized serializers
 */
public abstract class AbstractSerializer implements Serializer {
  /**
   * Keys are underscored Java field names and values are output paths. setFieldMappings replaces
   * the map reference rather than copying it.
   */
  protected Map<String, String> fieldMappings = new HashMap<String, String>();
  protected String mRecordSelector = "";

  protected abstract void addField(String objectMapping, Object value);

  protected void setFieldMappings(Map<String, String> fieldMappings) {
    this.fieldMappings = fieldMappings;
  }

  /**
   * Serialize a particular field from java to the specified field name (objectMapping),
   * prefixed with the record selector if one is set
   */
  protected void serializeField(RemoteObject object, Field field, String objectMapping) {
    try {
      // getMethod finds only public methods, so a field without a public no-argument getter fails
      // here and is skipped.
      Method getter = object.getClass().getMethod("get" + Inflector.camelize(field.getName(), true));
      Object val = getter.invoke(object);
      String mapping = "";
      // With record selector "user" and mapping "name", the path becomes "user.name". A null or
      // empty selector leaves the mapping as it is.
      if (mRecordSelector != null && !mRecordSelector.isEmpty()) {
          mapping += mRecordSelector + ".";
      }
      mapping += objectMapping;
      addField(mapping, val);
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  protected void traverseFields(RemoteObject object) {
    // getDeclaredFields leaves out fields declared in superclasses, so inherited fields are never
    // serialized.
    Field[] allFields = object.getClass().getDeclaredFields();

    for (Field field : allFields) {
      if (fieldMappings.get(Inflector.underscore(field.getName())) != null) {
        // Prefer serializer field mapping
        serializeField(object, field, fieldMappings.get(Inflector.underscore(field.getName())));
      } else if (field.getAnnotation(Expose.class) != null && field.getAnnotation(SerializedName.class) != null
          && Modifier.isPrivate(field.getModifiers())) {
        // Fall back to json serialized name
        serializeField(object, field, field.getAnnotation(SerializedName.class).value());
      }
    }
  }
}
