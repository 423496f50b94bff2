package com.dranetor.applications.ceutilities;

/**
 *  Used by the WebAuthenticator class to signal problems.
*/
public class WebAuthenticatorException extends Exception{
	
	/**
	 * This carries no message and no cause.
	 */
	public WebAuthenticatorException() 
	{
		super();
	}
	
	/**
	 * The message is the only detail kept.
	 */
	public WebAuthenticatorException(String message) 
	{
		super(message);
	}

}
