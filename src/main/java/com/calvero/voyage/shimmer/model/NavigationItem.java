/*
 * Describes one navigation grid entry. It holds the label and icon kept by GridCard plus an
 * optional trip UUID, thumbnail URL and ShowState. An entry is built in one of three ways: from an
 * icon, label and ShowState, from a trip, or by copying another entry. It travels as a Parcelable
 * whose reading constructor mirrors writeToParcel.
 */
package com.calvero.voyage.shimmer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.GridCard;

public class NavigationItem extends GridCard implements Parcelable {

    public enum ShowState {None, Home, NowShowing, UpcomingShows, MyShimmer, AllPhotos,
                           MyPhotos, Submissions, Category}
    /**
     * Holds one string resource per ShowState constant in declaration order, nine entries for nine
     * constants, so None and Home both map to the app name. A constant added to the enum needs a
     * title at the same position here.
     */
    public static int[] showStateTitleResIds = {
            R.string.app_name,
            R.string.app_name,
            R.string.now_showing,
            R.string.upcoming,
            R.string.my_shimmer,
            R.string.menu_all_photos,
            R.string.menu_my_photos,
            R.string.menu_submissions,
            R.string.category };
    public String getTripUUID() {return tripUUID;}
    public String getThumbnailHref() {return thumbnailHref;}
    public ShowState getShowState() { return showState; }

    protected String tripUUID;
    protected String thumbnailHref;
    protected ShowState showState = ShowState.None;

    public NavigationItem(final int iconResID, final String label, final String thumbnailHref,
                          final ShowState showState) {
        super(label, iconResID);
        this.thumbnailHref = thumbnailHref;
        this.showState = showState;
    }

    /**
     * Reads fields in the order writeToParcel writes them: GridCard's data first, then trip UUID,
     * then thumbnail, then the ShowState name, which valueOf turns back into the constant.
     */
    protected NavigationItem(Parcel in) {
        super(in);
        tripUUID = in.readString();
        thumbnailHref = in.readString();
        showState = ShowState.valueOf(in.readString());
    }

    public NavigationItem(final NavigationItem copyMe) {
        super(copyMe.getLabel(), copyMe.getIconResID());
        tripUUID = copyMe.tripUUID;
        thumbnailHref = copyMe.thumbnailHref;
        showState = copyMe.showState;
    }

    /**
     * Trip entries get icon 0 and keep showState at None, while the icon-based constructor leaves
     * tripUUID null.
     */
    public NavigationItem(final String tripUUID, final String label, final String thumbnailHref) {
        super(label, 0);
        this.tripUUID = tripUUID;
        this.thumbnailHref = thumbnailHref;
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.list_item_navigation, parent, false);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(tripUUID);
        dest.writeString(thumbnailHref);
        dest.writeString(showState.name());
    }

    public static final Parcelable.Creator<NavigationItem> CREATOR = new Parcelable.Creator<NavigationItem>() {

        public NavigationItem createFromParcel(Parcel in) {return new NavigationItem(in);}
        public NavigationItem[] newArray(int size) { return new NavigationItem[size];}
    };

    @Override public void action() {}
}
