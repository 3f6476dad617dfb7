package com.calvero.voyage;

/**
 * Implemented by fragments and dialogs that alerts and tasks report back to with ok or cancel.
 */
public interface VoyageFragmentIF {

    String getTagName();

    void ok();

    void cancel(String message);
}
