/*
 * Logs a user in and out against configured URLs and decides whether that user may act on an
 * object. Builder keeps one shared AuthManager per authenticatable class and fills in its URLs,
 * HTTP method, form parameters and headers. authenticate sends these through RemoteRequest, joins
 * the response lines and deserializes them, through a prototype of that class, into the logged-in
 * user. The isAuthenticated flag gates getUser and picks which branch isAuthorized follows;
 * deauthenticate clears it.
 */
package com.branenia.sdk.acl;

import com.branenia.rails_droid.Inflector;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.SilentRemoteRequestException;
import com.branenia.sdk.config.Config;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;

public class AuthManager implements IAuthManager {
	/**
	 * Holds the prototype made from the configured class until a login succeeds, and the
	 * deserialized user after that.
	 */
	private IAuthenticatable mAuthenticatableObject;
	/**
	 * Both URLs are read from Config when the manager is constructed, and Builder setters can
	 * replace them. A null URL makes the matching call throw before any request is made.
	 */
	private URI mAuthUrl = Config.getInstance().getAuthUrl();
	private URI mDeauthUrl = Config.getInstance().getDeauthUrl();
	private Map<String, String> mParams = new HashMap<String, String>();
	private Map<String, String> mHeaders = new HashMap<String, String>();
	private String mMethod = "POST";
	private Boolean isAuthenticated = false;
	private static Log log = LogFactory.getLog(AuthManager.class);

	@Deprecated
	private Class<? extends RemoteObject> mAuthenticatableObjectClazz;

	/**
	 * Blocks on the login request, and exceptions from RemoteRequest.authenticate propagate to the
	 * caller. A response that processLoginResult cannot handle is printed and reported as false
	 * instead.
	 */
	@Override
	public synchronized Boolean authenticate() throws RemoteRequestException {
		log.info("Authenticating");
		if (mAuthUrl == null) {
			throw new RemoteRequestException("Authentication url needs to be set.");
		}

		// Sends every param and header added so far through the Builder; deauthenticate drops the
		// params and the Authorization header, so a later login needs the credentials again.
		List<String> result = RemoteRequest.authenticate(mAuthUrl, mParams, mHeaders, mMethod);
		log.info("Logged in...");
		try {
			processLoginResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Forces the logged-out state even if an earlier login had succeeded.
			isAuthenticated = false;
		}
		return isAuthenticated;
	}

	/**
	 * Submits the login to the service from RemoteRequest.getService() and returns at once. The
	 * lock covers only the URL check and the submission, so the request runs on an executor thread
	 * outside it. Any exception, including one from processLoginResult, reaches the callback's
	 * onFailure. With a null callback the outcome is dropped.
	 */
	@Override
	public synchronized void authenticate(FutureCallback<IAuthenticatable> futureCallback) {
		log.info("Authenticating");
		if (mAuthUrl == null) {
			throw new SilentRemoteRequestException("Authentication url needs to be set.");
		}
		ListenableFuture<IAuthenticatable> future = RemoteRequest.getService().submit(new Callable<IAuthenticatable>() {

			@Override
			public IAuthenticatable call() throws Exception {
				List<String> result = RemoteRequest.authenticate(mAuthUrl, mParams, mHeaders, mMethod);
				log.info("Logged in...");
				processLoginResult(result);
				return getUser();
			}
		});
		if (null != futureCallback)

			Futures.addCallback(future, futureCallback);

	}

	/**
	 * The flag, the parameters and the Authorization header are reset only after the remote logout
	 * returns; if that call throws, the session state stays as it was. Other headers, the URLs and
	 * the method survive.
	 */
	@Override
	public synchronized void deauthenticate() throws RemoteRequestException {
		log.info("Deauthenticating");
		if (mDeauthUrl == null) {
			throw new RemoteRequestException("Deauthentication url needs to be set.");
		}

		RemoteRequest.deauthenticate(mDeauthUrl);
		isAuthenticated = false;
		mParams.clear();
		mHeaders.remove("Authorization");
	}

