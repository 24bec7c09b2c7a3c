/*
 * Shows one level of store categories passed in through fragment arguments. Tapping a category
 * replaces the host activity with a StoreCategoryActivity for it. onCreateView builds the vertical
 * list and keeps the arguments, and onActivityCreated then reads the categories, breadcrumb, query
 * data, type and level from them and binds CategoryAdapter, so that order is needed. The click
 * handler forwards the stored type, level, query and breadcrumb unchanged, together with the
 * tapped title.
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

import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

import app.reader.ui.CategoryAdapter;

public class StoreCategoriesFragment extends Fragment implements CategoryAdapter.OnCategoryClickListener {

    private RecyclerView categoryList;
    /**
     * Filled from the "ITEM_VRT_LIST" argument. It stays null when there are no arguments.
     */
    private ArrayList categories;
    private String queryData = "";
    private ArrayList breadCrumb = new ArrayList<>();
    private String itemType = "";
    /**
     * The defaults here remain when no arguments were given.
     */
    private int itemLevel = 1;
    Bundle arguments;

    @Override
    public void onCategoryClick(StoreCategoryEntity category) {
        Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("ITEM_LEVEL", itemLevel);
        intent.putExtra("ITEM_TITLE", category.getTitle());
        intent.putExtra("QUERY_DATA", queryData);
        intent.putStringArrayListExtra("BREAD_CRUM", breadCrumb);
        // The current activity finishes before the next one starts, so Back does not return to
        // this screen.
        getActivity().finish();
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (arguments != null) {
            categories = (ArrayList) arguments.getSerializable("ITEM_VRT_LIST");
            breadCrumb = arguments.getStringArrayList("BREAD_CRUM");
            queryData = arguments.getString("QUERY_DATA");
            itemType = arguments.getString("ITEM_TYPE");
            itemLevel = arguments.getInt("ITEM_LEVEL");
        }
        CategoryAdapter adapter = new CategoryAdapter(categories, this);
        categoryList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.store_categories_fragment, container, false);
        categoryList = view.findViewById(IdRes.store_categories_list);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        arguments = getArguments();
        return view;
    }
}
