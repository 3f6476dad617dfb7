package com.calvero.voyage;

/**
 * No-op VoyageFragmentCallback, so subclasses override only what they need.
 */
public class VoyageFragmentCallbackAdapter implements VoyageFragmentCallback {

    @Override
    public void completed(Object result) {
    }

    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    public void ok() {
    }

    @Override
    public void cancel(String message) {
    }
}
