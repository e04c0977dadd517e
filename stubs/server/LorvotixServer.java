// A stand-in for the Lorvotix server: answers the SDK's API on localhost from stubs/lorvotix.json, for the tests.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LorvotixServer{

	public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
	public static volatile boolean down;
	private static HttpServer server;
	private static JSONObject data;

	public static void start() throws Exception{
		if(server != null){ return; }
		data = new JSONObject(Files.readString(Paths.get("stubs/lorvotix.json")));
		Matcher port = Pattern.compile("gm__server_url\">[^<]*:(\\d+)").matcher(Files.readString(Paths.get("src/main/res/values/strings.xml")));
		port.find();
		server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port.group(1))), 0);
		server.createContext("/", LorvotixServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException{
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		Object answer = null;
		int status = 200;
		try{
			if(down){
				status = 503;
			}else if(exchange.getRequestMethod().equals("POST") && path[0].equals("events")){
				JSONArray posted = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				for(int i = 0; i < posted.length(); i++){ events.add(posted.getJSONObject(i)); }
				status = 204;
			}else if(path[0].equals("categories")){
				answer = data.getJSONArray("categories");
			}else if(path[0].equals("leaderboard")){
				answer = leaderboard(Integer.parseInt(path[1]));
			}else if(path[0].equals("users") && data.getJSONObject("users").has(path[1])){
				JSONObject user = data.getJSONObject("users").getJSONObject(path[1]);
				answer = path.length > 2 ? user.getJSONArray("history") : profile(user);
			}else{
				status = 404;
			}
		}catch(Exception e){
			status = 400;
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject profile(JSONObject user) throws JSONException{
		JSONArray levels = data.getJSONArray("levels");
		int points = user.getInt("awarded_points"), level = 0;
		while(level < levels.length() && levels.getInt(level) <= points){ level++; }
		JSONObject about = new JSONObject().put("name", user.getString("name")).put("awarded_points", points)
				.put("used_points", user.getInt("used_points")).put("level", level).put("level_points", levels.getInt(level - 1))
				.put("next_level_points", level < levels.length() ? levels.getInt(level) : -1);
		JSONObject profile = new JSONObject().put("user", about);
		for(String key: new String[]{"badges", "mayorships", "claims"}){ profile.put(key, user.getJSONArray(key)); }
		return profile;
	}

	private static JSONArray leaderboard(int type) throws JSONException{
		JSONObject users = data.getJSONObject("users");
		List<JSONObject> rows = new ArrayList<>();
		for(Iterator<String> ids = users.keys(); ids.hasNext();){
			JSONObject user = users.getJSONObject(ids.next());
			JSONArray claims = user.getJSONArray("claims");
			int value = type == 0 ? user.getInt("awarded_points") : type == 1 ? claims.length() : 0;
			for(int i = 0; type == 2 && i < claims.length(); i++){ value += claims.getJSONObject(i).getInt("value"); }
			rows.add(new JSONObject().put("name", user.getString("name")).put("value", value));
		}
		rows.sort(Comparator.comparingInt((JSONObject row) -> -row.optInt("value")));
		return new JSONArray(rows);
	}
}
