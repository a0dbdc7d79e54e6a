// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks, not on Maven Central): told why the task failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
