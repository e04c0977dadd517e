/*
 * Turns a JSON array into a typed array by calling type's public constructor that takes a
 * JSONObject on each element; a type without such a constructor makes this throw.
 */
package com.lorvotix;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

public class RemoteCollection<T>{

	private T[] collection;

	@SuppressWarnings("unchecked")
	public RemoteCollection(JSONArray array, Class<T> type) throws Exception{
		collection = (T[])Array.newInstance(type, array.length());
		for(int i = 0; i < collection.length; i++){
			collection[i] = type.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i));
		}
	}

	public T[] getCollection(){
		return collection;
	}
}
