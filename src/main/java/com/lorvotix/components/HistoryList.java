/*
 * Activity that asks the server for the logged-in user's history and lists each entry with
 * Model.toString. The Handler is created in onCreate, so the result is delivered on that thread;
 * errors only get BaseResult's log line and no adapter is set.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.Model;

public class HistoryList extends SherlockListActivity{

	public void onCreate(Bundle state){
		super.onCreate(state);
		Lorvotix.getInstance(this).getHistory(new Handler(), new BaseResult<RemoteCollection<Model>>(){
			@Override
			public void getResult(RemoteCollection<Model> result){
				setListAdapter(new ArrayAdapter<Model>(HistoryList.this, android.R.layout.simple_list_item_1, result.getCollection()));
			}
		});
	}
}
