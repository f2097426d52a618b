/*
 * Exercises AuthManager against a stub server. Each test starts from a user saved under one email
 * and a manager built with no credentials and marked signed out. Sign-in goes through a separate
 * manager built with useBraneNiaAuth, while sign-out, the user lookup and isAuthorized are asked
 * of the shared one, so the tests rely on sign-in state being visible across managers. Background
 * forms are turned into blocking checks by wrapping a SettableFuture in a FutureCallback and
 * waiting at most ten seconds.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.UnauthorizedException;
import com.branenia.rails_droid.http.RestClientFactory;
import com.branenia.sdk.APObject;
import com.branenia.sdk.acl.AllowedAction;
import com.branenia.sdk.acl.AuthManager;
import com.branenia.sdk.acl.IAuthenticatable;
import com.branenia.sdk.acl.IAuthorizable;
import com.branenia.sdk.acl.Role;
import com.branenia.sdk.callbacks.APNonUICallback;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Signing in and out through AuthManager, and the role rules of isAuthorized.
 */
public class AuthTest extends StubServerTestBase {
	private AuthManager authManager;

	@Before
	public void signUp() throws Exception {
		savedUser("ada@example.com");
		authManager = new AuthManager.Builder().build();
		// Starts each test signed out, so a sign-in from an earlier test cannot carry over.
		authManager.setAuthenticated(false);
	}

	@After
	public void forgetAuthFailureCallback() {
		// The auth-failure callback is set through a static method, so it is cleared after every
		// test to keep one test's listener from seeing another test's failures.
		RestClientFactory.setAuthFailureCallback(null);
	}

	/**
	 * Success completes the future with the result and failure completes it exceptionally. get()
	 * then either returns the value or throws an ExecutionException that wraps the error.
	 */
	private static <V> FutureCallback<V> into(final SettableFuture<V> future) {
		return new FutureCallback<V>() {
			@Override
			public void onSuccess(V result) {
				future.set(result);
			}

			@Override
			public void onFailure(Throwable error) {
				future.setException(error);
			}
		};
	}

	@Test
	public void signInOpensTheSignedInResourcesAndSignOutClosesThem() throws Exception {
		// Signs in through a second manager; the next line reads the user from the shared one.
		assertTrue(new AuthManager.Builder().useBraneNiaAuth("ada@example.com", "secret").build().authenticate());
		assertEquals("ada@example.com", ((User) authManager.getUser()).getEmail());
		// With one order header saved while signed in, the count aggregate answers with the string
		// "1".
		new OrderHeader().save();
		assertEquals("1", APObject.aggregateQuery("count", null, OrderHeader.class));

		authManager.deauthenticate();

		assertFalse(authManager.getIsAuthenticated());
		assertNull(authManager.getUser());
		try {
			// After sign-out the same request is refused with 401, surfacing as a
			// RemoteRequestException.
			APObject.aggregateQuery("count", null, OrderHeader.class);
			fail("signed out, yet the order headers answered");
		} catch (RemoteRequestException e) {
			assertEquals(401, e.getStatusCode());
		}
		try {
			// authenticate on the credential-less shared manager must also fail with 401 now, so
			// sign-out leaves nothing behind for it to reuse.
			authManager.authenticate();
			fail("signed in again with the credentials of the signed-out user");
		} catch (RemoteRequestException e) {
			assertEquals(401, e.getStatusCode());
		}
	}

