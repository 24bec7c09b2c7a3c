package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.fragments.BookmarksFragment;

import java.util.ArrayList;

/**
 * Lists the bookmarks of a book (extra BOOK_ID_EXIST) for the reader. The bookmarks and
 * highlights deleted here are handed back to the reader as the result, under DELETED_BOOKMARKS
 * and DELETED_ANNOTATIONS, so it can drop them from the open page.
 */
public class AnnotationsActivity2 extends AppCompatActivity {
    private final ArrayList<String> deletedBookmarks = new ArrayList<>();
    private final ArrayList<String> deletedAnnotations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            BookmarksFragment fragment = new BookmarksFragment();
            Bundle args = new Bundle();
            args.putString("BOOK_ID_EXIST", getIntent().getStringExtra("BOOK_ID_EXIST"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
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
