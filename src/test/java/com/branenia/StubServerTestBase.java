/*
 * Base for tests that run the SDK against a RailsApiStub. Each test gets a new server with empty
 * records, sessions and request log; it is started before APSetup runs and stopped after the test.
 * The helpers create and sign in users and read back what the server received.
 */
package com.branenia;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.acl.AuthManager;
import com.branenia.sdk.master_travel_ecomm.models.User;
import com.branenia.stubs.RailsApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as an app does, pointed at a fresh stand-in server, with background calls run
 * inline so their callbacks have run when the call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
	protected RailsApiStub server;

	@Before
	public void startServer() throws Exception {
		server = new RailsApiStub(0);
		server.start();
		APSetup.setup(RuntimeEnvironment.getApplication());
		APSetup.setBaseUrl(server.getBaseUrl());
		RemoteRailsConfig.getInstance().setInlineMode(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user with password "secret", created on the server. */
	protected static User savedUser(String email) throws Exception {
		User user = new User();
		user.setEmail(email);
		user.setPassword("secret");
		user.save();
		return user;
	}

	/** Signs up ada@example.com and signs her in, so the order resources answer. */
	protected static void signUpAndIn() throws Exception {
		savedUser("ada@example.com");
		// Uses the same email and password that savedUser stored, because the server compares both
		// with its users records.
		new AuthManager.Builder().useBraneNiaAuth("ada@example.com", "secret").build().authenticate();
	}

	/** The last request the server received, as "METHOD path?query". */
	protected String lastRequest() {
		// Reads from a copy of the log, and with no request received yet, index -1 throws
		// IndexOutOfBoundsException.
		RailsApiStub.Request request = server.getRequests().get(server.getRequests().size() - 1);
		// The query is left URL-encoded as received.
		return request.method + " " + request.path + (request.query != null ? "?" + request.query : "");
	}
}
