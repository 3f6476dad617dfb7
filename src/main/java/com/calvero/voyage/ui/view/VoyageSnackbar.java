/*
 * Shows styled snackbars anchored on a framework fragment, a support fragment, an activity or a
 * plain view. Every overload builds the bar with Snackbar.make, passes it through setColors to
 * paint the app's background colour, and only then calls show, so each bar appears already tinted.
 * The action overloads attach one click listener, and the text-only overloads show a bare message.
 * The noNetwork helpers reuse the text-only overloads with the network-unavailable string.
 */
package com.calvero.voyage.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;

public class VoyageSnackbar {

    /**
     * The fragment's root view is the anchor, so this works only while the fragment has a created
     * view.
     */
    public static void show(Fragment view, String text, String action, View.OnClickListener listener)
    {
        Snackbar snackbar = Snackbar.make(view.getView(), text, Snackbar.LENGTH_LONG)
                .setAction(action, listener);
        setColors(snackbar);
        snackbar.show();
    }

    /**
     * Same as the long action variant for framework fragments but with the short duration; no
     * other overload here is short.
     */
    public static void showShort(Fragment view, String text, String action, View.OnClickListener listener)
    {
        Snackbar snackbar = Snackbar.make(view.getView(), text, Snackbar.LENGTH_SHORT)
                .setAction(action, listener);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(android.support.v4.app.Fragment view, String text, String action, View.OnClickListener listener)
    {
        Snackbar snackbar = Snackbar.make(view.getView(), text, Snackbar.LENGTH_LONG)
                .setAction(action, listener);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(View view, String text, String action, View.OnClickListener listener)
    {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(action, listener);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(Fragment view, String text)
    {
        Snackbar snackbar = Snackbar.make(view.getView(), text, Snackbar.LENGTH_LONG);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(android.support.v4.app.Fragment view, String text)
    {
        Snackbar snackbar = Snackbar.make(view.getView(), text, Snackbar.LENGTH_LONG);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(Activity view, String text)
    {
        // An activity passes no view, so the decor view's root is used as the anchor, and
        // Snackbar.make looks for a parent to attach to from there.
        Snackbar snackbar = Snackbar.make(view.getWindow().getDecorView().getRootView(), text, Snackbar.LENGTH_LONG);
        setColors(snackbar);
        snackbar.show();
    }

    public static void show(View view, String text)
    {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        setColors(snackbar);
        snackbar.show();
    }

    /**
     * Only the background is recoloured; message and action text keep the library's default
     * colours.
     */
    private static void setColors(Snackbar sb)
    {
        sb.getView().setBackgroundColor(Voyage.getResourceColor(R.color.colorSnackbarBackground));
    }

    /**
     * Long duration with no action, like every noNetwork overload.
     */
    public static void noNetwork(Fragment fragment) {
        show(fragment, Voyage.getGlobalString(R.string.NetworkUnavailable));
    }

    public static void noNetwork(android.support.v4.app.Fragment fragment) {
        show(fragment, Voyage.getGlobalString(R.string.NetworkUnavailable));
    }

    public static void noNetwork(Activity fragment) {
        show(fragment, Voyage.getGlobalString(R.string.NetworkUnavailable));
    }
}
