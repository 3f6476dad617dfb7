/*
 * Single-field holder for a grant token ID string.
 */
package com.calvero.voyage.store;

public class GrantToken {

    public String GrantTokenID;

    public GrantToken() {
    }
}
