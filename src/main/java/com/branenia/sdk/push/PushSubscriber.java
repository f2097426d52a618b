/*
 * Registers or removes a device token for a push channel by posting a form-encoded body to a URL
 * read from the shared Config. The reply is parsed as JSON. A false "success" flag, an I/O failure
 * or an unparsable reply ends the call with a RemoteRequestException.
 */
package com.branenia.sdk.push;

import android.net.Uri;

import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.http.RestClientFactory;
import com.branenia.sdk.config.Config;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PushSubscriber SDK class.
 * 
 */
public class PushSubscriber {

	public static void subscribe(String deviceToken, String channel) throws RemoteRequestException {
		URI subscribeUrl = Config.getInstance().getSubscribeUrl();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		// Starts empty, so a call with both arguments null posts an empty body.
		String dataString = "";
		if(deviceToken != null) {
			dataString = "device_token=" + Uri.encode(deviceToken);
		}
		if(channel != null) {
			// For token "ab" and channel "news" the body becomes device_token=ab&channel=news,
			// since the channel part always carries the separator.
			dataString += "&channel=" + Uri.encode(channel);
		}
		try {
			List<String> result = RestClientFactory.getInstance().post(subscribeUrl, dataString, headers);
			// Only the first element of the response list is parsed, and a missing "success" or
			// "error" key raises the JSONException handled below.
			JSONObject jsonObject = new JSONObject(result.get(0));
			if(!jsonObject.getBoolean("success")) {
				throw new RemoteRequestException(jsonObject.getString("error"));
			}
			System.out.println("Subscribed to channel: " + channel);
		} catch (IOException e) {
			e.printStackTrace();
			// Each failure is rethrown with its cause attached, so callers deal with one exception
			// type.
			throw new RemoteRequestException(e.getMessage(), e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RemoteRequestException(e.getMessage(), e);
		}
	}

	/**
	 * Builds the same body and handles the reply the same way as subscribe, but posts to the
	 * unsubscribe URL.
	 */
	public static void unsubscribe(String deviceToken, String channel) throws RemoteRequestException {
		URI unsubscribeUrl = Config.getInstance().getUnsubscribeUrl();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		String dataString = "";
		if(deviceToken != null) {
			dataString = "device_token=" + Uri.encode(deviceToken);
		}
		if(channel != null) {
			dataString += "&channel=" + Uri.encode(channel);
		}
		try {
			List<String> result = RestClientFactory.getInstance().post(unsubscribeUrl, dataString, headers);
			JSONObject jsonObject = new JSONObject(result.get(0));
			if(!jsonObject.getBoolean("success")) {
				throw new RemoteRequestException(jsonObject.getString("error"));
			}
			System.out.println("Unsubscribed to channel: " + channel);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RemoteRequestException(e.getMessage(), e);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RemoteRequestException(e.getMessage(), e);
		}
	}
}
