package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse. No request is ever sent, so none is ever made.
 */
public final class GraphResponse {

    private GraphResponse() {
    }
}
