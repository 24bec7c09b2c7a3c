/*
 * Shows a vertical list of blog categories passed in through the BLOG_CATEGORIES_LIST argument.
 * Tapping a category opens BlogsCategoryListActivity with that category's title as the category
 * extra. The list and its adapter are set up only when arguments exist. An empty list hides the
 * list and shows a localized no-data message instead.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.CategoryAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BlogsCategoryListActivity;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BlogCategoriesFragment extends Fragment implements CategoryAdapter.OnCategoryClickListener {
    private ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
    private RecyclerView categoryList;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is read as a serialized ArrayList of StoreCategoryEntity and shown
            // directly by the adapter.
            categories = (ArrayList<StoreCategoryEntity>) bundle.getSerializable("BLOG_CATEGORIES_LIST");
            CategoryAdapter adapter = new CategoryAdapter(categories, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            categoryList.setLayoutManager(layoutManager);
            categoryList.setAdapter(adapter);
        }

        // The empty panel is hidden as soon as there is at least one category.
        if (categories.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyText.setText(ApplicationLevel.getInstance().getLocalizedString(StringRes.no_data_message, "no_data_message"));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.rss_item_list, container, false);
        categoryList = v.findViewById(IdRes.rss_item_list);
        emptyLayout = v.findViewById(IdRes.ll_empty);
        // The message view is looked up inside the empty panel, not in the whole fragment layout.
        emptyText = emptyLayout.findViewById(IdRes.txt_error_message);
        return v;
    }

    @Override
    public void onCategoryClick(StoreCategoryEntity category) {
        Intent classIntent = new Intent(getActivity(), BlogsCategoryListActivity.class);
        // Only the title is passed, so the list screen identifies the category by its title.
        classIntent.putExtra("category", category.getTitle());
        startActivity(classIntent);
    }
}
