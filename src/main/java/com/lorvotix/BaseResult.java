/*
 * Lets callers implement only getResult; errors are just logged at debug level under the
 * "Lorvotix" tag.
 */
package com.lorvotix;

import android.util.Log;

import com.lorvotix.model.LorvotixError;

public abstract class BaseResult<T> implements AsyncResult<T>{

	public void getError(LorvotixError error){
		Log.d("Lorvotix", String.format("Got an error: %s", error.getMessage()));
	}
}
