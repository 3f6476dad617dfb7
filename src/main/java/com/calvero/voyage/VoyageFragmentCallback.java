package com.calvero.voyage;

/**
 * A VoyageFragmentIF that tasks also hand their result to.
 */
public interface VoyageFragmentCallback extends VoyageFragmentIF {

    void completed(Object result);
}
