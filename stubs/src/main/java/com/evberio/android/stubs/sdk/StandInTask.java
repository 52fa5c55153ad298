// Stand-in for the completion handle (Play services Task) that the Firebase stand-ins return:
// already complete when handed out, it calls each listener at once with its result or error.
package com.evberio.android.stubs.sdk;

public final class StandInTask<T> {
    public interface OnSuccessListener<T> { void onSuccess(T result); }
    public interface OnFailureListener { void onFailure(Exception e); }
    public interface OnCompleteListener<T> { void onComplete(StandInTask<T> task); }

    private final T result;
    private final Exception error;

    private StandInTask(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> StandInTask<T> forResult(T result) {
        return new StandInTask<>(result, null);
    }

    public static <T> StandInTask<T> forException(Exception e) {
        return new StandInTask<>(null, e);
    }

    public boolean isComplete() { return true; }
    public boolean isSuccessful() { return error == null; }
    public boolean isCanceled() { return false; }
    public Exception getException() { return error; }

    public T getResult() {
        // A failed task throws IllegalStateException here, where a Play services Task throws
        // RuntimeExecutionException.
        if (error != null) throw new IllegalStateException(error);
        return result;
    }

    /**
     * Listeners run at once on the caller's thread. Play services posts them to the main thread.
     */
    public StandInTask<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        if (error == null) l.onSuccess(result);
        return this;
    }

    public StandInTask<T> addOnFailureListener(OnFailureListener l) {
        if (error != null) l.onFailure(error);
        return this;
    }

    public StandInTask<T> addOnCompleteListener(OnCompleteListener<T> l) {
        l.onComplete(this);
        return this;
    }
}
