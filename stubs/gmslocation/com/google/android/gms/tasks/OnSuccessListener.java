/*
 * Stand-in for Play services' OnSuccessListener (play-services-tasks): receives a Task's result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
