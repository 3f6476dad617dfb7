// Stand-in for play-services-base: com.google.android.gms.common.api.PendingResult.
package com.google.android.gms.common.api;

/**
 * A result that is already complete: the callback gets it at once.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
