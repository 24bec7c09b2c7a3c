package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.fragments.BookDescriptionFragment;

/**
 * The store page of an eBook (BOOK_WEB_URL): the book's description, which BookDescriptionFragment
 * fetches by the book's web URL.
 */
public class StoreBookDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            BookDescriptionFragment fragment = new BookDescriptionFragment();
            Bundle args = new Bundle();
            args.putString("ITEM_TYPE", "eBooks");
            args.putString("ITEM_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
