/*
 * Adapts stored GPS points to the Updateable sync contract. An instance built with no arguments
 * acts as a factory: addUpdates wraps each point that needs syncing in its own instance and
 * appends them to the caller's list. Each wrapped instance supplies the AddGPS URL and a
 * form-encoded body. On success it clears the point's sync flag and saves it; delete removes the
 * point.
 */
package com.calvero.voyage.task;

import android.content.Context;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GPS;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class GPSUpdateable implements Updateable {
    private GPS gps;

    /**
     * Factory instance: gps stays null, so only addUpdates and getPostUrl are usable on it.
     */
    public GPSUpdateable() {
    }

    private GPSUpdateable(GPS gps) {
        this.gps = gps;
    }

    public void addUpdates(List<Updateable> updateables) {
        List<GPS> values = GPS.getGPSToSync();
        // Wrappers are built in a separate list and appended to the caller's list with a single
        // addAll.
        List<Updateable> newAdds = new ArrayList<Updateable>();
        for(GPS gps : values) {
            newAdds.add(new GPSUpdateable(gps));
        }
        updateables.addAll(newAdds);
    }

    public String getPostUrl() {
        return "https://www.app-server.example/services/member/Voyage.svc/AddGPS";
    }

    public void success(Context context, HttpResponse result) {
        gps.setSyncRequired(false);
        gps.updateCurrent();
    }

    public void delete() {
        gps.deleteCurrent();
    }

    public HttpEntity getEntity() throws UnsupportedEncodingException {
        List<NameValuePair> postParameters = gps.getPostParameters();
        // Authorization and device ID are sent as form fields with header-style names, after the
        // point's own parameters.
        postParameters.add(new BasicNameValuePair("X-Authorization", Credentials.authorization()));
        postParameters.add(new BasicNameValuePair("Device-ID", Voyage.getDeviceID()));
        return new UrlEncodedFormEntity(postParameters);
    }

    @Override
    public String toString() {
        return gps.toString();
    }
}
