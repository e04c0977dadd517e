/*
 * Profile JSON: a "user" object read as a User, plus "badges", "mayorships" and "claims" arrays
 * read as Models.
 */
package com.lorvotix.model;

import org.json.JSONObject;

public class Profile extends Model{

	public Profile(JSONObject json){
		super(json);
	}

	public User getUser(){
		return new User(json.optJSONObject("user"));
	}

	public Model[] getBadges(){
		return list("badges");
	}

	public Model[] getMayorships(){
		return list("mayorships");
	}

	public Model[] getClaims(){
		return list("claims");
	}
}
