package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.google.gson.JsonElement;

/**
 * Reads values from a Gson tree by dotted path; the tree is parsed once and can be read many
 * times.
 */
public class JsonParser implements Parser {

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
	
	/**
	 * Segments are object keys; "name[i]" then takes element i of the array under name. For
	 * example, "data.items[2].title" gives the title of the third item. A missing key returns
	 * null. A non-object step or an index out of range throws.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T parse(String objectMapping, Class<T> clazz) {

		JsonElement jsonObject = mRootJsonElement;
		
		String[] mapping = objectMapping.split("\\.");
        for (int i = 0; i < mapping.length; i++) {
        	String map = mapping[i];
        	int pos = -1;        	        	
        	
        	if (mapping[i].endsWith("]")) {
        		map = mapping[i].substring(0, mapping[i].indexOf("["));
        		pos = Integer.valueOf(mapping[i].substring(mapping[i].indexOf("[") + 1, mapping[i].length() - 1));           		           
        	}
        	
        	if (!jsonObject.getAsJsonObject().has(map)) {
        		return null;
        	}
        	
        	jsonObject = jsonObject.getAsJsonObject().get(map);   
        	
        	if (pos != -1) {
        		jsonObject = jsonObject.getAsJsonArray().get(pos);     		
        	}
        	
        }	
       
        // A JsonElement request returns the raw subtree with no Gson conversion.
        if (clazz == JsonElement.class) {
        	return (T)jsonObject;
        } else {
        	return RemoteRailsConfig.getInstance().getGsonSerializer().fromJson(jsonObject, clazz);
        }			
	}
}
