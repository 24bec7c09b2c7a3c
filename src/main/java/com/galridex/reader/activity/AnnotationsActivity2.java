package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.reader.ui.BookmarkHighlightPagerAdapter;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Lists the bookmarks and the highlights of a book (extra BOOK_ID_EXIST) in two tabs, for the reader;
 * a tapped entry is handed back as the result (GO_TO_PAGE). The bookmarks and
 * highlights deleted here are handed back to the reader as the result, under DELETED_BOOKMARKS
 * and DELETED_ANNOTATIONS, so it can drop them from the open page.
 */
public class AnnotationsActivity2 extends AppCompatActivity {
    private final ArrayList<String> deletedBookmarks = new ArrayList<>();
    private final ArrayList<String> deletedAnnotations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_annotations);
        ViewPager pager = findViewById(IdRes.annotations_pager);
        pager.setAdapter(new BookmarkHighlightPagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("BOOK_ID_EXIST")));
        ((TabLayout) findViewById(IdRes.annotations_tabs)).setupWithViewPager(pager);
    }

    public void addDeletedBookmark(String id) {
        deletedBookmarks.add(id);
        updateResult();
    }

    public void addDeletedAnnotation(String id) {
        deletedAnnotations.add(id);
        updateResult();
    }

    private void updateResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("DELETED_BOOKMARKS", deletedBookmarks);
        data.putStringArrayListExtra("DELETED_ANNOTATIONS", deletedAnnotations);
        setResult(RESULT_OK, data);
    }
}
