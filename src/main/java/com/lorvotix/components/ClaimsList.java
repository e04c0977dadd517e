/*
 * Activity listing the claims of the profile passed as JSON in the "profile" intent extra, each
 * row showing Model.toString.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.lorvotix.model.Model;
import com.lorvotix.model.Profile;

public class ClaimsList extends SherlockListActivity{

	public void onCreate(Bundle state){
		super.onCreate(state);
		Profile profile = new Profile(Model.parse(getIntent().getStringExtra("profile")));
		setListAdapter(new ArrayAdapter<Model>(this, android.R.layout.simple_list_item_1, profile.getClaims()));
	}
}
