/*
 * Runs the app's main screen, which has a navigation drawer, a content frame that navigateToTab
 * fills with a fragment or a launched activity, and an app bar that switches between store,
 * library and plain layouts. A tab name can come from a drawer item, the launch intent's GO_TO_TAB
 * extra or saved state; navigateToTab records it in currentTab. onPrepareOptionsMenu, onResume and
 * updateMenuSelection later read currentTab to choose toolbar actions, layout and the checked
 * drawer item. Static flags let other screens ask this one to reload My Courses, restart to home,
 * log out or refresh the avatar; the lifecycle callbacks act on them. An offer pager auto-advances
 * on a Handler between onResume and onPause.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.CartDialogFragment;
import com.galridex.reader.fragments.DiscussionsFragment;
import com.galridex.reader.fragments.AffiliateLinksFragment;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.fragments.LibraryFragment;
import com.galridex.reader.fragments.NoConnectionFragment;
import com.galridex.reader.fragments.StoreHomeFragment2;
import com.galridex.reader.fragments.TermsUpdatedDialog;
import com.galridex.reader.fragments.TransactionsFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.LocaleHelper;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.reader.ui.OfferPagerAdapter;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import resources.BoolRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.RawRes;
import resources.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the drawer's item listener, registered on navigationView in onCreate, so
 * onNavigationItemSelected turns each drawer tap into a tab name.
 */
