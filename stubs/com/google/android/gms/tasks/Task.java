// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks, not on Maven Central): a result that arrives later; listeners run on
// the main thread, also when added after the result came.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> mSuccess = new ArrayList<>();
    private final List<OnFailureListener> mFailure = new ArrayList<>();
    private boolean mComplete;
    private T mResult;
    private Exception mException;

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (mComplete) { if (mException == null) MAIN.post(() -> listener.onSuccess(mResult)); } else mSuccess.add(listener);
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (mComplete) { if (mException != null) MAIN.post(() -> listener.onFailure(mException)); } else mFailure.add(listener);
        return this;
    }

    public synchronized boolean isComplete() { return mComplete; }
    public synchronized boolean isSuccessful() { return mComplete && mException == null; }
    public synchronized T getResult() { return mResult; }
    public synchronized Exception getException() { return mException; }

    /** Completes the task with a result (exception null) or a failure. */
    public synchronized void complete(T result, Exception exception) {
        if (mComplete) return;
        mComplete = true;
        mResult = result;
        mException = exception;
        for (OnSuccessListener<? super T> l : mSuccess) if (exception == null) MAIN.post(() -> l.onSuccess(result));
        for (OnFailureListener l : mFailure) if (exception != null) MAIN.post(() -> l.onFailure(exception));
        mSuccess.clear();
        mFailure.clear();
    }
}
