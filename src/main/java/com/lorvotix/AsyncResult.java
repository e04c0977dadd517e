/*
 * Callback through which a background request hands back either its parsed result or its error.
 */
package com.lorvotix;

import com.lorvotix.model.LorvotixError;

public interface AsyncResult<T>{

	void getResult(T result);

	void getError(LorvotixError error);
}
