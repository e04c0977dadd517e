/*
 * Checked exception carrying a message, passed to AsyncResult.getError when a request fails.
 */
package com.lorvotix.model;

public class LorvotixError extends Exception{

	public LorvotixError(String message){
		super(message);
	}
}
