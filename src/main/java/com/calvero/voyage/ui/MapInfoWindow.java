/*
 * Fills a map list item with a trip post's caption, date, description and image, in one of two
 * forms. One form makes the whole item clickable, toggles the optional directions view by GPS, and
 * loads an image URL derived from the image href. The other form loads a local image directly, or
 * a network thumbnail through a callback. ButterKnife binds the views in the constructor.
 */
package com.calvero.voyage.ui;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.media.MediaUtil;
import com.calvero.voyage.model.TripPost;

public class MapInfoWindow extends RecyclerView.ViewHolder {

    @BindView(R.id.caption) protected TextView tvCaption;
    @BindView(R.id.date) protected TextView tvDate;
    @BindView(R.id.description) protected TextView tvDescription;
    /**
     * This view may be absent from the layout, so its one use checks for null.
     */
    @Nullable
    @BindView(R.id.directions) protected TextView tvDirections;
    @BindView(R.id.img_post) protected ImageView ivPost;

    private View view;
    private Activity activity;

    public MapInfoWindow(Activity activity, View view) {
        super(view);
        this.view = view;
        this.activity = activity;
        ButterKnife.bind(this, this.view);
    }

    /**
     * The caption is hidden when empty. The date and description keep their previous text when the
     * post's values are null.
     */
    public void setItems(TripPost tripPost, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);

        if (TextUtils.isEmpty(tripPost.Caption))
            tvCaption.setVisibility(View.GONE);
        else {
            tvCaption.setVisibility(View.VISIBLE);
            tvCaption.setText(tripPost.Caption);
        }

        if (tripPost.Created != null)
            tvDate.setText(tripPost.getCreatedAsLocalString());

        if (tripPost.Description != null)
            tvDescription.setText(tripPost.Description);

        if (tvDirections != null) {
            if (tripPost.hasGPS())
                tvDirections.setVisibility(View.VISIBLE);
            else
                tvDirections.setVisibility(View.GONE);
        }

        // Only the last character is replaced, for example an href ending "x2" becomes "x1". The
        // href must be non-empty for setCharAt to have a position to write.
        StringBuilder uri = new StringBuilder(tripPost.getImageHref());
        uri.setCharAt(uri.length() - 1, '1'); // Load the variant whose href ends in '1'.
        GlideManager.glide(activity, uri.toString(), ivPost, false);
    }

    /**
     * This form sets no click listener and does not touch directions. Nothing is loaded when the
     * image href is empty. Local posts load that href directly, while other posts need a thumbnail
     * href and draw it through MediaUtil, which receives the callback.
     */
    public void setItems(TripPost tripPost, MediaUtil.ThumbnailCallback thumbnailCallback) {

        if (TextUtils.isEmpty(tripPost.Caption))
            tvCaption.setVisibility(View.GONE);
        else {
            tvCaption.setVisibility(View.VISIBLE);
            tvCaption.setText(tripPost.Caption);
        }

        if (tripPost.Created != null)
            tvDate.setText(tripPost.getCreatedAsLocalString());

        if (tripPost.Description != null)
            tvDescription.setText(tripPost.Description);

        if (!TextUtils.isEmpty(tripPost.getImageHref())) {
            if (tripPost.IsLocal) {
                GlideManager.glide(activity, tripPost.getImageHref(), ivPost, false);
            }
            else if (!TextUtils.isEmpty(tripPost.getThumbnailHref())) {
                StringBuilder uri = new StringBuilder(tripPost.getThumbnailHref());
                MediaUtil.drawNetworkThumbnail(activity, tripPost.getThumbnailHref(), ivPost, thumbnailCallback, null, null, false);
            }

        }
    }
}
