/*
 * Drives a slide-in panel that lists cast routes, where each row shows a device name and, once a
 * CastMonitorState is attached, album and photo titles plus play/pause, next, previous and info
 * controls. show() registers a broadcast receiver, seeds the row list from the known routes or
 * devices, binds CastAdapter and animates the panel in, and close() unregisters the receiver and
 * hides it. Route discovery then feeds addRoute, addRouteToDevices and deleteRoute, while
 * controller broadcasts update the shared devices map and the matching row before the adapter is
 * notified. Row taps and control taps go out through Callback with the row's route name.
 */
package com.calvero.voyage.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.content.CastControllerBroadcastIntent;
import com.calvero.voyage.content.CastControllerBroadcastIntentFilter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CastMonitors {

    private static final String TAG = CastMonitors.class.getSimpleName();

    /**
     * Receives user actions from the panel; every method except close gets the route name of the
     * row involved, and close fires from close() whether or not the panel was visible.
     */
    public interface Callback {
        void selected(String routeName);
        void pause(String routeName);
        void play(String routeName);
        void next(String routeName);
        void previous(String routeName);
        void info(String routeName);
        void close();
    }


    /**
     * Null is checked before row selection and on close, but the control listeners built in
     * setControls call it directly, so it must be set before a connected row's controls are
     * tapped.
     */
    protected Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    private View monitorsPanel;
    /**
     * Rewritten each time a connected row is bound, so it holds the display state of the most
     * recently rendered connected row.
     */
    private CastMonitorState.MonitorInfoState currentDisplayState;

    /**
     * Keyed by device name; this is the caller's own map object, so every put and remove here is
     * visible to the caller.
     */
    private HashMap<String, CastMonitorState> devices;
    /**
     * Read only in show(), where it decides the initial row order.
     */
    private ArrayList<String> routes;

    /**
     * Stores references only; the list view, adapter and row list are not built until show() runs.
     */
    public CastMonitors(
            VoyageActivityDelegateContainer voyageActivityDelegateContainer,
            View monitorsPanel,
            HashMap<String, CastMonitorState> devices,
            ArrayList<String> routes,
            Callback callback) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.monitorsPanel = monitorsPanel;
        this.devices = devices;
        this.routes = routes;
        this.callback = callback;
    }
    /**
     * show() must have run first, because lv and adapter are assigned there. Only names not
     * already listed are appended; existing rows keep their state.
     */
    public void addRoute(List<MediaRouter.RouteInfo> routeInfoList) {
        synchronized (adapter) {
            lv.setVisibility(View.VISIBLE);
            monitorsPanel.findViewById(R.id.searching).setVisibility(View.GONE);
            addToAdapterChoices(createRouteStrings(routeInfoList));
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Records the state in devices, then either attaches it to the row with the same name or
     * appends a new connected row.
     */
    public void addRouteToDevices(CastMonitorState castMonitorState) {
        synchronized (adapter) {
            lv.setVisibility(View.VISIBLE);
            monitorsPanel.findViewById(R.id.searching).setVisibility(View.GONE);
            devices.put(castMonitorState.getDevice(), castMonitorState);
            addOrUpdateChoices(new CastLine(castMonitorState.getDevice(), devices.get(castMonitorState.getDevice())));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each name gets its known device state if devices has one, otherwise a disconnected row.
     */
    private void addToAdapterChoices(ArrayList<String> routes) {
        for (String routeName : routes) {
            if (devices.containsKey(routeName)) {
                addToChoicesIfNotExists(new CastLine(routeName, devices.get(routeName)));
            } else {
                addToChoicesIfNotExists(new CastLine(routeName, null));
            }
        }
    }
    /**
     * Names compare ignoring case and the existing row is left unchanged, so with "Living Room"
     * listed an incoming "living room" adds nothing. The empty-list branch gives the same result
     * as a loop that finds no match.
     */
    private void addToChoicesIfNotExists(CastLine castLine) {
        if (!choices.isEmpty()) {
            boolean found = false;
            for (ListIterator<CastLine> iter = choices.listIterator(); iter.hasNext(); ) {
                CastLine line = iter.next();
                if (line.deviceName.equalsIgnoreCase(castLine.deviceName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                choices.add(castLine);
            }
        } else {
            choices.add(castLine);
        }
    }
    /**
     * Same case-insensitive match as addToChoicesIfNotExists, but a match has its state replaced
     * instead of being skipped.
     */
    private void addOrUpdateChoices(CastLine castLine) {
        if (!choices.isEmpty()) {
            boolean found = false;
            for (ListIterator<CastLine> iter = choices.listIterator(); iter.hasNext(); ) {
                CastLine line = iter.next();
                if (line.deviceName.equalsIgnoreCase(castLine.deviceName)) {
                    line.castMonitorState = castLine.castMonitorState;
                    found = true;
                    break;
                }
            }
            if (!found) {
                choices.add(castLine);
            }
        } else {
            choices.add(castLine);
        }
    }

    /**
     * Rebuilds the rows from scratch in the order of the given names, without de-duplication.
     */
    private void buildAdapterChoices(ArrayList<String> routes) {
        choices.clear();
        for (String routeName : routes) {
            CastLine castLine;
            if (devices.containsKey(routeName)) {
                castLine = new CastLine(routeName, devices.get(routeName));
            } else {
                castLine = new CastLine(routeName, null);
            }
            choices.add(castLine);
        }
    }
    /**
     * The devices entry is removed by its exact name, while the row is found ignoring case; only
     * the first matching row is dropped.
     */
    private void deleteFromAdapterChoices(String routeName) {
        devices.remove(routeName);
        if (!choices.isEmpty()) {
            for (ListIterator<CastLine> iter = choices.listIterator(); iter.hasNext(); ) {
                CastLine line = iter.next();
                if (line.deviceName.equalsIgnoreCase(routeName)) {
                    iter.remove();
                    break;
                }
            }
        }
    }
    /**
     * Keeps the row in the list but detaches its state, so it renders as disconnected.
     */
    private void removeDeviceFromAdapterChoices(CastMonitorState castMonitorState) {
        for (ListIterator<CastLine> iter = choices.listIterator(); iter.hasNext(); ) {
            CastLine line = iter.next();
            if (line.deviceName.equalsIgnoreCase(castMonitorState.getDevice())) {
                line.castMonitorState = null;
                break;
            }
        }
    }
    /**
     * Only attaches to an existing row; unlike addOrUpdateChoices, no row is appended when the
     * name is not listed.
     */
    private void updateAdapterChoices(CastMonitorState castMonitorState) {
        for (ListIterator<CastLine> iter = choices.listIterator(); iter.hasNext(); ) {
            CastLine line = iter.next();
            if (line.deviceName.equalsIgnoreCase(castMonitorState.getDevice())) {
                line.castMonitorState = castMonitorState;
                break;
            }
        }
    }


    /**
     * Assigned in show(), together with adapter.
     */
    private ListView lv;
    private ArrayAdapter adapter;
    /**
     * Replaced by a fresh list in show(); the adapter wraps that list, so later edits show up
     * after notifyDataSetChanged.
     */
    private ArrayList<CastLine> choices = new ArrayList<CastLine>();

    /**
     * One list row; it counts as connected exactly when castMonitorState is non-null.
     */
    private class CastLine {

        private String deviceName;
        private CastMonitorState castMonitorState;

        private boolean isConnected() {
            return castMonitorState != null;
        }
        private CastLine(String deviceName, CastMonitorState castMonitorState) {
            this.deviceName = deviceName;
            this.castMonitorState = castMonitorState;
        }
        /**
         * Both title getters return an empty string for a disconnected row, so callers need no
         * null check.
         */
        private String getAlbumName() {
            return castMonitorState == null ? "" : castMonitorState.getTitle();
        }
        private String getPhotoTitle() {
            return castMonitorState == null ? "" : castMonitorState.getPhotoTitle();
        }
        /**
         * Both display-state getters dereference castMonitorState, so they are only valid on
         * connected rows, as setControls uses them.
         */
        private CastMonitorState.MonitorInfoState getDisplayState() {
            return castMonitorState.getCurrentDisplayState();
        }
        private CastMonitorState.MonitorInfoState getNextDisplayState() {
            return CastMonitorState.getNextDisplayState(castMonitorState.getCurrentDisplayState());
        }
    }

    /**
     * The receiver is nulled after unregistering, so a second close does not unregister it again.
     * The panel goes GONE before the out animation starts, and nothing is hidden or animated if it
     * was not visible.
     */
    public void close(boolean noAnimation) {
        if (castNotificationReceiver != null) {
            voyageActivityDelegateContainer.getContainerActivity().unregisterReceiver(castNotificationReceiver);
            castNotificationReceiver = null;
        }
        if (monitorsPanel.getVisibility() == View.VISIBLE) {
            monitorsPanel.setVisibility(View.GONE);
            if (!noAnimation) {
                Animation animation = AnimationUtils.makeOutAnimation(voyageActivityDelegateContainer.getContainerActivity(), true);
                animation.setDuration(500);
                monitorsPanel.startAnimation(animation);
            }
        }
        if (callback != null) {
            callback.close();
        }
    }


    private CastNotificationReceiver castNotificationReceiver = null;
    /**
     * Each call registers a new receiver and keeps only the latest in the field, so calls should
     * be paired with close().
     */
    public void show() {
        castNotificationReceiver = new CastNotificationReceiver();
        voyageActivityDelegateContainer.getContainerActivity().registerReceiver(castNotificationReceiver, new CastControllerBroadcastIntentFilter());

        // On header click, close Cast Monitors panel.
        monitorsPanel.findViewById(R.id.monitorsHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });

        lv = (ListView) monitorsPanel.findViewById(R.id.castDevices);
        // routes take priority; devices seed the rows only when routes is empty, giving one
        // connected row per map entry in map iteration order, for example two rows for two stored
        // devices.
        choices = new ArrayList<CastLine>();
        if (!routes.isEmpty()) {
            buildAdapterChoices(routes);
        } else if (!devices.isEmpty()) {
            for (String routeName : devices.keySet()) {
                choices.add(new CastLine(routeName, devices.get(routeName)));
            }
        }
        adapter = new CastAdapter(voyageActivityDelegateContainer.getContainerActivity(), choices);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (callback != null) {
                    // The tapped row is read back from the adapter by position, and its route name
                    // is passed to Callback.selected.
                    CastLine item = (CastLine) parent.getAdapter().getItem(position);
                    callback.selected(item.deviceName);
                }
            }
        });
        // With no rows, the searching indicator is shown in place of the empty list.
        if (choices.isEmpty()) {
            lv.setVisibility(View.GONE);
            monitorsPanel.findViewById(R.id.searching).setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            monitorsPanel.findViewById(R.id.searching).setVisibility(View.GONE);
        }

        showMonitorsPanel();
    }
    /**
     * Passes layout resource 0 to ArrayAdapter because getView inflates its own row layout.
     */
    public class CastAdapter extends ArrayAdapter<CastLine> {
        public CastAdapter(Context context, ArrayList<CastLine> choices) {
            super(context, 0, choices);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            CastLine castLine = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cast_device, parent, false);
            }

            // Lookup view for data population
            TextView deviceName = (TextView) convertView.findViewById(R.id.device);
            TextView albumTitle = (TextView) convertView.findViewById(R.id.albumTitle);
            TextView photoTitle = (TextView) convertView.findViewById(R.id.photoTitle);

            final ImageView castMoreImage = (ImageView)convertView.findViewById(R.id.castMoreImage);
            ImageView castControllerImage = (ImageView)convertView.findViewById(R.id.castControllerImage);
            View controls = convertView.findViewById(R.id.controls);

            // Populate the data into the template view using the data object
            deviceName.setText(castLine.deviceName);
            // A connected row shows the album title, the controls and the connected icon; the
            // photo title line appears only when it is non-empty.
            if (castLine.isConnected()) {
                albumTitle.setVisibility(View.VISIBLE);
                albumTitle.setText(castLine.getAlbumName());
                controls.setVisibility(View.VISIBLE);
                castMoreImage.setVisibility(View.VISIBLE);
                setControls(castLine, controls);
                castControllerImage.setImageResource(R.drawable.ic_cast_connected_googblue_48dp);
                if (TextUtils.isEmpty(castLine.getPhotoTitle())) {
                    photoTitle.setVisibility(View.GONE);
                } else {
                    photoTitle.setVisibility(View.VISIBLE);
                    photoTitle.setText(castLine.getPhotoTitle());
                }
            } else {
                albumTitle.setVisibility(View.GONE);
                photoTitle.setVisibility(View.GONE);
                castMoreImage.setVisibility(View.GONE);
                controls.setVisibility(View.GONE);
                castControllerImage.setImageResource(R.drawable.ic_cast_googblue_48dp);
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * Makes the panel visible and slides it in over 500 ms; show() calls this as its final step.
     */
    public void showMonitorsPanel() {
        monitorsPanel.invalidate();
        Animation animation = AnimationUtils.makeInAnimation(voyageActivityDelegateContainer.getContainerActivity(), false);
        animation.setDuration(500);
        monitorsPanel.setVisibility(View.VISIBLE);
        monitorsPanel.startAnimation(animation);

    }

    /**
     * Keeps route order and duplicates; duplicates are dropped later by addToChoicesIfNotExists.
     */
    private ArrayList<String> createRouteStrings(List<MediaRouter.RouteInfo> routeInfoList) {
        ArrayList<String> routeStrings = new ArrayList<String>();
        for (MediaRouter.RouteInfo routeInfo : routeInfoList)
            routeStrings.add(routeInfo.getName());

        return routeStrings;
    }

    /**
     * Requires show() to have run. The list is made visible even if this removal leaves it empty.
     */
    public void deleteRoute(String routeName) {
        lv.setVisibility(View.VISIBLE);
        monitorsPanel.findViewById(R.id.searching).setVisibility(View.GONE);
        deleteFromAdapterChoices(routeName);
        adapter.notifyDataSetChanged();
    }

    /**
     * Listeners are reattached on every bind. The play button decides between pause and play from
     * isRunning at bind time, so a tap pauses if the device was running when the row was last
     * drawn; broadcasts redraw the rows through notifyDataSetChanged.
     */
    private void setControls(final CastLine castLine, View v) {

        final ImageView castInfoImage = (ImageView)v.findViewById(R.id.castInfoImage);
        castInfoImage.setVisibility(View.VISIBLE);
        currentDisplayState = castLine.getDisplayState();
        showInfoState(currentDisplayState, castInfoImage);
        castInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.info(castLine.deviceName);
            }
        });

        v.findViewById(R.id.castPlayNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.next(castLine.deviceName);
            }
        });
        v.findViewById(R.id.castPlayPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.previous(castLine.deviceName);
            }
        });

        final boolean threadRunning = castLine.castMonitorState.isRunning();
        ImageView castPlayImage = (ImageView)v.findViewById(R.id.castPlayImage);
        castPlayImage.setImageResource(threadRunning ? R.drawable.ic_action_pause_white : R.drawable.ic_action_play_white);
        v.findViewById(R.id.castPlayImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threadRunning) {
                    callback.pause(castLine.deviceName);
                } else {
                    callback.play(castLine.deviceName);
                }
            }
        });

    }
    /**
     * Full selects the full-info icon, Titles the half icon, and any other state the plain info
     * icon.
     */
    private void showInfoState(CastMonitorState.MonitorInfoState displayState, ImageView castInfoImage) {
        int imageRsrc = R.drawable.ic_action_info_white;
        switch (displayState) {
            case Full:
                imageRsrc = R.drawable.ic_action_info_full;
                break;
            case Titles:
                imageRsrc = R.drawable.ic_action_info_half;
                break;
        }
        castInfoImage.setImageResource(imageRsrc);
    }


    /**
     * Wraps each broadcast in CastControllerBroadcastIntent and dispatches on its controller
     * state; a failed connection shows the intent's error through the activity delegate, and
     * states without a case are ignored.
     */
    private class CastNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CastControllerBroadcastIntent castCotrollerBroadcastIntent = new CastControllerBroadcastIntent(intent);

            switch (castCotrollerBroadcastIntent.getControllerState()) {
                case Connected:
                    updateConnected(castCotrollerBroadcastIntent.getCastMonitorState());
                case Playing:
                    updatePlayState(
                            castCotrollerBroadcastIntent.getRouteName(),
                            castCotrollerBroadcastIntent.getCastMonitorState());
                    break;
                case Disconnected:
                    updateDisconnected(castCotrollerBroadcastIntent.getRouteName());
                    break;
                case ConnectFailed:
                    voyageActivityDelegateContainer.getVoyageActivityDelegate().showAlert(castCotrollerBroadcastIntent.getError());
                    break;
            }
        }
    }

    /**
     * Stores the state and attaches it to an existing row with the same device name; a name not
     * already listed gets no new row.
     */
    private void updateConnected(CastMonitorState castMonitorState) {
        synchronized (adapter) {
            devices.put(castMonitorState.getDevice(), castMonitorState);
            updateAdapterChoices(castMonitorState);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Looks up the row through the removed state's device name; without a stored state nothing is
     * detached, but the adapter is still notified.
     */
    private void updateDisconnected(String routeName) {
        synchronized (adapter) {
            CastMonitorState castMonitorState = devices.remove(routeName);
            // The route may not have a known device state.
            if (castMonitorState != null) {
                removeDeviceFromAdapterChoices(castMonitorState);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by the route name carried in the intent, not by the state's device name, and updates
     * only the first matching row.
     */
    private void updatePlayState(String routeName, CastMonitorState castMonitorState) {
        for (CastLine line : choices) {
            if (line.deviceName.equalsIgnoreCase(routeName)) {
                line.castMonitorState = castMonitorState;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
