/*
 * Recycler view holder for a grid card that shows a label and an icon. The icon goes into a
 * separate image view, or becomes the title's top drawable when the layout has no image view.
 * ButterKnife fills the views in the public constructors, and both views are optional, so bind
 * checks each one for null. Tapping the item runs the card's own action.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.app.Fragment;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.model.ModelViewHolder;
import com.calvero.voyage.shimmer.model.NavigationItem;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class GridCardViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(R.id.Image)
    protected ImageView image;
    @Nullable
    @BindView(R.id.Title)
    protected TextView title;

    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected Fragment fragment;
    /**
     * Holds the same view that is passed to the superclass constructor.
     */
    protected View itemView;
    protected Clicked listener;

    /**
     * The protected constructors skip ButterKnife binding, which lets a subclass bind its own
     * fields.
     */
    protected GridCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView, Clicked listener, boolean init) {
        super(itemView);
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.itemView = itemView;
        this.listener = listener;
    }

    protected GridCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView, boolean init) {
        super(itemView);
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.itemView = itemView;
    }

    /**
     * Delegates to the three-argument constructor for the fields and the first binding, then
     * records the listener.
     */
    public GridCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView, Clicked listener) {
        this(voyageActivityDelegateContainer, fragment, itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public GridCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView) {
        super(itemView);
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * An icon id of 0 means no icon: with an image view the image is hidden, and without one the
     * title's drawables are left as they are.
     */
    public void bind(final ModelViewHolder gridCard) {
        if (title != null)
            title.setText(gridCard.getLabel());

        if( image != null) {
            if(gridCard.getIconResID() == 0)
                image.setVisibility(View.GONE);
            else {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(gridCard.getIconResID());
            }
        }
        else
            if(gridCard.getIconResID() != 0 && title != null)
                title.setCompoundDrawablesWithIntrinsicBounds(0,gridCard.getIconResID(),0,0);

        // The listener is replaced on every bind, so a recycled holder always acts on the card it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridCard.action();
            }
        });
    }

    public interface Clicked {
        void navigationNameClicked(NavigationItem navigationItem);
    }
}
