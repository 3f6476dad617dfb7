/*
 * Checks whether one dangerous permission is held and, if it is not, asks the system for it. Each
 * request method returns true when the permission is already granted, and false after the system
 * dialog has been launched. The user's answer arrives later at the container's activity, which is
 * why the constructor hands the listener to that container.
 */
package com.calvero.voyage.security;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHandler {
    private VoyageActivityDelegateContainer activity;
    private TaskListener taskListener;

    public PermissionsHandler (VoyageActivityDelegateContainer activity, TaskListener taskListener) {
        this.activity = activity;
        activity.setPermissionsListener(taskListener);
    }

    /**
     * A false result means only that a request is pending, not that it was refused; callers must
     * wait for the listener.
     */
    public boolean requestContacts() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (addPermission(permissionsNeeded, Manifest.permission.READ_CONTACTS))
            return true;
        requestPermission(Manifest.permission.READ_CONTACTS, "Read Contacts");
        return false;
    }

    public boolean requestCamera() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (addPermission(permissionsNeeded, Manifest.permission.CAMERA))
            return true;
        requestPermission(Manifest.permission.CAMERA, "Camera");
        return false;
    }

    public boolean requestGPS() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (addPermission(permissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION))
            return true;
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, "GPS");
        return false;
    }

    public boolean requestReadStorage() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (addPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
            return true;
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "Read files");
        return false;
    }

    public boolean requestWriteStorage() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (addPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return true;
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "Write files");
        return false;
    }

    private void requestPermission(String permission, String displayName) {
        // Every request uses code 124, which the result callback receives together with the
        // permission names.
        if (ContextCompat.checkSelfPermission(activity.getContainerActivity(), permission) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity.getContainerActivity(), new String[] {permission}, 124);
    }

    /**
     * Appends the permission to the list only when it is missing, so the list ends up holding just
     * the permissions still to be asked for.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(activity.getContainerActivity(),permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }
}
