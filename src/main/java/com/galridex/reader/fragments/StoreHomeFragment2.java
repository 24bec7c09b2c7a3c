/*
 * Sets up the store home screen: a pager of store pages inside a host screen that owns the tab bar
 * and toolbar. onAttach keeps the activity, and onCreateView looks up the host's tab bar and
 * toolbar, both before onActivityCreated uses them. That method first requests a permission:
 * storage write below Android 13, notification posting from 13 onward. It then reads the
 * organisation's "androidOptions" config to decide on the blog tab, landing screen and store
 * theme. Finally it builds a StorePagerAdapter, links it to the tab bar, and sets the toolbar's
 * collapse mode from the page count.
 */
package com.galridex.reader.fragments;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.reader.ui.StorePagerAdapter;

public class StoreHomeFragment2 extends Fragment {

	private UnScrollableViewPager viewPager;
	/**
	 * Found in the host activity rather than in this fragment's layout, and may be null when the
	 * host has no view with that id.
	 */
	public TabLayout tabLayout;
	private Toolbar toolbar;
	private Activity homeActivity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// TIRAMISU is API level 33; on older devices the write-storage permission is requested,
		// and from 33 the notification permission.
		String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? 
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
					: new String[]{Manifest.permission.POST_NOTIFICATIONS};
		
		if(!AppUtils.hasPermissions(getActivity(), permissions)) {
			// Request code 1 is passed, and the result is delivered to the host activity.
			ActivityCompat.requestPermissions(getActivity(), permissions, 1);
		}

		// True when the packageName string resource contains "gate" or "upsc", for example any
		// value with "upsc" in it.
		boolean gateOrUPSC = getResources().getString(StringRes.packageName).contains("gate")||
				getResources().getString(StringRes.packageName).contains("upsc");

		SessionUtility sessionUtility = SessionUtility.getInstance(homeActivity);

		JSONObject orgConfig;
		boolean showBlog = false;
		String landingScreen = null;

		String storeTheme = null;
		// If "androidOptions" is missing, getJSONObject throws, showBlog stays false and
		// landingScreen stays null; the later blog check tests showBlog first, so the null is
		// never dereferenced.
		try {
			orgConfig = sessionUtility.getOrganisationConfig().getJSONObject("androidOptions");
			// The blog is shown only when "blog" is true and "blogLocation" equals "store" in any
			// case; a missing key yields false or an empty string.
			showBlog = orgConfig.optBoolean("blog", false)
					&& orgConfig.optString("blogLocation", "").equalsIgnoreCase("store");

			landingScreen = orgConfig.optString("landingScreen", "");
			storeTheme = orgConfig.optString("storeTheme", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StorePagerAdapter adapter = new StorePagerAdapter(getChildFragmentManager(), homeActivity, gateOrUPSC, showBlog, storeTheme);

		viewPager.setAdapter(adapter);
		// With more than two pages, every page is kept alive offscreen, e.g. four pages gives a
		// limit of four; with two or fewer, the pager's default limit already keeps the neighbour.
		if(adapter.getCount() > 2) {
			viewPager.setOffscreenPageLimit(adapter.getCount());
		}

		// With a single page the toolbar is pinned (collapse mode 1); otherwise collapse mode is
		// off (0).
		if(adapter.getCount() == 1) {
			ViewGroup.LayoutParams params = toolbar.getLayoutParams();
			CollapsingToolbarLayout.LayoutParams newParams;
			// Existing params of another type are wrapped in CollapsingToolbarLayout params so the
			// collapse mode can be set.
			if (params instanceof CollapsingToolbarLayout.LayoutParams) {
				newParams = (CollapsingToolbarLayout.LayoutParams) params;
			} else {
				newParams = new CollapsingToolbarLayout.LayoutParams(
						params);
			}
			newParams.setCollapseMode(1);
			toolbar.setLayoutParams(newParams);
			toolbar.requestLayout();
		} else {
			ViewGroup.LayoutParams params = toolbar.getLayoutParams();
			CollapsingToolbarLayout.LayoutParams newParams;
			if (params instanceof CollapsingToolbarLayout.LayoutParams) {
				newParams = (CollapsingToolbarLayout.LayoutParams) params;
			} else {
				newParams = new CollapsingToolbarLayout.LayoutParams(
						params);
			}
			newParams.setCollapseMode(0);
			toolbar.setLayoutParams(newParams);
			toolbar.requestLayout();
		}
		tabLayout.setupWithViewPager(viewPager);

		// Open the blog tab first when it is the configured landing screen
		if (sessionUtility.isStoreEnabled()
				&& adapter.getCount() > 1
				&& showBlog
				&& landingScreen.equalsIgnoreCase("blog")) {
			viewPager.setCurrentItem(1);
		}

	}

	/**
	 * Runs before onCreateView, which depends on homeActivity to look up the host's tab bar and
	 * toolbar.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is a home screen (HomeActivity or the legacy HomeScreenActivity) holding the
		// shared tab bar and toolbar.
		homeActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(LayoutRes.store_fragment_v2, container, false);
			
		   viewPager = (UnScrollableViewPager) rootView.findViewById(IdRes.store_home_viewpager);
		   tabLayout = (TabLayout) homeActivity.findViewById(IdRes.tabs);
		   toolbar = (Toolbar) homeActivity.findViewById(IdRes.toolbar);

		   // Only the tab bar is null-checked here; the toolbar is used without a check in
		   // onActivityCreated.
		   if(tabLayout != null) {
			   tabLayout.setTabMode(TabLayout.MODE_FIXED);
			   tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		   }
			return rootView;
	}
	
	
}
