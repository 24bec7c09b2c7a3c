/*
 * Builds the home screen: an auto-sliding offers carousel in a collapsing app bar, a profile
 * header in the navigation drawer, and several startup checks. onCreate applies the
 * screenshot-blocking options, sizes and fills the offers ViewPager, and binds the drawer header.
 * It then hides the offers when the org disables them, runs the daily-open check, asks Play Core
 * about updates, and may open a post-login message. The handler and runnable fields drive the
 * carousel, and onPause and onResume stop and restart them. Two static fields keep the carousel
 * position and the login-message flag across every instance in the process.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.RequestOptions;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.reader.ui.OfferPagerAdapter;

public class HomeScreenActivityDemo extends AppCompatActivity {
    /**
     * Static, so once showLoginMessage runs, no later instance in the same process opens the
     * message again.
     */
    private static boolean loginMessageShown = false;

    CollapsingToolbarLayout collapsingToolbar;
    private ImageView[] pageDots;
    private int pageCount;

    private AppBarLayout appBar;

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private FrameLayout offerContainer;

    private ProgressBar progressBar;

    private LinearLayout dotsContainer;

    private int offersHeight = 0;
    private int actionBarSize = 0;
    private OfferPagerAdapter offersAdapter;

    private Button becomeAffiliateButton;


    private Button switchOrgButton;


    private ViewPager offersPager;

    private TextView nameView;
    private TextView emailView;
    private ImageView profilePic;

    private SessionUtility session = null;

    boolean offersVisible = false;


    /**
     * Index of the next page the auto-slide will show; it is static and is reset to 0 only in
     * onCreate.
     */
    private static int carouselPage = 0;

    private int lastSelectedPage = -1;
    private Handler autoSlideHandler = new Handler();

    /**
     * Each tick moves to carouselPage, schedules the next tick after 4000 ms, and advances the
     * index. With 3 offers the ticks show pages 0, 1 and 2, and the fourth tick stops, so the
     * carousel slides through once. With one offer nothing moves and nothing is rescheduled.
     */
    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            if (offersAdapter.getCount() > 1) {
                // onResume does not reset the index, so after a full pass a resumed screen stops
                // on its first tick.
                if (carouselPage >= offersAdapter.getCount()) {
                    autoSlideHandler.removeCallbacks(autoSlideRunnable);
                } else {
                    offersPager.setCurrentItem(carouselPage, true);
                    autoSlideHandler.postDelayed(autoSlideRunnable, 4000);
                    carouselPage++;
                }
            }
        }
    };
    boolean profileOpened = false;

    ApplicationLevel appLevel;

    /**
     * Skipped while the activity is finishing. The dialog cannot be dismissed by back or outside
     * taps, and its only button leads to the store.
     */
    private void showUpdateDialog(String message) {
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(appLevel.getLabel(StringRes.update_app, "update_app"))
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(false)
                    .setPositiveButton(appLevel.getLabel(StringRes.update, "update"), this::openStoreForUpdate)
                    .show();
        }
    }

    private boolean isStorePackagesEnabled() {
        return session.isOrgOptionEnabled("storePackages");
    }

    private void onEmailClick(View view) {
        openProfile();
    }

    private void onNameClick(View view) {
        openProfile();
    }

    /**
     * Unlike the name and email clicks, the photo opens the profile only when a user is logged in.
     */
    private void onPhotoClick(View view) {
        if (session.isLoggedIn()) {
            openProfile();
        }
    }

    private void openStoreForUpdate(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clears the flag that onUpdateInfoReady sets to true before it shows the forced-update
        // dialog.
        AppUtility.isEnabled = false;
        String appPackageName = getPackageName();
        try {
            // The market: scheme needs a store app to handle it; without one,
            // ActivityNotFoundException falls back to the web listing for the same package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Acts only for the availability and update-type codes it checks. The org option "forceUpdate"
     * shows the blocking dialog with the org's message; any other value hands off to Play Core's
     * own update flow with request code 200.
     */
    private void onUpdateInfoReady(AppUpdateManager manager, AppUpdateInfo info) {
        if (info.updateAvailability() == 2) {
            if (info.isUpdateTypeAllowed(1)) {
                if (session.getOrgString("androidAppUpdateType").equals("forceUpdate")) {
                    AppUtility.isEnabled = true;
                    showUpdateDialog(session.getOrgString("androidAppUpdateMsg"));
                } else {
                    try {
                        manager.startUpdateFlowForResult(info, 1, this, 200);
                    } catch (IntentSender.SendIntentException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        }
    }

    private void showLoginMessage() {
        // The flag is set before opening so that a second delayed call in the same process cannot
        // open the message again.
        loginMessageShown = true;
        openLoginWebView(session.getOrgString("msgAfterLogin"));
    }

    /**
     * Requires at least one offer because it indexes pageDots[0]; onCreate calls it only when the
     * adapter count is above zero.
     */
    private void setupPageDots() {
        int i;

        pageCount = offersAdapter.getCount();
        pageDots = new ImageView[pageCount];

        for (i = 0; i < pageCount; i++) {
            pageDots[i] = new ImageView(this);
            pageDots[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));

            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets 4 px of space on each side.
            parm.setMargins(4, 0, 4, 0);
            dotsContainer.addView(pageDots[i], parm);
        }

        // Marks the first dot so the indicator matches page 0 before any swipe.
        pageDots[0].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));

        offersPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset to unselected, and then only the dot for the new position is
                // highlighted.
                for (byte i = 0; i < pageCount; i++) {
                    pageDots[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));
                }
                pageDots[position].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));
            }

        });
    }

    /**
     * The argument is the org's msgAfterLogin string, passed on as the page URL together with
     * is_login set to true.
     */
    private void openLoginWebView(String URL) {
        if (!this.isFinishing()) {
            Intent intent = new Intent(HomeScreenActivityDemo.this, LoginLogoutWebViewActivity.class);
            intent.putExtra("URL", URL);
            intent.putExtra("is_login", true);
            startActivity(intent);
        }
    }

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }


    public void hideOffers() {
        tabLayout.setVisibility(View.GONE);
        offerContainer.setVisibility(View.GONE);
        // Resets the app bar to wrap its content, so with the tabs and offers gone only the
        // toolbar height remains.
        appBar.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = SessionUtility.getInstance(this);

        appLevel = ApplicationLevel.getInstance();
        // Home blocking follows blockScreenshotsCompApp (default false), while content blocking
        // also turns on through blockScreenshotsContentScreen (default true). With neither option
        // stored, home is false and content is true.
        boolean blockHome = session.getAndroidOption("blockScreenshotsCompApp", false);
        appLevel.setScreenshotBlockCompApp(blockHome);
        boolean blockContent = session.getAndroidOption("blockScreenshotsCompApp", false) || session.getAndroidOption("blockScreenshotsContentScreen", true);
        appLevel.setScreenshotBlockContent(blockContent);
        if (appLevel.shouldBlockScreenshots()) {
            // FLAG_SECURE is set before setContentView, so the first frame is already protected.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_home_screen);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        offerContainer = (FrameLayout) findViewById(IdRes.offer_container);
        appBar = (AppBarLayout) findViewById(IdRes.app_bar);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(IdRes.toolbar_layout);
        offersPager = (ViewPager) findViewById(IdRes.store_offers_pager);

        dotsContainer = (LinearLayout) findViewById(IdRes.viewPagerCountDots);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        TypedValue tv = new TypedValue();
        // Converts the theme's action bar height to pixels; if the attribute does not resolve,
        // actionBarSize stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // In portrait, a width of 1080 and an action bar of 168 give 720 + 336 = 1056 with ratio
        // 1.0. In landscape the height drives the size and the ratio is height/width, e.g.
        // 1080/2340 ≈ 0.46.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            offersHeight = width * 2 / 3 + actionBarSize * 2;
            offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, 1.0f);
        } else {
            offersHeight = height * 2 / 3 + actionBarSize * 2;
            offersAdapter = new OfferPagerAdapter(getSupportFragmentManager(), this, ((float)height)/width);
        }

        offersPager.setAdapter(offersAdapter);

        if (offersAdapter.getCount() > 0) {
            // An offscreen limit equal to the page count keeps every offer page alive while
            // sliding.
            offersPager.setOffscreenPageLimit(offersAdapter.getCount());
            setupPageDots();
            // Restarts the static index, so the first tick, after 4 s, shows page 0.
            carouselPage = 0;
            autoSlideHandler.postDelayed(autoSlideRunnable, 4000);
        }
        tabLayout = (TabLayout) findViewById(IdRes.tabs);

        becomeAffiliateButton = (Button) findViewById(IdRes.become_affiliate);
        switchOrgButton = (Button) findViewById(IdRes.switch_org);

        View drawerHeader = View.inflate(this, LayoutRes.profile, null);
        ((NavigationView) findViewById(IdRes.nav_view)).addHeaderView(drawerHeader);
        profilePic = (ImageView) drawerHeader.findViewById(IdRes.profile_pic);
        emailView = (TextView) drawerHeader.findViewById(IdRes.profile_email);
        nameView = (TextView) drawerHeader.findViewById(IdRes.profile_name);
        emailView.setOnClickListener(this::onEmailClick);
        nameView.setOnClickListener(this::onNameClick);
        profilePic.setOnClickListener(this::onPhotoClick);
        if (session.isLoggedIn()) {
            nameView.setText(session.getUserJsonString("fname"));
            emailView.setText(session.getLoggedInEmail());
            emailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_drop_down, 0);
            // The profilePicVersion value is part of the URL, so a new picture version gives Glide
            // a different address to load.
            String profilePicUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getOrgId() + "/thumb?&v=" + session.getUserJsonString("profilePicVersion");
            // The picture is circle-cropped and cross-faded in, with the avatar drawable shown
            // until it loads.
            Glide.with(this).load(profilePicUrl).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).placeholder(DrawableRes.avatar)
                    .into(profilePic);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Offers and tabs appear only when the org option "storePackages" is enabled.
        if (!isStorePackagesEnabled()) {
            hideOffers();
        }
        // A false result from the session's daily-open check shows the time error dialog, and
        // startup then continues.
        if (!session.checkAndMarkOpenedToday()) {
            AppUtility.showAlertDialog(this,
                    appLevel.getLabel(StringRes.time_error_label, "time_error_label"),
                    appLevel.getLabel(StringRes.time_error_message, "time_error_message"));
        }
        AppUpdateManager manager = AppUpdateManagerFactory.create(this);
        // The update check runs asynchronously, and onUpdateInfoReady runs only if the query
        // succeeds.
        manager.getAppUpdateInfo().addOnSuccessListener(info -> onUpdateInfoReady(manager, info));
        // The post-login message opens 1.5 s after creation, only for logged-in users whose org
        // enables it, and at most once per process.
        if (session.isLoggedIn() && session.isOrgOptionEnabled("showMsgAfterLogin") && !loginMessageShown) {
            new Handler().postDelayed(() -> showLoginMessage(), 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes pending ticks so the carousel does not advance while the screen is paused.
        if (autoSlideHandler != null)
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (offersAdapter.getCount() > 0) {
            // Any pending tick is removed first so that resuming never leaves two tick chains
            // running.
            autoSlideHandler.removeCallbacks(autoSlideRunnable);
            autoSlideHandler.postDelayed(autoSlideRunnable, 4000);
        }
    }

}
