// Stands in for the meeting SDK's base of its simple screens (com.belrozo.videobox.SimpleActivity; not in
// the tree): an AppCompat activity that recreates itself when the dark-mode theme changes.
package com.belrozo.videobox;

import androidx.appcompat.app.AppCompatActivity;

public class SimpleActivity extends AppCompatActivity {

    protected void recreateForDarkMode(int newThemeResId) {
        setTheme(newThemeResId);
        recreate();
    }
}
