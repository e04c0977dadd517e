/*
 * Activity listing a profile's badges followed by its mayorships, one row per item, using
 * Model.toString. The profile arrives as a JSON string in the "profile" intent extra and is parsed
 * again here.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.lorvotix.model.Model;
import com.lorvotix.model.Profile;

import java.util.ArrayList;
import java.util.Arrays;

public class BadgeView extends SherlockListActivity{

	public void onCreate(Bundle state){
		super.onCreate(state);
		Profile profile = new Profile(Model.parse(getIntent().getStringExtra("profile")));
		ArrayList<Model> badges = new ArrayList<Model>(Arrays.asList(profile.getBadges()));
		badges.addAll(Arrays.asList(profile.getMayorships()));
		setListAdapter(new ArrayAdapter<Model>(this, android.R.layout.simple_list_item_1, badges));
	}
}
