/*
 * Hosts the library screen: a ViewPager filled by LibraryPagerAdapter and tied to a TabLayout that
 * belongs to the host activity. onAttach stores the activity, which onCreateView needs to find the
 * tabs, so attach must come first. onActivityCreated restores three static flags, asks for storage
 * permission when it is missing, and uses the arguments to pick the title, adapter, offscreen
 * limit and start page. When online, it posts any stored offline reading-session data in the
 * background and clears it after a 200 reply.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import resources.IdRes;
import resources.LayoutRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.LibraryPagerAdapter;

public class LibraryFragment extends Fragment  {

    /**
     * Static, so every instance shares them; they survive recreation through the saved state, and
     * onDestroyView resets only the first two.
     */
    public static boolean downloadBookFlag = false;
    public static boolean allBookFlag = false;
    public static boolean downloadingFlag = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Activity activity;
    private String tabTitle;
    private String subTabTitle = "";

    /**
     * Default title, kept only when no arguments are supplied.
     */
    public LibraryFragment() {
        this.tabTitle = "My eBooks";
    }

    /**
     * Dismisses the dialog and then requests the permissions with request code 1, so the result
     * reaches the host activity's permission callback.
     */
    private void requestStoragePermission(String[] permissionRequired, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ActivityCompat.requestPermissions(getActivity(), permissionRequired,
                1);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Posts the stored JSON under the key "data"; only a 200 reply clears the local analytics, so
     * on a failed send the data stays stored. Exceptions are logged and dropped.
     */
    private void syncOfflineSession(String sessionData) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private void syncInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("data", sessionData);
                ApiResponse response = null;
                try {
                    response = ApiClient.doPost("users/readSession/offline/sync",params);
                    if(response != null && response.statusCode() == 200) {
                        SessionUtility.getInstance(activity).clearReadAnalytics();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                syncInBackground(voids);
                return null;
            }
        };
        task.execute(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the static flags from the keys written in onSaveInstanceState.
        if(savedInstanceState != null) {
            downloadingFlag = savedInstanceState.getBoolean("downloading_flag");
            allBookFlag = savedInstanceState.getBoolean("all_book_flag");
            downloadBookFlag = savedInstanceState.getBoolean("download_book_flag");
        }

        final String permissionRequired[] = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

        // The dialog cannot be cancelled by tapping outside, so the user must choose Allow or
        // Cancel; it is skipped when the activity is not yet attached.
        if (this.activity != null && !AppUtils.hasPermissions(this.getActivity(), permissionRequired)) {
            new AlertDialog.Builder(this.activity).setMessage("You don't have storage permission. Please allow these permissions to view book images, download eBooks and have a seamless experience.").setCancelable(false).setPositiveButton("Allow", (dialog, which) -> requestStoragePermission(permissionRequired, dialog, which)).setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which)).show();
        }

        String searchQuery = "";

        // Arguments override the default title, sub-tab and empty search query.
        Bundle bundle = getArguments();
        if(bundle != null) {
            tabTitle = bundle.getString("TAB_TITLE");
            subTabTitle = bundle.getString("SUB_TAB_TITLE");
            searchQuery = bundle.getString("SEARCH_QUERY");
        }

        this.activity.setTitle(this.tabTitle);
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(getChildFragmentManager(), tabTitle, searchQuery);
        viewPager.setAdapter(adapter);

        // "My eBooks" keeps three offscreen pages and opens page 2 when the sub-tab is "All
        // eBooks" or any search text is present, for example a query "math"; every other title
        // keeps two.
        if(tabTitle.equals("My eBooks")) {
            viewPager.setOffscreenPageLimit(3);
            if(subTabTitle.equals("All eBooks") || searchQuery.length() > 0) {
                viewPager.setCurrentItem(2);
            }
        } else {
            viewPager.setOffscreenPageLimit(2);
        }

        tabLayout.setupWithViewPager(viewPager);
        // Syncing needs both a connection and non-empty stored session data.
        if(AppUtils.isNetworkConnected(activity)) {
            String sessionData = SessionUtility.getInstance(activity).getReadAnalyticsJson();
            if(!sessionData.isEmpty()) {
                syncOfflineSession(sessionData);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.library_fragment, container, false);
        viewPager = view.findViewById(IdRes.organizationLibraryViewPager);
        // The tabs live in the activity's layout, not in this fragment's view, so they are looked
        // up through the activity saved in onAttach.
        this.tabLayout = this.activity.findViewById(IdRes.tabs);
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // downloadingFlag is left as it is, so it carries over to later instances.
        downloadBookFlag = false;
        allBookFlag = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("downloading_flag", downloadingFlag);
        outState.putBoolean("all_book_flag", allBookFlag);
        outState.putBoolean("download_book_flag", downloadBookFlag);
    }
}
