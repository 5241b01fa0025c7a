/*
 * Stand-in for Play Core's AppUpdateManager (com.google.android.play:core), written for this
 * project because no package registry serves that library. There is no store here: it answers
 * with the availability AppUpdateManagerFactory holds (no update, unless a test said otherwise)
 * and records the update flows it is asked to start instead of opening a store screen.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(AppUpdateManagerFactory.updateAvailability));
    }

    /**
     * Starts nothing (there is no store); counts the request and says whether an update was on
     * offer.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                            Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // No activity is launched, so unlike Play Core the caller's onActivityResult never
        // receives requestCode.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return false;
        }
        AppUpdateManagerFactory.updateFlowsStarted++;
        return true;
    }
}
