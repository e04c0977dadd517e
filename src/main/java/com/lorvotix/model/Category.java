/*
 * Model for a category, with rewards read from its "rewards" array.
 */
package com.lorvotix.model;

import org.json.JSONObject;

public class Category extends Model{

	public Category(JSONObject json){
		super(json);
	}

	public Model[] getRewards(){
		return list("rewards");
	}
}
