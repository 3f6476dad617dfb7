package com.calvero.voyage;

/**
 * No-op VoyageFragmentIF, so subclasses override only what they need.
 */
public class VoyageFragmentAdapter implements VoyageFragmentIF {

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
