/*
 * Carries cast-controller status to receivers as one broadcast intent. A sender builds it with the
 * no-argument constructor, which sets the action the matching filter listens for. It then calls
 * one state method that writes a ControllerState name under EXTRA_TEXT, plus that state's details
 * in other extras. A receiver wraps the delivered intent with the copy constructor and reads the
 * same extras back through the getters, so each getter's key must stay paired with the setter that
 * writes it.
 */
package com.calvero.voyage.content;

import android.content.Intent;

import com.calvero.voyage.cast.CastMonitorState;

import java.util.ArrayList;

public class CastControllerBroadcastIntent extends Intent {

    public static final String CAST_CONTROLLER_NOTIFICATION = "com.calvero.voyage.castcontroller";

    /**
     * Travels as its name() string, which getControllerState() turns back into a constant.
     */
    public enum ControllerState {
        None,
        Connecting,
        Connected,
        Disconnected,
        Playing,
        Paused,
        ConnectFailed,
        DeviceNotFound,
        Deprecated
    }

    public ControllerState getControllerState() {
        // valueOf throws NullPointerException if EXTRA_TEXT is absent and IllegalArgumentException
        // for an unknown name; every state method below sets it.
        return ControllerState.valueOf(getStringExtra(EXTRA_TEXT));
    }

    public String getRouteName() {
        return getStringExtra(EXTRA_TITLE);
    }

    public String getError() {
        return getStringExtra(EXTRA_SUBJECT);
    }

    public boolean isPlaying() {
        return getBooleanExtra(EXTRA_RETURN_RESULT, false);
    }

    public String getSessionID() {
        return getStringExtra(EXTRA_SHORTCUT_NAME);
    }

    public ArrayList<CastMonitorState> getThreadStates() {
        return getParcelableArrayListExtra("threadStates");
    }

    public CastMonitorState getCastMonitorState() {
        return getParcelableExtra("castState");
    }

    private static final String KEY_THREAD_STATES = "threadStates";
    private static final String KEY_CAST_STATE = "castState";

    public CastControllerBroadcastIntent(Intent i) {
        super(i);
    }

    public CastControllerBroadcastIntent() {
        super();
        setAction(CAST_CONTROLLER_NOTIFICATION);
    }

    /**
     * Puts the session name under EXTRA_TITLE, read by getRouteName(), and the route name under
     * EXTRA_SHORTCUT_NAME, read by getSessionID().
     */
    public CastControllerBroadcastIntent oldConnected(String session_name, String route_name) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Connected.name());
        putExtra(Intent.EXTRA_TITLE, session_name);
        putExtra(Intent.EXTRA_SHORTCUT_NAME, route_name);
        return this;
    }

    /**
     * Each state method writes into this intent and returns it, so a call chains straight off the
     * constructor.
     */
    public CastControllerBroadcastIntent connected(CastMonitorState cms, String route_name) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Connected.name());
        putExtra(KEY_CAST_STATE, cms);
        putExtra(Intent.EXTRA_TITLE, route_name);
        return this;
    }

    public CastControllerBroadcastIntent disconnected(String session_name) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Disconnected.name());
        putExtra(Intent.EXTRA_TITLE, session_name);
        return this;
    }

    public CastControllerBroadcastIntent nowPlaying(String route_name, ArrayList<CastMonitorState> threadStates) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Deprecated.name());
        putExtra(Intent.EXTRA_TITLE, route_name);
        // Read back by getThreadStates() under the same key; the state recorded here is
        // Deprecated, not Playing.
        putParcelableArrayListExtra(KEY_THREAD_STATES, threadStates);
        return this;
    }

    public CastControllerBroadcastIntent playState(String session_name, CastMonitorState castState) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Playing.name());
        putExtra(Intent.EXTRA_TITLE, session_name);
        putExtra(KEY_CAST_STATE, castState);
        return this;
    }

    public CastControllerBroadcastIntent connecting(String session_name) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.Connecting.name());
        putExtra(Intent.EXTRA_TITLE, session_name);
        return this;
    }

    public CastControllerBroadcastIntent connectFailed(String error) {
        putExtra(Intent.EXTRA_TEXT, ControllerState.ConnectFailed.name());
        putExtra(Intent.EXTRA_SUBJECT, error);
        return this;
    }

    /**
     * Sets only the state, so the other getters return null or false unless those extras were set
     * earlier on the same intent.
     */
    public CastControllerBroadcastIntent deviceNotFound() {
        putExtra(Intent.EXTRA_TEXT, ControllerState.DeviceNotFound.name());
        return this;
    }

}
