// Stands in for Play Core's AppUpdateManagerFactory where the code names it
// appupdate.UpdateManagerFactory.
package appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

public final class UpdateManagerFactory {

    private UpdateManagerFactory() {
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(AppUpdateManagerFactory.create(context));
    }
}
