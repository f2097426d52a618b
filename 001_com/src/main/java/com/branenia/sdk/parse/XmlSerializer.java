package com.branenia.sdk.parse;

import com.branenia.rails_droid.Inflector;
import com.branenia.rails_droid.RemoteObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Builds an XmlElement tree from a RemoteObject's exposed private fields.
 */
public class XmlSerializer implements Serializer {

	private final XmlElement mRootXmlElement;
	
	/**
	 * Names the single top-level element that holds all fields; see serialize below.
	 */
	private String mRecordSelector = "";
	
	public XmlSerializer() {
		mRootXmlElement = new XmlElement();
	}
	
	public XmlSerializer(String recordSelector) {
		mRootXmlElement = new XmlElement();
		mRecordSelector = recordSelector;
	}

	/**
	 * Adds a child for each missing name. "name:attr" puts the value into an attribute of the
	 * final element. In "name[i]" the number is never read: a nameless child is appended and the
	 * walk continues at the first child.
	 */
	private void addField(String objectMapping, Object value) {
		
		XmlElement xmlObject = mRootXmlElement;
		
		String[] mapping = objectMapping.split("\\.");
		String attribute = null;
		
        for (int i = 0; i < mapping.length; i++) {
        	String map = mapping[i];
        	int pos = -1;        	        		 
        	
        	if (mapping[i].contains(":")) {
        		map = mapping[i].substring(0, mapping[i].indexOf(":"));
        		attribute = mapping[i].substring(mapping[i].indexOf(":") + 1);
        	}
        	
        	if (mapping[i].endsWith("]")) {
        		map = mapping[i].substring(0, mapping[i].indexOf("["));
        		pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));           		           
        	}
        	
        	if (!xmlObject.has(map)) {        		        		
				xmlObject.add(new XmlElement(map));
        	}
        	
    		xmlObject = xmlObject.get(map);   
        
        	if (pos != -1) {
        		xmlObject.add(new XmlElement());     	
        		xmlObject = xmlObject.get(0);
        	}
        }
      
        // A null value still leaves the element in place, but with no text or attribute.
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

			// Follows the same field rules as the JSON serializer, and fields accumulate across
			// calls on one instance in the same way.
			Field[] allFields = object.getClass().getDeclaredFields();
			for (Field field : allFields) {
			    if (field.getAnnotation(Expose.class) != null && field.getAnnotation(SerializedName.class) != null) {
			    	if (Modifier.isPrivate(field.getModifiers())) {
			    		
			    		try {
							Method method = object.getClass().getMethod("get" + Inflector.camelize(field.getName(), true));
							Object result = method.invoke(object);
							
							String mapping = "";
							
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

			// The root has no name, and only its first child is written. All fields must therefore
			// share one top-level element, usually the record selector. With no exposed fields,
			// get(0) throws IndexOutOfBoundsException.
			return mRootXmlElement.get(0).toString();
	}
}
