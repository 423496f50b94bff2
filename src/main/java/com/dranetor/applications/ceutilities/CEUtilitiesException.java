package com.dranetor.applications.ceutilities;

/**
 * <p>
 * The exception is thrown when a error occurs related to the application
 * utilities.
 * </p>
 *
 */
public class CEUtilitiesException extends Exception {
	/**
	 * <p>
	 * Initializes an empty CEUtilitiesException object.
	 * </p>
	 */
   public CEUtilitiesException() {
   }    

	/**
	 * <p>
	 * Initializes the CEUtilitiesException object with a detailed message.
	 * </p>
	 *
	 * @param message A detailed message on the exception.
	 */
	public CEUtilitiesException ( String message ) 
	{
		super(message);
	}  
}
