/*
 * No-op implementation of TaskListener, so a subclass overrides only the callbacks it needs.
 */
package com.calvero.voyage.task;

public class TaskListenerAdapter implements TaskListener {
    @Override
    public void completed(Object result) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void error(String error) {
    }
}
