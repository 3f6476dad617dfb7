/*
 * Callback contract through which tasks report a result, a cancellation or an error message.
 */
package com.calvero.voyage.task;

public interface TaskListener {
    /**
     * Return with results.
     */
    void completed(Object checkedResult);
    void cancelled();
    void error(String error);
}
