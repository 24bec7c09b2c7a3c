package startup;

import android.app.Application;

/**
 * Start-up step that runs from Application.attachBaseContext, before onCreate: it keeps the
 * application so code running that early can reach it.
 */
public final class AppInit {
    private static Application application;

    private AppInit() {
    }

    public static void install(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
