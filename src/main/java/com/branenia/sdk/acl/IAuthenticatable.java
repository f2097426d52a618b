/*
 * A user type whose roles isAuthorized matches by name against an object's roles.
 */
package com.branenia.sdk.acl;

import java.util.Map;

public interface IAuthenticatable {

    Map<String, Role> getRoles();

    void setRoles(Map<String, Role> mRoles);

}
