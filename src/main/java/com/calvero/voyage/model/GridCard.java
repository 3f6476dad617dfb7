/*
 * A labelled grid tile with an icon resource. It supplies its own list item view through
 * ModelViewHolder and can be passed between Android components as a Parcelable.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;

public class GridCard implements ModelViewHolder, Parcelable {
    private int iconResID;
    private String label;

    public int getIconResID() {
        return iconResID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    /**
     * Sets only the label, leaving iconResID at 0.
     */
    protected GridCard(String label) {
        this.label = label;
    }

    public GridCard(String label, int iconResID) {
        this.label = label;
        this.iconResID = iconResID;
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater inflator) {
        // Passing false inflates the layout with the parent's layout parameters but leaves
        // attaching the view to the caller.
        return inflator.inflate(R.layout.list_item_grid_card, parent, false);
    }

    /**
     * A plain card takes no action.
     */
    @Override
    public void action() {

    }

    /**
     * Reads iconResID, then label, matching writeToParcel. Changing the order on one side without
     * the other breaks the round trip.
     */
    protected GridCard(Parcel in) {
        iconResID = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconResID);
        dest.writeString(label);
    }

    public static final Creator<GridCard> CREATOR = new Creator<GridCard>() {
        @Override
        public GridCard createFromParcel(Parcel in) {
            return new GridCard(in);
        }

        @Override
        public GridCard[] newArray(int size) {
            return new GridCard[size];
        }
    };
}
