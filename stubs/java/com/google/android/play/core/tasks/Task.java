/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.Task (com.google.android.play:core),
 * written for this project because no package registry serves that library. A task that has
 * already succeeded with its result: like Play Core, it tells each success listener on the main
 * thread, after the current message, never from inside addOnSuccessListener.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;

    /** A finished task holding its result; made by the stand-in AppUpdateManager. */
    public Task(ResultT result) {
        this.result = result;
    }

    public ResultT getResult() {
        return result;
    }

    /**
     * Only success listeners exist: unlike Play Core's Task, this one is never pending or failed.
     */
    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
