/*
 * Robolectric tests that drive LorvotixView and its list screens against a local HTTP server
 * started once per class. Before each test the Lorvotix singleton is cleared by reflection, and
 * the server's down flag and recorded events are reset. Each view therefore builds a fresh client
 * from its intent extras. All lookups wait through await, which advances the main looper so
 * callbacks posted from the SDK's background threads can run. Helpers layer on it to wait for
 * shown views, non-empty text, list adapters, pager pages and error messages.
 */
package com.lorvotix.components;

import static com.lorvotix.components.LorvotixView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvotix.Lorvotix;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import server.LorvotixServer;

@RunWith(RobolectricTestRunner.class)
public class LorvotixViewTest{

	/**
	 * Runs once per class; LorvotixServer.start also returns early if a server is already running,
	 * so one server serves every test.
	 */
	@BeforeClass
	public static void startServer() throws Exception{
		LorvotixServer.start();
	}

	@Before
	public void reset() throws Exception{
		// Nulling the private static instance makes the next getInstance(Context) build a fresh
		// client. Without this, the login and configuration from one test would carry into the
		// next.
		Field instance = Lorvotix.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LorvotixServer.down = false;
		LorvotixServer.events.clear();
	}

	/**
	 * Polls up to 500 times. Each round idles the main looper by 10 ms so handler posts run, then
	 * calls found. null and Boolean.FALSE count as not yet, and any other value is returned. Each
	 * round also parks 10 ms of real time for the background HTTP threads, about five seconds in
	 * all before the AssertionError.
	 */
	private static <T> T await(Supplier<T> found){
		for(int i = 0; i < 500; i++){
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			T value = found.get();
			if(value != null && !Boolean.FALSE.equals(value)){ return value; }
			LockSupport.parkNanos(10_000_000);
		}
		throw new AssertionError("Nothing showed");
	}

