/*
 * Fills one cell of an artist grid from a Member: picture, name, description, last-active time and
 * product count. The constructor binds the views and keeps the fragment, which is used for image
 * loading and string lookups, and the activity container, which is used for navigation. bind is
 * called for each Member a cell shows. Because holders are reused, each branch sets both
 * visibility and click state so nothing carries over from the previous member.
 */
package com.calvero.voyage.ui.view;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

/**
 * View Holder for the artist grid
 */

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.Title)
    protected TextView memberName;
    @BindView(R.id.Image)
    protected ImageView image;
    @BindView(R.id.Description)
    protected TextView description;
    @BindView(R.id.productCount)
    protected TextView productCount;
    @BindView(R.id.lastActive)
    protected TextView lastActive;

    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    private Fragment fragment;

    public ArtistViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View v) {
        super(v);

        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        ButterKnife.bind(this, v);
    }

    public void bind(final Member member) {

        // A missing or empty image URL shows a bundled placeholder, which also replaces any
        // picture left from the previous member.
        if (!TextUtils.isEmpty(member.ImageUrl)) {
            GlideManager.glide(fragment, member.ImageUrl, image, false);
        } else {
            image.setImageResource(R.drawable.ic_profile_shimmer_color);
        }

        memberName.setText(member.getFullName());
        description.setText(member.Description);
        // A value of 0 means no last-active time and hides the line; any other value is converted
        // to a local display string through MultiTime.
        if (member.LastActiveAt != 0L) {
            lastActive.setVisibility(View.VISIBLE);
            lastActive.setText(String.format(fragment.getString(R.string.fmtLastActive), new MultiTime(member.LastActiveAt).getLocalTimeDisplay()));
        } else {
            lastActive.setVisibility(View.GONE);
        }

        // Members with no products get no click handler, which also clears a handler set for an
        // earlier member in this reused cell.
        if (member.ProductCount == 0) {
            productCount.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        } else {
            productCount.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before navigating so it doesn't stay open over the
                    // member's photos screen.
                    Voyage.hideKeyboard(itemView);
                    voyageActivityDelegateContainer.replaceWithMemberPhotosFragment(member.MemberID);
                }
            });

            // A count of 1 uses the productCountOne text; any other non-zero count, for example 5,
            // is formatted into fmt_productCount with the number.
            productCount.setText(member.ProductCount == 1 ? fragment.getString(R.string.productCountOne) : String.format(fragment.getString(R.string.fmt_productCount), member.ProductCount));
        }
    }
}
