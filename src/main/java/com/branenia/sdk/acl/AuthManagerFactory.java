/*
 * Lazily creates one process-wide IAuthManager from the registered class, falling back to the
 * Builder's cached manager. Registering a class drops the instance so the next call rebuilds it.
 */
package com.branenia.sdk.acl;

@Deprecated
public class AuthManagerFactory {
	private static IAuthManager authManager;
	private static Class<? extends IAuthManager> clazz;

	public static void registerImplementation(Class<? extends IAuthManager> impl) {
		AuthManagerFactory.clazz = impl;
		AuthManagerFactory.authManager = null;
	}

	@Deprecated
	public synchronized static IAuthManager getInstance() {
		if (authManager == null) {
			try {
				if (clazz == null) {
					authManager = new AuthManager.Builder().build();
				} else {
					authManager = clazz.newInstance();
				}
			} catch (Exception e) {
				e.printStackTrace();
				authManager = new AuthManager.Builder().build();
			}
		}
		return authManager;
	}
}
