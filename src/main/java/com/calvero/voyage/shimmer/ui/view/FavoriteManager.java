/*
 * Drives the favorite control of one trip post inside a fragment's view. The constructor looks up
 * the layout, counter and icon from the container view once. enableFavorite wires a click that
 * adds a favorite through background tasks, signing the user in first when needed, and writes the
 * current count. showFavorite asks the server whether the post is already a favorite and picks the
 * icon and enabled state from the answer, while hideFavorite only hides the layout. Each
 * successful add goes through updateFavorite, which bumps the local count, shows the control as
 * gold and disabled, and hands the post to the optional listener.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.AddFavoriteAsyncComm;
import com.calvero.voyage.task.GetFavoriteAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class FavoriteManager {
    private TripPost tripPost;
    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    private Fragment fragment;
    /**
     * Optional listener that receives the trip post after a favorite is added; it stays null when
     * the four-argument constructor is used.
     */
    private TaskListener tl;
    private View favoriteLayout;
    private TextView favoriteCount;
    private ImageView favoriteImage;
    private View containerView;

    /**
     * containerView must hold the favoriteLayout, favoriteCount and favoriteImage ids, because
     * findViewById returns null for a missing id and later methods such as hideFavorite use
     * favoriteLayout without a null check.
     */
    public FavoriteManager(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, TripPost tripPost, View containerView) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.tripPost = tripPost;
        this.containerView = containerView;

        favoriteLayout = containerView.findViewById(R.id.favoriteLayout);
        favoriteCount = (TextView) containerView.findViewById(R.id.favoriteCount);
        favoriteImage = (ImageView) containerView.findViewById(R.id.favoriteImage);
    }

    public FavoriteManager(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, TripPost tripPost, View containerView, TaskListener tl) {
        this(voyageActivityDelegateContainer, fragment, tripPost, containerView);
        this.tl = tl;
    }

    /**
     * Authors get no click handler, so tapping their own post does nothing, but the count text is
     * written for every viewer.
     */
    public void enableFavorite() {
        // If the logged in user is not the author allow them to favorite
        if(Credentials.memberID() != tripPost.MemberID) {
            favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // To prevent multiple clicks disable as soon as the click starts
                    favoriteLayout.setEnabled(false);
                    // With stored credentials the add is sent at once, and the layout stays
                    // disabled because updateFavorite disables it again on completion.
                    if(Credentials.hasCredentials()) {
                        new AddFavoriteAsyncComm(voyageActivityDelegateContainer, tripPost.PropertyID, new TaskListenerAdapter() {
                            @Override
                            public void completed(Object result) {
                                updateFavorite();
                            }
                        }).execute();
                    }
                    else {
                        // Without credentials the user signs in first, and the same member might
                        // then turn out to be the author or to have favorited the post already, so
                        // both are checked again before adding.
                        voyageActivityDelegateContainer.loginWithCallback(fragment.getString(R.string.signinToFavorite), new TaskListenerAdapter() {
                            @Override
                            public void completed(Object result) {
                                // isAdded guards against the fragment having left its activity
                                // during login; when this check fails nothing re-enables the
                                // layout.
                                if(fragment.isAdded() && Credentials.memberID() != tripPost.MemberID) {
                                    new GetFavoriteAsyncComm(voyageActivityDelegateContainer, tripPost.PropertyID, new TaskListenerAdapter() {
                                        @Override
                                        public void completed(Object found) {
                                            if(!fragment.isAdded())
                                                return;
                                            // A non-null result means the post is already a
                                            // favorite, so only the icon turns gold and the count
                                            // is not bumped a second time.
                                            if(found != null) {
                                                favoriteImage.setImageResource(R.drawable.ic_favorite_gold_48dp);
                                                return;
                                            }
                                            new AddFavoriteAsyncComm(voyageActivityDelegateContainer, tripPost.PropertyID, new TaskListenerAdapter() {
                                                @Override
                                                public void completed(Object result) {
                                                    updateFavorite();
                                                }
                                            }).execute();
                                        }
                                    }).execute();
                                }
                            }
                        } );
                    }
                }
            });
        }

        tripPost.setFavoriteCountText(favoriteCount);
    }

    public void hideFavorite() {
        favoriteLayout.setVisibility(View.GONE);
    }

    /**
     * The lookup runs only for a signed-in non-author with a delegate container; otherwise the
     * layout is shown with the icon and enabled state it already had.
     */
    public void showFavorite() {
        favoriteLayout.setVisibility(View.VISIBLE);
        if(Credentials.hasCredentials() && Credentials.memberID() != tripPost.MemberID) {
            if (voyageActivityDelegateContainer!=null) {
                GetFavoriteAsyncComm getFavoriteAsyncComm = new GetFavoriteAsyncComm(voyageActivityDelegateContainer, tripPost.PropertyID, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        if (fragment.isAdded()) {
                            // An existing favorite gets the gold icon and a disabled layout so it
                            // cannot be added twice; otherwise the outline icon is shown and the
                            // layout is clickable.
                            if (result != null) {
                                favoriteImage.setImageResource(R.drawable.ic_favorite_gold_48dp);
                                favoriteLayout.setEnabled(false);
                            } else {
                                favoriteImage.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                                favoriteLayout.setEnabled(true);
                            }
                        }
                    }
                });
                getFavoriteAsyncComm.execute();
            }
        }
    }

    /**
     * Increments the count locally instead of fetching it again, so a count of 12 shows as 13 as
     * soon as the add completes.
     */
    private void updateFavorite() {
        tripPost.setFavoriteCount(tripPost.getFavoriteCount() + 1);
        tripPost.setFavoriteCountText(favoriteCount);
        favoriteImage.setImageResource(R.drawable.ic_favorite_gold_48dp);
        favoriteLayout.setEnabled(false);

        if( tl != null)
            tl.completed(tripPost);
    }
}
