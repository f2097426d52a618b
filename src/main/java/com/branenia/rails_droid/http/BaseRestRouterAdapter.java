/*
 * Router adapter whose scheme, host, port and base path come from one URL string.
 * createRemoteRequest and determinePathByTraversingObject return null, and no incremental path is
 * added.
 */
package com.branenia.rails_droid.http;

import com.branenia.rails_droid.Actions;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequest;

import java.net.URI;
import java.net.URISyntaxException;

public class BaseRestRouterAdapter extends RouterAdapter {

	public BaseRestRouterAdapter() {
		super();
	}

	@Override
	public RemoteRequest createRemoteRequest(Actions action,
			RemoteObject remoteObject) {
		return null;
	}

	public String determinePathByTraversingObject(RemoteObject remoteObject) {
		return null;
	}

	/**
	 * A URL with no port gives -1, which setPort turns into 80. A malformed URL prints its trace
	 * and leaves the settings unchanged.
	 */
	public void setBaseUrl(String url) {
		try {
			URI uri = new URI(url);
			this.setScheme(uri.getScheme());
			this.setHost(uri.getHost());
			this.setPort(uri.getPort());
			this.setBasePath(uri.getPath());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

    @Override
    public String getRequestIncrementalPath(String method) {
        return "";
    }
}
