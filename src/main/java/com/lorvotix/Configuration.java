/*
 * Holds one switch, on by default, for whether the leaderboard view is enabled.
 */
package com.lorvotix;

public class Configuration{

	private boolean leaderboardViewEnable = true;

	public boolean isLeaderboardViewEnable(){
		return leaderboardViewEnable;
	}

	public void setLeaderboardViewEnable(boolean enable){
		leaderboardViewEnable = enable;
	}
}
