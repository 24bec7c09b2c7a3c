/*
 * Shows the user-guide overlay layout, and either of its two buttons closes the screen.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import resources.IdRes;
import resources.LayoutRes;

public class HomeScreenOverlayActivity extends AppCompatActivity {

    /**
     * Both buttons only call finish(), so whichever one is tapped returns to the screen
     * underneath.
     */
    private void onGotItOneClick(View view) {
        finish();
    }

    private void onGotItClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.store_screen_overlay);

        Button gotItOneButton = (Button) findViewById(IdRes.userGuideGotItButtonOne);
        Button gotItButton = (Button) findViewById(IdRes.userGuideGotItButton);
        gotItOneButton.setOnClickListener(this::onGotItOneClick);
        gotItButton.setOnClickListener(this::onGotItClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
