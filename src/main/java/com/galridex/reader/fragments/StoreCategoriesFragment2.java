/*
 * Shows a vertical list of store categories passed in through the arguments. A tapped category
 * closes the current activity and opens LibraryVideoCategoryActivity with the type, level, query
 * and breadcrumb from the arguments plus the tapped category's title.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.CategoryAdapter;

import com.galridex.reader.activity.LibraryVideoCategoryActivity;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class StoreCategoriesFragment2 extends Fragment implements CategoryAdapter.OnCategoryClickListener {

    private RecyclerView recyclerView;
    private ArrayList itemList;
    private ArrayList breadCrumb = new ArrayList();
    private String itemType = "";
    /**
     * Stays 1 only when there are no arguments; a bundle lacking ITEM_LEVEL makes getInt return 0.
     */
    private int itemLevel = 1; //default value
    private String queryData = "";

    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.store_categories_fragment, container, false);
        recyclerView = view.findViewById(IdRes.store_categories_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Kept here and read in onActivityCreated, after the list view exists.
        arguments = getArguments();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(arguments != null) {
            itemList = (ArrayList) arguments.getSerializable("ITEM_VRT_LIST");
            breadCrumb = arguments.getStringArrayList("BREAD_CRUM");
            queryData = arguments.getString("QUERY_DATA");
            itemType = arguments.getString("ITEM_TYPE");
            itemLevel = arguments.getInt("ITEM_LEVEL");
        }
        recyclerView.setAdapter(new CategoryAdapter(itemList, this));
    }

    @Override
    public void onCategoryClick(StoreCategoryEntity category) {
        Intent intent = new Intent(getActivity(), LibraryVideoCategoryActivity.class);
        intent.putExtra("ITEM_TYPE", itemType);
        // The level is forwarded unchanged; only the title comes from the tapped category.
        intent.putExtra("ITEM_LEVEL", itemLevel);
        intent.putExtra("ITEM_TITLE", category.getTitle());
        intent.putExtra("QUERY_DATA", queryData);
        intent.putStringArrayListExtra("BREAD_CRUM", breadCrumb);
        // finish() only marks the activity to close, so it can still start the next one, which
        // takes its place.
        getActivity().finish();
        getActivity().startActivity(intent);
    }
}
