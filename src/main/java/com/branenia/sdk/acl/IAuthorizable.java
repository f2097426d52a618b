/*
 * An object whose role map, keyed by role name, is checked before each action.
 */
package com.branenia.sdk.acl;

import java.util.Map;

public interface IAuthorizable {

    public Map<String, Role> getRoles();

}