	@Test
	public void signInAndOutInBackground() throws Exception {
		SettableFuture<IAuthenticatable> signedIn = SettableFuture.create();
		new AuthManager.Builder().useBraneNiaAuth("ada@example.com", "secret").build().authenticate(into(signedIn));
		// A timeout here throws TimeoutException and fails the test instead of hanging it.
		assertEquals("ada@example.com", ((User) signedIn.get(10, TimeUnit.SECONDS)).getEmail());

		SettableFuture<Void> signedOut = SettableFuture.create();
		authManager.deauthenticate(into(signedOut));
		// The Void future only signals completion; get() returns null on success and throws if
		// sign-out failed.
		signedOut.get(10, TimeUnit.SECONDS);
		assertFalse(authManager.getIsAuthenticated());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void deprecatedAuthenticateUserForms() throws Exception {
		// The deprecated forms report success with the string "success" rather than with the
		// signed-in user.
		assertTrue(authManager.authenticateUser("ada@example.com", "secret"));

		SettableFuture<String> withCredentials = SettableFuture.create();
		authManager.authenticateUser("ada@example.com", "secret", into(withCredentials));
		assertEquals("success", withCredentials.get(10, TimeUnit.SECONDS));

		User credentials = new User();
		credentials.setEmail("ada@example.com");
		credentials.setPassword("secret");
		SettableFuture<String> withObject = SettableFuture.create();
		authManager.authenticateUser(credentials, into(withObject));
		assertEquals("success", withObject.get(10, TimeUnit.SECONDS));

		SettableFuture<String> signedOut = SettableFuture.create();
		authManager.deauthenticateUser(into(signedOut));
		assertEquals("success", signedOut.get(10, TimeUnit.SECONDS));
		assertFalse(authManager.getIsAuthenticated());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		try {
			new AuthManager.Builder().useBraneNiaAuth("ada@example.com", "wrong").build().authenticate();
			fail("signed in with a wrong password");
		} catch (RemoteRequestException e) {
			assertEquals(401, e.getStatusCode());
		}
		// A refused sign-in leaves the shared manager signed out.
		assertFalse(authManager.getIsAuthenticated());
	}

	@Test
	public void aRefusedBackgroundCallReachesTheAuthFailureCallback() {
		final List<Throwable> authFailures = new ArrayList<Throwable>();
		final List<Throwable> callerErrors = new ArrayList<Throwable>();
		RestClientFactory.setAuthFailureCallback(new APNonUICallback<Object>() {
			@Override
			public void finished(Object result, Throwable error) {
				authFailures.add(error);
			}
		});

		// Nothing has signed in during this test, so fetching order header "1" is refused.
		APObject.fetchInBackground("1", OrderHeader.class, new APNonUICallback<OrderHeader>() {
			@Override
			public void finished(OrderHeader header, Throwable error) {
				callerErrors.add(error);
			}
		});

		// Checked straight after the call, without waiting, so the test relies on both callbacks
		// having run before fetchInBackground returns.
		assertTrue(authFailures.get(0) instanceof UnauthorizedException);
		// The caller receives the failure wrapped in an ExecutionException, with
		// UnauthorizedException as its cause. The auth-failure callback receives the
		// UnauthorizedException itself.
		assertTrue(callerErrors.get(0) instanceof ExecutionException);
		assertTrue(callerErrors.get(0).getCause() instanceof UnauthorizedException);
	}

	private static IAuthorizable requiring(final Map<String, Role> roles) {
		return new IAuthorizable() {
			@Override
			public Map<String, Role> getRoles() {
				return roles;
			}
		};
	}

	/**
	 * Catches the acl UnauthorizedException, a different class from the rails_droid one imported
	 * above. isAuthorized signals a denial by throwing, so reaching fail means the action was
	 * allowed.
	 */
	private void assertDenied(IAuthorizable object, AllowedAction action) {
		try {
			authManager.isAuthorized(object, action);
			fail(action + " was allowed");
		} catch (com.branenia.sdk.acl.UnauthorizedException expected) {
			// denied, as it should be
		}
	}

	@Test
	public void isAuthorizedFollowsTheRoles() throws Exception {
		// As the assertions below read the Role flags, the first grants read, the second create
		// and the fourth delete.
		Map<String, Role> anonymousMayRead = Collections.singletonMap(Role.UNAUTHENTICATED_DEFAULT,
				new Role(Role.UNAUTHENTICATED_DEFAULT, true, false, false, false));
		// An object whose roles are null allows any action, even delete, to a signed-out manager.
		assertTrue(authManager.isAuthorized(requiring(null), AllowedAction.DELETE));
		assertTrue(authManager.isAuthorized(requiring(anonymousMayRead), AllowedAction.READ));
		assertDenied(requiring(anonymousMayRead), AllowedAction.CREATE);

		// Marks the shared manager signed in without a server call. getUser then returns a User
		// whose roles the test can change.
		authManager.setAuthenticated(true);
		User user = (User) authManager.getUser();
		user.setRoles(null);
		// Once signed in, an empty roles map also allows every action.
		assertTrue(authManager.isAuthorized(requiring(new HashMap<String, Role>()), AllowedAction.DELETE));
		// Signed in, the anonymous role no longer applies, so even read is denied.
		assertDenied(requiring(anonymousMayRead), AllowedAction.READ);
		assertTrue(authManager.isAuthorized(requiring(Collections.singletonMap(Role.AUTHENTICATED_WITHOUT_ROLE_DEFAULT,
				new Role(Role.AUTHENTICATED_WITHOUT_ROLE_DEFAULT, false, true, false, false))), AllowedAction.CREATE));

		Map<String, Role> adminsMayDelete = Collections.singletonMap("admin", new Role("admin", false, false, false, true));
		// The key "mine" differs from the role name "admin", yet delete is allowed, because
		// matching goes by the Role's name.
		user.setRoles(Collections.singletonMap("mine", new Role("admin")));
		assertTrue(authManager.isAuthorized(requiring(adminsMayDelete), AllowedAction.DELETE));
		assertDenied(requiring(adminsMayDelete), AllowedAction.UPDATE);
		// The key "admin" holding a role named "editor" is denied, which confirms that the key is
		// ignored.
		user.setRoles(Collections.singletonMap("admin", new Role("editor")));
		assertDenied(requiring(adminsMayDelete), AllowedAction.DELETE);
	}
}
