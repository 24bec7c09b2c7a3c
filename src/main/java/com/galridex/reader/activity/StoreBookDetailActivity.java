/*
 * Builds a page with a sample button above a container. In the container, a
 * BookDescriptionFragment is given the item type "eBooks" and the book's web URL to load the
 * description. When the button is tapped, it takes the BookEntity the fragment holds, parses the
 * book's JSON to pick a reader by format, and starts that reader in sample mode. The container's
 * generated id is saved across recreation so the restored fragment can be found again in the same
 * container.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.BookDescriptionFragment;

import org.json.JSONException;
import org.json.JSONObject;

import resources.StringRes;

/**
 * The store page of an eBook (BOOK_WEB_URL): the book's description, which BookDescriptionFragment
 * fetches by the book's web URL, and its free sample, which opens in the reader of the book's
 * format (the sample readers come back here).
 */
public class StoreBookDetailActivity extends AppCompatActivity {

    private BookDescriptionFragment fragment;
    /**
     * Generated on a fresh start and restored from the saved state afterwards. The fragment
     * manager reattaches the fragment to a view with this id, so a new id would leave it unfound.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Button sample = new Button(this);
        sample.setText(StringRes.read_sample);
        sample.setOnClickListener(this::openSample);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("CONTAINER_ID");
        container.setId(containerId);
        page.addView(sample, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the container take all the height left below the button.
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        if (savedInstanceState == null) {
            fragment = new BookDescriptionFragment();
            Bundle args = new Bundle();
            args.putString("ITEM_TYPE", "eBooks");
            args.putString("ITEM_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } else {
            // On recreation the fragment manager has already re-added the fragment, so it is
            // looked up here rather than added a second time.
            fragment = (BookDescriptionFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CONTAINER_ID", containerId);
    }

    /** Opens the book's free sample (its sample sections) in the reader of its format, once the description has arrived. */
    private void openSample(View view) {
        BookEntity book = fragment == null ? null : fragment.getBook();
        if (book == null) return;
        JSONObject item;
        try {
            item = new JSONObject(book.getBookJsonObject());
        } catch (JSONException e) {
            return;
        }
        String format = item.optString("format");
        // "pdf" in any case opens PdfReaderActivity and "fixed" opens FixedFormatReaderActivity.
        // Any other value opens ReflowReaderActivity, including a missing format, which optString
        // returns as an empty string.
        Class<?> reader = format.equalsIgnoreCase("pdf") ? PdfReaderActivity.class
                : format.equalsIgnoreCase("fixed") ? FixedFormatReaderActivity.class : ReflowReaderActivity.class;
        Intent intent = new Intent(this, reader);
        intent.putExtra("BOOK_ID_EXIST", item.optString("bookIdExist"));
        intent.putExtra("BOOK_TITLE", book.getTitle());
        intent.putExtra("BOOK_DOWNLOAD_FLAG", false);
        intent.putExtra("IS_SAMPLE", true);
        intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());
        startActivity(intent);
    }
}
