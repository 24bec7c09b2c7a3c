package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

/**
 * Common parent of the app's activities: hands every screen the application object and the
 * session store, both ready from onCreate on.
 */
public class BaseActivity extends AppCompatActivity {
    protected ApplicationLevel applicationLevel;
    protected SessionUtility sessionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    public ApplicationLevel getApplicationLevel() {
        if (applicationLevel == null) applicationLevel = ApplicationLevel.getInstance();
        return applicationLevel;
    }

    /** The localized strings, looked up through the application. */
    public ApplicationLevel getStringProvider() {
        return getApplicationLevel();
    }

    /** Blocks screenshots and screen recording of this screen when the organisation asks for it. */
    protected void applyFlagSecure() {
        if (getApplicationLevel().isSecureScreenEnabled())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public SessionUtility getSessionUtility() {
        if (sessionUtility == null) sessionUtility = SessionUtility.getInstance(this);
        return sessionUtility;
    }
}
