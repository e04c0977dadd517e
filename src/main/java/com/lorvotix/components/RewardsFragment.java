/*
 * List fragment showing one category's rewards. newInstance stores the category as a JSON string
 * in the arguments, and onActivityCreated rebuilds a Category from that string. Rows use
 * Model.toString.
 */
package com.lorvotix.components;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.lorvotix.model.Category;
import com.lorvotix.model.Model;

public class RewardsFragment extends ListFragment{

	public static RewardsFragment newInstance(Category category){
		RewardsFragment fragment = new RewardsFragment();
		Bundle args = new Bundle();
		args.putString("category", category.getJSONString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		Category category = new Category(Model.parse(getArguments().getString("category")));
		setListAdapter(new ArrayAdapter<Model>(getActivity(), android.R.layout.simple_list_item_1, category.getRewards()));
	}
}
