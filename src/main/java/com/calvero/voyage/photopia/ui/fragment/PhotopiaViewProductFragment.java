/*
 * Shows a trip post's photo with a caption and description overlay, chat controls and a sliding
 * product-buying panel, by overriding the display hooks of ViewProductFragment. The static
 * factories put a different set of flags into the argument Bundle for each entry point.
 * displayDefaultBuyingView looks up and caches the views that displayInfo, displayBuyingView and
 * the lounge count update later use. Tapping the image toggles the buying panel. While the panel
 * is hidden, vertical swipes toggle the info overlay and horizontal swipes go to an outside
 * SwipeListener. showInfo and lastSelectedProduct survive recreation through saved state, and
 * one-time help and tooltips are gated by Prefs flags.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.media.SwipeListener;
import com.calvero.voyage.model.Lounge;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.PhotopiaTooltip;
import com.calvero.voyage.photopia.ui.TooltipCallbackAdapter;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.shimmer.ui.dialog.ViewProductHelpDialog;
import com.calvero.voyage.shimmer.ui.view.FavoriteManager;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetLoungeAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.AnimationAdapter;
import com.calvero.voyage.ui.adapter.ProductCategoriesAdapter;
import com.calvero.voyage.ui.fragment.ViewProductFragment;

import firebase.FirebaseNotificationManager;

import it.sephiroth.android.library.tooltip.Tooltip;

public class PhotopiaViewProductFragment extends ViewProductFragment {

    /**
     * Bundle keys used by onSaveInstanceState and onActivityCreated to carry showInfo and
     * lastSelectedProduct across recreation.
     */
    private static final String KEY_SHOW_INFO = "showInfo";
    private static final String KEY_LAST_SELECTED = "lastSelected";

    private TextView title;
    private TextView description;
    private View loungeLayout;
    private TextView loungeCount;
    private View buyBar;
    private View productsPane;
    private View categoriesLayout;
    private RecyclerView recyclerCategories;
    private ImageView memberImage;
    /**
     * Whether the caption and description overlay should be visible while the buying panel is
     * hidden. It is set by displayInfoInitState, which the vertical swipes also call, and is
     * restored from saved state.
     */
    private boolean showInfo;
    /**
     * Product position in ppv to reselect when the panel opens; -1 means there is nothing to
     * restore. It is captured when the panel closes and reapplied when it opens again.
     */
    private int lastSelectedProduct = -1;
    /**
     * Non-null only between onStart and onStop, so the null checks there register and unregister
     * the receiver exactly once per start/stop cycle.
     */
    private NotificationsReceiver notificationsReceiver;

    /**
     * Receives only the left and right swipes forwarded from the image; it may be null, in which
     * case those swipes do nothing.
     */
    private SwipeListener swipeListener;

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Opens from the cart: fromVideo is true exactly when productID is 0. For example, productID 0
     * gives fromVideo true, and productID 42 gives fromVideo false with productID 42 stored.
     */
    public static PhotopiaViewProductFragment instance(TripPost tripPost, int productID) {
        Bundle args = new Bundle();
        args.putBoolean("fromCart", true);
        args.putBoolean("fromVideo", productID == 0);
        args.putInt("productID", productID);
        args.putParcelable("tripPost", tripPost);

        PhotopiaViewProductFragment fragment = new PhotopiaViewProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Main-view entry: productID is fixed at 0 with fromVideo false and no fromCart key, plus the
     * animate and displayComments flags.
     */
    public static PhotopiaViewProductFragment mainViewInstance(TripPost post, boolean animate, boolean displayComments) {
        Bundle args = new Bundle();
        args.putBoolean("animate", animate);
        args.putBoolean("fromVideo", false);
        args.putBoolean("displayComments", displayComments);
        args.putInt("productID", 0);
        args.putParcelable("tripPost", post);

        PhotopiaViewProductFragment fragment = new PhotopiaViewProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Direct-buy entry: sets orderPrint, which makes displayChatControls hide the comment entry
     * instead of wiring up chat.
     */
    public static PhotopiaViewProductFragment showDirectBuy(TripPost post) {
        Bundle args = new Bundle();
        args.putBoolean("fromVideo", false);
        args.putInt("productID", 0);
        args.putBoolean("orderPrint", true);
        args.putParcelable("tripPost", post);

        PhotopiaViewProductFragment fragment = new PhotopiaViewProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same flags as instance, plus a markup value and a fitImage flag for previewing a product.
     */
    public static PhotopiaViewProductFragment previewProductInstance(@NonNull TripPost post, int productId, double markup, boolean fitImage) {
        Bundle args = new Bundle();
        args.putBoolean("fromCart", true);
        args.putBoolean("fromVideo", productId == 0);
        args.putInt("productID", productId);
        args.putParcelable("tripPost", post);
        args.putDouble("markup", markup);
        args.putBoolean("fitImage", fitImage);

        PhotopiaViewProductFragment fragment = new PhotopiaViewProductFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved state exists only when the fragment is being recreated. A missing selection key
        // falls back to -1, meaning no product is reselected.
        if (savedInstanceState != null) {
            showInfo = savedInstanceState.getBoolean(KEY_SHOW_INFO);
            lastSelectedProduct = savedInstanceState.getInt(KEY_LAST_SELECTED, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_SHOW_INFO, showInfo);
        outState.putInt(KEY_LAST_SELECTED, lastSelectedProduct);

        super.onSaveInstanceState(outState);
    }

    // This view has no product video button.
    @Override
    protected void createProductVideoButton() {
    }

    @Override
    protected void createDimensions() {
        // The dimension text is filled in and made visible only for a product preview whose
        // imageDimensions are known, formatted from entries 0 and 1. Otherwise the view keeps its
        // layout visibility.
        dimensions = (TextView) containerView.findViewById(R.id.dimensions);

        if (isProductPreview() && imageDimensions != null) {
            dimensions.setText(String.format(getString(R.string.fmt_image_dimensions), imageDimensions[0], imageDimensions[1]));
            dimensions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createProductCategoriesView(String productCategories) {
        // A null or empty categories string leaves the recycler without an adapter. Otherwise it
        // becomes a horizontal list bound to the same products and ppv as the buying panel.
        if (!TextUtils.isEmpty(productCategories)) {
            recyclerCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            ProductCategoriesAdapter pda = new ProductCategoriesAdapter(products, ppv, productCategories);
            recyclerCategories.setAdapter(pda);
        }
    }

    /**
     * Chains the tooltips so they appear one at a time: first the products pane (to its right),
     * then, when that closes, the buy bar (below it), then, if doit is set, the member tooltip.
     * The caller passes doit as !isProductPreview(), so previews never reach the member tip.
     */
    private void createTooltips(final boolean doit) {
        showTooltip(R.string.tooltipProducts, productsPane, Tooltip.Gravity.RIGHT, new TooltipCallbackAdapter(productsPane) {
            @Override
            public void onTooltipClose(Tooltip.TooltipView view, boolean b, boolean b2) {
                super.onTooltipClose(view, b, b2);

                showTooltip(R.string.tooltipProductDetail, buyBar, new TooltipCallbackAdapter(buyBar) {
                    @Override
                    public void onTooltipClose(Tooltip.TooltipView view, boolean b, boolean b2) {
                        super.onTooltipClose(view, b, b2);

                        if (doit) {
                            createMemberTooltip();
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks the member tip as shown as soon as it is displayed, so the else-branch in
     * displayBuyingView does not show it again.
     */
    private void createMemberTooltip() {
        showTooltip(R.string.tooltipMemberProducts, memberImage, Tooltip.Gravity.TOP, new TooltipCallbackAdapter(memberImage));
        Prefs.saveViewMemberProductsTipShown(true);
    }

    /**
     * Overload that always places the tooltip below its anchor.
     */
    private void showTooltip(int tip, View anchor, Tooltip.Callback callback) {
        PhotopiaTooltip photopiaTooltip = new PhotopiaTooltip(getActivity(), tip, anchor, Tooltip.Gravity.BOTTOM);
        photopiaTooltip.showTooltip(callback);
    }

    private void showTooltip(int tip, View anchor, Tooltip.Gravity gravity, Tooltip.Callback callback) {
        PhotopiaTooltip photopiaTooltip = new PhotopiaTooltip(getActivity(), tip, anchor, gravity);
        photopiaTooltip.showTooltip(callback);
    }

    @Override
    protected void closeChatControls() {
        // The comments layout is set to GONE only when the slide-out animation ends, so the slide
        // stays visible. If the layout is not visible, no animation runs, but the chat-open flag
        // in Prefs is cleared in either case.
        final View layout = containerView.findViewById(R.id.layoutComments);
        if (layout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    layout.setVisibility(View.GONE);
                }
            });

            layout.startAnimation(animation);
        }

        Prefs.setChatIsOpen(false);
    }

    @Override
    protected void displayChatControls(boolean show) {
        // Re-fetches these views into the base-class fields on every call. If socialLayout or
        // layoutComments is missing, nothing happens, even when show is false.
        socialLayout = containerView.findViewById(R.id.socialLayout);
        commentLayout = containerView.findViewById(R.id.commentLayout);
        commentCount = (TextView) containerView.findViewById(R.id.commentCount);
        layoutComments = containerView.findViewById(R.id.layoutComments);
        showProducts = containerView.findViewById(R.id.showProducts);

        if (socialLayout != null && layoutComments != null) {
            if (!show) {
                closeChatControls();
            }
            else {
                // In direct-buy mode the comment entry is hidden and no chat handlers are
                // attached, but showProducts below is still wired.
                if (orderPrint) {
                    commentLayout.setVisibility(View.GONE);
                }
                else {
                    handleChat();

                    // The close control lives inside the comments layout, so it is looked up from
                    // that view rather than from containerView.
                    View vw = containerView.findViewById(R.id.layoutComments).findViewById(R.id.closeControl);
                    vw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeChatControls();
                        }
                    });

                    commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCommentDisplay();
                        }
                    });
                }
                // Opens the buying panel with keepSelection false, so closing it later records the
                // current product position.
                showProducts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayBuyingView(true, false);
                    }
                });
            }
        }
    }

    @Override
    protected void displayChatImage(boolean show) {
        // When shown, the member thumbnail is loaded with a circular crop if a thumbnail href
        // exists, and otherwise falls back to the profile placeholder. Tapping it opens that
        // member's photos. When show is false, only the base implementation runs.
        if (show) {
            containerView.findViewById(R.id.memberThumbnailLayout).setVisibility(View.VISIBLE);
            ImageView thumbnail = (ImageView) containerView.findViewById(R.id.memberThumbnail);
            if (!TextUtils.isEmpty(tripPost.getMemberThumbnailHref())) {
                GlideManager.glideWithCircle(this, tripPost.getMemberThumbnailHref(), thumbnail);
            }
            else {
                thumbnail.setImageResource(R.drawable.ic_profile);
            }
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotopiaMemberPhotosActivity.startMemberPhotosActivity(getActivity(), tripPost.MemberID);
                }
            });
        }

        super.displayChatImage(show);
    }

    @Override
    protected void displayFavorite() {
        // Skips all work if the fragment is no longer attached, for example when it is called
        // after detaching.
        if (isAdded()) {
            FavoriteManager favoriteManager = new FavoriteManager(getVoyageActivityDelegateContainer(), this, tripPost, containerView);
            favoriteManager.enableFavorite();
            favoriteManager.showFavorite();
        }
    }

    @Override
    protected void displayInfoInitState(boolean show) {
        // Records the requested state so later displayBuyingView calls restore it. Passing animate
        // true makes displayInfo re-set the text even if the views are already showing.
        showInfo = show;
        displayInfo(show, true);
    }

    private void displayInfo(boolean show, boolean animate) {
        // The lounge click and swipe listeners are reinstalled on every call. This matters because
        // opening the buying panel clears the swipe listener, and closing it calls back into here.
        loungeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BasePhotopiaActivity) getActivity()).gotoLoungeWithImage(tripPost.getImagePost());
            }
        });

        // Vertical swipes change showInfo through displayInfoInitState, while horizontal swipes
        // are only forwarded outward.
        imageView.setSwipeListener(new SwipeListener() {
            @Override
            public void onSwipeDown() {
                displayInfoInitState(true);
            }

            @Override
            public void onSwipeUp() {
                displayInfoInitState(false);
            }

            @Override
            public void onLeftSwipe() {
                if (swipeListener != null) {
                    swipeListener.onLeftSwipe();
                }
            }

            @Override
            public void onRightSwipe() {
                if (swipeListener != null) {
                    swipeListener.onRightSwipe();
                }
            }
        });

        // An empty caption always hides the title. Otherwise the title is shown when requested and
        // either animate is set or it is currently GONE, sliding in only if animateInfo is set. If
        // it is visible and not requested, it slides up and becomes GONE at the end.
        if (TextUtils.isEmpty(tripPost.getCaption())) {
            title.setVisibility(View.GONE);
        }
        else if (show && (animate || title.getVisibility() == View.GONE)) {
            title.setText(tripPost.getCaption());

            if (animateInfo) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown);
                animation.setDuration(100);
                title.startAnimation(animation);
            }

            title.setVisibility(View.VISIBLE);
        }
        else if (title.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
            animation.setDuration(100);
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    title.setVisibility(View.GONE);
                    // After the first animated hide, animateInfo is true, so later shows also
                    // slide in. The very first show with animateInfo false appears without
                    // animation.
                    animateInfo = true;
                }
            });

            title.startAnimation(animation);
        }

        // The description hides with INVISIBLE rather than GONE, so it keeps its space. That is
        // why this show check tests != VISIBLE instead of == GONE. With no description, the chat
        // image simply follows show.
        if (TextUtils.isEmpty(tripPost.Description)) {
            description.setVisibility(View.INVISIBLE);
            displayChatImage(show);
        }
        else if (show && (animate || description.getVisibility() != View.VISIBLE)) {
            // Builds a small prefix followed by the description text. For date D and location L
            // this gives "<small>D L. </small>" and then the description; with no location it
            // gives "<small>D. </small>".
            StringBuffer html = new StringBuffer("<small>");
            html.append(tripPost.getCreatedAsLocalMDY());

            if (!TextUtils.isEmpty(tripPost.getLocationName())) {
                html.append(" ");
                html.append(tripPost.getLocationName());
            }
            html.append(". </small>")
                .append(tripPost.getDescription());

            description.setText(Html.fromHtml(html.toString()));

            if (animateInfo) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup_from_bottom);
                animation.setDuration(100);
                description.startAnimation(animation);
            }

            description.setVisibility(View.VISIBLE);
            // The member thumbnail is shown together with the description and hidden with it in
            // the branch below.
            displayChatImage(true);
        }
        else if (description.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown_from_bottom);
            animation.setDuration(100);
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    description.setVisibility(View.INVISIBLE);
                    animateInfo = true;
                }
            });

            description.startAnimation(animation);
            displayChatImage(false);
        }
    }

    @Override
    protected void displayDefaultBuyingView() {
        // Caches the views used by displayInfo and displayBuyingView; those methods dereference
        // these fields, so this method must run first. The panel starts hidden, with the
        // categories layout INVISIBLE to hold its space and the recycler GONE.
        title = (TextView) containerView.findViewById(R.id.Title);
        description = (TextView) containerView.findViewById(R.id.Description);
        loungeLayout = containerView.findViewById(R.id.loungeLayout);
        loungeCount = (TextView) containerView.findViewById(R.id.loungeCount);
        buyBar = containerView.findViewById(R.id.buy_bar);
        productsPane = containerView.findViewById(R.id.productsPane);
        categoriesLayout = containerView.findViewById(R.id.productCategoriesLayout);
        recyclerCategories = (RecyclerView) containerView.findViewById(R.id.recycler_categories);

        buyBar.setVisibility(View.GONE);
        productsPane.setVisibility(View.GONE);
        categoriesLayout.setVisibility(View.INVISIBLE);
        recyclerCategories.setVisibility(View.GONE);

        // Tap-to-toggle is attached only for previews or when not opened from the cart. A tap
        // opens the panel when buyBar is GONE and closes it otherwise, and share-only posts ignore
        // taps.
        if (isProductPreview() || !fromCart) {
            imageView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tripPost.isShareOnly()) {
                        displayBuyingView(buyBar.getVisibility() == View.GONE, false);
                    }
                }
            });
        }

        // The member image stays hidden until the panel opens for a post that has a thumbnail
        // href.
        memberImage = (ImageView) containerView.findViewById(R.id.memberImage);
        memberImage.setVisibility(View.GONE);
        memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotopiaMemberPhotosActivity.startMemberPhotosActivity(getActivity(), tripPost.MemberID);
            }
        });
    }

    @Override
    protected void displayBuyingView(boolean show) {
        super.displayBuyingView(show);
    }

    /**
     * super.displayBuyingView runs even when the fragment is detached. After that, the info
     * overlay and chat controls are shown only when showInfo is set and the panel is closing. For
     * example, with showInfo true, opening calls displayInfo(false, false) and closing calls
     * displayInfo(true, false).
     */
    private void displayBuyingView(boolean show, boolean keepSelection) {
        super.displayBuyingView(show);

        if (isAdded()) {
            displayInfo(showInfo && !show, false);
            displayChatControls(showInfo && !show);

            if (show) {
                // Removes the swipe listener so vertical swipes cannot toggle the info overlay
                // while the panel is open; displayInfo reinstalls it on close.
                imageView.setSwipeListener(null);

                if (!TextUtils.isEmpty(tripPost.getMemberThumbnailHref())) {
                    memberImage.setVisibility(View.VISIBLE);
                    GlideManager.glideWithCircle(this, tripPost.getMemberThumbnailHref(), memberImage);
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown);
                animation.setDuration(100);
                // The categories appear only after the buy bar has finished sliding down.
                animation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        categoriesLayout.setVisibility(View.VISIBLE);
                        recyclerCategories.setVisibility(View.VISIBLE);
                    }
                });
                buyBar.setVisibility(View.VISIBLE);
                buyBar.startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_left);
                animation.setDuration(100);
                productsPane.setVisibility(View.VISIBLE);
                productsPane.startAnimation(animation);

                // Reselects the product that was chosen the last time the panel closed, including
                // after recreation.
                if (lastSelectedProduct != -1) {
                    ppv.selectProductPosition(lastSelectedProduct);
                }

                // On first use, the whole tooltip chain runs and its flag is saved right away
                // rather than when the tooltips close. On later openings outside a preview, only
                // the member tip is shown, until its own flag is set.
                if (!Prefs.isViewProductTipsShown()) {
                    createTooltips(!isProductPreview());
                    Prefs.saveViewProductTipsShown(true);
                }
                else if (!isProductPreview() && !Prefs.isViewMemberProductsTipShown()) {
                    createMemberTooltip();
                }
            }
            else {
                // Every call in this class passes false, so each close stores ppv's current
                // position for the next open.
                if (!keepSelection) {
                    lastSelectedProduct = ppv.getLastSelectedProductPosition();
                }

                memberImage.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
                animation.setDuration(100);
                // The panel views are hidden at the end of the slide-up, reversing the visibility
                // changes made on open.
                animation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        buyBar.setVisibility(View.GONE);
                        categoriesLayout.setVisibility(View.INVISIBLE);
                        recyclerCategories.setVisibility(View.GONE);
                    }
                });
                buyBar.startAnimation(animation);


                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
                animation.setDuration(100);
                animation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        productsPane.setVisibility(View.GONE);
                    }
                });
                productsPane.startAnimation(animation);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes open comments and consumes the press. Next, it finishes a hosting
        // ViewProductActivity. Only otherwise does it fall through to the base back().
        if (layoutComments != null && layoutComments.getVisibility() == View.VISIBLE) {
            closeChatControls();
            return true;
        }

        if (getActivity() instanceof ViewProductActivity) {
            getActivity().finish();
            return true;
        }
        return super.back();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The gesture help dialog is shown on the first resume only, because the flag is persisted
        // immediately after.
        if (!Prefs.isProductGestureHelpShown()) {
            ViewProductHelpDialog.instance().showDialog(getActivity());
            Prefs.setProductGestureHelpShown(true);
        }

        if (tripPost != null) {
            // Refreshes the lounge count on every resume. The result is cast to Lounge and applied
            // only if the fragment is still attached, and it writes into the loungeCount view
            // cached by displayDefaultBuyingView.
            new GetLoungeAsyncComm(getVoyageActivityDelegateContainer(), tripPost.PropertyID, new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    if (isAdded()) {
                        Lounge lounge = (Lounge) result;
                        tripPost.setLoungeCount(lounge.LoungeCount);
                        tripPost.setLoungeCountText(loungeCount);
                    }
                }
            }).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered with the local broadcast manager, so it hears only in-app broadcasts with
        // this action, and only while the fragment is started.
        if (notificationsReceiver == null) {
            notificationsReceiver = new NotificationsReceiver();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
            lbm.registerReceiver(notificationsReceiver, new IntentFilter("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Nulling the field after unregistering lets the next onStart register a fresh receiver.
        if (notificationsReceiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
            lbm.unregisterReceiver(notificationsReceiver);
            notificationsReceiver = null;
        }
    }

    /**
     * Ignores intents without the notification-type extra. Of the parsed types, only Comment is
     * handled, by opening the comments display; all other types are ignored.
     */
    private class NotificationsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE")) {
                switch (FirebaseNotificationManager.getNotificationType(intent.getStringExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE"))) {
                    case Comment:
                        displayComments();
                        break;
                }
            }
        }
    }
}
