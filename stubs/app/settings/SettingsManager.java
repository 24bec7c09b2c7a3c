// Stands in for the Facebook SDK's fetched app settings (app.settings.SettingsManager): there is no Facebook
// server to fetch an app's settings from, so none are known.
package app.settings;

public final class SettingsManager {

    private SettingsManager() {
    }

    /** The app's settings as the server gave them; null, since none were fetched. */
    public static AppSettings getAppSettings(String applicationId, boolean forceRefresh) {
        return null;
    }

    public static final class AppSettings {
        private final boolean customEventsEnabled;

        public AppSettings(boolean customEventsEnabled) {
            this.customEventsEnabled = customEventsEnabled;
        }

        public boolean areCustomEventsEnabled() {
            return customEventsEnabled;
        }
    }
}
