/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

/**
 * <p>
 * Logs users on to the enterprise server.
 * </p>
 */
public interface ISessionMgr
{
    /**
     * <p>
     * The session of the user who owns the logon token.
     * </p>
     * @throws SDKException if no user owns the token.
     */
    IEnterpriseSession logonWithToken( String token ) throws SDKException;
}
