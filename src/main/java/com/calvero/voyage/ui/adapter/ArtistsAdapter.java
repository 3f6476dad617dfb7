/*
 * Feeds a list of members to a RecyclerView, with one artist row for each member. Each row
 * inflates list_item_artist and gets an ArtistViewHolder that also holds the container and
 * fragment passed in. Binding then hands the member at the row's position to that holder.
 */
package com.calvero.voyage.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.view.ArtistViewHolder;

import java.util.List;

public class ArtistsAdapter extends RecyclerView.Adapter<ArtistViewHolder> {

    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    private Fragment fragment;
    /**
     * Held by reference as passed in; a null list makes the RecyclerView show no rows.
     */
    private List<Member> artists;

    public ArtistsAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, List<Member> artists) {

        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.artists = artists;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView attaches row views itself; the parent is
        // still passed so the layout params resolve.
        View normalTripPostView = inflater.inflate(R.layout.list_item_artist, parent, false);
        ArtistViewHolder holder = new ArtistViewHolder(voyageActivityDelegateContainer, fragment,normalTripPostView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ArtistViewHolder artistHolder, int position) {

        Member member = artists.get(position);
        artistHolder.bind(member);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so nothing is drawn.
        return this.artists == null ? 0 : this.artists.size();
    }
}
