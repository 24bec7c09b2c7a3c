/*
 * Shows a grid of videos passed in through the fragment arguments and opens the one the user taps.
 * onCreateView inflates the grid, sets its column count and stores the arguments.
 * onActivityCreated then builds the adapter from ITEM_LIST, and the adapter calls back
 * onVideoSelected. YouTube links open in a web-view activity; every other URL goes to the player
 * with session values added to the query.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.SecondaryWebViewActivity;
import com.galridex.reader.entities.BookEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;

import app.reader.ui.VideoListAdapter;

public class StoreVideosFragment2 extends Fragment implements VideoListAdapter.VideoClickListener {

    private Activity activity;

    private ArrayList items = new ArrayList();
    private String query = "";
    private String itemLevel = "";

    private String itemType = "";

    private Bundle arguments;

    private RecyclerView videosRecyclerView;
    private VideoListAdapter adapter;

    private ProgressBar progressBar;

    @Override
    public void onVideoSelected(BookEntity video) {
        // Any URL that contains "youtube.com" goes to the web view; all others go to the player.
        if (video.getVideoUrl().contains("youtube.com")) {
            Intent intent = new Intent(activity, SecondaryWebViewActivity.class);
            intent.putExtra("url_extra", video.getVideoUrl());
            intent.putExtra("video_id", video.getBookId());
            intent.putExtra("video_title", video.getTitle());
            intent.putExtra("video_type", video.getBookType());
            startActivity(intent);
        } else {
            ApplicationLevel appLevel = ApplicationLevel.getInstance();
            Intent intent = new Intent(activity, ExoPlayerActivity.class);
            // The player URL gets the auth token, user id, org id and a mobile marker appended as
            // a query string that begins with "?".
            intent.setData(Uri.parse(video.getVideoUrl() + "?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile"));
            intent.putExtra("ITEM_ID", video.getBookId());
            intent.putExtra("ITEM_TITLE", video.getTitle());
            intent.putExtra("ITEM_TYPE", video.getBookType());
            intent.putExtra("INDEX", "");
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            startActivity(intent);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without ITEM_LIST no adapter is set and the grid stays empty. The list, type, query and
        // level are read only in that case.
        if (arguments != null && arguments.containsKey("ITEM_LIST")) {
            items = (ArrayList) arguments.getSerializable("ITEM_LIST");
            itemType = arguments.getString("ITEM_TYPE");
            query = arguments.getString("OUERY_DATA");
            itemLevel = arguments.getString("ITEM_LEVEL");
            adapter = new VideoListAdapter(activity, items, this);
            videosRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps fields such as items across configuration changes, while the views are
        // still inflated again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(LayoutRes.store_videos_grid_layout, container, false);

        videosRecyclerView = (RecyclerView) mainView.findViewById(IdRes.videos_gridview);
        progressBar = (ProgressBar) mainView.findViewById(IdRes.video_progress_bar);

        // The progress bar starts hidden, since the items arrive already loaded through the
        // arguments.
        progressBar.setVisibility(View.GONE);

        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        videosRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.video_columns_count_extra)));
        // Stored here for onActivityCreated, which runs after this method.
        arguments = getArguments();

        return mainView;
    }

}
