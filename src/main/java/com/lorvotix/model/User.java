/*
 * Point and level figures read from user JSON; missing keys read as 0.
 */
package com.lorvotix.model;

import org.json.JSONObject;

public class User extends Model{

	public User(JSONObject json){
		super(json);
	}

	public int getAwardedPoints(){
		return json.optInt("awarded_points");
	}

	public int getUsedPoints(){
		return json.optInt("used_points");
	}

	public int getCurrentLevel(){
		return json.optInt("level");
	}

	public int getNextLevelPoints(){
		return json.optInt("next_level_points");
	}

	public int getPointsToNextLevel(){
		return getNextLevelPoints() - getAwardedPoints();
	}

	public int getLevelProgressPercent(){
		int levelPoints = json.optInt("level_points");
		// A negative next_level_points marks the top level and gives -1. For example, 320 awarded
		// with the level starting at 250 and the next at 500 gives 70 * 100 / 250 = 28.
		return getNextLevelPoints() < 0 ? -1 : (getAwardedPoints() - levelPoints) * 100 / (getNextLevelPoints() - levelPoints);
	}
}
