// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.CastButtonFactory.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    /**
     * Returns the menu item as it is: there is no route button to attach.
     *
     * @throws IllegalArgumentException if the menu has no item with that id, as in the library
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        return item;
    }
}
