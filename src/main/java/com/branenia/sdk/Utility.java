/*
 * Rewrites the {{name}} placeholders in a request from the request's own parameters and its
 * context's fields. interpolateRemoteRequest first scans every text for a placeholder, so a
 * request without any skips the copy. Otherwise it builds one lookup map, runs fill over the path,
 * query, payload and each parameter value, and carries every other setting across unchanged.
 */
package com.branenia.sdk;

import com.branenia.rails_droid.RemoteRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that prepare requests before they are sent.
 */
public final class Utility {
	/**
	 * Matches {{ name }} with optional spaces around the name, which may not contain braces. The
	 * lazy group stops before trailing spaces, so "{{ id }}" gives group 1 = "id".
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{\\s*([^{}]+?)\\s*\\}\\}");

	private Utility() {
	}

	/**
	 * Fills each {{name}} in the path, query, parameter values and payload with the value called
	 * name among the context's serialized fields, else among the request's parameters; a placeholder
	 * neither knows stays as written. For example, path "/cities/{{id}}/hotels" with a context
	 * whose id is 7 becomes "/cities/7/hotels". The result is a copy; a request without
	 * placeholders is returned itself.
	 */
	public static RemoteRequest interpolateRemoteRequest(RemoteRequest remoteRequest) {
		Map<String, String> parameters = remoteRequest.getParameters();
		boolean placeholders = hasPlaceholder(remoteRequest.getPath()) || hasPlaceholder(remoteRequest.getQuery())
				|| hasPlaceholder(remoteRequest.getPayload());
		if (parameters != null) {
			for (String value : parameters.values()) {
				placeholders |= hasPlaceholder(value);
			}
		}
		if (!placeholders) {
			return remoteRequest;
		}

		// Parameters go in first and context fields after, so a context field overrides a
		// parameter of the same name.
		Map<String, String> values = new HashMap<String, String>();
		if (parameters != null) {
			values.putAll(parameters);
		}
		if (remoteRequest.getContext() != null) {
			values.putAll(remoteRequest.getContext().getFields());
		}

		RemoteRequest interpolated = new RemoteRequest();
		interpolated.setPath(fill(remoteRequest.getPath(), values));
		interpolated.setQuery(fill(remoteRequest.getQuery(), values));
		interpolated.setPayload(fill(remoteRequest.getPayload(), values));
		if (parameters != null) {
			// Parameter values are filled from a map that still holds the unfilled parameters. So
			// with a="{{b}}" and b="{{c}}", a becomes "{{c}}", not b's final value.
			Map<String, String> filledParameters = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				filledParameters.put(entry.getKey(), fill(entry.getValue(), values));
			}
			interpolated.setParameters(filledParameters);
		}
		interpolated.setHeaders(remoteRequest.getHeaders());
		interpolated.setRequestMethod(remoteRequest.getRequestMethod());
		interpolated.setContext(remoteRequest.getContext());
		interpolated.setObjectNameMapping(remoteRequest.getObjectNameMapping());
		interpolated.isSendQueryScopeInRequest(remoteRequest.isSendQueryScopeInRequest());
		interpolated.setSuffix(remoteRequest.getSuffix());
		return interpolated;
	}

	private static boolean hasPlaceholder(String text) {
		return text != null && PLACEHOLDER.matcher(text).find();
	}

	private static String fill(String text, Map<String, String> values) {
		if (!hasPlaceholder(text)) {
			return text;
		}
		Matcher matcher = PLACEHOLDER.matcher(text);
		// StringBuffer is used because appendReplacement accepts only a StringBuffer before Java
		// 9.
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value = values.get(matcher.group(1));
			// quoteReplacement keeps a "$" or backslash in a value literal, where
			// appendReplacement would otherwise read it as a group reference. An unknown name is
			// written back as the whole match, so "{{ x }}" stays "{{ x }}".
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
