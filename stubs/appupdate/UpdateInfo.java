// Stands in for Play Core's AppUpdateInfo where the code names it appupdate.UpdateInfo: hands on to
// the stand-in in com.google.android.play.core.appupdate.
package appupdate;

import com.google.android.play.core.appupdate.AppUpdateInfo;

public class UpdateInfo {

    final AppUpdateInfo info;

    UpdateInfo(AppUpdateInfo info) {
        this.info = info;
    }

    public int updateAvailability() {
        return info.updateAvailability();
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return info.isUpdateTypeAllowed(appUpdateType);
    }
}
