package config;

import android.text.TextUtils;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

/**
 * Process start configuration: loads the API host stored for this installation (if one was set)
 * into the application, where the image and cover URLs are built from it.
 */
public final class AppConfig {
    private AppConfig() {
    }

    public static void init(ApplicationLevel app) {
        String custom = SessionUtility.getInstance(app).getCustomBaseUrl();
        app.customBaseUrl = TextUtils.isEmpty(custom) ? null : custom;
    }
}
