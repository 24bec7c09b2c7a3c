// Stands in for Play Core's AppUpdateManager where the code names it appupdate.UpdateManager
// (requestUpdateInfo / startUpdate, also called startUpdateFlowForResult): hands on to the stand-in in com.google.android.play.core.
package appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateManager;

public class UpdateManager {

    private final AppUpdateManager manager;

    UpdateManager(AppUpdateManager manager) {
        this.manager = manager;
    }

    public Task<UpdateInfo> requestUpdateInfo() {
        return Tasks.forResult(new UpdateInfo(manager.getAppUpdateInfo().getResult()));
    }

    public boolean startUpdate(UpdateInfo updateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return manager.startUpdateFlowForResult(updateInfo.info, appUpdateType, activity, requestCode);
    }

    public boolean startUpdateFlowForResult(UpdateInfo updateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return startUpdate(updateInfo, appUpdateType, activity, requestCode);
    }
}
