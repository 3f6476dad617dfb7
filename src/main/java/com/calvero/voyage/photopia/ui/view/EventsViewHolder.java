/*
 * Renders one activity-feed event row: the acting member's avatar and name, an action-specific
 * thumbnail and text, a favourite marker and the local creation time. Taps are reported through
 * the shared TaskListener, which receives the whole Event when the member area is tapped and only
 * the property ID when the thumbnail is tapped. ButterKnife injects the views in the constructor,
 * so bind works only on a constructed holder. Holders are recycled, so bind sets the visibility of
 * the row, thumbnail, action text and favourite marker on every path.
 */
package com.calvero.voyage.photopia.ui.view;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Event;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.task.TaskListener;

public class EventsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.memberLayout)
    protected View memberLayout;

    @BindView(R.id.memberImage)
    protected ImageView memberImage;

    @BindView(R.id.memberName)
    protected TextView memberName;

    @BindView(R.id.Image)
    protected ImageView image;

    @BindView(R.id.actionData)
    protected TextView actionData;

    @BindView(R.id.favoriteImage)
    protected ImageView favoriteImage;

    @BindView(R.id.actionDate)
    protected TextView actionDate;

    private TaskListener taskListener;

    private Fragment fragment;

    public EventsViewHolder(TaskListener taskListener, Fragment fragment, View view) {
        super(view);

        this.taskListener = taskListener;
        this.fragment = fragment;

        ButterKnife.bind(this, view);
    }

    public void bind(final Event event) {
        // A none event hides the whole row and returns before any view or listener is touched, so
        // the row keeps stale content but stays invisible.
        if (event.isNone()) {
            itemView.setVisibility(View.GONE);
            return;
        }

        // Needed because a recycled holder may have been hidden by an earlier none event.
        itemView.setVisibility(View.VISIBLE);

        // With no avatar URL a local placeholder is set, which also replaces any avatar left over
        // from a recycled row.
        if (!TextUtils.isEmpty(event.getSourceMemberThumbnailHref())) {
            GlideManager.glideWithCircle(fragment, event.getSourceMemberThumbnailHref(), memberImage);
        } else {
            memberImage.setImageResource(R.drawable.ic_profile_shimmer_color);
        }

        memberName.setText(event.getSourceMemberName());

        // The listener captures this event, so each rebind replaces it with one for the current
        // item.
        memberLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                taskListener.completed(event);
            }
        });

        // Follow events show only fixed text and no thumbnail; lounge comments show a thumbnail
        // only when the property ID is non-zero; every other type shows the thumbnail plus the
        // event's own data text.
        if (event.isFollow()) {
            image.setVisibility(View.GONE);
            actionData.setVisibility(View.VISIBLE);
            actionData.setText(fragment.getString(R.string.isFollowingYou));
        } else if (event.isLoungeComment()) {
            if (event.getPropertyID() != 0) {
                image.setVisibility(View.VISIBLE);
                GlideManager.glide(fragment, event.getThumbnailHref(), image, false);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        taskListener.completed(event.getPropertyID());
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }

            actionData.setVisibility(View.VISIBLE);
            actionData.setText(fragment.getString(R.string.loungeComment));
        } else {
            image.setVisibility(View.VISIBLE);
            GlideManager.glide(fragment, event.getThumbnailHref(), image, false);
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    taskListener.completed(event.getPropertyID());
                }
            });

            // INVISIBLE rather than GONE keeps the text's layout space when the event has no data.
            if (TextUtils.isEmpty(event.getData())) {
                actionData.setVisibility(View.INVISIBLE);
            } else {
                actionData.setVisibility(View.VISIBLE);
                actionData.setText(event.getData());
            }
        }

        favoriteImage.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);

        final MultiTime time = new MultiTime(event.getCreated());
        actionDate.setText(time.getLocalTimeDisplay());
    }
}
