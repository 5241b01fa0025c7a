/*
 * Stand-in for Play Core's AppUpdateManagerFactory (com.google.android.play:core), written for
 * this project because no package registry serves that library. The store it stands for always
 * answers UPDATE_NOT_AVAILABLE; only a test's own call to setUpdateAvailabilityForTest changes
 * that answer.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {

    static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    static int updateFlowsStarted;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** For tests only: what every manager answers from now on (an UpdateAvailability value). */
    public static void setUpdateAvailabilityForTest(int availability) {
        updateAvailability = availability;
        updateFlowsStarted = 0;
    }

    /** For tests only: how many update flows were asked for since the last setUpdateAvailabilityForTest. */
    public static int getUpdateFlowsStartedForTest() {
        return updateFlowsStarted;
    }
}
