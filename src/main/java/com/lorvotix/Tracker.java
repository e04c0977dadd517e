/*
 * Buffers analytics events in memory and sends them in one POST. track appends an object holding
 * the event, the current user and the properties. flush swaps in an empty queue and posts the old
 * one to "events" on a background thread; on failure it only logs, and those events are not
 * re-queued.
 */
package com.lorvotix;

import android.util.Log;

import com.lorvotix.model.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Tracker{

	private Lorvotix lorvotix;
	private JSONArray queue = new JSONArray();

	Tracker(Lorvotix lorvotix){
		this.lorvotix = lorvotix;
	}

	public void track(String event){
		track(event, null);
	}

	public void track(String event, Map<String, Object> properties){
		JSONObject data = new JSONObject();
		JSONObject props = new JSONObject();
		try{
			if(properties != null){
				for(Map.Entry<String, Object> p: properties.entrySet()){
					Object value = p.getValue();
					// Model values are sent as their raw JSON; other values go through
					// JSONObject.wrap.
					props.put(p.getKey(), value instanceof Model ? ((Model)value).raw() : JSONObject.wrap(value));
				}
			}
			data.put("event", event).put("user", lorvotix.user).put("properties", props);
		}catch(JSONException e){
			Log.d("Lorvotix", "Could not track " + event, e);
		}
		queue.put(data);
	}

	public void flush(){
		final String body = queue.toString();
		queue = new JSONArray();
		new Thread(new Runnable(){
			public void run(){
				try{
					lorvotix.send("POST", "events", body);
				}catch(Exception e){
					Log.d("Lorvotix", "Could not send events", e);
				}
			}
		}).start();
	}
}
