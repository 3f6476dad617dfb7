/*
 * Renders one comment as a single styled line with an avatar, and optionally reports a tap on it.
 * The two-argument constructor serves read-only lists, while the three-argument one adds a
 * TaskListener that bind attaches as a click handler. bind builds small-italic HTML around the
 * message, with the time first, then the message, then the author's name, and hands it to
 * Html.fromHtml.
 */
package com.calvero.voyage.ui.view;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.task.TaskListener;

/**
 * Comment viewHolder
 */

public class CommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.Image)
    protected ImageView image;
    @BindView(R.id.Description)
    protected TextView description;
    private Fragment fragment;
    private TaskListener tl;

    public CommentViewHolder(Fragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        ButterKnife.bind(this, v);
    }

    public CommentViewHolder(Fragment fragment, View v, TaskListener taskListener) {
        this(fragment, v);
        this.tl = taskListener;
    }

    public void bind (final Comment comment) {

        // For example, a comment by first name A and last name B with message M displays as the
        // local time followed by ". ", then M, then " (A B)", with the time and name in small
        // italics.
        StringBuffer sb = new StringBuffer("<small><i>")
                .append(new MultiTime(comment.getCreated()).getLocalTimeDisplay())
                .append(". </i></small>")
                .append(comment.getMessage())
                .append("<small><i> (")
                .append(comment.getFirstName()).append(" ").append(comment.getLastName())
                .append(")</i></small>");

        description.setText(Html.fromHtml(sb.toString()));

        // The avatar is loaded only when a thumbnail URL exists. Otherwise the image view is
        // cleared.
        if (!TextUtils.isEmpty(comment.getMemberThumbnailHref())) {
            GlideManager.glideWithCircle(fragment, comment.getMemberThumbnailHref(), image);
        } else {
            // Clearing cancels any pending load for this reused view, so a late avatar from an
            // earlier comment can't land on it.
            Glide.clear(image);
            image.setImageDrawable(null);
        }

        // tl is fixed per holder, so a holder either always or never sets the handler; each bind
        // replaces it with one that captures the current comment.
        if (tl != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tl.completed(comment);
                }
            });
        }
    }
}
