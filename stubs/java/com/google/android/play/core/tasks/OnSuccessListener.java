/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.OnSuccessListener
 * (com.google.android.play:core), written for this project because no package registry serves
 * that library. Told the result of a Task that succeeded.
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
