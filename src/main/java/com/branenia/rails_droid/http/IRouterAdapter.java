/*
 * Contract for turning an action on a remote object into the RemoteRequest to send.
 */
package com.branenia.rails_droid.http;

import com.branenia.rails_droid.Actions;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequest;

public interface IRouterAdapter {
	
	public RemoteRequest createRemoteRequest(Actions action, RemoteObject remoteObject);
}
