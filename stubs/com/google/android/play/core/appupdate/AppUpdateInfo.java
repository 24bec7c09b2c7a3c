// Stands in for Play Core's AppUpdateInfo: what the Play Store says about a newer version.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int updateAvailability;
    private final int updatePriority;
    private final Integer clientVersionStalenessDays;

    public AppUpdateInfo(int updateAvailability, int updatePriority, Integer clientVersionStalenessDays) {
        this.updateAvailability = updateAvailability;
        this.updatePriority = updatePriority;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int updatePriority() {
        return updatePriority;
    }

    public Integer clientVersionStalenessDays() {
        return clientVersionStalenessDays;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // Always false in this stub, whatever the type; Play Core answers from the Play Store's
        // data.
        return false;
    }
}
