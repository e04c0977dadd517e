/*
 * Hosts the catalog, profile and leaderboard screens in one action-bar activity, picked either
 * from a list-navigation dropdown or fixed at launch when the intent names a single view. onCreate
 * reads the intent, logs in a user if one is given and builds the navigation. Each show method
 * replaces the whole content view with setContentView, so only one screen's views exist at a time.
 * showLoading, showProfile and showLeaderboard check the network first and route failures to
 * showError, whose refresh button re-runs the same method. Catalog data arrives asynchronously
 * into categories; the profile fetch stores currentProfile for the click handlers.
 */
package com.lorvotix.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lorvotix.AsyncResult;
import com.lorvotix.BaseResult;
import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.Tracker;
import com.lorvotix.model.Category;
import com.lorvotix.model.LorvotixError;
import com.lorvotix.model.Profile;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class is just a helper to show (by intent) all LorvotixView
 * as a Activity. <br />
 */
public class LorvotixView extends SherlockFragmentActivity{

	/**
	 * Intent extra key; a non-empty value locks the activity to one screen with no dropdown.
	 * onCreate matches it against the profile and leaderboard constants, and any other value,
	 * SHOW_ONLY_CATALOG included, goes to the catalog.
	 */
	public static final String SHOW_ONLY_VIEW = "show_only_view";
	public static final String SHOW_ONLY_CATALOG = "only_catalog_view";
	public static final String SHOW_ONLY_PROFILE = "only_profile_view";
	public static final String SHOW_ONLY_LEADERBOARD = "only_leaderboard_view";
	/**
	 * In dropdown mode, PAGE_PROFILE selects item 1 and PAGE_WEBVIEW selects item 0; showLoading
	 * also reads PAGE_WEBVIEW to open the KEY_URL extra.
	 */
	public static final String KEY_PAGE = "page";
	public static final String PAGE_CATEGORY = "category";
	public static final String PAGE_PROFILE = "profile";
	public static final String PAGE_WEBVIEW = "webview";
	public static final String PAGE_LEADERBOARD = "leaderboard";
	public static final String KEY_USER = "user";
	public static final String KEY_URL = "url";

	private Lorvotix lorvotix;
	/**
	 * Stays null until the loadCategory callback gets a non-null result, and showCategory hands it
	 * straight to CategoryAdapter.
	 */
	private Category[] categories;
	private Tracker tracker;
	/**
	 * Read again inside the loadCategory callback to decide whether to show the catalog when there
	 * is no dropdown.
	 */
	private String onlyView = null;
	/**
	 * Holds one of the PAGE_ constant objects themselves, because the refresh handler compares by
	 * reference.
	 */
	private String pageCauseError = null;
	/**
	 * Null until the profile request succeeds; the badge and rewards click handlers read it.
	 */
	private Profile currentProfile = null;
	/**
	 * Both error values become layout-name suffixes in showError, e.g. "nodata" gives
	 * "layout.gm__nodata".
	 */
	public static final String ERROR_NO_DATACONNECTION = "nodata";
	public static final String ERROR_SOMETHING_WRONG = "somethingwrong";