	/**
	 * Runs the same reset on an executor thread, but the URL check still throws on the caller's
	 * thread.
	 */
	@Override
	public synchronized void deauthenticate(FutureCallback<Void> futureCallback) {
		log.info("Deauthenticating");
		if (mDeauthUrl == null) {
			throw new SilentRemoteRequestException("Deauthentication url needs to be set.");
		}

		ListenableFuture<Void> future = RemoteRequest.getService().submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				RemoteRequest.deauthenticate(mDeauthUrl);
				isAuthenticated = false;
				mParams.clear();
				mHeaders.remove("Authorization");
				return null;
			}
		});
		if (null != futureCallback)

			Futures.addCallback(future, futureCallback);
	}

	/**
	 * Joins the response lines with no separator, so ["{\"id\":", "1}"] becomes {"id":1}, and
	 * passes that text to the prototype's deserialize. The cast requires the held object to also
	 * be a RemoteObject. An empty result list is only logged, not rejected.
	 */
	private void processLoginResult(List<String> result) throws JSONException, InstantiationException,
			IllegalAccessException {
		String input = "";
		for (String s : result) {
			input += s;
		}
		if (result.size() == 0) {
			log.info("The response returned should be a JSON response with attributes of the user.");
		} else {
			log.info("Logged in user: " + input);
		}
		IAuthenticatable user = (IAuthenticatable) ((RemoteObject) mAuthenticatableObject).deserialize(input);
		user.getRoles();
		// The flag turns true only after deserialization has succeeded, and it is set together
		// with the new user.
		synchronized (this) {
			isAuthenticated = true;
			mAuthenticatableObject = user;
		}
	}

	@Override
	public IAuthenticatable getUser() {
		return isAuthenticated ? mAuthenticatableObject : null;
	}

	@Override
	@Deprecated
	public IAuthenticatable getAuthenticatableObject() {
		return getUser();
	}

	@Override
	@Deprecated
	public void setAuthenticatableObject(IAuthenticatable authenticatableObject) {
		this.mAuthenticatableObject = authenticatableObject;
	}

	@Override
	public Boolean getIsAuthenticated() {
		return isAuthenticated;
	}

	/**
	 * Changes only the flag; getUser then returns whatever object is held, which may still be the
	 * prototype.
	 */
	public void setAuthenticated(Boolean authenticated) {
		synchronized (this) {
			isAuthenticated = authenticated;
		}
	}

	/**
	 * Points a throwaway Builder at this instance instead of the cached manager, so the
	 * credentials land in this object's parameters. Constructing the Builder can still create and
	 * cache a manager for the configured class as a side effect.
	 */
	@Override
	@Deprecated
	public synchronized Boolean authenticateUser(String username, String password) throws RemoteRequestException {
		log.info("Authenticating with username: " + username);
		Builder builder = new Builder(Config.getInstance().getAuthenticatableObjectClazz());
		builder.mAuthManager = this;
		builder.useBraneNiaAuth(username, password);
		return authenticate();
	}

	/**
	 * Same redirection as the blocking variant; on success the callback gets the literal "success"
	 * rather than the user.
	 */
	@Override
	@Deprecated
	public synchronized void authenticateUser(String username, String password,
			final FutureCallback<String> futureCallback) throws RemoteRequestException {
		log.info("Authenticating with username: " + username);
		Builder builder = new Builder(Config.getInstance().getAuthenticatableObjectClazz());
		builder.mAuthManager = this;
		builder.useBraneNiaAuth(username, password);
		authenticate(new FutureCallback<IAuthenticatable>() {

			@Override
			public void onSuccess(IAuthenticatable result) {
				futureCallback.onSuccess("success");
			}

			@Override
			public void onFailure(Throwable t) {
				futureCallback.onFailure(t);
			}

		});
	}

	/**
	 * Copies the user's exposed private fields into this manager's parameters with underscored
	 * names, then logs in asynchronously.
	 */
	@Override
	@Deprecated
	public synchronized void authenticateUser(RemoteObject user, final FutureCallback<String> futureCallback)
			throws RemoteRequestException {
		log.info("Authenticating...");
		Builder builder = new Builder(Config.getInstance().getAuthenticatableObjectClazz());
		builder.mAuthManager = this;
		builder.useBraneNiaAuth(user);
		authenticate(new FutureCallback<IAuthenticatable>() {

			@Override
			public void onSuccess(IAuthenticatable result) {
				futureCallback.onSuccess("success");
			}

			@Override
			public void onFailure(Throwable t) {
				futureCallback.onFailure(t);
			}

		});
	}

	@Override
	@Deprecated
	public synchronized void deauthenticateUser(final FutureCallback<String> futureCallback)
			throws RemoteRequestException {
		deauthenticate(new FutureCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				futureCallback.onSuccess("success");
			}

			@Override
			public void onFailure(Throwable t) {
				futureCallback.onFailure(t);
			}
		});
	}

	public static String loginSuccessMessage = "success";

	/**
	 * Returns true or throws UnauthorizedException, and never returns false. A null role map
	 * allows everything. A logged-out caller needs the Unauthenticated Default role to grant the
	 * action. A logged-in caller passes through Authenticated Without Role Default, then an empty
	 * map, then any user role whose name is a key in the map. For example, with {"editor": update
	 * only} and a user holding a role named "editor", UPDATE returns true and DELETE throws.
	 */
	@Override
	public Boolean isAuthorized(IAuthorizable objectRequiringAuthorization, AllowedAction action)
			throws UnauthorizedException {
		Map<String, Role> allowedRoles = objectRequiringAuthorization.getRoles();
		if (allowedRoles == null) {
			return true;
		} else if (!getIsAuthenticated()) {
			Role role = allowedRoles.get(Role.UNAUTHENTICATED_DEFAULT);
			if (role != null)
				if (role.getPermissionForAction(action))
					return true;
			throw new UnauthorizedException("Requires authentication! The role " + Role.UNAUTHENTICATED_DEFAULT
					+ " does not grant ");
		} else {
			Role role = allowedRoles.get(Role.AUTHENTICATED_WITHOUT_ROLE_DEFAULT);
			if (role != null)
				if (role.getPermissionForAction(action))
					return true;
			// Reached only by logged-in callers, so an empty map admits them, while a logged-out
			// caller with an empty map is refused above.
			if (allowedRoles.isEmpty())
				return true;

			log.info("Allowed roles for object are: ");
			for (Map.Entry<String, Role> entry : allowedRoles.entrySet()) {
				log.info("role: " + entry.getKey());
				log.info("read: " + entry.getValue().getCanRead());
				log.info("create: " + entry.getValue().getCanCreate());
				log.info("update: " + entry.getValue().getCanUpdate());
				log.info("delete: " + entry.getValue().getCanDelete());
			}
			if (mAuthenticatableObject.getRoles() == null) {
				throw new UnauthorizedException("Not authorized! No roles on the authenticatable object are defined.");
			}
			// Matches each user role's getName against the object's map keys; the keys of the
			// user's own map are ignored.
			for (Role role1 : mAuthenticatableObject.getRoles().values()) {
				log.info("Checking user role: " + role1.getName());
				Role roleToCheckAgainst = allowedRoles.get(role1.getName());
				if (roleToCheckAgainst != null) {
					if (roleToCheckAgainst.getPermissionForAction(action))
						return true;
				}
			}
		}
		throw new UnauthorizedException(
				"Not authorized! There's no Authenticated Without Role Default or other roles available granting: "
						+ action.name());
	}

	/**
	 * Builds a throwaway instance only to read its role map. Instantiation failures come back as
	 * UnauthorizedException carrying the original cause. A class that is not IAuthorizable fails
	 * on the cast.
	 */
	public Boolean isAuthorized(Class<? extends RemoteObject> clazz, AllowedAction action) throws UnauthorizedException {
		try {
			RemoteObject object = clazz.newInstance();
			return isAuthorized((IAuthorizable) object, action);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new UnauthorizedException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new UnauthorizedException(e.getMessage(), e);
		}
	}

	/**
	 * All Builders for one class share the cached manager, so every setter also changes the state
	 * of managers returned by earlier build calls. The cache is a static HashMap with no locking.
	 */
	public static class Builder {
		private static final Map<Class<? extends RemoteObject>, AuthManager> mAuthManagerInstances = new HashMap<Class<? extends RemoteObject>, AuthManager>();
		private Class<? extends RemoteObject> mClazz;
		private AuthManager mAuthManager;

		public Builder() {
			this(Config.getInstance().getAuthenticatableObjectClazz());
		}

		public Builder(Class<? extends RemoteObject> clazz) {
			mClazz = clazz;

			if (mAuthManagerInstances.containsKey(mClazz)) {
				mAuthManager = mAuthManagerInstances.get(mClazz);
			} else {
				mAuthManager = new AuthManager();
				try {
					// This prototype is later used to deserialize the login response. A class that
					// cannot be instantiated throws; any other failure, such as no class configured
					// yet, leaves the field null and the manager is still cached.
					mAuthManager.mAuthenticatableObject = (IAuthenticatable) mClazz.newInstance();
				} catch (ClassCastException e) {
					throw new SilentRemoteRequestException("Auth object must be an instance of IAuthenticatable");
				} catch (ReflectiveOperationException e) {
					throw new SilentRemoteRequestException("Auth object needs an accessible no-arg constructor", e);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAuthManagerInstances.put(mClazz, mAuthManager);
			}
		}

		public Builder useBraneNiaAuth(String username, String password) {
			return useBraneNiaAuth(username, password, Config.getInstance().getAuthUsernameField(),
					Config.getInstance().getAuthPasswordField());
		}

		/**
		 * Adds the values as form parameters and marks the body as URL-encoded; repeated calls
		 * overwrite the same keys.
		 */
		public Builder useBraneNiaAuth(String username, String password, String usernameField, String passwordField) {
			mAuthManager.mParams.put(usernameField, username);
			mAuthManager.mParams.put(passwordField, password);
			mAuthManager.mHeaders.put("Content-type", "application/x-www-form-urlencoded");
			return this;
		}

		public Builder useBraneNiaAuth(RemoteObject object) {
			return useBraneNiaAuth(object, true);
		}

		/**
		 * Looks only at fields declared on the runtime class, not inherited ones, keeping those
		 * that are private and carry Gson's Expose. Each value comes from the public getter named
		 * "get" plus Inflector.camelize of the field name, and is stored via toString. Null values
		 * are skipped. With underscoreFields, the key passes through Inflector.underscore. A field
		 * without a public getter, or whose getter throws, is printed and skipped.
		 */
		public Builder useBraneNiaAuth(RemoteObject object, boolean underscoreFields) {
			Field[] allFields = object.getClass().getDeclaredFields();
			for (Field field : allFields) {
				if (field.getAnnotation(Expose.class) != null) {
					if (Modifier.isPrivate(field.getModifiers())) {
						try {
							Method method = object.getClass().getMethod(
									"get" + Inflector.camelize(field.getName(), true));
							Object result = method.invoke(object);
							if (result != null && field.getName() != null) {
								String paramName = field.getName();
								if (underscoreFields) {
									paramName = Inflector.underscore(paramName);
								}
								mAuthManager.mParams.put(paramName, result.toString());
							}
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
			return this;
		}

		/**
		 * Base64-encodes "username:password" using the platform default charset, so user and pass
		 * give Basic dXNlcjpwYXNz. deauthenticate removes this header.
		 */
		public Builder useBasicAuth(String username, String password) {
			String userpass = username + ":" + password;
			String basicAuth = "Basic " + new String(Base64.encodeBase64(userpass.getBytes()));
			mAuthManager.mHeaders.put("Authorization", basicAuth);
			return this;
		}

		public Builder setHttpMethod(String method) {
			mAuthManager.mMethod = method;
			return this;
		}

		public Builder setAuthUrl(String authUrl) throws URISyntaxException {
			return setAuthUrl(new URI(authUrl));
		}

		public Builder setAuthUrl(URI authUrl) {
			mAuthManager.mAuthUrl = authUrl;
			return this;
		}

		public Builder setDeauthUrl(String deauthUrl) throws URISyntaxException {
			return setDeauthUrl(new URI(deauthUrl));
		}

		public Builder setDeauthUrl(URI deauthUrl) {
			mAuthManager.mDeauthUrl = deauthUrl;
			return this;
		}

		public Builder addHeader(String key, String value) {
			mAuthManager.mHeaders.put(key, value);
			return this;
		}

		public Builder addParameter(String key, String value) {
			mAuthManager.mParams.put(key, value);
			return this;
		}

		/**
		 * Returns the shared cached instance, not a copy, so two build calls for the same class
		 * yield the same object.
		 */
		public AuthManager build() {
			return mAuthManager;
		}
	}

	/**
	 * Only setAuthenticatableObjectClazz writes this field, so managers made by Builder return
	 * null here until it is called.
	 */
	@Override
	@Deprecated
	public Class<? extends RemoteObject> getAuthenticatableObjectClazz() {
		return this.mAuthenticatableObjectClazz;
	}

	@Override
	@Deprecated
	public void setAuthenticatableObjectClazz(Class<? extends RemoteObject> authenticatableObjectClazz) {
		this.mAuthenticatableObjectClazz = authenticatableObjectClazz;
		try {
			// A class that cannot be instantiated throws; a null class keeps the previous prototype.
			this.mAuthenticatableObject = (IAuthenticatable) this.mAuthenticatableObjectClazz.newInstance();
		} catch (ClassCastException e) {
			throw new SilentRemoteRequestException("Auth object must be an instance of IAuthenticatable");
		} catch (ReflectiveOperationException e) {
			throw new SilentRemoteRequestException("Auth object needs an accessible no-arg constructor", e);
		} catch (Exception e) {
		}
	}
}
