package com.calvero.voyage;

/**
 * Marker interface: implementers use no constant through it.
 */
public interface Constants {
}
