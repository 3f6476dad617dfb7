// Stand-in for mediarouter-v7: android.support.v7.media.MediaRouter.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One router for the process. No route provider runs here, so the route list is empty until a
 * test calls addRoute. Every registered callback hears each added, removed, selected and
 * unselected route, whatever its selector.
 */
public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
    }

    /**
     * Any thread may call this and a null context is accepted, while mediarouter throws for a null
     * context or a call off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(routes));
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Stand-in only: a route is discovered. */
    public void addRoute(RouteInfo route) {
        routes.add(route);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteAdded(this, route);
        }
    }

    /** Stand-in only: a route goes away. */
    public void removeRoute(RouteInfo route) {
        if (routes.remove(route)) {
            // Once the selected route is removed, nothing stays selected here, unlike mediarouter,
            // which falls back to its default route.
            if (route == selectedRoute) {
                selectedRoute = null;
            }
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onRouteRemoved(this, route);
            }
        }
    }

    /**
     * A null route is accepted and passed to onRouteSelected here, unlike mediarouter, which
     * throws IllegalArgumentException.
     */
    public void selectRoute(RouteInfo route) {
        RouteInfo previous = selectedRoute;
        if (previous == route) {
            return;
        }
        selectedRoute = route;
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (previous != null) {
                callback.onRouteUnselected(this, previous);
            }
            callback.onRouteSelected(this, route);
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {

        private final String name;
        private final Bundle extras;
        private final List<String> controlCategories;

        /** Stand-in only: routes are made by tests (for a cast device, extras from CastDevice.putInBundle). */
        public RouteInfo(String name, Bundle extras, String... controlCategories) {
            this.name = name;
            this.extras = extras;
            this.controlCategories = Arrays.asList(controlCategories);
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean supportsControlCategory(String category) {
            return controlCategories.contains(category);
        }
    }
}
