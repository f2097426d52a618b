/*
 * Contract for logging a user in and out, reading the current user and checking whether that user
 * may perform an action on an authorizable object. Each login and logout comes as a blocking call
 * that throws RemoteRequestException and as a variant that reports through a Guava FutureCallback.
 * The deprecated members serve older callers: they take credentials directly, swap the prototype
 * or class, or report a plain success string instead of the user.
 */
package com.branenia.sdk.acl;

import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequestException;
import com.google.common.util.concurrent.FutureCallback;

public interface IAuthManager {

    IAuthenticatable getUser();

    Boolean getIsAuthenticated();

    Boolean authenticate() throws RemoteRequestException;

    void authenticate(FutureCallback<IAuthenticatable> futureCallback);

    void deauthenticate() throws RemoteRequestException;

    void deauthenticate(FutureCallback<Void> futureCallback);

    public Boolean isAuthorized(IAuthorizable objectRequiringAuthorization, AllowedAction action)
            throws UnauthorizedException;

    @Deprecated
    IAuthenticatable getAuthenticatableObject();

    @Deprecated
    void setAuthenticatableObject(IAuthenticatable authenticatableObject);

    @Deprecated
    void authenticateUser(String username, String password,
                          FutureCallback<String> futureCallback) throws RemoteRequestException;

    @Deprecated
    Boolean authenticateUser(String username, String password)
            throws RemoteRequestException;

    @Deprecated
    void authenticateUser(RemoteObject user,
                          FutureCallback<String> futureCallback) throws RemoteRequestException;

    @Deprecated
    void deauthenticateUser(FutureCallback<String> futureCallback)
            throws RemoteRequestException;

    @Deprecated
    Class<? extends RemoteObject> getAuthenticatableObjectClazz();

    @Deprecated
    void setAuthenticatableObjectClazz(Class<? extends RemoteObject> authenticatableObjectClazz);
}
