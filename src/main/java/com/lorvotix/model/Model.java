/*
 * Thin wrapper over a JSONObject whose fields subclasses read through the opt getters.
 */
package com.lorvotix.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Model{

	protected JSONObject json;

	public Model(JSONObject json){
		this.json = json;
	}

	public static JSONObject parse(String json){
		try{
			return new JSONObject(json);
		}catch(JSONException e){
			throw new IllegalArgumentException(e);
		}
	}

	public JSONObject raw(){
		return json;
	}

	public String getJSONString(){
		return json.toString();
	}

	public String getName(){
		return json.optString("name");
	}

	protected Model[] list(String key){
		JSONArray array = json.optJSONArray(key);
		// The key must hold an array: optJSONArray gives null for a missing key, and length() on
		// null then throws NullPointerException.
		Model[] items = new Model[array.length()];
		for(int i = 0; i < items.length; i++){
			items[i] = new Model(array.optJSONObject(i));
		}
		return items;
	}

	public String toString(){
		// Shows "name: points", or "name: value" when there is no points key, or just the name
		// when neither is present; for example, {name: Lunch, value: 200} gives "Lunch: 200".
		String number = json.optString("points", json.optString("value"));
		return number.isEmpty() ? getName() : getName() + ": " + number;
	}
}
