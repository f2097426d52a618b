package com.branenia.sdk.parse;

import com.branenia.rails_droid.Inflector;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Builds one JsonObject from a RemoteObject's exposed private fields.
 */
public class JsonSerializer implements Serializer {

	private final JsonObject mRootJsonElement;	  
	/**
	 * Path prefix placed before every field name; null or empty means fields go at the top level.
	 */
	private String mRecordSelector = "";
	
	public JsonSerializer() {
		mRootJsonElement = new JsonObject();
	}
	
	public JsonSerializer(String recordSelector) {
		mRootJsonElement = new JsonObject();
		mRecordSelector = recordSelector;
	}
	
	/**
	 * Walks the dotted path and creates missing objects on the way. For example, "user.name" with
	 * value "A" gives {"user":{"name":"A"}}. The number inside brackets is never read.
	 */
	private void addField(String objectMapping, Object value) {
		
		JsonObject jsonObject = mRootJsonElement;
		
		String[] mapping = objectMapping.split("\\.");
        for (int i = 0; i < mapping.length; i++) {
        	String map = mapping[i];
        	int pos = -1;        	        	
        	
        	if (mapping[i].endsWith("]")) {
        		map = mapping[i].substring(0, mapping[i].indexOf("["));
        		pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));        		
        		
        	}
        	
        	if (i == mapping.length - 1) {
        		if (pos != -1) {
        			if (!jsonObject.has(map)) {
        				jsonObject.add(map, new JsonObject());
        			}
        			
        			jsonObject = jsonObject.get(map).getAsJsonObject();
        			JsonArray array = new JsonArray();
        			jsonObject.add(map, array);
        			array.add(RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(value));
        		} else {
        			// Adding under an existing key replaces the earlier value.
        			jsonObject.add(map, RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(value));
        		}
        	} else {
        		
        		if (!jsonObject.has(map)) {
        			jsonObject.add(map, new JsonObject());
        		}
        		
            	jsonObject = jsonObject.get(map).getAsJsonObject();   
            
            	if (pos != -1) {
            		JsonArray array = new JsonArray();
            		jsonObject.add(map, array);
            		jsonObject = new JsonObject();
            		array.add(jsonObject);
            	}
        	}
        }
	}
	
	/**
	 * Only fields declared on the runtime class itself are seen, not inherited ones. A reflection
	 * failure is printed and that field is skipped, while the others continue. The root object is
	 * kept between calls, so a second call on the same serializer adds to the first result.
	 */
	@Override
	public String serialize(RemoteObject object) {

			Field[] allFields = object.getClass().getDeclaredFields();
			for (Field field : allFields) {
			    if (field.getAnnotation(Expose.class) != null && field.getAnnotation(SerializedName.class) != null) {
			    	if (Modifier.isPrivate(field.getModifiers())) {
			    		
			    		try {
							Method method = object.getClass().getMethod("get" + Inflector.camelize(field.getName(), true));
							Object result = method.invoke(object);
							
							String mapping = "";
							
							// With selector "user", field "name" maps to "user.name".
							if (mRecordSelector != null) {
								if (!mRecordSelector.isEmpty()) {
									mapping += mRecordSelector + ".";
								}
							}
							
							mapping += field.getAnnotation(SerializedName.class).value();
							
							addField(mapping, result);
							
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
			    }
			}
			
			return mRootJsonElement.toString();	
	}
}
