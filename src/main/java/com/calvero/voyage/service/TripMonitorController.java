/*
 * Singleton that drives the trip monitor service in two ways: starting it with a TripMonitorIntent
 * built for the wanted mode, or binding to it to run a command through the ITripMonitor interface.
 * Binding commands set a volatile request flag under monitorLock and bind with BIND_AUTO_CREATE.
 * onServiceConnected then runs every pending flag in the order pause, stop, post, clears each one
 * that succeeded, and unbinds.
 */
package com.calvero.voyage.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.TripMonitorIntent;
import com.calvero.voyage.store.Credentials;

public class TripMonitorController implements Constants, ServiceConnection {
    public static final String TAG = "TripMonitorController";

    private static volatile boolean requestPost;
    private static volatile boolean requestStop;
    private static volatile boolean requestPause;

    private static Object monitorLock = new Object();

    private static TripMonitorController controller = new TripMonitorController();

    public static TripMonitorController getController() {
        return controller;
    }

    /**
     * When Credentials report monitoring as started, this makes sure the service is running and
     * asks it over a binding to post. Otherwise it starts the service with the post-only intent.
     */
    public void sendPost() {
        if (Credentials.isStarted()) {
            synchronized(monitorLock) {
                requestPost = true;
                startMonitor(false);
                Voyage.getContext().bindService(new TripMonitorIntent(), this, Context.BIND_AUTO_CREATE);
            }
        } else {
            sendPostOnly();
        }
    }

    public void flushTripsAndPosts() {
        synchronized(monitorLock) {
            TripMonitorIntent intent = new TripMonitorIntent(1);
            Voyage.getContext().startService(intent);
        }
    }

    public void sendPostOnly() {
        synchronized(monitorLock) {
            TripMonitorIntent intent = new TripMonitorIntent(true);
            Voyage.getContext().startService(intent);
        }
    }

    /**
     * postFirst only decides whether Credentials are marked started before the service is started.
     */
    public void startMonitor(boolean postFirst) {
        synchronized(monitorLock) {
            if (postFirst) {
                Credentials.setStarted();
            }
            TripMonitorIntent intent = new TripMonitorIntent();
            Voyage.getContext().startService(intent);
        }
    }

    public void pauseMonitor() {
        synchronized(monitorLock) {
            requestPause = true;
            Voyage.getContext().bindService(new TripMonitorIntent(), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopMonitor() {
        synchronized(monitorLock) {
            requestStop = true;
            Voyage.getContext().bindService(new TripMonitorIntent(), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (monitorLock != null) {
            // Holding monitorLock keeps a request method from setting a flag partway through this
            // pass over the flags.
            synchronized(monitorLock) {
                ITripMonitor monitor = ITripMonitor.Stub.asInterface(service);
                try {
                    if (requestPause) {
                        monitor.pauseMonitoring();
                        requestPause = false;
                    }
                    if (requestStop) {
                        monitor.stopMonitoring();
                        requestStop = false;
                    }
                    if (requestPost) {
                        monitor.sendPost();
                        requestPost = false;
                    }

                } catch (RemoteException e) {
                    VoyageLog.error(TAG,e.getMessage());
                } finally {
                    try {
                        // Unbinding in finally releases the connection even after a remote
                        // failure; errors from unbinding are ignored.
                        Voyage.getContext().unbindService(this);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the stop request is dropped when the service connection is lost; pause and post
        // requests stay pending.
        requestStop = false;
    }
}
