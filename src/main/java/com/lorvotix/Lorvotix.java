/*
 * Process-wide client that holds the server base URL, the logged-in user name, a Configuration and
 * a Tracker. getInstance(Context) must run once before the no-argument getInstance returns
 * anything but null. Each public load method passes a path to get. get fetches it on a new thread
 * through send and turns the body into a Profile or a RemoteCollection. It then posts either that
 * or a LorvotixError to the caller's Handler. Tracker reuses send and the user field to post its
 * events.
 */
package com.lorvotix;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorvotix.components.Resources;
import com.lorvotix.model.Category;
import com.lorvotix.model.LorvotixError;
import com.lorvotix.model.Model;
import com.lorvotix.model.Profile;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Lorvotix{

	private static Lorvotix instance;
	private String server;
	/**
	 * Package-private so Tracker can read it; null means nobody is logged in, which isLoggedIn and
	 * get both check.
	 */
	String user;
	private Configuration configuration = new Configuration();
	private Tracker tracker = new Tracker(this);

	private Lorvotix(Context context){
		// The URL comes from the string resource gm__server_url, looked up by name; request paths
		// are appended to it directly, so it must end with a slash for "categories" to form a
		// valid URL.
		server = context.getString(Resources.fromStr(context, "string.gm__server_url"));
	}

	public static Lorvotix getInstance(Context context){
		if(instance == null){
			// Later calls ignore their context and return this first instance.
			instance = new Lorvotix(context.getApplicationContext());
		}
		return instance;
	}

	public static Lorvotix getInstance(){
		return instance;
	}

	public void login(String user){
		this.user = user;
	}

	public boolean isLoggedIn(){
		return user != null;
	}

	public Configuration getConfiguration(){
		return configuration;
	}

	public Tracker getTracker(){
		return tracker;
	}

	public void loadCategory(Handler handler, AsyncResult<RemoteCollection<Category>> result){
		get("categories", false, Category.class, handler, result);
	}

	public void getProfile(Handler handler, AsyncResult<Profile> result){
		get("users/" + user, true, null, handler, result);
	}

	public void getHistory(Handler handler, AsyncResult<RemoteCollection<Model>> result){
		get("users/" + user + "/history", true, Model.class, handler, result);
	}

	public void getLeaderboard(int type, Handler handler, AsyncResult<RemoteCollection<Model>> result){
		get("leaderboard/" + type, false, Model.class, handler, result);
	}

	/**
	 * item null means the body is one JSON object wrapped as a Profile; otherwise it is a JSON
	 * array whose elements become instances of item. With needsUser and no login, the call fails
	 * with LorvotixError before any network traffic.
	 */
	private <T> void get(final String path, final boolean needsUser, final Class<?> item, final Handler handler, final AsyncResult<T> result){
		new Thread(new Runnable(){
			@SuppressWarnings({"unchecked", "rawtypes"})
			public void run(){
				Object answer;
				try{
					if(needsUser && user == null){
						throw new LorvotixError("No user logged in");
					}
					String body = send("GET", path, null);
					// For example, a categories body of two objects gives a RemoteCollection of
					// two Category instances.
					answer = item == null ? new Profile(Model.parse(body)) : new RemoteCollection(new JSONArray(body), item);
				}catch(Exception e){
					Log.d("Lorvotix", "Request failed: " + path, e);
					// Other exceptions, such as JSONException, IOException or the
					// IllegalArgumentException from Model.parse, are wrapped with their toString
					// as the message, so the callback only sees LorvotixError.
					answer = e instanceof LorvotixError ? e : new LorvotixError(e.toString());
				}
				final Object done = answer;
				// The callback runs on the Handler's thread, for example the UI thread when the
				// Handler was created there, and calls one of getResult or getError.
				handler.post(new Runnable(){
					public void run(){
						if(done instanceof LorvotixError){
							result.getError((LorvotixError)done);
						}else{
							// Unchecked cast: the caller's T must match what was built, Profile or
							// RemoteCollection.
							result.getResult((T)done);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends a request to server plus path. A non-null body is written as UTF-8 JSON. The whole
	 * response body is returned as a string, and a status of 400 or above throws LorvotixError
	 * "HTTP <status>".
	 */
	String send(String method, String path, String body) throws Exception{
		HttpURLConnection connection = (HttpURLConnection)new URL(server + path).openConnection();
		connection.setRequestMethod(method);
		if(body != null){
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		if(status >= 400){
			throw new LorvotixError("HTTP " + status);
		}
		// The \A delimiter makes next() return the whole stream as one token; an empty body has no
		// token, hence the "" fallback.
		Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}
}
