/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.IUserInfo;

/**
 * <p>
 * A logged on user's session.
 * </p>
 */
public interface IEnterpriseSession
{
    IUserInfo getUserInfo() throws SDKException;

    /**
     * <p>
     * A service of the server by name, such as "InfoStore".
     * </p>
     */
    Object getService( String name ) throws SDKException;

    /**
     * <p>
     * Ends the session on the server; its services are gone after that.
     * </p>
     */
    void logoff();
}
