/*
 * Sends Google Analytics events for menu clicks, cart actions, account buttons and app start. Each
 * path ends in trackElement, trackElementClick or trackButton. These take the shared tracker from
 * Voyage, set its screen name and send one event whose value is the current member ID. Overloads
 * differ only in how they turn the label into a string, and resource IDs are resolved through the
 * stored context.
 */
package com.calvero.voyage.util.analytics.google;

import android.content.Context;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.math.BigDecimal;

public class GoogleAnalytics {
    private final static String TAG = "GoogleAnalytics";

    /**
     * Constant names are sent verbatim as the event category, so Cart is sent as "Cart".
     */
    private enum AnalyticsCategory {
        None,
        Menu,
        Cart,
        Screen,
        Start
    }

    private Context context_;

    public GoogleAnalytics(Context context) {
        context_ = context;
    }

    // Used when generating a click event for a menu item
    public void trackMenu(String screenName, String label) {
        trackElementClick(AnalyticsCategory.Menu.name(), screenName, label);
    }

    // Used when generating a click event for a menu item with a label resource
    public void trackMenu(String screenName, int labelResource) {
        // The literal "Menu" matches AnalyticsCategory.Menu.name(), so both trackMenu overloads
        // file events under the same category.
        trackElementClick("Menu", screenName, context_.getString(labelResource));
    }

    public void trackAppStart() {
        // The app name goes in as the screen name, with an empty action and label.
        trackElement(AnalyticsCategory.Start, context_.getString(R.string.app_name), "", "");
    }

    public void trackCart(String screenName, String eventAction, String label) {
        trackElement(AnalyticsCategory.Cart, screenName, eventAction, label);
    }

    public void trackCart(String screenName, String eventAction, int label) {
        trackElement(AnalyticsCategory.Cart, screenName, eventAction, String.valueOf(label));
    }

    public void trackCart(String screenName, String eventAction, double label) {
        // String.valueOf always writes a decimal part, so a label of 2 is sent as "2.0".
        trackElement(AnalyticsCategory.Cart, screenName, eventAction, String.valueOf(label));
    }

    public void trackCart(String screenName, String eventAction, int labelPart1, int labelPart2) {
        // Example: parts 3 and 5 give the label "3,5".
        trackElement(AnalyticsCategory.Cart, screenName, eventAction, String.valueOf(labelPart1) + "," + labelPart2);
    }

    public void trackCart(String screenName, String eventAction, BigDecimal label) {
        // toPlainString avoids exponent notation, so 1E+3 is sent as "1000".
        trackElement(AnalyticsCategory.Cart, screenName, eventAction, label.toPlainString());
    }

    public void trackButton(String screenName, String eventLabel) {
        // Follows the same steps as trackElementClick, with the category fixed to "Account".
        Tracker tracker = Voyage.getTracker();
        tracker.setScreenName(screenName);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory("Account")
                .setAction("click")
                .setLabel(eventLabel)
                .setValue(Credentials.memberID());
        tracker.send(builder.build());
    }

    public void trackButton(String screenName, int eventLabelResource) {
        trackButton(screenName, context_.getString(eventLabelResource));
    }

    public void trackElement(AnalyticsCategory category, String screenName, String eventAction, String label) {
        trackElement(category.name(), screenName, eventAction, label);
    }

    public void trackElement(String eventName, String screenName, String eventAction, String label) {
        Tracker tracker = Voyage.getTracker();
        // The screen name is set on the shared tracker, so it stays for later hits from any caller
        // until it is set again.
        tracker.setScreenName(screenName);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(eventName)
                .setAction(eventAction)
                .setLabel(label)
                .setValue(Credentials.memberID());
        tracker.send(builder.build());
    }

    public void trackElementClick(String eventName, String screenName, String label) {
        Tracker tracker = Voyage.getTracker();
        tracker.setScreenName(screenName);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(eventName)
                .setAction("click")
                .setLabel(label)
                .setValue(Credentials.memberID());
        tracker.send(builder.build());
    }
}