	public void onCreate(Bundle state){
		super.onCreate(state);
		// The singleton is obtained with this activity's context here; later code calls
		// getInstance() with no argument.
		lorvotix = Lorvotix.getInstance(LorvotixView.this);
		tracker = lorvotix.getTracker();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(Resources.fromStr(LorvotixView.this, "string.gm__reward_category_menu"));
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		Intent intent = getIntent();
		String user = intent.getStringExtra(KEY_USER);
		// Login runs before ViewAdapter is built, and that order matters: the adapter's
		// constructor reads isLoggedIn to choose its menu entries.
		if(user != null && user.length() > 0){
			Lorvotix.getInstance().login(user);
		}
		onlyView = intent.getStringExtra(SHOW_ONLY_VIEW);
		// A null or empty extra selects dropdown mode; the title is cleared because the dropdown
		// takes its place.
		if(onlyView == null || onlyView.isEmpty()){
			//Show all menu
			actionBar.setTitle("");
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ViewAdapter viewAdapter = new ViewAdapter(getBaseContext());
			// Positions follow ViewAdapter's order: 0 catalog, 1 profile, 2 leaderboard. When the
			// adapter lists only the catalog, only position 0 can be chosen.
			actionBar.setListNavigationCallbacks(viewAdapter, new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int item, long itemID) {
					switch(item){
					case 1:
						tracker.track("Android - Open user tab");
						//profile
						showProfile();
						break;
					case 2:
						tracker.track("Android - Open leaderboard tab");
						showLeaderboard();
					break;
					// Position 0 and any unexpected position land here; showLoading fetches
					// categories before the catalog appears.
					default:
						tracker.track("Android - Open category tab");
						//catalog
						
						showLoading();
					}
					return true;
				}
			});
			String page = intent.getStringExtra(KEY_PAGE);
			if(page != null && page.equals(PAGE_PROFILE)){
				actionBar.setSelectedNavigationItem(1);
			}else if(page != null && page.equals(PAGE_WEBVIEW)){
				actionBar.setSelectedNavigationItem(0);
			}
		}else{
			// In single-view mode the title becomes that screen's menu string and no navigation
			// callbacks are installed.
			if(onlyView.equals(SHOW_ONLY_PROFILE)){
				actionBar.setTitle(Resources.fromStr(LorvotixView.this, "string.gm__profile_menu"));
				showProfile();
			}else if(onlyView.equals(SHOW_ONLY_LEADERBOARD)){
				actionBar.setTitle(Resources.fromStr(LorvotixView.this, "string.gm__leaderboard_menu"));
				showLeaderboard();
			}else{
				showLoading();
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		//Back to app
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Tracker is flushed before the superclass teardown so events tracked during the session
		// are handed over while the activity still exists.
		tracker.flush();
		super.onDestroy();
	}

	/**
	 * Shows the loading layout, opens an external view for PAGE_WEBVIEW, then requests categories
	 * and decides in the callback whether to render the catalog.
	 */
	private void showLoading(){
		setContentView(Resources.fromStr(LorvotixView.this, "layout.gm__loading"));
		Intent intent = getIntent();

		String page = intent.getStringExtra(KEY_PAGE);
		if(page != null){
			if(page.equals(PAGE_WEBVIEW)){
				String url = intent.getStringExtra(KEY_URL);
				// The URL is parsed as-is into an ACTION_VIEW intent; the category load below
				// still proceeds afterwards.
				Intent webview = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
				webview.putExtra(KEY_URL, url);
				startActivity(webview);
			}
		}
		if(!isNetworkAvailable()){
			// Records PAGE_CATEGORY so the refresh button calls showLoading again.
			showError(ERROR_NO_DATACONNECTION, PAGE_CATEGORY);
		}else{
			final Activity view = LorvotixView.this;
			lorvotix.loadCategory(new Handler(), new AsyncResult<RemoteCollection<Category>>() {
				@Override
				public void getResult(RemoteCollection<Category> result) {
					// A null result leaves categories at its previous value.
					if(result != null){ categories = result.getCollection(); }
					ActionBar actionBar = ((SherlockFragmentActivity)view).getSupportActionBar();
					// Shows the catalog only if the dropdown is still on position 0, since the
					// user may have switched while loading. Otherwise it shows the catalog in
					// catalog-only mode, where there is no dropdown.
					if(actionBar.getSelectedNavigationIndex() == 0){
						showCategory();
					}else if(onlyView != null && onlyView.equals(SHOW_ONLY_CATALOG)){
						showCategory();
					}
				}

				@Override
				public void getError(LorvotixError error) {
					Log.d("Lorvotix",String.format("Got an error: %s", error.getMessage()));
					// Any load error replaces the loading screen with the generic error layout,
					// tagged for a category retry.
					showError(ERROR_SOMETHING_WRONG, PAGE_CATEGORY);
				}
			});
		}
	}

	private void showCategory(){
		// Catalog layout must contain pager, indicator and optionally userPoints views.
		setContentView(Resources.fromStr(LorvotixView.this, "layout.gm__main"));
		ViewPager pager = (ViewPager)findViewById(Resources.fromStr(LorvotixView.this, "id.pager"));

		// Tracker is assigned after construction, so getItem tracks only once this field is set.
		CategoryAdapter pagerAdapter = new CategoryAdapter(getSupportFragmentManager(), getBaseContext(), categories);
		pagerAdapter.tracker = tracker;
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// ViewPager's page margin is given in pixels.
		pager.setPageMargin(10);

		PageIndicator indicator = (PageIndicator) findViewById(Resources.fromStr(LorvotixView.this, "id.indicator"));
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		final Activity view = this; 
		// A second request fetches the profile only to fill the points line; no error override
		// appears here.
		lorvotix.getProfile(new Handler(), new BaseResult<Profile>(){
			@Override
			public void getResult(Profile profile) {
				TextView userInfo = (TextView)view.findViewById(Resources.fromStr(view, "id.userPoints"));
				// If the layout has no userPoints view, the profile result is ignored.
				if(userInfo != null){
					String info = view.getString(Resources.fromStr(view, "string.gm__user_points_info"));
					// Exactly one point takes the singular unit; every other count, including 0,
					// takes the plural. For example, 5 gives the {pts} value "5" with the plural
					// unit string.
					if(profile.getUser().getUsedPoints() != 1){
						info = info.replace("{pts}", String.format("%d", profile.getUser().getUsedPoints()));
						info = info.replace("{unit}", view.getString(Resources.fromStr(view, "string.gm__unit_full_plural")));
					}else{
						info = info.replace("{pts}", String.format("%d", profile.getUser().getUsedPoints()));
						info = info.replace("{unit}", view.getString(Resources.fromStr(view, "string.gm__unit_full")));						
					}
					userInfo.setText(info);
				}
				
			}
		});
	}

	private void showProfile(){
		// The profile layout is set before the network check, so showError then replaces it.
		setContentView(Resources.fromStr(LorvotixView.this, "layout.gm__profile"));
		if(!isNetworkAvailable()){
			showError(ERROR_NO_DATACONNECTION, PAGE_PROFILE);
		}else{

			/**
			 * 	LAYOUTS
			 */
			final RelativeLayout loadingView = (RelativeLayout)findViewById(Resources.fromStr(LorvotixView.this, "id.profileLoadingView"));
			final ScrollView profileView = (ScrollView)findViewById(Resources.fromStr(LorvotixView.this, "id.informationBox"));
			//Informations des points e de niveau
			final TextView pointsText = (TextView)findViewById(Resources.fromStr(LorvotixView.this, "id.pointsText"));
			final RelativeLayout levelView = (RelativeLayout)findViewById(Resources.fromStr(LorvotixView.this, "id.levelBox"));
			final ProgressBar levelProgress = (ProgressBar)findViewById(Resources.fromStr(LorvotixView.this, "id.levelProgress"));
			final TextView levelText = (TextView)findViewById(Resources.fromStr(LorvotixView.this, "id.levelText"));
			final TextView nextLevelText = (TextView)findViewById(Resources.fromStr(LorvotixView.this, "id.nextLevelText"));

			/**
			 * 	BADGE
			 */
			final RelativeLayout badgeView = (RelativeLayout)findViewById(Resources.fromStr(LorvotixView.this,"id.badgeBox"));
			final TextView badgeCounter = (TextView)findViewById(Resources.fromStr(LorvotixView.this,"id.badgesCounter"));
			final Activity view = LorvotixView.this;
			// Passes the profile as JSON under "profile"; currentProfile is read at click time.
			badgeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Lance l'activité Badge
					Intent intent = new Intent(view, BadgeView.class);
					//Passe l'objet Profile
					intent.putExtra("profile", currentProfile.getJSONString());
					view.startActivity(intent);
				}
			});

			/**
			 * 	REWARDS
			 */
			final TextView rewardsCounterText = (TextView)findViewById(Resources.fromStr(LorvotixView.this, "id.rewardsCounter"));	
			//Get rewards view
			ViewGroup rewardsBox = (ViewGroup)findViewById(Resources.fromStr(LorvotixView.this, "id.rewardsBox"));
			rewardsBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guarded so a tap before the profile arrives does nothing.
					if(currentProfile != null){
						//Start activity
						Intent intent = new Intent(view, ClaimsList.class);
						intent.putExtra("profile", currentProfile.getJSONString());
						view.startActivity(intent);
					}
				}
			});

			/** 
			 * 	HISTORIQUE
			 */
			ViewGroup historyBox = (ViewGroup) findViewById(Resources.fromStr(LorvotixView.this, "id.activityBox"));
			// History needs no profile data, so this handler opens its list without checks.
			historyBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Start activity
					Intent intent = new Intent(view, HistoryList.class);
					view.startActivity(intent);
				}
			});

			//Récuperation des données de profils
			lorvotix.getProfile(new Handler(), new AsyncResult<Profile>() {
				@Override
				public void getResult(Profile result) {
					// Stored before the views update, so the click handlers set up earlier can use
					// it at once.
					currentProfile = result;
					Log.v("Lorvotix", "Profile\n" + result.raw().toString());

					/**
					 * 	INFORMATION ON POINTS AND LEVEL SYSTEM
					 */
					//Add points text
					if(result.getUser().getUsedPoints() != 1){
						pointsText.setText(String.format("%d %s", result.getUser().getUsedPoints(), getString(Resources.fromStr(view, "string.gm__unit_plural"))));
					}else{
						pointsText.setText(String.format("%d %s", result.getUser().getUsedPoints(), getString(Resources.fromStr(view, "string.gm__unit"))));

					}
					//Add level custom view if > 1 level	
					if(result.getUser().getCurrentLevel() > 1 || result.getUser().getNextLevelPoints() >= 0){
						levelView.setVisibility(View.VISIBLE);
						int progress = result.getUser().getLevelProgressPercent();
						// A negative percent fills the bar to 100.
						if(progress < 0){
							levelProgress.setProgress(100);
						}else{
							levelProgress.setProgress(progress);	
						}
						levelText.setText(String.format("Level %d", result.getUser().getCurrentLevel()));

						//Generates text for next level information
						String nextLevelString = getString(Resources.fromStr(view, "string.gm__profile_next_level_points"));

						// Placeholders are replaced in turn. With awarded 40, next 100, to-next 60
						// and level 2, they become 40, 100, 60 and {next_level} 3.
						nextLevelString = nextLevelString.replace("{cur}", String.format("%d", result.getUser().getAwardedPoints()));
						nextLevelString = nextLevelString.replace("{next}", String.format("%d", result.getUser().getNextLevelPoints()));
						nextLevelString = nextLevelString.replace("{progress}", String.format("%d",result.getUser().getPointsToNextLevel()));
						nextLevelString = nextLevelString.replace("{next_level}", String.format("%d", result.getUser().getCurrentLevel() + 1));
						// The unit word follows pointsToNextLevel, so 1 remaining point reads
						// singular.
						if(result.getUser().getPointsToNextLevel() != 1){
							nextLevelString = nextLevelString.replace("{unit}", getString(Resources.fromStr(view, "string.gm__unit_full_plural")));
						}else{
							nextLevelString = nextLevelString.replace("{unit}", getString(Resources.fromStr(view, "string.gm__unit_full")));
						}
						//Update text for next level
						if(result.getUser().getNextLevelPoints() < 0 && result.getUser().getCurrentLevel() > 1){
							nextLevelText.setText(getString(Resources.fromStr(view, "string.gm__profile_reached_highest_level")));
						}else{
							nextLevelText.setText(nextLevelString);
						}						
					}else{ levelView.setVisibility(View.GONE); }

					/**
					 * 	INFORMATION ON BADGES 
					 */
					//Add badges counter if user has at least one badge
					if(result.getBadges().length > 0 || result.getMayorships().length > 0){
						Log.v("Lorvotix", "Total badge: " + (result.getBadges().length + result.getMayorships().length));
						badgeView.setVisibility(View.VISIBLE);
						badgeCounter.setText(String.format("%d", result.getBadges().length + result.getMayorships().length));
					}
			
					/**
					 * 	INFORMATION ON REWARDS
					 */
					rewardsCounterText.setText(String.format("%d", result.getClaims().length));

					//Update view
					loadingView.setVisibility(View.GONE);
					profileView.setVisibility(View.VISIBLE);
				}

				@Override
				public void getError(LorvotixError error) {
					//Show error view
					showError(ERROR_SOMETHING_WRONG, PAGE_PROFILE);
				}
			});
		}
	}

	private void showLeaderboard(){
		setContentView(Resources.fromStr(LorvotixView.this, "layout.gm__leaderboard"));
		if(!isNetworkAvailable()){
			// The error is tagged so refresh calls showLeaderboard again.
			showError(ERROR_NO_DATACONNECTION, PAGE_LEADERBOARD);
		}else{
			ViewPager pager = (ViewPager)findViewById(Resources.fromStr(LorvotixView.this, "id.pager"));
			//Show leaderboard
			LeaderboardAdapter pagerAdapter = new LeaderboardAdapter(getSupportFragmentManager(), getBaseContext());
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(0);
			pager.setPageMargin(10);

			PageIndicator indicator = (PageIndicator) findViewById(Resources.fromStr(LorvotixView.this, "id.indicator"));
			indicator.setViewPager(pager);
			indicator.setCurrentItem(0);
		}
	}

	/**
	 * Every error layout must contain btn_refresh, since its click handler is set unconditionally.
	 */
	private void showError(String type, String page){
		setContentView(Resources.fromStr(LorvotixView.this, "layout.gm__" + type));
		pageCauseError = page;
		Button button = (Button)findViewById(Resources.fromStr(LorvotixView.this, "id.btn_refresh"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reference equality holds because every caller passes the PAGE_ constants
				// themselves; an equal string built elsewhere would match no branch.
				if(pageCauseError == PAGE_CATEGORY){
					showLoading();
				}else if(pageCauseError == PAGE_PROFILE){
					showProfile();
				}else if(pageCauseError == PAGE_LEADERBOARD){
					showLeaderboard();
				}
			}
		});
	}

	/**
	 * Returns true only when an active network is connected or connecting; any exception inside
	 * leaves the result false.
	 */
	private boolean isNetworkAvailable(){
		boolean connected = false;
		try{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.d("Lorvotix","Net avail:"+cm.getActiveNetworkInfo().isConnectedOrConnecting());
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Null means no active network, which counts as unavailable.
			if(netInfo != null && netInfo.isConnectedOrConnecting()){
				Log.d("Lorvotix", "Network available:true"); connected = true;
			}else{
				Log.d("Lorvotix", "Network available:false");
			}
		}catch(Exception e){
			//Any failure counts as no connection
		}
		return connected;
	}

	/**
	 * Category adapter for view pager
	 */
	private static class CategoryAdapter extends FragmentStatePagerAdapter {

		/**
		 * Replaced in the constructor with only the categories that have rewards.
		 */
		private Category[] categories = new Category[0];
		private Tracker tracker;

		/**
		 * data is iterated directly, so it must be non-null. Categories with no rewards are
		 * dropped, e.g. reward counts 2, 0 and 5 yield two pages.
		 */
		public CategoryAdapter(FragmentManager fm, Context context, Category[] data) {
			super(fm);
			//Filter empty category
			ArrayList<Category> list = new ArrayList<Category>(data.length);
			for(Category cat: data){
				if(cat.getRewards().length > 0){
					list.add(cat);
				}
			}
			categories = list.toArray(new Category[0]);
		}

		@Override
		public Fragment getItem(int i) {
			// A tracking event fires each time the pager asks for a fragment. A state adapter does
			// this again when it recreates a fragment it had destroyed.
			if(tracker != null){
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("category", categories[i]);
				tracker.track("Android - View category", obj);
			}
			return RewardsFragment.newInstance(categories[i]);
		}

		@Override
		public int getCount() {
			return categories.length;
		}

		@Override
		public CharSequence getPageTitle(int page){
			// Titles are upper-cased with English rules, so device locale does not change casing.
			return categories[page].getName().toUpperCase(Locale.ENGLISH);
		}

		/**
		 * POSITION_NONE makes the pager treat every fragment as stale and rebuild it on
		 * notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) { return POSITION_NONE; }
	}

	/**
	 * Leaderboard adapter for view pager
	 */
	private static class LeaderboardAdapter extends FragmentStatePagerAdapter{

		private String[] pages;
		public LeaderboardAdapter(FragmentManager fm, Context context) {
			super(fm);
			String points = context.getString(Resources.fromStr(context, "string.gm__leaderboard_most_points"));
			String rewards = context.getString(Resources.fromStr(context, "string.gm__leaderboard_most_rewards"));
			String value = context.getString(Resources.fromStr(context, "string.gm__leaderboard_most_value"));
			// Page order fixes the fragment type: 0 most points, 1 most rewards, 2 most value.
			pages = new String[] {points, rewards, value};
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Fragment getItem(int pos) {
			Bundle args = new Bundle();
			// The pager position is passed as the "type" argument, matching the order of pages.
			args.putInt("type", pos);
			LeaderboardFragment frag = new LeaderboardFragment();
			frag.setArguments(args);
			return frag;
		}

		@Override
		public CharSequence getPageTitle(int page){
			return pages[page].toUpperCase(Locale.ENGLISH);
		}

		//Force notify change if needed
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * The adapter used for main {@link ActionBar} for switching between Catalog, User, Leaderboard
	 */
	private static class ViewAdapter extends BaseAdapter implements SpinnerAdapter{

		private Context context;
		private String[] views = null;
		public ViewAdapter(Context context){
			this.context = context;
			String catalogMenu = context.getString(Resources.fromStr(context, "string.gm__reward_category_menu"));
			String userMenu = context.getString(Resources.fromStr(context, "string.gm__profile_menu"));
			String leaderboardMenu = context.getString(Resources.fromStr(context, "string.gm__leaderboard_menu"));

			// Starts with all three entries, then shrinks: catalog only when logged out, catalog
			// and profile when the configuration disables the leaderboard. This is computed once
			// per construction.
			views = new String[] {catalogMenu, userMenu, leaderboardMenu};
			//Checking if logged in and leaderboard enable (Configuration)
			Lorvotix lorvotix = Lorvotix.getInstance(context);
			if(!lorvotix.isLoggedIn()){
				views = new String[] {catalogMenu};
				//We do not check for changing the configuration after.
			}else if(!lorvotix.getConfiguration().isLeaderboardViewEnable()){
				views = new String[] {catalogMenu, userMenu};
			}
		}

		@Override
		public int getCount() {
			return this.views.length;
		}

		@Override
		public Object getItem(int position) {
			return this.views[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids equal positions, matching the index the navigation callback switches on.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The inflated root must be a TextView, because it is cast directly below.
				convertView = inflater.inflate(Resources.fromStr(context, "layout.gm__action_menu_title"), null);
			}

			TextView text = (TextView)convertView;
			// Positions past the list fall back to entry 0 instead of indexing out of range.
			final int pos = (position >= views.length)? 0 : position;
			text.setText(views[pos]);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Dropdown rows use their own layout but the same text and clamping rule as
				// getView.
				convertView = inflater.inflate(Resources.fromStr(context, "layout.gm__action_menu"), null);
			}

			TextView text = (TextView)convertView;
			final int pos = (position >= views.length)? 0 : position;
			text.setText(views[pos]);
			return convertView;
		}
	}
}
