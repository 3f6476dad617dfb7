/*
 * Declares what a list item model provides: its view, a label, an icon resource ID and an action
 * to run.
 */
package com.calvero.voyage.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ModelViewHolder {
    public View getView(ViewGroup parent, LayoutInflater inflater);
    public String getLabel();
    public int getIconResID();

    public void action();
}
