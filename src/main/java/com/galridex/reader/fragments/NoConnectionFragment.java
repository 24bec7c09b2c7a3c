/*
 * Shows a no-connection screen, sets the activity title from the TAB_TITLE argument and attaches a
 * click handler to the retry button.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import resources.IdRes;
import resources.LayoutRes;

public class NoConnectionFragment extends Fragment {
    String tabTitle;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as tabTitle
        // survive activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.no_connection_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            tabTitle = bundle.getString("TAB_TITLE");
        }
        // Without arguments, tabTitle is still null when the title is set.
        getActivity().setTitle(tabTitle);
        // The button is found through the activity's view hierarchy, not through this fragment's
        // inflated view.
        Button retryButton = getActivity().findViewById(IdRes.retry_button);
        retryButton.setOnClickListener(NoConnectionFragment::onRetryClick);
    }

    @Override
    public void onDestroyView() {
        // The activity reference is released when the view goes away, because the retained
        // instance outlives the activity.
        activity = null;
        super.onDestroyView();
    }

    private static void onRetryClick(View v) {
        return;
    }
}
