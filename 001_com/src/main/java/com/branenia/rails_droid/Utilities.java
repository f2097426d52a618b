package com.branenia.rails_droid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Utilities {
	private static Log log = LogFactory.getLog(Utilities.class);

	public static Object transformJsonToObject(String json, Class<?> clazz) { 
		if (RemoteRailsConfig.DEBUG)
			System.out.println("class to transform: " + clazz.getName());
		Object object = RemoteRailsConfig.getInstance().getGsonDeserializer().fromJson(json, clazz);
		return object;
	}
	
	public static String transformObjectToJson(Object object) {
		return RemoteRailsConfig.getInstance().getGsonSerializer().toJson(object);
	}
	
	/**
	 * Copies each public getX value of orig into a setX on dest whose parameter type equals the
	 * getter's return type exactly. Getters with no such setter, getters taking arguments, and
	 * calls that throw are skipped silently.
	 */
	public static void shallowCopyObjects(Object dest, Object orig) throws CopyException {
		Method[] methods = orig.getClass().getMethods();
		for (int i=0; i<methods.length; i++) {
			String methodName = methods[i].getName();
			try {
				if (!methodName.equals("getClass") && methodName.startsWith("get")) {
					// Since the name starts with "get", replaceFirst swaps only that prefix, e.g.
					// getName to setName.
					Method method = dest.getClass().getMethod(methodName.replaceFirst("get", "set"), methods[i].getReturnType());
					method.invoke(dest, methods[i].invoke(orig, (Object[])null));
				}
			} 
			catch (NoSuchMethodException nsme) {
				continue;
			} 
			catch (IllegalArgumentException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			} catch (InvocationTargetException e) {
				continue;
			}
		}
	}

	public static String printUrl(URL url) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("protocol = " + url.getProtocol() + "\n");
		strBuilder.append("authority = " + url.getAuthority() + "\n");
		strBuilder.append("host = " + url.getHost() + "\n");
		strBuilder.append("port = " + url.getPort() + "\n");
		strBuilder.append("path = " + url.getPath() + "\n");
		strBuilder.append("query = " + url.getQuery() + "\n");
		strBuilder.append("filename = " + url.getFile() + "\n");
		strBuilder.append("ref = " + url.getRef() + "\n");
		return strBuilder.toString();
	}

	/**
	 * Turns a Gson array into plain lists and maps. Every primitive becomes its string form, so 5
	 * and true come back as "5" and "true". JSON null elements match no branch and are dropped,
	 * shortening the list.
	 */
	public static ArrayList<Object> deserializeList (JsonArray json) {
		if (json == null)
			return null;
		ArrayList<Object> _objects = new ArrayList<Object>();
		for (JsonElement j: json) {
			if (j instanceof JsonPrimitive) {
				_objects.add(j.getAsString());
			} else if (j instanceof JsonObject) {
				_objects.add(deserializeMap((JsonObject) j));
			} else if (j instanceof JsonArray) {
				_objects.add(deserializeList((JsonArray) j));
			}					
		}
		return _objects;
	}

	/**
	 * Map counterpart of deserializeList; keys whose value is JSON null are left out.
	 */
	public static HashMap<String, Object> deserializeMap (JsonObject json) {
		if (json == null)
			return null;
		HashMap<String, Object> _hashMap = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry: json.entrySet()) { 
			if (entry.getValue() instanceof JsonPrimitive) {
				_hashMap.put(entry.getKey(), entry.getValue().getAsString());
			} else if (entry.getValue() instanceof JsonObject) {
				_hashMap.put(entry.getKey(), deserializeMap((JsonObject) entry.getValue()));
			} else if (entry.getValue() instanceof JsonArray) {
				_hashMap.put(entry.getKey(), deserializeList((JsonArray) entry.getValue()));
			}
		}
		return _hashMap;
	}
}
