// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks, not on Maven Central): told the task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
