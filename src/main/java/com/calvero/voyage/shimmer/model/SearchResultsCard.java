/*
 * Grid card for a single search hit that keeps the whole TripPost and uses its caption as the card
 * label. It is Parcelable and nests the TripPost inside its own parcel.
 */
package com.calvero.voyage.shimmer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.model.TripPost;

public class SearchResultsCard extends GridCard implements Parcelable {

    public TripPost getTripPost() {
        return tripPost;
    }

    private TripPost tripPost;

    /**
     * The caption is read before the field is set, so a null tripPost fails here with a
     * NullPointerException.
     */
    public SearchResultsCard(TripPost tripPost) {
        super(tripPost.getCaption());
        this.tripPost = tripPost;
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.list_item_search_results, parent, false);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(tripPost, flags);
    }

    public static final Parcelable.Creator<SearchResultsCard> CREATOR = new Parcelable.Creator<SearchResultsCard>() {

        public SearchResultsCard createFromParcel(Parcel in) {return new SearchResultsCard(in);}
        public SearchResultsCard[] newArray(int size) { return new SearchResultsCard[size];}
    };

    protected SearchResultsCard(Parcel in) {
        super(in);
        // Passing TripPost's class loader lets the nested parcelable's class be resolved. This
        // read must follow the parent's, as in writeToParcel.
        tripPost = in.readParcelable(TripPost.class.getClassLoader());
    }
}
