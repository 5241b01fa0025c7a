/*
 * Stand-in for Play Core's AppUpdateType constants (com.google.android.play:core), written for
 * this project because no package registry serves that library.
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    /**
     * Play Core also defines FLEXIBLE (0), which this stub lacks.
     */
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