public class HomeScreenActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	


	/**
	 * Static, so the flag outlives recreation of this activity within the process;
	 * showPostLoginMessage sets it, so the post-login page opens at most once per process.
	 */
	private static boolean postLoginMessageShown = false;
	/**
	 * Index of the next page offerSlideRunnable will show. onCreate resets it to 0 only when
	 * offers exist; onResume reposts the runnable without resetting it, so after one full pass it
	 * stays at the page count and later runs do nothing.
	 */
	private static int offerPageIndex=0;
	private AppBarLayout appBar;
	ApplicationLevel appLevel;
	private Button becomeAffiliateButton;
	CollapsingToolbarLayout collapsingToolbar;
	/**
	 * Name of the tab on screen, compared as a plain string by navigateToTab,
	 * onPrepareOptionsMenu, onResume and the search action. It starts empty, so the first
	 * navigateToTab("Store") always builds the store fragment. It is saved and restored under the
	 * key "mCurrentIndex".
	 */
	public String currentTab="";
	private OfferPagerAdapter offersAdapter;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private FrameLayout offerContainer;
	private ViewPager offersPager;
	private LinearLayout dotsContainer;
	private ImageView[] dotViews;
	private int dotCount;
	/**
	 * Tab opened on first creation, "Store" unless the GO_TO_TAB extra replaces it; each drawer
	 * selection then overwrites it before navigating.
	 */
	private String initialTab="Store";
	/**
	 * Comes from the GO_TO_SUB_TAB extra and is forwarded unchanged to LibraryFragment as
	 * SUB_TAB_TITLE.
	 */
	private String subTab="";
	/**
	 * Set by onLoginDialogConfirm when the login was for My eBooks or My Courses. While it is
	 * true, onResume opens My Courses and onRestart chooses the library tab for the restarted home
	 * screen; the navigateToTab branches that build library content clear it.
	 */
	public static boolean reloadMyCourses = false;
	/**
	 * When another screen sets this, the next onResume runs logoutAndExit and then clears the
	 * flag.
	 */
	public static boolean logoutPending = false;
	/**
	 * One-shot override: the next onPrepareOptionsMenu shows the Store action set even if
	 * currentTab is something else, then clears it. It is set when login starts from the Store
	 * tab.
	 */
	private boolean forceCartMenu = false;
	private SessionUtility session=null;
	/**
	 * Library search text passed to LibraryFragment as SEARCH_QUERY. onCreate and every onResume
	 * clear it; only onSearchConfirm sets it.
	 */
	private String searchQuery="";
	/**
	 * True only when the organisation's androidOptions has blog set to true and blogLocation equal
	 * to "sidebar", ignoring case; otherwise Blog requests fall back to Store and the blog drawer
	 * item is removed.
	 */
	boolean blogEnabled = false;
	/**
	 * Spinner index of the last sales date filter; -1 means none chosen yet, so a rebuilt menu
	 * leaves the spinner at its default entry.
	 */
	private int selectedDateFilter  = -1;
	/**
	 * Pixel height of the app bar when offers show, computed once in onCreate from the screen size
	 * and toolbarHeight.
	 */
	private int expandedAppBarHeight = 0;
	/**
	 * Pixel height of the theme's action bar size; stays 0 if that attribute does not resolve,
	 * which would shrink every layout height built from it.
	 */
	private int toolbarHeight = 0;
	private ProgressBar loadingProgressBar;
	private NavigationView navigationView;
	/**
	 * When set by another screen, onRestart finishes this activity and starts HomeActivity in a
	 * cleared task.
	 */
	public static boolean restartToHome = false;
	/**
	 * When set, onRestart reloads the drawer avatar (logged-in users only) and clears the flag.
	 */
	public static boolean profilePicChanged = false;
	private TextView profileName;
	private TextView profileEmail;
	private ImageView profilePic;
	private Button switchOrgButton;
	private Toolbar toolbar;
	private TabLayout tabLayout;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread where
	 * the pager can be touched.
	 */
	private Handler handler = new Handler();

	/**
	 * Auto-advances the offer pager. Each run moves to offerPageIndex and then reposts itself
	 * after 4000 ms. It stops reposting once the index reaches the adapter count, so the slideshow
	 * runs through the offers once and then stops. With a single offer, nothing moves.
	 */
	private Runnable offerSlideRunnable = new Runnable() {
		@Override
		public void run() {
			if (offersAdapter.getCount()>1) {
				if (offerPageIndex >= offersAdapter.getCount()) {
					handler.removeCallbacks(offerSlideRunnable);
				} else {
					// Smooth scrolling fires onPageSelected in the listener from setupOfferDots,
					// which moves the highlighted dot. The index grows after the post, so the
					// first run shows page 0, which is already current. With 3 offers the runs at
					// about 4, 8 and 12 s show pages 0, 1 and 2, and the run at 16 s stops.
					offersPager.setCurrentItem(offerPageIndex, true);
					handler.postDelayed(offerSlideRunnable, 4000);
					offerPageIndex += 1;

				}
			}
		}
	};
	/**
	 * Makes the next navigateToTab rebuild the content even when the tab is already current; every
	 * navigateToTab call resets it at the end.
	 */
	public static boolean forceReload=false;
	/**
	 * When true, My Courses opens even if the profile lacks fields marked isPartOfMyCourses;
	 * navigateToTab clears it once the course list is shown, so the next visit checks again.
	 */
	public static boolean courseProfileChecked=false;

	/**
	 * Listener for the navigation drawer items
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		// Each label must match a case string in navigateToTab and updateMenuSelection exactly,
		// including the lowercase "twitter". An item id with no branch leaves initialTab
		// unchanged, so the previous tab name is navigated to again.
		if (item.getItemId() == IdRes.nav_store) {
			initialTab="Store";
		}else if (item.getItemId() == IdRes.nav_my_courses) {
			initialTab="My Courses";
		}else if (item.getItemId() == IdRes.nav_my_bookmarks) {
			initialTab="My Bookmarks";
		}else if (item.getItemId() == IdRes.nav_my_books) {
			initialTab="My eBooks";
		}else if (item.getItemId() == IdRes.nav_my_videos) {
			initialTab="My Videos";
		}else if (item.getItemId() == IdRes.nav_my_assessments) {
			initialTab="My Assessments";
		}else if (item.getItemId() == IdRes.nav_news) {
			initialTab="Blog";
		}else if (item.getItemId() == IdRes.nav_reffer_n_earn) {
			initialTab="Refer & Earn";
		}else if (item.getItemId() == IdRes.nav_help) {
			initialTab="Help & Support";
		}else if (item.getItemId() == IdRes.nav_login_logout) {
			initialTab="Login";
		}else if (item.getItemId() == IdRes.nav_about) {
			initialTab="About";
		}else if (item.getItemId() == IdRes.nav_discussion) {
			initialTab="Public Forum";
		}else if (item.getItemId() == IdRes.nav_affiliate_links) {
			initialTab="Affiliate Links";
		}else if (item.getItemId() == IdRes.nav_affiliate_sales) {
			initialTab="Sales";
		}else if (item.getItemId() == IdRes.nav_affiliate_codes) {
			initialTab="Affiliate Codes";
		}else if (item.getItemId() == IdRes.nav_custom_one) {
			initialTab="Open Demat Account";
		}else if (item.getItemId() == IdRes.nav_fb) {
			initialTab="Facebook";
		}else if (item.getItemId() == IdRes.nav_insta) {
			initialTab="Instagram";
		}else if (item.getItemId() == IdRes.nav_twitter) {
			initialTab="twitter";
		}

		// Navigation runs before the checked state is set, and returning true tells NavigationView
		// to treat the item as handled.
		navigateToTab(initialTab);
		updateMenuSelection(initialTab);
		return true;
	}


	/**
	 * Double-press-to-exit flag; the first press at the root sets it, and resetBackPressed clears
	 * it 2000 ms later.
	 */
	boolean backPressedOnce=false;

	@Override
	public void onBackPressed() {
		// Back is handled in a fixed order: an open drawer closes first, then a fragment
		// back-stack entry pops, and only at the root does the two-press exit apply. For example,
		// a press with the drawer open closes it and does not count toward exit.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}else {
			FragmentManager fragmentManager = getSupportFragmentManager();

			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			}else {

				if (!backPressedOnce) {
					backPressedOnce=true;
					Toast.makeText(this, appLevel.getString(StringRes.press_back_to_exit_msg,"press_back_to_exit_msg"), Toast.LENGTH_SHORT).show();
					// A second press within 2 s reaches the super call and leaves the activity;
					// after that window the next press only shows the toast again.
					new Handler().postDelayed(() -> resetBackPressed(), 2000);

				}else{
					super.onBackPressed(); //normal Back button

				}
			}
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passing the new configuration to the toggle keeps its indicator in step after rotation
		// or other configuration changes.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters here: views and the drawer toggle are set up before updateNavigationMenu,
	 * which needs navigationView and the affiliate and switch-org buttons, and the menu is pruned
	 * before the first navigateToTab so that updateMenuSelection sees the final item set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentTab is restored before anything reads it; with a saved bundle, the initial
		// navigateToTab below is skipped, and the fragment in the content frame is the one the
		// fragment manager restored.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getString("mCurrentIndex");
		}

		session = SessionUtility.getInstance(this);
		appLevel = ApplicationLevel.getInstance();
		appLevel.setScreenshotBlockCompApp(session.getAndroidOption("blockScreenshotsCompApp", false));
		// Content screenshots are blocked when either the companion-app option is on or the
		// content-screen option is on, and the content-screen option defaults to true when it is
		// not configured.
		appLevel.setScreenshotBlockContent(session.getAndroidOption("blockScreenshotsCompApp", false) || session.getAndroidOption("blockScreenshotsContentScreen", true));
		if(appLevel.isScreenshotBlocked()){
			// FLAG_SECURE is set before setContentView when the application-level check reports
			// blocking; it keeps the window out of screenshots and non-secure displays.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(LayoutRes.activity_home_screen);
		toolbar = findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);

		loadingProgressBar=findViewById(IdRes.progress_bar);

		offerContainer = findViewById(IdRes.offer_container);
		appBar = findViewById(IdRes.app_bar);
		collapsingToolbar = findViewById(IdRes.toolbar_layout);
		offersPager = findViewById(IdRes.store_offers_pager);
		dotsContainer = (LinearLayout) findViewById(IdRes.viewPagerCountDots);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		TypedValue tv = new TypedValue();
		if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme's actionBarSize dimension into pixels for the current display
			// metrics.
			toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
		}

		// Calculate based on the actual screen dimensions
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The expanded app bar is two thirds of the screen width plus two toolbar heights. For
			// example, a portrait width of 1080 px and a 168 px toolbar give 720 + 336 = 1056 px;
			// landscape uses the height instead. The adapter gets 1.0 in portrait and the
			// height-to-width ratio in landscape, such as 1080 / 2340 ≈ 0.46.
			expandedAppBarHeight = ((screenWidth * 2 ) / 3)+(toolbarHeight*2);
			offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, 1.0f);
		} else {
			expandedAppBarHeight = ((screenHeight * 2) / 3)+(toolbarHeight*2);
			offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, (float) screenHeight / screenWidth);
		}
		offersPager.setAdapter(offersAdapter);
		// Setting the offscreen limit to the page count keeps every offer page alive while the
		// slideshow moves between them. The dots and the timer are set up only when there is at
		// least one offer, because setupOfferDots marks dotViews[0].
		if(offersAdapter.getCount()>0) {
			offersPager.setOffscreenPageLimit(offersAdapter.getCount());
			setupOfferDots();
			offerPageIndex = 0;
			handler.postDelayed(offerSlideRunnable, 4000);

		}

		searchQuery="";

		Intent intent = getIntent();
		// The launch intent can choose the starting tab and the library sub-tab; without these
		// extras, initialTab stays "Store" and subTab stays empty.
		if (intent.hasExtra("GO_TO_TAB")) {
			initialTab=intent.getStringExtra("GO_TO_TAB");
		}
		if (intent.hasExtra("GO_TO_SUB_TAB")) {
			subTab=intent.getStringExtra("GO_TO_SUB_TAB");
		}

		drawerLayout = findViewById(IdRes.drawer_layout);
		drawerLayout.setDrawerShadow(DrawableRes.drawer_shadow, GravityCompat.START);


		tabLayout = findViewById(IdRes.tabs);
		becomeAffiliateButton = findViewById(IdRes.become_affiliate);

		switchOrgButton = findViewById(IdRes.switch_org);

		// The profile header is inflated on its own and added to the NavigationView as a header
		// further down; its click listeners are attached here, before it joins the drawer.
		View customProfileView = View.inflate(this , LayoutRes.profile, null);
		profilePic = customProfileView.findViewById(IdRes.profile_pic);
		profileEmail = customProfileView.findViewById(IdRes.profile_email);
		profileName = customProfileView.findViewById(IdRes.profile_name);

		becomeAffiliateButton.setOnClickListener(this::onBecomeAffiliateClick);
		switchOrgButton.setOnClickListener(this::onSwitchOrgClick);
		profileEmail.setOnClickListener(this::onEmailClick);
		profileName.setOnClickListener(this::onNameClick);
		profilePic.setOnClickListener(this::onPicClick);

		if(session.isLoggedIn()) {
			profileName.setText(session.getUserJsonString("fname"));
			profileEmail.setText(session.getLoggedInEmail());
			profileEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_drop_down, 0);
			// The picture URL ends with profilePicVersion, so a new version gives a new URL and an
			// older cached image is not reused; a failed load shows the avatar drawable.
			String url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb?&v=" + session.getUserJsonString("profilePicVersion");
			Glide.with(this)
					.load(url)
					.apply(RequestOptions.circleCropTransform())
					.transition(DrawableTransitionOptions.withCrossFade())
					.error(DrawableRes.avatar)
					.into(profilePic);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

		}
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, StringRes.drawer_open, StringRes.drawer_close){
			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) { // Called when the drawer slides
				super.onDrawerSlide(drawerView, slideOffset);
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// syncState is posted so it runs after the drawer has been laid out and the toggle can
		// read its real open or closed state.
		drawerLayout.post(this::syncDrawerState);

		navigationView = findViewById(IdRes.nav_view);
		navigationView.addHeaderView(customProfileView);
		navigationView.setNavigationItemSelectedListener(this);


		try {
			// org.json's getJSONObject throws when androidOptions is missing, and the catch then
			// leaves blogEnabled false.
			JSONObject androidOptions = session.getOrganisationConfig().getJSONObject("androidOptions");
			if (androidOptions.optBoolean("blog", false) && androidOptions.optString("blogLocation", "").equalsIgnoreCase("sidebar")) {
				blogEnabled = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A Blog tab requested from the intent while the blog is off is replaced by Store before
		// any navigation.
		if (initialTab != null) {
			if (initialTab.equalsIgnoreCase("Blog") && !blogEnabled) {
				initialTab = "Store";
			}
		}
		// The menu is localized and pruned here, before the first navigation, so the selection
		// step that follows only finds items that survived pruning.
		updateNavigationMenu();

		// With the storePackages option off, the store tabs and offer area are hidden from the
		// start.
		if (!hasStorePackages()) {
			hideStoreLayout();
		}

		// When the session's daily-open check fails, a localized time error alert is shown; the
		// screen carries on loading either way.
		if (!session.checkAndMarkOpenedToday()) {
			AppUtility.showAlertDialog(this , appLevel.getString(StringRes.time_error_label,"time_error_label"), appLevel.getString(StringRes.time_error_message,"time_error_message"));
		}
		// on first time display default tab
		if (savedInstanceState == null) {
			// This runs only on the first creation; the null check matters because a switch on a
			// null String in navigateToTab would throw NullPointerException.
			if (initialTab != null) {
				navigateToTab(initialTab);
				updateMenuSelection(initialTab);
			}
		}

		AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
		// The update check completes asynchronously, and onUpdateCheckComplete handles the result
		// on success; a failed check is not handled here.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> onUpdateCheckComplete(appUpdateManager, updateInfo));

		// if app is logged in then show alert
		if (session.isLoggedIn() && session.isOrgOptionEnabled("showMsgAfterLogin") && !postLoginMessageShown) {
			// The post-login page opens 1500 ms after creation, only for logged-in users whose
			// organisation enables showMsgAfterLogin, and only once per process.
			new Handler().postDelayed(() -> showPostLoginMessage(), 1500);
		}
		showTermsUpdateDialog();
	}

	private void resetBackPressed() {
		backPressedOnce=false;
	}

	/**
	 * Logged-in users see the affiliate terms, whose Accept button starts BecomeAffiliateTask;
	 * other users get a login alert with an empty tab, so confirming it leaves reloadMyCourses
	 * false.
	 */
	private void onBecomeAffiliateClick(View view) {
		drawerLayout.closeDrawer(GravityCompat.START);

		if (session.isLoggedIn()) {
			showTermsDialog(session.getOrgNestedString("affiliateSettings", "termsConditions"));
		} else {
			showLoginAlert(appLevel.getString(StringRes.become_affiliate_alert,"become_affiliate_alert"), "");
		}
	}

	/**
	 * Switching needs a connection and is refused while a download is active. It first resets the
	 * app locale to the device language and clears the user's default language.
	 */
	private void onSwitchOrgClick(View view) {
		drawerLayout.closeDrawer(GravityCompat.START);

		if (AppUtility.isNetworkConnected(this)) {

			if (DownloadUtils.isDownloading(session)) {
				AppUtility.showAlertDialog(this , "", getString(StringRes.active_dowload_alert_on_switch_org));
			} else {

				LocaleHelper.setLocale(this, Resources.getSystem().getConfiguration().locale.getLanguage());
				session.setUserDefaultLang("");

				// Logged in: reports are synced on a background thread and local course and cart
				// state is cleared. The screen finishes, and session.logoutFully runs once the sync is
				// done.
				if (session.isLoggedIn()) {
					// The finally block puts session.logoutFully on the UI thread even if
					// syncCourseReports throws; the thread keeps running after finish() below has
					// closed this screen.
					new Thread(() -> {
						try {
							syncCourseReports();
						} finally {
							runOnUiThread(session::logoutFully);
						}
					}).start();

					// clear all expiring courses
					session.clearCourseValidity();
					reloadMyCourses = false;
					restartToHome = false;
					profileEmail.setText("");
					profileName.setText("");
					profileEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					CartDialogFragment.getInstance().clearCart();
					finish();
				} else {
					// Logged-out users skip the logout: the stored organisation JSON and push
					// token are blanked, the cart is emptied, and the org picker opens as a new
					// task marked as coming from home.
					session.setPref("organisation_json", "");
					session.setFcmPushToken("");
					CartDialogFragment.getInstance().clearCart();
					Intent i = new Intent(this, SwitchOrgActivity.class);
					i.putExtra("IS_FROM_HOME", true);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}
			}
		} else {
			Toast.makeText(this , appLevel.getString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
		}
	}

	private void onEmailClick(View view) {
		openProfile();
	}

	private void onNameClick(View view) {
		openProfile();
	}

	/**
	 * Unlike the name and email, the picture opens the profile only for a logged-in user.
	 */
	private void onPicClick(View view) {
		if(session.isLoggedIn()) {
			openProfile();
		}
	}

	private void openProfile() {
		startActivity(new Intent(this, ProfileActivity.class));
	}

	/**
	 * A Custom Tab is used when AppUtility supplies a launcher; otherwise a plain ACTION_VIEW
	 * intent opens the URL. The social links passed in here have their drawer items removed when
	 * the footer option is empty.
	 */
	private void openExternalUrl(String url) {
		CustomTabsIntent launcher = AppUtility.getCustomTabLauncher(this);
		if (launcher != null) {
			launcher.launchUrl(this, Uri.parse(url));
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	private void syncDrawerState() {
		drawerToggle.syncState();
	}

	/**
	 * The availability and update-type codes are compared as raw ints. When the organisation's
	 * androidAppUpdateType is "forceUpdate", AppUtility.isEnabled is set and a blocking dialog
	 * sends the user to the store. Otherwise the library's own update flow starts with request
	 * code 200, and a failure to send its intent is only logged.
	 */
	private void onUpdateCheckComplete(AppUpdateManager appUpdateManager, AppUpdateInfo updateInfo) {
		if (updateInfo.updateAvailability() == 2
				&& updateInfo.isUpdateTypeAllowed(1)) {
			if (session.getOrgString("androidAppUpdateType").equals("forceUpdate")) {
				AppUtility.isEnabled = true;
				showUpdateDialog(session.getOrgString("androidAppUpdateMsg"));
			} else {
				try {
					appUpdateManager.startUpdateFlowForResult(updateInfo, 1, this, 200);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Save the current tab in case we need to recreate the fragment
		savedInstanceState.putString("mCurrentIndex", currentTab);
	}

	// Opens the screen for the given tab name
	public void navigateToTab(String tabName) {
		// Most fragment-based tabs are rebuilt only when tabName differs from currentTab or
		// forceReload is set; My Courses, My Videos, Sales and the affiliate tabs are rebuilt on
		// every call. Offline users get a NoConnectionFragment titled for the tab, and logged-out
		// users get a login alert. Each branch commits its own transaction; when a branch commits
		// nothing, ft is simply dropped.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (tabName) {
			case "Store": {
				// currentTab is set before the connection check, so an offline visit still records
				// Store and a later call does not rebuild it unless forceReload is set.
				if (!currentTab.equals(tabName) || forceReload) {
					currentTab = tabName;
					if (AppUtility.isNetworkConnected(this)) {
						StoreHomeFragment2 shFrag = new StoreHomeFragment2();
						ft.replace(IdRes.content_frame, shFrag);
						ft.commit();
						showStoreLayout();

					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", appLevel.getString(StringRes.store,"store"));
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			}
			case "My Courses": {
				if (session.isLoggedIn()) {
					// A logged-in user whose profile lacks a field marked isPartOfMyCourses is
					// sent to the details screen, and currentTab does not change;
					// courseProfileChecked being true skips this check.
					if (!hasCompleteProfile() && !courseProfileChecked) {
						Intent i = new Intent(this, CompleteMyCourseUserDetailsActivity.class);
						startActivity(i);
					} else {
						hideStoreLayout();
						courseProfileChecked = false;
						reloadMyCourses = false;
						currentTab = tabName;
						CourseListFragment courseListFragment = new CourseListFragment();
						ft.replace(IdRes.content_frame, courseListFragment);
						ft.commit();
					}
				} else {
					// Logged-out users get a login prompt only when online; offline they see the
					// no-connection page titled My Courses.
					if (AppUtility.isNetworkConnected(this)) {
						drawerLayout.closeDrawer(GravityCompat.START);
						showLoginAlert(appLevel.getString(StringRes.login_my_course_alert,"login_my_course_alert"), "My Courses");
					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			}
			case "My eBooks":
			case "My Assessments": {
				// My eBooks and My Assessments share LibraryFragment and differ only in TAB_TITLE;
				// subTab and the current searchQuery go with it.
				if (!currentTab.equals(tabName) || forceReload) {
					if (session.isLoggedIn()) {
						showLibraryLayout();
						reloadMyCourses = false;
						currentTab = tabName;
						LibraryFragment libCrsBkFrag = new LibraryFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						args.putString("SUB_TAB_TITLE", subTab);
						args.putString("SEARCH_QUERY", searchQuery);
						libCrsBkFrag.setArguments(args);
						ft.replace(IdRes.content_frame, libCrsBkFrag);
						ft.commit();

					} else {
						if (AppUtility.isNetworkConnected(this)) {
							drawerLayout.closeDrawer(GravityCompat.START);
							// Both library tabs pass "My eBooks" to the login alert, and
							// confirming it sets reloadMyCourses and isLoading.
							showLoginAlert(appLevel.getString(StringRes.login_my_library_alert,"login_my_library_alert"), "My eBooks");
						} else {
							hideStoreLayout();
							Fragment fragment = new NoConnectionFragment();
							Bundle args = new Bundle();
							args.putString("TAB_TITLE", tabName);
							fragment.setArguments(args);
							ft.replace(IdRes.content_frame, fragment);
							ft.commit();
						}
					}
				}

				break;
			}
			case "My Videos":
			{
				// My Videos opens its own activity at level 0 with an empty breadcrumb list and
				// does not change currentTab, so the menu and layout keep following the previous
				// tab.
				if (session.isLoggedIn()) {
					showLibraryLayout();
					reloadMyCourses = false;
					Intent intent = new Intent(this, LibraryVideoCategoryActivity.class);
					intent.putExtra("ITEM_TITLE", tabName);
					intent.putExtra("QUERY_DATA", "");
					intent.putExtra("ITEM_LEVEL", 0);
					intent.putExtra("BREAD_CRUM", new ArrayList());
					startActivity(intent);

				} else {
					if (AppUtility.isNetworkConnected(this)) {
						drawerLayout.closeDrawer(GravityCompat.START);
						showLoginAlert(appLevel.getString(StringRes.login_my_library_alert,"login_my_library_alert"), "My eBooks");
					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			}
			// Sales starts on the "7days" key, the same key the date spinner sends for index 0.
			case "Sales": {
				if (session.isLoggedIn()) {
					hideStoreLayout();
					reloadMyCourses = false;
					currentTab = tabName;
					TransactionsFragment transactionsFragment = new TransactionsFragment();
					Bundle args = new Bundle();
					args.putString("DAYS", "7days");
					transactionsFragment.setArguments(args);
					ft.replace(IdRes.content_frame, transactionsFragment);
					ft.commit();

				} else {
					if (AppUtility.isNetworkConnected(this)) {
						drawerLayout.closeDrawer(GravityCompat.START);
						showLoginAlert(appLevel.getString(StringRes.login_affiliate_alert,"login_affiliate_alert"), "My Courses");
					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			}
			case "Affiliate Links":
			case "Affiliate Codes": {
				if (session.isLoggedIn()) {
					hideStoreLayout();
					reloadMyCourses = false;
					currentTab = tabName;
					AffiliateLinksFragment affiliateLinksFragment = new AffiliateLinksFragment();
					Bundle args = new Bundle();
					// One fragment serves both affiliate tabs; IS_LINK is true only for "Affiliate
					// Links".
					args.putBoolean("IS_LINK", tabName.equals("Affiliate Links"));
					affiliateLinksFragment.setArguments(args);
					ft.replace(IdRes.content_frame, affiliateLinksFragment);
					ft.commit();

				} else {
					if (AppUtility.isNetworkConnected(this)) {
						drawerLayout.closeDrawer(GravityCompat.START);
						showLoginAlert(appLevel.getString(StringRes.login_affiliate_alert,"login_affiliate_alert"), "My Courses");
					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			}
			case "Login":
			case "Logout":
				drawerLayout.closeDrawer(GravityCompat.START);

				// A logged-in user either sees the organisation's pre-logout page
				// (showMsgBeforeLogout) or is logged out at once. A logged-out user goes to
				// LoginActivity with the cart marked not ready, and the Store action set is kept
				// for the next menu rebuild.
				if (session.isLoggedIn()) {
					if (session.isOrgOptionEnabled("showMsgBeforeLogout")) {
						openLogoutWebView(session.getOrgString("msgBeforeLogout"));
					} else {
						logoutAndExit();
					}
				} else {
					if (currentTab.equals("Store")) {
						forceCartMenu = true;
					}
					AppUtility.isLoading = true;
					Intent i=new Intent(this, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("IS_CART_READY","false");
					startActivity(i);
				}
				break;
			case "My Bookmarks":
				if (session.isLoggedIn()) {
					showLibraryLayout();
					if (!currentTab.equals(tabName) || forceReload) {
						currentTab = tabName;
						if (AppUtility.isNetworkConnected(this)) {

						} else {
							hideStoreLayout();
							Fragment fragment = new NoConnectionFragment();
							Bundle args = new Bundle();
							args.putString("TAB_TITLE", appLevel.getString(StringRes.mybookmarks,"mybookmarks"));
							fragment.setArguments(args);
							ft.replace(IdRes.content_frame, fragment);
							ft.commit();
						}
					}
				}else{

					// Logged-out users are prompted to log in whatever the connection state.
					drawerLayout.closeDrawer(GravityCompat.START);
					showLoginAlert(appLevel.getString(StringRes.login_my_course_alert,"login_my_course_alert"), "My Bookmarks");
				}
				break;
			case "Refer & Earn":
				hideStoreLayout();
				if (!currentTab.equals(tabName) || forceReload) {
					currentTab = tabName;
					if (AppUtility.isNetworkConnected(this)) {

					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;
			case "Public Forum":
				// Here connectivity is checked before login, the reverse of the other tabs, so an
				// offline logged-out user sees the no-connection page. currentTab becomes "Public
				// Forum" even when the login alert shows, which is why onResume has a plain-layout
				// case for that tab when logged out.
				if (!currentTab.equals(tabName) || forceReload) {
					currentTab = tabName;
					if (AppUtility.isNetworkConnected(this)) {
						if (session.isLoggedIn()) {
							if (session.isLoggedIn()) {
								showLibraryLayout();

							} else {
								hideStoreLayout();
							}
							DiscussionsFragment discussionsFragment = new DiscussionsFragment();
							ft.replace(IdRes.content_frame, discussionsFragment);
							ft.commit();
						} else {
							drawerLayout.closeDrawer(GravityCompat.START);
							showLoginAlert(appLevel.getString(StringRes.login_discussion_alert,"login_discussion_alert"), "Public Forum");
						}
					} else {
						hideStoreLayout();
						Fragment fragment = new NoConnectionFragment();
						Bundle args = new Bundle();
						args.putString("TAB_TITLE", tabName);
						fragment.setArguments(args);
						ft.replace(IdRes.content_frame, fragment);
						ft.commit();
					}
				}
				break;

			case "Facebook":
				// Each social item opens the matching footer URL from the organisation config
				// through openExternalUrl.
				openExternalUrl(session.getOrgNestedString("footerOptions", "fbPage"));
				break;
			case "Instagram":
				openExternalUrl(session.getOrgNestedString("footerOptions", "instaPage"));
				break;
			case "twitter":
				openExternalUrl(session.getOrgNestedString("footerOptions", "twitterPage"));
				break;
			case "Open Demat Account":
				// Opens a fixed registration page in WebviewActivity with an empty title.
				Intent intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("TITLE", "");
				intent.putExtra("URL", "https://eaccount.brokerage.example/clientregistration");
				startActivity(intent);
				break;
		}
		// Every call, matched or not, ends by clearing forceReload, closing the drawer and hiding
		// the soft keyboard of any focused view.
		forceReload = false;

		drawerLayout.closeDrawer(GravityCompat.START);
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Besides navigating, this rebuilds the options menu and the drawer check for the new tab; the
	 * go-to-library action uses it.
	 */
	public void navigateAndRefresh(String tabName) {
		navigateToTab(tabName);
		invalidateOptionsMenu();
		updateMenuSelection(tabName);
	}

	/**
	 * Unchecks every known checkable item, then checks the one for the label. The null checks are
	 * needed because updateNavigationMenu removes items depending on options and login state. A
	 * label with no case, such as "My Videos" or "Login", leaves nothing checked, and "Blog" with
	 * the blog off checks Store.
	 */
	public void updateMenuSelection(String label) {
		if (navigationView == null) {
			return;
		}

		String routeSlug = label;

		if (label.equalsIgnoreCase("Blog") && !blogEnabled) {
			routeSlug = "Store";
		}

		Menu menu = navigationView.getMenu();
		if (menu == null) {
			return;
		}

		// Clear all checked states
		if (menu.findItem(IdRes.nav_my_books) != null) {
			menu.findItem(IdRes.nav_my_books).setChecked(false);
		}

		if (menu.findItem(IdRes.nav_my_videos) != null) {
			menu.findItem(IdRes.nav_my_videos).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_my_courses) != null) {
			menu.findItem(IdRes.nav_my_courses).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_my_bookmarks) != null) {
			menu.findItem(IdRes.nav_my_bookmarks).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_store) != null) {
			menu.findItem(IdRes.nav_store).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_my_assessments) != null) {
			menu.findItem(IdRes.nav_my_assessments).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_news) != null) {
			menu.findItem(IdRes.nav_news).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_about) != null) {
			menu.findItem(IdRes.nav_about).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_discussion) != null) {
			menu.findItem(IdRes.nav_discussion).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_help) != null) {
			menu.findItem(IdRes.nav_help).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_affiliate_sales) != null) {
			menu.findItem(IdRes.nav_affiliate_sales).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_affiliate_links) != null) {
			menu.findItem(IdRes.nav_affiliate_links).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_affiliate_codes) != null) {
			menu.findItem(IdRes.nav_affiliate_codes).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_fb) != null) {
			menu.findItem(IdRes.nav_fb).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_insta) != null) {
			menu.findItem(IdRes.nav_insta).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_twitter) != null) {
			menu.findItem(IdRes.nav_twitter).setChecked(false);
		}
		if (menu.findItem(IdRes.nav_reffer_n_earn) != null) {
			menu.findItem(IdRes.nav_reffer_n_earn).setChecked(false);
		}

		// Set the correct checked state
		switch (routeSlug) {
			case "Public Forum":
				if (menu.findItem(IdRes.nav_discussion) != null) {
					menu.findItem(IdRes.nav_discussion).setChecked(true);
				}
				break;
			case "My eBooks":
				if (menu.findItem(IdRes.nav_my_books) != null) {
					menu.findItem(IdRes.nav_my_books).setChecked(true);
				}
				break;
			case "Store":
				if (menu.findItem(IdRes.nav_store) != null) {
					menu.findItem(IdRes.nav_store).setChecked(true);
				}
				break;
			case "My Courses":
				if (menu.findItem(IdRes.nav_my_courses) != null) {
					menu.findItem(IdRes.nav_my_courses).setChecked(true);
				}
				break;
			case "My Bookmarks":
				if (menu.findItem(IdRes.nav_my_bookmarks) != null) {
					menu.findItem(IdRes.nav_my_bookmarks).setChecked(true);
				}
				break;
			case "My Assessments":
				if (menu.findItem(IdRes.nav_my_assessments) != null) {
					menu.findItem(IdRes.nav_my_assessments).setChecked(true);
				}
				break;
			case "About":
				if (menu.findItem(IdRes.nav_about) != null) {
					menu.findItem(IdRes.nav_about).setChecked(true);
				}
				break;
			case "Blog":
				if (menu.findItem(IdRes.nav_news) != null) {
					menu.findItem(IdRes.nav_news).setChecked(true);
				}
				break;
			case "Refer & Earn":
				if (menu.findItem(IdRes.nav_reffer_n_earn) != null) {
					menu.findItem(IdRes.nav_reffer_n_earn).setChecked(true);
				}
				break;
			case "Sales":
				if (menu.findItem(IdRes.nav_affiliate_sales) != null) {
					menu.findItem(IdRes.nav_affiliate_sales).setChecked(true);
				}
				break;
			case "Affiliate Codes":
				if (menu.findItem(IdRes.nav_affiliate_codes) != null) {
					menu.findItem(IdRes.nav_affiliate_codes).setChecked(true);
				}
				break;
			case "Affiliate Links":
				if (menu.findItem(IdRes.nav_affiliate_links) != null) {
					menu.findItem(IdRes.nav_affiliate_links).setChecked(true);
				}
				break;
			case "Help & Support":
				if (menu.findItem(IdRes.nav_help) != null) {
					menu.findItem(IdRes.nav_help).setChecked(true);
				}
				break;
			case "Facebook":
				if (menu.findItem(IdRes.nav_fb) != null) {
					menu.findItem(IdRes.nav_fb).setChecked(true);
				}
				break;
			case "Instagram":
				if (menu.findItem(IdRes.nav_insta) != null) {
					menu.findItem(IdRes.nav_insta).setChecked(true);
				}
				break;
			case "twitter":
				if (menu.findItem(IdRes.nav_twitter) != null) {
					menu.findItem(IdRes.nav_twitter).setChecked(true);
				}
				break;

		}
	}


	/**
	 * Used when the Store tab has at most one store tab: the offers show without the tab strip.
	 * The container is pushed down by one toolbar height, the app bar collapses on scroll, and its
	 * height drops by one toolbar; for example 1056 - 168 = 888 px. Without offer fields it falls
	 * back to hideStoreLayout.
	 */
	public void showStoreOffers() {
		if (AppUtility.hasOfferFields(session)) {
			tabLayout.setVisibility(View.GONE);
			offerContainer.setVisibility(View.VISIBLE);

			// tabs are hidden, so push the offers below the toolbar
			ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) offerContainer.getLayoutParams();
			layoutParams.setMargins(0, toolbarHeight, 0, 0);
			offerContainer.setLayoutParams(layoutParams);
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
			collapsingToolbar.setLayoutParams(params);
			CoordinatorLayout.LayoutParams layoutParams1 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedAppBarHeight - toolbarHeight);
			appBar.setLayoutParams(layoutParams1);
		} else {
			hideStoreLayout();
		}
	}

	/**
	 * Leaves only the toolbar by hiding the tab strip and offers and letting the app bar wrap its
	 * content.
	 */
	public void hideStoreLayout() {
		tabLayout.setVisibility(View.GONE);
		offerContainer.setVisibility(View.GONE);
		CoordinatorLayout.LayoutParams layoutParams1 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		appBar.setLayoutParams(layoutParams1);
	}

	/**
	 * With offer fields the app bar takes the full expanded height and collapses until only the
	 * toolbar remains. Without them it is two toolbar heights (toolbar plus tabs), with
	 * enter-always so the bar comes back on any upward scroll.
	 */
	private void showStoreLayout() {
		tabLayout.setVisibility(View.VISIBLE);
		if (AppUtility.hasOfferFields(session)) {
			offerContainer.setVisibility(View.VISIBLE);
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
			collapsingToolbar.setLayoutParams(params);
			CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedAppBarHeight);
			appBar.setLayoutParams(layoutParams);
		} else {
			offerContainer.setVisibility(View.GONE);
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			collapsingToolbar.setLayoutParams(params);
			CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight * 2);
			appBar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Matches the no-offer store layout: tabs shown, offers hidden, app bar two toolbar heights
	 * tall with enter-always scrolling.
	 */
	private void showLibraryLayout() {
		tabLayout.setVisibility(View.VISIBLE);
		offerContainer.setVisibility(View.GONE);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
		collapsingToolbar.setLayoutParams(params);
		CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight * 2);
		appBar.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds the toolbar actions; visibility is decided later in onPrepareOptionsMenu. The three
	 * spinner entries are added in the same order as the indices 0 to 2 that the listener maps to
	 * date keys.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(MenuRes.store_actionbar_menu, menu);
		Spinner spinner = (Spinner) menu.findItem(IdRes.transaction_date_spinner).getActionView();
		List<String> list = new ArrayList();
		list.add(appLevel.getString(StringRes.last_7_days, "last_7_days"));
		list.add(appLevel.getString(StringRes.last_30_days, "last_30_days"));
		list.add(appLevel.getString(StringRes.date_range, "date_range"));
		ArrayAdapter dataAdapter = new ArrayAdapter(this, LayoutRes.spinner_item_white, list);
		spinner.setAdapter(dataAdapter);
		if(selectedDateFilter == -1){
			// leave it as is
		}else {
			spinner.setSelection(selectedDateFilter);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Reselecting the stored index does nothing, so a rebuilt menu that restores the
				// selection does not reload the Sales content.
				if(selectedDateFilter == i){
					return;
				}
				selectedDateFilter = i;
				// The local String has the same name as the field but holds the date key; the
				// field line above stores the index. Index 0 keeps "7days", 1 gives "30days" and 2
				// gives "date_range".
				String selectedDateFilter = "7days";
				switch (i) {
					case 0:
						break;
					case 1:
						selectedDateFilter = "30days";
						break;
					case 2:
						selectedDateFilter = "date_range";
						break;
				}
				showSalesTab(selectedDateFilter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		View counterNotificaiton = menu.findItem(IdRes.app_notification).getActionView();
		TextView txtCount = counterNotificaiton.findViewById(IdRes.txtCount);

		// The notification badge shows the session's count only when it is above zero; tapping it
		// while logged in hides the badge before opening notifications.
		int count = session.getNotificationCount();
		txtCount.setVisibility(View.GONE);
		if (count > 0) {
			txtCount.setVisibility(View.VISIBLE);
			txtCount.setText(String.format("%d", count));
		} else {
			txtCount.setVisibility(View.GONE);
		}
		counterNotificaiton.setOnClickListener(view -> onNotificationClick(txtCount, view));
		View counter = menu.findItem(IdRes.store_cart_item).getActionView();
		TextView txtItemCount = counter.findViewById(IdRes.txtCount);
		// The cart badge reads the item count from the shared CartDialogFragment instance, so it
		// is current only as of the last menu rebuild.
		int itemCount = CartDialogFragment.getInstance().getCartItems().size();
		if (itemCount > 0) {
			txtItemCount.setVisibility(View.VISIBLE);
			txtItemCount.setText(String.format("%d", itemCount));
		} else {
			txtItemCount.setVisibility(View.GONE);
		}
		counter.setOnClickListener(this::onCartClick);
		return super.onCreateOptionsMenu(menu);
	}

	private void onNotificationClick(TextView view, View view1) {
		if (session.isLoggedIn()) {
			view.setVisibility(View.GONE);
			Intent i=new Intent(this, NotificationActivity.class);
			startActivity(i);
		}else{
			showLoginAlert(appLevel.getString(StringRes.login_notification_alert,"login_notification_alert"), "Store");
		}
	}

	/**
	 * An empty cart gives a toast; otherwise the shared cart fragment shows as a dialog under a
	 * fixed tag.
	 */
	private void onCartClick(View view) {
		CartDialogFragment cartFragment = CartDialogFragment.getInstance();
		if (cartFragment.isCartEmpty()) {
			Toast.makeText(this , appLevel.getString(StringRes.cartnoitems,"cartnoitems"), Toast.LENGTH_SHORT).show();
		} else {
			cartFragment.show(getSupportFragmentManager(), "Order Dialog Fragment");
		}
	}

	/**
	 * The drawer toggle gets the item first, so the hamburger opens the drawer before any action
	 * is matched. The search action opens an in-place dialog on My eBooks; elsewhere it starts
	 * SearchActivity, with FROM_TAB set for the forum, affiliate links and bookmarks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Allow the ActionBarDrawerToggle to process the item selection first
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		if (menuItem.getItemId() == IdRes.home) {
			onBackPressed();
			return true;
		}

		if (menuItem.getItemId() == IdRes.library_coupon_item) {
			if (session.isLoggedIn()) {
				Intent i = new Intent(HomeScreenActivity.this, RedeemCouponActivity.class);
				startActivity(i);
			} else {
				showLoginAlert(appLevel.getString(StringRes.login_access_code_alert,"login_access_code_alert"), "My eBooks");
			}
			return true;
		}

		if (menuItem.getItemId() == IdRes.go_to_library) {
			if (session.isOrgOptionEnabled("library-courses")) {
				navigateAndRefresh("My Courses");
			}else {
				navigateAndRefresh(AppUtility.getDefaultLibraryTab(this));
			}
			return true;
		}

		if (menuItem.getItemId() == IdRes.go_to_archive_courses) {
			Intent i=new Intent(this, ArchiveCoursesActivity.class);
			startActivity(i);
			return true;
		}

		if (menuItem.getItemId() == IdRes.store_search) {
			if (currentTab.equals("My eBooks")) {
				showSearchDialog();
			} else {
				Intent i = new Intent(this, SearchActivity.class);
				if (currentTab.equals("Public Forum")) {
					i.putExtra("FROM_TAB", "Public Forum");
					i.putExtra("FEED_TYPE", getString(StringRes.all));
				}else if(currentTab.equals("Affiliate Links")){
					i.putExtra("FROM_TAB", "Affiliate Links");

				} else if (currentTab.equals("My Bookmarks")) {
					i.putExtra("FROM_TAB", "My Bookmarks");
				}
				startActivity(i);
				return true;
			}
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * The early return covers a menu that has not been inflated yet. Titles are localized on every
	 * pass, and each branch sets the visibility of every action for currentTab. For example, Sales
	 * shows only the date spinner, and My Courses shows the coupon, notification and archive
	 * actions. accessCodeSupport being false hides the coupon action last, whatever the tab.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(IdRes.store_cart_item);
		if (item == null) {
			return super.onPrepareOptionsMenu(menu);
		}
		menu.findItem(IdRes.go_to_archive_courses).setTitle(appLevel.getString(StringRes.archived,"archived"));
		menu.findItem(IdRes.go_to_library).setTitle(appLevel.getString(StringRes.library,"library"));
		menu.findItem(IdRes.app_notification).setTitle(appLevel.getString(StringRes.notifications,"notifications"));
		menu.findItem(IdRes.store_cart_item).setTitle(appLevel.getString(StringRes.view_cart,"view_cart"));
		menu.findItem(IdRes.library_coupon_item).setTitle(appLevel.getString(StringRes.apply_access_code,"apply_access_code"));
		menu.findItem(IdRes.transaction_date_spinner).setTitle(appLevel.getString(StringRes.select_date,"select_date"));
		if (currentTab.equals("Store") || forceCartMenu) {
			forceCartMenu = false;
			menu.findItem(IdRes.store_cart_item).setVisible(true);
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.store_search).setVisible(true);
			menu.findItem(IdRes.go_to_library).setVisible(true);
			menu.findItem(IdRes.app_notification).setVisible(true);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);

		} else if (currentTab.equals("My eBooks")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(true);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(true);
			menu.findItem(IdRes.store_search).setVisible(true);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
		} else if (currentTab.equals("My Courses")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(true);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(true);
			menu.findItem(IdRes.store_search).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(true);
		} else if (currentTab.equals("My Assessments") || currentTab.equals("My Videos")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(true);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(true);
			menu.findItem(IdRes.store_search).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
		} else if (currentTab.equals("Public Forum")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(true);
			menu.findItem(IdRes.store_search).setVisible(true);
		} else if (currentTab.equals("Sales")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(true);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(false);
			menu.findItem(IdRes.store_search).setVisible(false);
		} else if (currentTab.equals("Affiliate Links")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(false);
			menu.findItem(IdRes.store_search).setVisible(true);
		}else if (currentTab.equals("My Bookmarks")) {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(false);
			menu.findItem(IdRes.store_search).setVisible(true);
		} else {
			menu.findItem(IdRes.transaction_date_spinner).setVisible(false);
			menu.findItem(IdRes.go_to_archive_courses).setVisible(false);
			menu.findItem(IdRes.store_cart_item).setVisible(false);
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
			menu.findItem(IdRes.go_to_library).setVisible(false);
			menu.findItem(IdRes.app_notification).setVisible(false);
			menu.findItem(IdRes.store_search).setVisible(false);
		}

		if (!session.getOrgBoolean("accessCodeSupport",true)) {
			menu.findItem(IdRes.library_coupon_item).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Store courses count as available when the storeCourses option is on or the session is a
	 * course platform.
	 */
	private boolean hasStoreCourses() {
		return session.isOrgOptionEnabled("storeCourses") || session.isCoursePlatform();
	}

	private boolean hasStorePackages() {
		return session.isOrgOptionEnabled("storePackages");
	}

	/**
	 * restartToHome wins over the picture refresh. The new HomeActivity opens My Courses when
	 * reloadMyCourses is set and the store or courses are enabled, the default library tab when
	 * reloadMyCourses is set and they are not, and Store otherwise.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		if (restartToHome) {
			AppUtility.isLoading=false;
			restartToHome=false;
			finish();

			Intent i=new Intent(this, HomeActivity.class);
			if (reloadMyCourses) {
				reloadMyCourses=false;
				if (session.isStoreOrCoursesEnabled()) {
					i.putExtra("GO_TO_TAB", "My Courses");
				}else {
					i.putExtra("GO_TO_TAB", AppUtility.getDefaultLibraryTab(this));
				}
			}else{
				i.putExtra("GO_TO_TAB", "Store");
			}
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);

		} else if(profilePicChanged && session.isLoggedIn()) {
			profilePicChanged = false;
			String url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb?&v=" + session.getUserJsonString("profilePicVersion");
			Glide.with(this)
					.load(url)
					.apply(RequestOptions.circleCropTransform())
					.transition(DrawableTransitionOptions.withCrossFade())
					.error(DrawableRes.avatar)
					.into(profilePic);
		}
	}



	/**
	 * Returns false as soon as a field marked isPartOfMyCourses is missing from the user JSON. For
	 * example, with fields [phone: marked, city: unmarked] and a user JSON that has only city, the
	 * result is false. Without userProfileFields, or after a JSON error, the result is true.
	 */
	private boolean hasCompleteProfile() {
		JSONObject organisationJsonObject = session.getOrganisationConfig();
		if (organisationJsonObject.has("userProfileFields")) {
			try {
				JSONObject loggedInUserJSONObject=new JSONObject(session.getUserJson());
				JSONArray jsonArray = organisationJsonObject.getJSONArray("userProfileFields");
				for (byte i = 0; i < jsonArray.length(); i++) {
					JSONObject field = jsonArray.getJSONObject(i);
					if (field.optBoolean("isPartOfMyCourses", false)) {
						if (!loggedInUserJSONObject.has(field.getString("key"))) {
							return false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Restarts the slideshow delay without resetting its index, clears the search text, rebuilds
	 * the menu and drawer check, and refreshes the header name and email. It then picks the app
	 * bar layout from currentTab, and only after that acts on the reloadMyCourses and
	 * logoutPending flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (offersAdapter.getCount()>0) {
			handler.removeCallbacks(offerSlideRunnable);
			handler.postDelayed(offerSlideRunnable, 4000);
		}
		searchQuery="";
		invalidateOptionsMenu();
		updateMenuSelection(currentTab);

		if (session.isLoggedIn()) {
			profileName.setText(session.getUserJsonString("fname"));
			profileEmail.setText(session.getLoggedInEmail());
		}

		if(currentTab.equals("Store")) {
			// Store shows the full tab layout when the strip has more than one tab, and the
			// offers-only layout otherwise.
			if (tabLayout.getTabCount()>1) {
				showStoreLayout();
			}else {
				showStoreOffers();
			}
		}else if(currentTab.equals("Open Demat Account") || currentTab.equals("My Courses") || currentTab.equals("Sales") || currentTab.equals(
				"Affiliate Codes") ||currentTab.equals("Affiliate Links") || currentTab.equals("About") || currentTab.equals("Refer & Earn") || currentTab.equals("Facebook") || currentTab.equals("Instagram") || currentTab.equals("twitter") || (currentTab.equals("Public Forum") && !session.isLoggedIn())){
			// The tabs in this list get the plain toolbar; Public Forum is included only for
			// logged-out users, and any other tab gets the library layout.
			hideStoreLayout();
		}else {
			showLibraryLayout();

		}

		if (reloadMyCourses) {
			navigateToTab("My Courses");
		}
		if (logoutPending) {
			logoutAndExit();
			logoutPending=false;
		}
	}

	/**
	 * Clears local course validity, the restart flags, the header text and the cart, then
	 * finishes. The session's logout and redirect run through the application context because this
	 * activity is already finishing.
	 */
	private void logoutAndExit() {
		session.clearCourseValidity();
		reloadMyCourses = false;
		restartToHome=false;
		profileName.setText("");
		profileEmail.setText("");
		profileEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		CartDialogFragment.getInstance().clearCart();
		finish();
		SessionUtility.getInstance(getApplicationContext()).logoutAndRedirect("");
	}

	/**
	 * The dialog cannot be dismissed by tapping outside; OK stores the text and rebuilds My eBooks
	 * with it, and Cancel only closes the dialog.
	 */
	private void showSearchDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(LayoutRes.edit_text, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		final EditText searchEditText = (EditText) promptView.findViewById(IdRes.edit_text);
		searchEditText.setHint(appLevel.getString(StringRes.search_in_library,"search_in_library"));


		alertDialogBuilder.setCancelable(false).setPositiveButton(appLevel.getString(StringRes.ok,"ok"), (dialog, id) -> onSearchConfirm(searchEditText, dialog, id)).setNegativeButton(appLevel.getString(StringRes.cancel,"cancel"), (dialog, id) -> onSearchCancel(dialog, id));
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}

	/**
	 * The soft keyboard is hidden before the library fragment is rebuilt with the new query.
	 */
	private void onSearchConfirm(EditText searchEditText, DialogInterface dialog, int id) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		searchQuery = searchEditText.getText().toString();
		showMyEbooks();
		dialog.cancel();
	}

	private void onSearchCancel(DialogInterface dialog, int id) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.cancel();
	}

	/**
	 * Posts an empty form to the become-affiliate endpoint off the UI thread. The result is "true"
	 * only for HTTP 200; on IOException or IllegalStateException the response created before the
	 * call stays in place. The progress bar is shown in onPreExecute and hidden in onPostExecute.
	 */
	private class BecomeAffiliateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			ApiResponse result = new ApiResponse("", AppUtility.pendingCount);
			HashMap<String, String> hashMap = new HashMap<>();
			try {
				result = ApiClient.doPost("/users/becomeAffiliate", hashMap);
			} catch (IllegalStateException | IOException e) {
				e.printStackTrace();
			}
			if(result != null && result.getResponseCode() == 200) {
				return "true";
			}else {
				return "false";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingProgressBar.setVisibility(View.GONE);
			// On success the session marks the user as affiliate, and a confirmation dialog is
			// shown only if the activity is not finishing; any other result shows a long toast.
			if (result.equals("true")) {
				session.markAffiliate();
				if (!isFinishing()) {
					new AlertDialog.Builder(HomeScreenActivity.this).setMessage(appLevel.getString(StringRes.affiliate_success_message,"affiliate_success_message")).setCancelable(false).setPositiveButton(appLevel.getString(StringRes.ok,"ok"), (dialog, id) -> onOk(dialog, id)).show();
				}
			} else {
				Toast.makeText(HomeScreenActivity.this , appLevel.getString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
			}
		}

		private static void onOk(DialogInterface dialog, int id) {
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The user is marked as an affiliate locally once the server has accepted the request.
	 */
	private void onAcceptTerms(DialogInterface dialog, int id) {
		dialog.dismiss();
		// The thread-pool executor runs the task in parallel instead of queuing it behind other
		// AsyncTasks on the default serial executor.
		new BecomeAffiliateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Adds one dot per offer page with raw 4 px side margins and marks the first as selected, so
	 * it needs at least one page. On each page change every dot is reset and only the one at the
	 * new position is marked.
	 */
	private void setupOfferDots() {
		dotCount = offersAdapter.getCount();
		dotViews = new ImageView[dotCount];

		for (int i = 0; i < dotCount; i++) {
			dotViews[i] = new ImageView(this);
			dotViews[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);

			dotsContainer.addView(dotViews[i], params);
		}

		dotViews[0].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));

		offersPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for (byte i = 0; i < dotCount; i++) {
					dotViews[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));
				}
				dotViews[position].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	/**
	 * Turns on JavaScript, file access and mixed content, turns off caching and zoom, and wraps
	 * the given HTML with the raw CSS resource and a fixed-width viewport.
	 */
	private void loadHtmlContent(WebView webView, String content) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setLongClickable(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient());
		WebViewClient webViewClient = new WebViewClient();

		webView.setWebViewClient(webViewClient);
		String css = null;
		// The buffer is sized from available() and filled with a single read, and the bytes are
		// decoded with the platform default charset.
		try (InputStream is = getResources().openRawResource(RawRes.course_activity_css)) {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			css = new String(buffer);
			String css2 = "<style type=\"text/css\">\n\n" + css + "\n\n" + "</style>";
			// Turns backslash-escaped quotes in the CSS into &quot;. If reading fails, css stays
			// null and the page is built without styles.
			css = css2.replaceAll("\\\\\"", "&quot;");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String html = "<html> <head>\n\n" + "<meta " +
				"name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ " +
				"http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" + css + "\n" + "</head>" + "<body>" + content + "</body></html>";
		// Relative links and resources in the content resolve against https plus the application's
		// host.
		webView.loadDataWithBaseURL("https://" + appLevel.getHost(), html, "text/html", "UTF-8", null);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

	}


	/**
	 * Shows the affiliate terms in a WebView dialog that cannot be dismissed by tapping outside;
	 * Accept starts the affiliate request and Cancel only dismisses it. Nothing is shown while the
	 * activity is finishing, since a dialog on a finishing window can fail.
	 */
	private void showTermsDialog(String content) {

		if (!isFinishing()) {
			View dialogLayout = getLayoutInflater().inflate(LayoutRes.webview_dialog_fragment, null);
			WebView mWebView = (WebView) dialogLayout.findViewById(IdRes.dialog_webview);

			loadHtmlContent(mWebView, content);

			new AlertDialog.Builder(HomeScreenActivity.this)
					.setView(dialogLayout).setCancelable(false)
					.setPositiveButton(appLevel.getString(StringRes.accept,"accept"), (dialog, id) -> onAcceptTerms(dialog, id))
					.setNegativeButton(appLevel.getString(StringRes.cancel,"cancel"), (dialog, id) -> dismissDialog(dialog, id)).show();
		}
	}


	private static void dismissDialog(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

	/**
	 * Opens the given URL in the login/logout web screen flagged as a login page;
	 * showPostLoginMessage is the caller here.
	 */
	private void openLoginWebView(String url) {
		if (!isFinishing()) {
			Intent intent = new Intent(this, LoginLogoutWebViewActivity.class);
			intent.putExtra("URL",url);
			intent.putExtra("is_login",true);
			startActivity(intent);
		}

	}
	/**
	 * The tab argument does not decide which page opens; it decides what happens after login, as
	 * handled in onLoginDialogConfirm.
	 */
	private void showLoginAlert(String message, String tab) {

		if (!isFinishing()) {
			new AlertDialog.Builder(HomeScreenActivity.this)
					.setMessage(message).setCancelable(false)
					.setPositiveButton(appLevel.getString(StringRes.login,"login"), (dialog, id) -> onLoginDialogConfirm(tab, dialog, id))
					.setNegativeButton(appLevel.getString(StringRes.cancel,"cancel"), (dialog, id) -> onLoginDialogCancel(dialog, id)).show();
		}
	}

	/**
	 * Login for My eBooks or My Courses sets isLoading and reloadMyCourses, so the next onResume
	 * or onRestart opens the library; any other tab clears both. Unlike the drawer's Login item,
	 * no clear-top or new-task flags are added, so this screen stays below LoginActivity.
	 */
	private void onLoginDialogConfirm(String tab, DialogInterface dialog, int id) {
		dialog.dismiss();
		if (currentTab.equals("Store")) {
			forceCartMenu = true;
		}
		if (tab.equals("My eBooks") || tab.equals("My Courses")) {
			AppUtility.isLoading = true;
			reloadMyCourses = true;
		}else{
			AppUtility.isLoading=false;
			reloadMyCourses=false;
		}
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("IS_CART_READY","false");
		i.putExtra("GO_TO_TAB",tab);
		startActivity(i);
	}

	/**
	 * Cancelling puts the drawer check back on the current tab, since tapping the item had already
	 * checked it.
	 */
	private void onLoginDialogCancel(DialogInterface dialog, int id) {
		updateMenuSelection(currentTab);
		dialog.dismiss();
	}

	/**
	 * Same screen as openLoginWebView, flagged as the pre-logout page; it is used when the
	 * organisation shows a message before logout.
	 */
	private void openLogoutWebView(String url) {
		if (!isFinishing()) {
			Intent intent = new Intent(this, LoginLogoutWebViewActivity.class);
			intent.putExtra("URL",url);
			intent.putExtra("is_logout",true);
			startActivity(intent);
		}
	}


	/**
	 * Rebuilds My eBooks with the current searchQuery and subTab, with no login or same-tab check;
	 * only the search dialog calls it.
	 */
	private void showMyEbooks() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		currentTab = "My eBooks";
		LibraryFragment libBookFrag = new LibraryFragment();
		Bundle args = new Bundle();
		args.putString("TAB_TITLE", "My eBooks");
		args.putString("SUB_TAB_TITLE", subTab);
		args.putString("SEARCH_QUERY", searchQuery);
		libBookFrag.setArguments(args);
		ft.replace(IdRes.content_frame, libBookFrag);
		ft.commit();
	}


	/**
	 * The message is rendered as HTML. The dialog cannot be cancelled and has a single button, so
	 * leaving it means going to the store page.
	 */
	private void showUpdateDialog(String message) {
		if (!isFinishing()) {
			new AlertDialog.Builder(HomeScreenActivity.this).setTitle(appLevel.getString(StringRes.update_app,"update_app"))
					.setMessage(Html.fromHtml(message))
					.setCancelable(false)
					.setPositiveButton(appLevel.getString(StringRes.update, "update"), (dialog, id) -> openAppStore(dialog, id)).show();
		}
	}

	/**
	 * Clears AppUtility.isEnabled and tries the market scheme first; when no app handles it,
	 * ActivityNotFoundException triggers the web store page for the same package name.
	 */
	private void openAppStore(DialogInterface dialog, int id) {
		dialog.dismiss();
		AppUtility.isEnabled = false;
		final String appName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
		}
	}

	/**
	 * Skipped for logged-out users, for the course-admin role, and when both terms versions are 0.
	 * Otherwise the dialog shows only when the organisation's version is higher. For example, org
	 * 3 and user 2 show it, while org 2 and user 2 do not.
	 */
	private void showTermsUpdateDialog() {

		if (!session.isLoggedIn()) {
			return;
		}
		String role = session.getUserJsonString("role");
		if (role.equals("course-admin")) {
			return;
		}
		int org_terms_of_use_version = session.getOrgInt("termsOfUseVersion", 0);
		int user_terms_of_use_version = session.getUserJsonInt("termsOfUseVersion", 0);
		// if both terms of use versions are zero then return
		if (org_terms_of_use_version == 0 && user_terms_of_use_version == 0) {
			return;
		}
		// if organisation term of use vesrion > than user term of use vesrion then show dialog
		if (org_terms_of_use_version > user_terms_of_use_version) {
			TermsUpdatedDialog dialog = new TermsUpdatedDialog();
			dialog.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * Runs on the background thread started by onSwitchOrgClick. When the application's
	 * translations are empty it logs in through ApiClient first. It then uploads every stored
	 * report marked IS_REPORT_UPDATED; a JSONException stops the remaining uploads.
	 */
	private void syncCourseReports() {
		if (appLevel.getTranslations().isEmpty()) {
			try {
				ApiClient.doLogin();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray reportArray = session.getCourseReportArray();
		if (reportArray != null && reportArray.length() > 0) {
			try {
				for (int i = 0; i < reportArray.length(); i++) {
					JSONObject jsonObject = reportArray.getJSONObject(i);
					boolean isSycnedReport = jsonObject.optBoolean("IS_REPORT_UPDATED", false);
					if(isSycnedReport) {
						AppUtility.updateCourseReport(jsonObject.getJSONObject("report"), jsonObject.getString("course_id"), session);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All titles are set before any item is removed, because findItem returns null for a removed
	 * item and setTitle on it would throw.
	 */
	private void updateNavigationMenu() {
		navigationView.getMenu().findItem(IdRes.nav_store).setTitle(appLevel.getString(StringRes.store,"store"));
		navigationView.getMenu().findItem(IdRes.nav_library).setTitle(appLevel.getString(StringRes.mylibrary,"mylibrary"));
		navigationView.getMenu().findItem(IdRes.nav_affiliate).setTitle(appLevel.getString(StringRes.affiliate,"affiliate"));
		navigationView.getMenu().findItem(IdRes.nav_news).setTitle(appLevel.getString(StringRes.BLOGS_TAB,"BLOGS_TAB"));
		navigationView.getMenu().findItem(IdRes.nav_discussion).setTitle(appLevel.getString(StringRes.publicforum,"publicforum"));
		navigationView.getMenu().findItem(IdRes.nav_reffer_n_earn).setTitle(appLevel.getString(StringRes.referearn,"referearn"));
		navigationView.getMenu().findItem(IdRes.nav_help).setTitle(appLevel.getString(StringRes.HELP_TAB,"HELP_TAB"));
		navigationView.getMenu().findItem(IdRes.nav_about).setTitle(appLevel.getString(StringRes.aboutus,"aboutus"));
		navigationView.getMenu().findItem(IdRes.nav_fb).setTitle(appLevel.getString(StringRes.facebook,"facebook"));
		navigationView.getMenu().findItem(IdRes.nav_insta).setTitle(appLevel.getString(StringRes.instagram,"instagram"));
		navigationView.getMenu().findItem(IdRes.nav_twitter).setTitle(appLevel.getString(StringRes.twitter,"twitter"));

		// if store courses is false and course platform is False then remove store from menu
		if (session.isStoreOrCoursesEnabled()) {
			// When store or courses are enabled, Store stays only with store courses; when they
			// are not, it stays only for a publisher store.
			if (!hasStoreCourses()) {
				navigationView.getMenu().removeItem(IdRes.nav_store);
			}
			// else if publisher store is not active then also remove store
		} else if (!session.isPublisherStore()) {
			navigationView.getMenu().removeItem(IdRes.nav_store);
		}

		// submenu items
		Menu libraryMenu = navigationView.getMenu().findItem(IdRes.nav_library).getSubMenu();
		libraryMenu.findItem(IdRes.nav_my_bookmarks).setTitle(appLevel.getString(StringRes.mybookmarks,"mybookmarks"));
		libraryMenu.findItem(IdRes.nav_my_courses).setTitle(appLevel.getString(StringRes.mycourses,"mycourses"));
		libraryMenu.findItem(IdRes.nav_my_books).setTitle(appLevel.getString(StringRes.MY_EBOOKS_TAB,"MY_EBOOKS_TAB"));
		libraryMenu.findItem(IdRes.nav_my_assessments).setTitle(appLevel.getString(StringRes.MY_ASSESSMENTS_TAB,"MY_ASSESSMENTS_TAB"));
		libraryMenu.findItem(IdRes.nav_my_videos).setTitle(appLevel.getString(StringRes.MY_VIDEOS_TAB,"MY_VIDEOS_TAB"));

		// remove library menu items whose options are disabled
		if (!session.isOrgOptionEnabled("library-books")) {
			// Each library entry is removed when its organisation option is off; My Courses
			// depends on library-courses and Bookmarks on bookmarkSupport.
			libraryMenu.removeItem(IdRes.nav_my_books);
		}
		if (!session.isOrgOptionEnabled("library-assessments")) {
			libraryMenu.removeItem(IdRes.nav_my_assessments);
		}
		if (!session.isOrgOptionEnabled("library-videos")) {
			libraryMenu.removeItem(IdRes.nav_my_videos);
		}
		if (!session.isOrgOptionEnabled("library-courses")) {
			libraryMenu.removeItem(IdRes.nav_my_courses);
		}
		if (!session.isOrgOptionEnabled("bookmarkSupport")) {
			libraryMenu.removeItem(IdRes.nav_my_bookmarks);
		}

		Menu affiliateMenu = navigationView.getMenu().findItem(IdRes.nav_affiliate).getSubMenu();
		affiliateMenu.findItem(IdRes.nav_affiliate_sales).setTitle(appLevel.getString(StringRes.sales,"sales"));
		affiliateMenu.findItem(IdRes.nav_affiliate_links).setTitle(appLevel.getString(StringRes.affiliatelinks,"affiliatelinks"));
		affiliateMenu.findItem(IdRes.nav_affiliate_codes).setTitle(appLevel.getString(StringRes.affiliatecodes,"affiliatecodes"));
		// if user logged in then if affiliate learner allowed , if role student, and user not affiliate , then show become affiliate
		// if user not logged in or not learner then remove affiliate menu item
		if (session.isLoggedIn()) {
			// A logged-in student allowed to become an affiliate keeps the affiliate menu only
			// once already an affiliate; before that, the menu is removed and the become-affiliate
			// button shows the organisation's text, or the localized default when that text is
			// empty. The affiliate role keeps the menu without the button, and every other user or
			// logged-out visitor loses both.
			if (session.isAffiliateLearnerAllowed() && session.getUserJsonString("role").equals("student")) {
				if (session.getUserJsonBoolean("isAffiliate")) {
					becomeAffiliateButton.setVisibility(View.GONE);
				} else {
					navigationView.getMenu().removeItem(IdRes.nav_affiliate);
					becomeAffiliateButton.setVisibility(View.VISIBLE);
					String text = session.getOrgNestedString("affiliateSettings", "allowLearnerAsAffiliateButtonText");
					if (text.isEmpty()) {
						text = appLevel.getString(StringRes.become_affiliate,"become_affiliate");
					}
					becomeAffiliateButton.setText(text);
				}
			} else if (session.getUserJsonString("role").equals("affiliate")) {
				becomeAffiliateButton.setVisibility(View.GONE);
			} else {
				navigationView.getMenu().removeItem(IdRes.nav_affiliate);
				becomeAffiliateButton.setVisibility(View.GONE);
			}
		} else {
			navigationView.getMenu().removeItem(IdRes.nav_affiliate);
			becomeAffiliateButton.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(BoolRes.is_galridex_app)) {
			// A boolean resource chooses whether the org-switch button shows in the drawer.
			switchOrgButton.setVisibility(View.VISIBLE);
		}else {
			switchOrgButton.setVisibility(View.GONE);
		}

		if (!blogEnabled) {
			navigationView.getMenu().removeItem(IdRes.nav_news);
		}

		if (!session.isReferralMarketing() || !session.isLoggedIn()) {
			navigationView.getMenu().removeItem(IdRes.nav_reffer_n_earn);
		}

		if(session.isLoggedIn()) {
			navigationView.getMenu().findItem(IdRes.nav_login_logout).setTitle(appLevel.getString(StringRes.logout,"logout"));
		}else{
			navigationView.getMenu().findItem(IdRes.nav_login_logout).setTitle(appLevel.getString(StringRes.login,"login"));
		}
		// show the demat account menu only for the matching app package and a logged-in user
		String appPckgName =  getResources().getString(StringRes.packageName);
		// The demat entry stays only when the app's package-name string contains a fixed substring
		// and a user is logged in.
		if (appPckgName.contains("analyticsbrokerage") && session.isLoggedIn()) {
			navigationView.getMenu().findItem(IdRes.nav_custom_one).setVisible(true);
		} else {
			navigationView.getMenu().removeItem(IdRes.nav_custom_one);
		}

		// The forum entry stays for logged-in users whose organisation enables discussion, or for
		// any user when the package name contains another fixed substring.
		if ((session.isLoggedIn() && session.isOrgOptionEnabled("discussion")) || appPckgName.contains("teacheracademy")) {
			navigationView.getMenu().findItem(IdRes.nav_discussion).setVisible(true);
		}else{
			navigationView.getMenu().removeItem(IdRes.nav_discussion);
		}

		if (!session.getAndroidOption("aboutUs", true)) {
			navigationView.getMenu().removeItem(IdRes.nav_about);
		}

		// if no facebook page then remove facebook
		if (session.isFooterOptionEmpty("fbPage")) {
			// Each social entry is removed when its footer option is empty, so openExternalUrl is
			// only reached for configured pages.
			navigationView.getMenu().removeItem(IdRes.nav_fb);
		}

		// if no insta page then remove insta
		if (session.isFooterOptionEmpty("instaPage")) {
			navigationView.getMenu().removeItem(IdRes.nav_insta);
		}

		// if no twitter page then remove twitter
		if (session.isFooterOptionEmpty("twitterPage")) {
			navigationView.getMenu().removeItem(IdRes.nav_twitter);
		}
		// The login/logout entry is not checkable, so it is never left highlighted.
		navigationView.getMenu().findItem(IdRes.nav_login_logout).setCheckable(false);

	}


	/**
	 * The flag is set before the page opens, so a second delayed post in the same process cannot
	 * open it again.
	 */
	private void showPostLoginMessage() {
		postLoginMessageShown = true;
		openLoginWebView(session.getOrgString("msgAfterLogin"));
	}

	/**
	 * Always replaces the content with a new Sales fragment for the given date key, even if Sales
	 * is already showing.
	 */
	private void showSalesTab(String days) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		currentTab = "Sales";
		TransactionsFragment transactionsFragment = new TransactionsFragment();
		Bundle args = new Bundle();
		args.putString("DAYS", days);
		transactionsFragment.setArguments(args);
		ft.replace(IdRes.content_frame, transactionsFragment);
		ft.commit();
	}

	/**
	 * Removing the pending slide keeps the pager from advancing while the screen is not visible;
	 * onResume posts it again after 4000 ms.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(offerSlideRunnable);
		}
	}

}
