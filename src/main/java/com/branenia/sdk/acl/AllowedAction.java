/*
 * The four operations whose permission flags Role.getPermissionForAction looks up.
 */
package com.branenia.sdk.acl;

public enum AllowedAction {
	READ, CREATE, UPDATE, DELETE
}
