// Stand-in for play-services-cast-framework: com.google.android.gms.cast.framework.CastButtonFactory.
package com.google.android.gms.cast.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    /**
     * Plays the route button on a plain item: it shows while the router knows a cast device, and a
     * tap offers the devices in a plain list; the one picked starts a session.
     *
     * @throws IllegalArgumentException if the menu has no item with that id, as in the library
     */
    public static MenuItem setUpMediaRouteButton(final Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        final List<CastDevice> devices = new ArrayList<>();
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            if (device != null && route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                devices.add(device);
            }
        }
        item.setVisible(!devices.isEmpty());
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem clicked) {
                String[] names = new String[devices.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = devices.get(i).getFriendlyName();
                }
                new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CastContext.getSharedInstance(context).getSessionManager().startSession(devices.get(which));
                    }
                }).show();
                return true;
            }
        });
        return item;
    }
}
