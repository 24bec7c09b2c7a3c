/*
 * Shows a two-page reader guideline overlay in a ViewFlipper. The first button moves to the next
 * page and the second closes the activity.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

public class ReaderScreenOverlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(resources.LayoutRes.reader_screen_overlay);

        final ViewFlipper flipper = (ViewFlipper) findViewById(resources.IdRes.readerGuidelineFlipper);
        Button gotItButton = (Button) findViewById(resources.IdRes.guideLineGotItButton);
        Button gotItButton2 = (Button) findViewById(resources.IdRes.guideLineGotItButton2);

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next page; the second button then closes the overlay.
                flipper.showNext();
            }
        });

        gotItButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
