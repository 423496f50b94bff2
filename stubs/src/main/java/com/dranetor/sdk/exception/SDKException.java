/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.exception;

/**
 * <p>
 * Signals a failure of the enterprise server.
 * </p>
 */
public class SDKException extends Exception
{
    public SDKException( String message )
    {
        super( message );
    }
}
