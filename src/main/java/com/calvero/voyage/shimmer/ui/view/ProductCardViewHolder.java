/*
 * Binds one of several card types into a staggered-grid cell. Ad cards are skipped, and product
 * line cards span the full width and show a label, a priced description and an image. Any other
 * card is cast to a home card wrapping a trip post, which shows a caption, description and image,
 * plus the author and member photo in single-column mode. Submission cards also get contest,
 * accept, promote and cancel buttons that send a product state update and then broadcast a
 * refresh. The three-argument bind adds the featured buttons after the main bind, and holders are
 * never recycled, so layout changes made for one card do not carry over to another.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.app.Fragment;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.AdCard;
import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.model.ProductLineCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.PhotopiaSubmissionsCard;
import com.calvero.voyage.shimmer.task.UpdateProductStateTask;
import com.calvero.voyage.shimmer.ui.fragment.PhotopiaSubmissionsFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class ProductCardViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    @BindView(R.id.Image)
    protected ImageView image;
    @Nullable
    @BindView(R.id.memberImage)
    protected ImageView memberImage;
    @Nullable
    @BindView(R.id.forSale)
    protected View forSale;
    @Nullable
    @BindView(R.id.accept)
    protected View accept;
    @Nullable
    @BindView(R.id.promote)
    protected View promote;
    @Nullable
    @BindView(R.id.cancel)
    protected View cancel;

    @Nullable
    @BindView(R.id.Title)
    protected TextView title;
    @Nullable
    @BindView(R.id.Description)
    protected TextView description;
    @Nullable
    @BindView(R.id.Price)
    protected TextView price;
    @Nullable
    @BindView(R.id.featuredButton)
    protected View featuredButton;
    @Nullable
    @BindView(R.id.unfeaturedButton)
    protected View unfeaturedButton;

    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected Fragment fragment;
    protected View itemView;
    /**
     * Read from Prefs on each bind; only the trip-post branch uses it.
     */
    protected boolean singleColumn;
    protected TripPost tripPost;
    protected HomeCard homeCard;
    /**
     * Amount subtracted from Voyage.getDisplayHeight() to cap the image height in single-column
     * mode.
     */
    private int displayWindowSize;
    /**
     * Converted to pixels by Voyage.convertDpToPixel before any use.
     */
    private static final int SINGLE_COLUMN_SIZE = 40; // DP

    /**
     * ButterKnife fills every bound view here; each one is optional and is null when the inflated
     * layout lacks its id.
     */
    public ProductCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView, int displayWindowSize) {
        super(itemView);
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.itemView = itemView;
        this.displayWindowSize = displayWindowSize;
        ButterKnife.bind(this, itemView);
        setIsRecyclable(false);
    }

    /**
     * Sets no container, fragment or views, so a subclass using this constructor must supply them
     * before bind is called.
     */
    protected ProductCardViewHolder(View itemView) {
        super(itemView);
        // Never recycle this view
        setIsRecyclable(false);
    }

    /**
     * The order of the branches matters: AdCard and ProductLineCard are tested first because every
     * other card is cast to HomeCard, which throws ClassCastException for an unrelated GridCard
     * type.
     */
    public void bind(final GridCard gridCard) {
        if( gridCard instanceof AdCard ) {
            // Ad cards are not bound here
        }
        else if( gridCard instanceof ProductLineCard  ) {
            // Full span makes the cell stretch across every column of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);

            ProductLineCard productLineCard = (ProductLineCard) gridCard;

            if(TextUtils.isEmpty(productLineCard.getLabel())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(productLineCard.getLabel());
            }

            // Emptiness is tested on the plain description, but the text shown is the description
            // with the price added.
            if(TextUtils.isEmpty(productLineCard.getDescription())) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(productLineCard.getDescriptionWithPrice());
            }

            // With no href no image load is started, and the image view keeps whatever it already
            // showed.
            if(!TextUtils.isEmpty(productLineCard.getTileMaintainAspectHref()))
                GlideManager.glide(fragment, productLineCard.getTileMaintainAspectHref(), image);
        }
        else {
            homeCard = (HomeCard) gridCard;
            tripPost = homeCard.getTripPost();

            // Panoramas take the full width, while other trip posts keep their single column slot.
            if( tripPost.isPanorama() ) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                itemView.setLayoutParams(layoutParams);
            }

            // Trip-post cards never show a price, so the field is hidden on every bind of this
            // branch.
            price.setVisibility(View.GONE);

            if(TextUtils.isEmpty(tripPost.Caption)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(tripPost.Caption);
            }

            if(TextUtils.isEmpty(tripPost.Description)) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(tripPost.Description);
            }

            singleColumn = Prefs.isOneColumn();
            if( singleColumn ) {
                // Limit the image height to the space left in the display
                final int diff = displayWindowSize;
                // For example, a display height of 1920 and a displayWindowSize of 400 cap the
                // image at 1520.
                int maxHeight = Voyage.getDisplayHeight() - diff;
                image.setMaxHeight(maxHeight);

                TextView author = (TextView) itemView.findViewById(R.id.author);
                if ( author!=null )  {
                    // The handle is used when the full name is empty, and the author view is
                    // hidden when both are empty.
                    String authorVal = TextUtils.isEmpty(tripPost.getFullName()) ? tripPost.getHandle() : tripPost.getFullName();
                    if(!TextUtils.isEmpty(authorVal)) {
                        author.setText(authorVal);
                        author.setVisibility(View.VISIBLE);
                    } else {
                        author.setVisibility(View.GONE);
                    }
                }

                if (memberImage!=null) {
                    if ( !TextUtils.isEmpty(tripPost.getMemberThumbnailHref()) ) {
                        // Shrinks the member photo to 40 dp square before it is shown.
                        singleColumnSize(memberImage);
                        memberImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Consume the click so it does not reach the card
                            }
                        });
                        memberImage.setVisibility(View.VISIBLE);
                        // The member thumbnail is loaded cropped into a circle.
                        GlideManager.glideWithCircle(fragment, tripPost.getMemberThumbnailHref(), memberImage);
                    } else {
                        memberImage.setVisibility(View.GONE);
                    }
                }

                // Single-column cards use smaller text: 14 sp for the title and 12 sp for the
                // description.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            if( !TextUtils.isEmpty(tripPost.getTileMaintainAspectHref()) )
                GlideManager.glide(fragment, tripPost.getTileMaintainAspectHref(), image, false);

            // Taps anywhere else on the card run the home card's action.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeCard.action();
                }
            });

            // Photo submission buttons
            if( gridCard instanceof PhotopiaSubmissionsCard) {
                // Default post type if invalid or missing is PhotoStream
                Post.PostTypes postType = Post.PostTypes.PhotoStream;
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a null one; both cases fall back to PhotoStream.
                try {
                    postType = Post.PostTypes.valueOf(tripPost.PostType);
                }
                catch(Exception e) {
                    // Keep the default post type
                }
                // The anonymous click listeners below need an effectively final copy of the post
                // type.
                final Post.PostTypes finalPostType = postType;

                // contest button
                View noContest = itemView.findViewById(R.id.noContest);
                // A contest id of 0 means the post is in no contest, so the button is hidden;
                // submission layouts must contain a noContest view, or this line throws.
                if( tripPost.getContestID() == 0 )
                    noContest.setVisibility(View.GONE);
                else {
                    noContest.setVisibility(View.VISIBLE);
                    noContest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same target state as accept, but with isContest set, so the contest
                            // side is handled as well.
                            updateProductState(homeCard.getTripPost(), TripPost.ProductStates.Product, finalPostType, false, true);
                        }
                    });
                }

                // for sale button
                forSale.setVisibility(postType == Post.PostTypes.ShareOnly ? View.GONE : View.VISIBLE);

                // accept
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProductState(homeCard.getTripPost(), TripPost.ProductStates.Product, finalPostType, false, false);
                    }
                });

                // promote
                promote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Differs from accept only in the promote flag.
                        updateProductState(homeCard.getTripPost(), TripPost.ProductStates.Product, finalPostType, true, false);
                    }
                });

                // cancel
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disapproves the post and passes isContest, so the rejection also covers
                        // the contest entry.
                        updateProductState(homeCard.getTripPost(), TripPost.ProductStates.Disapproved, finalPostType, false, true);
                    }
                });
            }
        }
    }

    /**
     * bind runs first so the trip post and views are in place before the featured buttons are set
     * up.
     */
    public void bind(HomeCard homeCard, final TaskListener onFeatured, boolean isContext) {
        bind(homeCard);
        // Featured button is shown when not in a context and not yet featured, otherwise the unfeatured button
        handleFeaturedButtons(homeCard.getTripPost(), onFeatured, isContext);
    }

    public void action(TripPost tripPost) {
        voyageActivityDelegateContainer.gotoViewProduct(false, tripPost, 0);
    }

    /**
     * When featuredButton exists, unfeaturedButton is expected too, because both are used without
     * a separate null check.
     */
    protected void handleFeaturedButtons(final TripPost tripPost, final TaskListener taskListener, boolean isContext) {
        if( featuredButton != null ) {
            // Only member 9 can feature a photo
            if (Credentials.memberID() != 9)  {
                featuredButton.setVisibility(View.GONE);
                unfeaturedButton.setVisibility(View.GONE);
            }
            else if(isContext || tripPost.isFeatured()) {
                featuredButton.setVisibility(View.GONE);
                unfeaturedButton.setVisibility(View.VISIBLE);
                unfeaturedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons report the same PropertyID to the listener, so the listener
                        // decides whether the action features or unfeatures the post.
                        taskListener.completed(tripPost.PropertyID);
                    }
                });
            } else {
                featuredButton.setVisibility(View.VISIBLE);
                unfeaturedButton.setVisibility(View.GONE);
                featuredButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskListener.completed(tripPost.PropertyID);
                    }
                });
            }
        }
    }

    /**
     * Assumes the layout's params are LinearLayout params, otherwise the cast throws
     * ClassCastException; returns the applied size in pixels.
     */
    protected int singleColumnSize(RelativeLayout memberLayout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberLayout.getLayoutParams();
        int singleSize = Voyage.convertDpToPixel(SINGLE_COLUMN_SIZE);
        layoutParams.width = singleSize;
        layoutParams.height = singleSize;
        memberLayout.setLayoutParams(layoutParams);
        return singleSize;
    }

    /**
     * Changes the existing layout params in place, so requestLayout is needed for the new size to
     * take effect.
     */
    protected void singleColumnSize(ImageView memberImage) {
        int singleSize = Voyage.convertDpToPixel(SINGLE_COLUMN_SIZE);
        memberImage.getLayoutParams().width = singleSize;
        memberImage.getLayoutParams().height = singleSize;
        memberImage.requestLayout();
    }

    /**
     * Runs the update in the background and refreshes the card through a broadcast once it
     * completes.
     */
    private void updateProductState(final TripPost tripPost, TripPost.ProductStates state, Post.PostTypes postType, boolean promote, boolean isContest) {
        // Share-only posts get the ShareOnly state instead of Product
        if( postType == Post.PostTypes.ShareOnly && state == TripPost.ProductStates.Product) {
            // For example, accepting a ShareOnly post sends ShareOnly, while Disapproved is passed
            // through unchanged.
            state = TripPost.ProductStates.ShareOnly;
        }

        UpdateProductStateTask upst =
                new UpdateProductStateTask(voyageActivityDelegateContainer, tripPost.PropertyID, state, promote, isContest, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        // Refresh the associated card
                        PhotopiaSubmissionsFragment.sendUpdateBroadcast(voyageActivityDelegateContainer.getContainerActivity(), tripPost.PropertyID);
                    }
                });
        upst.execute();
    }
}
