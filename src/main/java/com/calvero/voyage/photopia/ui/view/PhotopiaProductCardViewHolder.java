/*
 * Extends the shared product card holder with Photopia badges for a trip post: cart, comments,
 * favourites, retail purchase, member avatar and a featured or winner banner, plus an inline list
 * of who favourited it and its recent comments. Every view here is optional, so each step checks
 * for null and a layout can leave out any badge. bind(GridCard, GetEvents) first calls the parent
 * bind, then works from the inherited tripPost, singleColumn, description and image fields, and
 * stores the GetEvents task that displayFavorites later runs through loadEvents. In single-column
 * mode the comment and favourite badges are enlarged, made clickable and always shown; in grid
 * mode they appear only for non-zero counts.
 */
package com.calvero.voyage.photopia.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.model.Event;
import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.model.TalkPhotoCard;
import com.calvero.voyage.photopia.ui.PhotopiaTooltip;
import com.calvero.voyage.photopia.ui.TooltipCallbackAdapter;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.shimmer.task.GetEvents;
import com.calvero.voyage.shimmer.ui.view.FavoriteManager;
import com.calvero.voyage.shimmer.ui.view.ProductCardViewHolder;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetTripPostTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.adapter.CommentsAdapter;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class PhotopiaProductCardViewHolder extends ProductCardViewHolder {
    @Nullable
    @BindView(R.id.photopiaLayout)
    protected RelativeLayout photopiaLayout;

    @Nullable
    @BindView(R.id.loungeLayout)
    protected RelativeLayout loungeLayout;

    @Nullable
    @BindView(R.id.loungeCount)
    protected TextView loungeCount;

    @Nullable
    @BindView(R.id.memberImage)
    protected ImageView memberImage;

    @Nullable
    @BindView(R.id.layoutFeatured)
    protected View layoutFeatured;

    @Nullable
    @BindView(R.id.featuredLabel)
    protected TextView featuredLabel;

    @Nullable
    @BindView(R.id.memberImageFeatured)
    protected ImageView memberImageFeatured;

    @Nullable
    @BindView(R.id.inline_favorites_layout)
    protected View inlineFavoriteLayout;

    @Nullable
    @BindView(R.id.inline_favorites)
    protected TextView inlineFavorites;

    @Nullable
    @BindView(R.id.inline_comments_recycler)
    protected RecyclerView inlineCommentsRecycler;

    @Nullable
    @BindView(R.id.favoriteLayout)
    protected RelativeLayout favoriteLayout;

    @Nullable
    @BindView(R.id.favoriteCount)
    protected TextView favoriteCount;

    @Nullable
    @BindView(R.id.favoriteImage)
    protected ImageView favoriteImage;

    @Nullable
    @BindView(R.id.cartLayout)
    protected RelativeLayout cartLayout;

    @Nullable
    @BindView(R.id.commentLayout)
    protected RelativeLayout commentLayout;

    @Nullable
    @BindView(R.id.commentCount)
    protected TextView commentCount;

    /**
     * Set on each bind and executed by loadEvents; it stays null until the first bind, so
     * displayFavorites must not run before bind.
     */
    private GetEvents getEventsAsyncComm;

    public PhotopiaProductCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                                         Fragment fragment,
                                         View itemView,
                                         int maxLines) {
        super(voyageActivityDelegateContainer, fragment, itemView, maxLines);
        // Runs after super so the matching binding, which extends the parent's binding, fills both
        // the parent's and this class's fields.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds the card, then adds the featured buttons; the lounge listener and isSelf are only
     * passed on to handleFeaturedButtons.
     */
    public void bind(HomeCard homeCard, final TaskListener loungeOnClickListener, boolean isSelf, GetEvents getEventsAsyncComm) {
        bind(homeCard, getEventsAsyncComm);
        handleFeaturedButtons(homeCard.getTripPost(), loungeOnClickListener, isSelf);
    }

    public void bind(GridCard homeCard,
                     GetEvents getEventsAsyncComm) {
        super.bind(homeCard);

        // Stored before anything below can reach displayFavorites, which executes this task.
        this.getEventsAsyncComm = getEventsAsyncComm;

        final Activity activity = voyageActivityDelegateContainer.getContainerActivity();

        // The listeners read the tripPost field when clicked, so after a rebind they act on the
        // newest card.
        if (cartLayout != null) {
            cartLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewProductActivity.showProductWholesaleBuyingView(activity, tripPost);
                }
            });
        }

        if (commentLayout != null) {
            // Single column always shows the badge, even at zero, and only there is it clickable;
            // in grid mode it shows only for a non-zero count. Example: grid with 0 comments hides
            // it, grid with 3 shows it without a click handler.
            if (singleColumn || tripPost.getCommentCount() != 0) {
                if (singleColumn) {
                    singleColumnSize(commentLayout);
                    commentLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            VoyageFragmentCallbackAdapter callback = new VoyageFragmentCallbackAdapter() {
                                @Override
                                public void completed(Object param) {
                                    if (!activity.isDestroyed()) {
                                        TripPost tripPost = (TripPost) param;
                                        activity.startActivity(ViewProductActivity.getViewProductIntent(activity, tripPost, true));
                                    }
                                }
                            };
                            // Fetches the full post by PropertyID before opening the product view;
                            // the callback skips the launch if the activity was destroyed in the
                            // meantime.
                            new GetTripPostTask(voyageActivityDelegateContainer, callback, tripPost.PropertyID).execute();
                        }
                    });
                }

                commentLayout.setVisibility(View.VISIBLE);
                tripPost.setCommentCountText(commentCount);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
        }

        if (photopiaLayout != null) {
            if (tripPost.isPhotopiaProduct()) {
                photopiaLayout.setVisibility(View.VISIBLE);
                photopiaLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ViewProductActivity.showProductRetailBuyingView(activity, tripPost);
                    }
                });
            } else {
                photopiaLayout.setVisibility(View.GONE);
            }
        }

        //
        // Talking photo cards show the creation date in small text ahead of the description.
        //
        if (homeCard instanceof TalkPhotoCard) {
            // The date prefix is wrapped in small tags, and the whole string, description
            // included, is parsed by Html.fromHtml.
            StringBuffer buf = new StringBuffer("<small>");
            buf.append(tripPost.getCreatedAsLocalMDY()).append(". ");
            buf.append("</small>");
            buf.append(tripPost.getDescription());
            description.setText(Html.fromHtml(buf.toString()));
        } else {
            // Other cards set the raw Description field with no HTML parsing.
            description.setText(tripPost.Description);
        }

        if (singleColumn) {
            // The thumbnail tip appears once, only after the home screen tips; the flag is saved
            // before showing it so later binds skip it.
            if (Prefs.isHomeScreenTipsShown() && !Prefs.isImageTipsShown()) {
                RelativeLayout showTooltipView = null;
                // The social tip points at the comment badge when there is one, else at the
                // favourite badge; with neither, no tip is shown and the flag stays unsaved.
                if (commentLayout != null) {
                    showTooltipView = commentLayout;
                } else if (favoriteLayout != null) {
                    showTooltipView = favoriteLayout;
                }

                final RelativeLayout tooltipView = showTooltipView;
                if (tooltipView != null && activity != null) {
                    Prefs.saveImageTipsShown(true);
                    PhotopiaTooltip.showTooltipCentered(activity, R.string.tooltipTapThumbnail, image, new TooltipCallbackAdapter(tooltipView) {
                        @Override
                        public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                            super.onTooltipClose(view, fromUser, containsTouch);
                            // When the thumbnail tip closes, the social tip follows, pointing at
                            // the same badge.
                            PhotopiaTooltip.showTooltipOnLeft(activity, R.string.tooltipSocial, tooltipView, null);
                        }
                    });
                }
            }

            // The inline favourites and comments area is filled only in single-column mode.
            displayFavorites(activity);
        }

        if (favoriteLayout != null) {
            long count = tripPost.getFavoriteCount();
            // Same rule as the comment badge: always shown in single column, shown in grid mode
            // only when the count is non-zero.
            if (singleColumn || count != 0) {
                if (singleColumn) {
                    singleColumnSize(favoriteLayout);
                    // A new FavoriteManager is created on each single-column bind; when it
                    // completes, displayFavorites reloads the inline list.
                    new FavoriteManager(voyageActivityDelegateContainer, fragment, tripPost, itemView, new TaskListenerAdapter() {
                        @Override
                        public void completed(Object param) {
                            displayFavorites(activity);
                        }
                    }).enableFavorite();
                }

                favoriteLayout.setVisibility(View.VISIBLE);
                tripPost.setFavoriteCountText(favoriteCount);
            } else {
                favoriteLayout.setVisibility(View.GONE);
            }
        }

        if (memberImage != null) {
            // The avatar shows only when there is a thumbnail URL, and it opens the member's
            // photos only in single column.
            if (!TextUtils.isEmpty(tripPost.getMemberThumbnailHref())) {
                if (singleColumn) {
                    singleColumnSize(memberImage);
                    memberImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhotopiaMemberPhotosActivity.startMemberPhotosActivity(activity, tripPost.MemberID);
                        }
                    });
                }

                memberImage.setVisibility(View.VISIBLE);
                GlideManager.glideWithCircle(fragment, tripPost.getMemberThumbnailHref(), memberImage);
            } else {
                memberImage.setVisibility(View.GONE);
            }
        }

        // Winner or featured posts show the banner and its avatar in place of the plain one; when
        // both flags hold, the label uses the winner string.
        if ((tripPost.isWinner() || tripPost.isFeatured()) && layoutFeatured != null) {
            layoutFeatured.setVisibility(View.VISIBLE);

            if (memberImageFeatured != null) {
                if (!TextUtils.isEmpty(tripPost.getMemberThumbnailHref())) {
                    if (singleColumn) {
                        singleColumnSize(memberImageFeatured);
                        memberImageFeatured.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PhotopiaMemberPhotosActivity.startMemberPhotosActivity(voyageActivityDelegateContainer.getContainerActivity(), tripPost.MemberID);
                            }
                        });
                    }
                    GlideManager.glideWithCircle(fragment, tripPost.getMemberThumbnailHref(), memberImageFeatured);
                }
            }

            // Hidden after the avatar step above so only the featured avatar remains visible.
            if (memberImage != null) {
                memberImage.setVisibility(View.GONE);
            }
            if (featuredLabel != null) {
                featuredLabel.setText(voyageActivityDelegateContainer.getContainerActivity().getString(
                        tripPost.isWinner() ? R.string.featuredWinner : R.string.featuredSelect));
            }
        } else if (layoutFeatured != null) {
            layoutFeatured.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the inline area and starts a fresh load only when the comments column preference is on
     * and the post has a favourite or a comment; for example 0 favourites and 2 comments loads, 0
     * and 0 hides it.
     */
    private void displayFavorites(Activity activity) {
        if (inlineFavoriteLayout != null) {
            long favs = tripPost.getFavoriteCount();
            long comments = tripPost.getCommentCount();
            if (Prefs.isShowingCommentsColumn() && (favs != 0 || comments != 0)) {
                inlineFavoriteLayout.setVisibility(View.VISIBLE);
                loadEvents(activity, tripPost);
            } else {
                inlineFavoriteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caps the inline comments; favourite names have no cap.
     */
    private static final int MAX_COMMENTS_DISPLAYED = 10;

    /**
     * Runs the stored GetEvents task for the post's property ID, then splits the events, in
     * arrival order, into a comma-separated list of favouriting member names and up to
     * MAX_COMMENTS_DISPLAYED comments. Other event types are ignored, and results are dropped if
     * the container activity has been destroyed.
     */
    private void loadEvents(Activity activity, TripPost tripPost) {
        getEventsAsyncComm.execute(tripPost.getPropertyID(), new TaskListenerAdapter() {
            @Override
            public void completed(Object param) {
                if (!voyageActivityDelegateContainer.getContainerActivity().isDestroyed()) {
                    List<Event> events = (List<Event>) param;

                    StringBuffer favs = new StringBuffer();
                    List<Comment> comments = new ArrayList<>();
                    // Example: Favorite by A, a Comment, then Favorite by B give the names "A, B"
                    // and one comment.
                    for (Event event : events) {
                        switch (event.getEventType()) {
                            case Favorite:
                                // The separator goes only between names, never before the first.
                                if (favs.length() != 0) {
                                    favs.append(", ");
                                }
                                favs.append(event.getSourceMemberName());
                                break;
                            case Comment:
                                if (comments.size() < MAX_COMMENTS_DISPLAYED) {
                                    comments.add(new Comment(event));
                                }
                                break;
                        }
                    }

                    if (inlineFavorites != null) {
                        if (favs.length() != 0) {
                            inlineFavorites.setVisibility(View.VISIBLE);
                            inlineFavorites.setText(favs.toString());
                        } else {
                            inlineFavorites.setVisibility(View.GONE);
                        }
                    }

                    // Without a recycler there is nothing more to show.
                    if (inlineCommentsRecycler == null) {
                        return;
                    }

                    if (!comments.isEmpty()) {
                        // A new layout manager and adapter are created on every load.
                        inlineCommentsRecycler.setLayoutManager(new LinearLayoutManager(activity));
                        // Tapping an inline comment fetches the post passed to loadEvents and
                        // opens its product view, as the comment badge does.
                        CommentsAdapter commentsAdapter = new CommentsAdapter(fragment, comments, new TaskListenerAdapter() {
                            @Override
                            public void completed(Object param) {
                                VoyageFragmentCallbackAdapter callback = new VoyageFragmentCallbackAdapter() {
                                    @Override
                                    public void completed(Object param) {
                                        if (!activity.isDestroyed()) {
                                            TripPost tripPost = (TripPost) param;
                                            activity.startActivity(ViewProductActivity.getViewProductIntent(activity, tripPost, true));
                                        }
                                    }
                                };
                                new GetTripPostTask(voyageActivityDelegateContainer, callback, tripPost.PropertyID).execute();
                            }
                        });
                        inlineCommentsRecycler.setAdapter(commentsAdapter);
                        inlineCommentsRecycler.setVisibility(View.VISIBLE);
                    } else {
                        inlineCommentsRecycler.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
