/*
 * Callbacks through which LocationHandler delivers location fixes and connection error messages.
 */
package com.calvero.voyage.location;

import android.location.Location;

public interface LocationIF {
    public void locationChanged(Location location);
    public void error(String errorMsg);
}
