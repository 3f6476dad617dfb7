/*
 * Discovers media routes that support remote playback and shows their names through a CastMonitors
 * view. It relays the user's choice and playback commands to a Listener. The MediaRouter is
 * static, so every instance shares it, and it is created on the first startScan. The routes list
 * builds up over each scan and router callback, and CastControllerCallback keeps it and cm in step
 * as routes appear and disappear. close has no effect until startScan has created cm.
 */
package com.calvero.voyage.cast;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.view.View;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CastChooser {

	private static final String TAG = "CastChooser";
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected View containerView;
    protected MediaRouteSelector selector;
    protected Context castContext;
    protected MediaRouter.Callback callback;
    protected CastMonitors cm;
    protected Listener listener;
    protected HashMap<String, CastMonitorState> devices;
	protected List<RouteInfo> routes = new ArrayList<RouteInfo>();
    protected CastMonitors.Callback chooserCallback;
    /**
     * Shared by all instances and created lazily from the application context in startScan.
     */
    protected static MediaRouter router;

    public interface Listener {
    	public void selected(List<RouteInfo> routes, String device);
    	public void canceled();
    	public void play(String dev);
    	public void pause(String dev);
    	public void next(String dev);
    	public void previous(String dev);
    	public void info(String dev);
    }

    public CastChooser(VoyageActivityDelegateContainer voyageActivityDelegateContainer, View containerView,
    		HashMap<String, CastMonitorState> devices, Listener listener) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.containerView = containerView;
        this.devices = devices;
        this.listener = listener;
        castContext = Voyage.getContext();
    	chooserCallback = new CallbackFromChooser();
	}

    public void close(boolean remoteChanged) {
    	if (cm != null) {
    		cm.close(remoteChanged);
    	}
    }

    public class CastControllerCallback extends MediaRouter.Callback {

	    @Override
	    public void onRouteAdded(MediaRouter router, RouteInfo route) {
	    	// Only remote-playback routes are kept, and the contains check stops duplicates. cm
	    	// always exists here because this callback is registered only after startScan assigns
	    	// it.
	    	if (route.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
				if (!routes.contains(route)) {
	                routes.add(route);
					cm.addRoute(routes);
				}
			}
	    }

	    @Override
	    public void onRouteRemoved(MediaRouter router, RouteInfo info) {
			// The route is removed by object from the list but by name from cm.
			routes.remove(info);
			cm.deleteRoute(info.getName());
	    }

	    @Override
	    public void onRouteSelected(MediaRouter router, RouteInfo info) {
	    }

	    @Override
	    public void onRouteUnselected(MediaRouter router, RouteInfo info) {
	    }
	}

    /**
     * Each call creates a new CastMonitors seeded with the names of routes the router knows right
     * now. Routes found later arrive through CastControllerCallback. The callback object is reused
     * across calls, and the active-scan flag asks the router to search for devices rather than
     * only report known ones.
     */
    public void startScan() {
		selector = new MediaRouteSelector.Builder()
		.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
		.build();
		if (router == null) {
			router = MediaRouter.getInstance(castContext);
		}
		// For example, with two remote-playback routes known, choices gets two names. routes keeps
		// their RouteInfo objects, so repeated scans add no duplicates.
		ArrayList<String> choices = new ArrayList<String>();
		for (RouteInfo i : router.getRoutes()) {
			if (i.supportsControlCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
				choices.add(i.getName());
				if (!routes.contains(i)) {
					routes.add(i);
				}
			}
		}
		cm = new CastMonitors(voyageActivityDelegateContainer, containerView, devices, choices, chooserCallback);
		cm.show();
	    if (callback == null) {
	    	callback = new CastControllerCallback();
	    }
	    router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
	}

    /**
     * Forwards the monitor view's events to the listener. Both selection and close unregister the
     * router callback first, which stops route updates before control leaves the chooser.
     */
    private class CallbackFromChooser implements CastMonitors.Callback {

		@Override
		public void selected(String deviceName) {
			router.removeCallback(callback);
			// The listener gets every collected route along with the chosen name.
			listener.selected(routes, deviceName);
		}

		@Override
		public void close() {
			if (callback != null) {
				router.removeCallback(callback);
			}
			listener.canceled();
		}

		@Override
		public void play(String deviceName) {
			listener.play(deviceName);
		}

		@Override
		public void pause(String deviceName) {
			listener.pause(deviceName);
		}

		@Override
		public void previous(String deviceName) {
			listener.previous(deviceName);
		}

		@Override
		public void next(String deviceName) {
			listener.next(deviceName);
		}

		@Override
		public void info(String deviceName) {
			listener.info(deviceName);
		}

	}

}
