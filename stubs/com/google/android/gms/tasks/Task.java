// Stand-in for Google Play services Tasks (it comes with the Play Games stand-in): a task that is
// complete when returned, with a result or a failure, and calls each listener on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result) {
        this(result, null);
    }

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /** Throws, wrapping the failure, when the task failed. */
    public TResult getResult() {
        if (failure != null) throw new RuntimeException(failure);
        return result;
    }

    private void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) post(() -> listener.onFailure(failure));
        return this;
    }
}