	/**
	 * extras are key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException; setup()
	 * takes the activity through create, start and resume until it is visible.
	 */
	private static <A extends Activity> ActivityController<A> build(Class<A> type, String... extras){
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for(int i = 0; i < extras.length; i += 2){ intent.putExtra(extras[i], extras[i + 1]); }
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static LorvotixView start(String... extras){
		return build(LorvotixView.class, extras).get();
	}

	/**
	 * Waits until the view with that id name exists and isShown, meaning it and all its ancestors
	 * are visible and attached.
	 */
	private static <V extends View> V shown(Activity activity, String id){
		return await(() -> {
			V view = activity.findViewById(Resources.fromStr(activity, "id." + id));
			return view != null && view.isShown() ? view : null;
		});
	}

	/**
	 * Empty text counts as not ready, so the wait lasts until content is filled in.
	 */
	private static String text(Activity activity, String id){
		return await(() -> {
			CharSequence text = ((TextView)shown(activity, id)).getText();
			return text.length() > 0 ? text.toString() : null;
		});
	}

	/**
	 * Joins each item's toString with a trailing '|', for example "Early bird|Explorer|"; the
	 * adapter is awaited because it is null until data arrives.
	 */
	private static String rows(Supplier<ListAdapter> list){
		ListAdapter adapter = await(list);
		StringBuilder rows = new StringBuilder();
		for(int i = 0; i < adapter.getCount(); i++){ rows.append(adapter.getItem(i)).append('|'); }
		return rows.toString();
	}

	/**
	 * Selects the page, then returns its title and rows; instantiateItem supplies the fragment at
	 * that position, which is cast to ListFragment.
	 */
	private static String page(Activity activity, int page){
		ViewPager pager = shown(activity, "pager");
		pager.setCurrentItem(page);
		return pager.getAdapter().getPageTitle(page) + "|" + rows(() -> ((ListFragment)pager.getAdapter().instantiateItem(pager, page)).getListAdapter());
	}

	private static String title(Activity activity){
		return String.valueOf(((ViewPager)shown(activity, "pager")).getAdapter().getPageTitle(0));
	}

	/**
	 * Error pages are found through the refresh button: the message is the first child of the
	 * button's parent.
	 */
	private static String errorPage(Activity activity){
		View refresh = shown(activity, "btn_refresh");
		return ((TextView)((ViewGroup)refresh.getParent()).getChildAt(0)).getText().toString();
	}

	/**
	 * on sets a connected Wi-Fi network; off clears the active network, and the tests below then
	 * expect "No data connection".
	 */
	private static void network(boolean on){
		ConnectivityManager net = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	@Test
	public void hubListsEntriesByLoginAndConfigurationAndOpensThem(){
		// Without a user only one navigation entry appears; logging in as alice gives three.
		assertEquals(1, start().getSupportActionBar().getNavigationItemCount());
		LorvotixView hub = start(KEY_USER, "alice");
		assertEquals(3, hub.getSupportActionBar().getNavigationItemCount());
		assertEquals("FOOD", title(hub));
		// Entry 2 shows the leaderboard, whose first tab is MOST POINTS; entry 1 shows the
		// profile's information box.
		hub.getSupportActionBar().setSelectedNavigationItem(2);
		await(() -> title(hub).equals("MOST POINTS"));
		hub.getSupportActionBar().setSelectedNavigationItem(1);
		shown(hub, "informationBox");
		shown(start(KEY_PAGE, PAGE_PROFILE), "informationBox");
		Lorvotix.getInstance().getConfiguration().setLeaderboardViewEnable(false);
		assertEquals(2, start().getSupportActionBar().getNavigationItemCount());
		// Home in the action bar finishes the activity.
		shadowOf(hub).clickMenuItem(android.R.id.home);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void loginFetchesThatUsersPoints(){
		LorvotixView view = start(KEY_USER, "bob");
		assertTrue(Lorvotix.getInstance().isLoggedIn());
		// bob has one point, so the singular "point" is expected.
		assertEquals("You have 1 point", text(view, "userPoints"));
	}

	@Test
	public void catalogueShowsNonEmptyCategoriesWithRewardsAndUserPoints(){
		// These extras ask for the catalogue alone and a web page for the given URL; the
		// ACTION_VIEW intent started for it is checked below.
		LorvotixView view = start(KEY_USER, "alice", SHOW_ONLY_VIEW, SHOW_ONLY_CATALOG, KEY_PAGE, PAGE_WEBVIEW, KEY_URL, "http://localhost/offer");
		// Rows come from Model.toString as "name: value"; only two categories become pages, as the
		// count below checks.
		assertEquals("FOOD|Free coffee: 50|Lunch: 200|", page(view, 0));
		assertEquals("LEISURE|Cinema ticket: 150|", page(view, 1));
		assertEquals(2, ((ViewPager)shown(view, "pager")).getAdapter().getCount());
		assertEquals("You have 120 points", text(view, "userPoints"));
		Intent web = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost/offer", web.getDataString());
		assertEquals("http://localhost/offer", web.getStringExtra(KEY_URL));
	}

	@Test
	public void errorPagesRefreshOnceTheCauseIsGone(){
		// No network first, then a failing server, then recovery; each refresh click retries in
		// the same view.
		network(false);
		LorvotixView view = start(SHOW_ONLY_VIEW, SHOW_ONLY_CATALOG);
		assertEquals("No data connection", errorPage(view));
		network(true);
		// While down is set, the server answers 503, which send turns into a LorvotixError.
		LorvotixServer.down = true;
		shown(view, "btn_refresh").performClick();
		assertEquals("Something went wrong", errorPage(view));
		LorvotixServer.down = false;
		shown(view, "btn_refresh").performClick();
		assertTrue(page(view, 0).startsWith("FOOD|"));
	}

	@Test
	public void tabsAndCategoriesAreTrackedAndSentOnLeave() throws Exception{
		ActivityController<LorvotixView> hub = build(LorvotixView.class, KEY_USER, "alice");
		page(hub.get(), 0);
		// Leaving the activity is expected to flush the tracker, so the tab and category events
		// reach the server's events list.
		hub.pause().stop().destroy();
		await(() -> LorvotixServer.events.size() >= 2);
		// Events arrive in tracking order because the queue is posted as one JSON array.
		JSONObject opened = LorvotixServer.events.get(0), viewed = LorvotixServer.events.get(1);
		assertEquals("Android - Open category tab", opened.getString("event"));
		assertEquals("alice", opened.getString("user"));
		assertEquals("Android - View category", viewed.getString("event"));
		// The category property holds the Model's raw JSON, as Tracker stores Model values, so its
		// name can be read.
		assertEquals("Food", viewed.getJSONObject("properties").getJSONObject("category").getString("name"));
	}

	/**
	 * Opens only the profile view for the given user and waits until its information box shows.
	 */
	private static LorvotixView profile(String user){
		LorvotixView view = start(KEY_USER, user, SHOW_ONLY_VIEW, SHOW_ONLY_PROFILE);
		shown(view, "informationBox");
		return view;
	}

	@Test
	public void profileShowsPointsLevelBadgesAndClaims(){
		LorvotixView view = profile("alice");
		// Once the profile has loaded, the loading view is gone.
		assertEquals(View.GONE, view.findViewById(Resources.fromStr(view, "id.profileLoadingView")).getVisibility());
		assertEquals("120 pts", text(view, "pointsText"));
		assertEquals("Level 3", text(view, "levelText"));
		// 28 is getLevelProgressPercent of these figures, and 180 is 500 minus the 320 awarded
		// points.
		assertEquals(28, ((ProgressBar)shown(view, "levelProgress")).getProgress());
		assertEquals("180 points to level 4 (320/500)", text(view, "nextLevelText"));
		assertEquals("3", text(view, "badgesCounter"));
		assertEquals("2", text(view, "rewardsCounter"));
	}

	@Test
	public void profileRulesForFirstAndTopLevelAndUnknownUser(){
		// bob is on the first level, 10 points short of 100, and his badge box stays hidden.
		LorvotixView bob = profile("bob");
		assertEquals("1 pt", text(bob, "pointsText"));
		assertEquals("Level 1", text(bob, "levelText"));
		assertEquals("10 points to level 2 (90/100)", text(bob, "nextLevelText"));
		assertFalse(bob.findViewById(Resources.fromStr(bob, "id.badgeBox")).isShown());
		LorvotixView carol = profile("carol");
		// carol is past the last level, where next_level_points is -1; the view shows a full bar
		// and the highest-level text.
		assertEquals(100, ((ProgressBar)shown(carol, "levelProgress")).getProgress());
		assertEquals("You reached the highest level", text(carol, "nextLevelText"));
		// An unknown user gets a 404 from the server, which shows as the generic error page.
		assertEquals("Something went wrong", errorPage(start(KEY_USER, "nobody", SHOW_ONLY_VIEW, SHOW_ONLY_PROFILE)));
	}

	/**
	 * Clicks a profile box, checks that the started intent targets screen, then builds that screen
	 * from the same intent and returns its rows.
	 */
	private static <A extends ListActivity> String open(String box, Class<A> screen){
		LorvotixView view = profile("alice");
		shown(view, box).performClick();
		Intent intent = shadowOf(view).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		A list = Robolectric.buildActivity(screen, intent).setup().get();
		return rows(list::getListAdapter);
	}

	@Test
	public void badgeBoxListsBadgesAndMayorships(){
		// Badges come first, then mayorships, matching the order in which BadgeView joins them.
		assertEquals("Early bird|Explorer|Corner Cafe|", open("badgeBox", BadgeView.class));
	}

	@Test
	public void rewardsBoxListsClaims(){
		assertEquals("Free coffee: 5|Cinema ticket: 12|", open("rewardsBox", ClaimsList.class));
	}

	@Test
	public void activityBoxListsHistoryFromTheServer(){
		// History is fetched from the server rather than read from the profile extra.
		assertEquals("Check-in: 20|Purchase: 300|", open("activityBox", HistoryList.class));
	}

	@Test
	public void leaderboardRanksUsersByEachMeasure(){
		LorvotixView view = start(SHOW_ONLY_VIEW, SHOW_ONLY_LEADERBOARD);
		// Rows keep the server's order, sorted by descending value; types 0, 1 and 2 rank by
		// points, by number of claims and by the sum of claim values.
		assertEquals("MOST POINTS|1. Carol: 640|2. Alice: 320|3. Bob: 90|", page(view, 0));
		assertEquals("MOST REWARDS|1. Bob: 3|2. Alice: 2|3. Carol: 1|", page(view, 1));
		assertEquals("MOST VALUE|1. Carol: 40|2. Alice: 17|3. Bob: 7|", page(view, 2));
	}

	@Test
	public void leaderboardWithoutNetworkShowsNoData(){
		// Without a network the leaderboard also shows the no-connection error page.
		network(false);
		assertEquals("No data connection", errorPage(start(SHOW_ONLY_VIEW, SHOW_ONLY_LEADERBOARD)));
	}
}
