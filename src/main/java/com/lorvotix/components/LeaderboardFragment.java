/*
 * List fragment that loads the leaderboard for its "type" argument and shows one ranked row per
 * user.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.Model;

import java.util.ArrayList;

public class LeaderboardFragment extends ListFragment{

	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		Lorvotix.getInstance(getActivity()).getLeaderboard(getArguments().getInt("type"), new Handler(), new BaseResult<RemoteCollection<Model>>(){
			@Override
			public void getResult(RemoteCollection<Model> result){
				// The result may arrive after the fragment has detached; without an activity there
				// is no context for the adapter.
				if(getActivity() == null){ return; }
				ArrayList<String> rows = new ArrayList<String>();
				for(Model user: result.getCollection()){
					// Rank is the row's position plus one, in the server's order, for example "1.
					// Carol: 640".
					rows.add((rows.size() + 1) + ". " + user);
				}
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}
		});
	}
}
