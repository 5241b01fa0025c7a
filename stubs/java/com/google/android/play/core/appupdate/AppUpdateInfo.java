/*
 * Stand-in for Play Core's AppUpdateInfo (com.google.android.play:core), written for this
 * project because no package registry serves that library. What the store stand-in answered.
 */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** Any update the stand-in offers may be installed in any way. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // appUpdateType is ignored here, while Play Core answers for each update type on its own.
        return updateAvailability != com.google.android.play.core.install.model.UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }
}
