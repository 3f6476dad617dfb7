/*
 * Shows a list of comments in a RecyclerView. The constructor used decides the row style: with a
 * TaskListener, every row uses the small comment layout and its holder receives the listener;
 * without one, rows use the full comment layout. Binding passes the comment at each position to
 * its CommentViewHolder.
 */
package com.calvero.voyage.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.view.CommentViewHolder;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    private Fragment fragment;
    /**
     * Null unless the three-argument constructor supplied one; whether it is set is the only thing
     * that selects the small layout.
     */
    private TaskListener tl;
    private List<Comment> comments;

    public CommentsAdapter(Fragment fragment, List<Comment> comments) {

        this.fragment = fragment;
        this.comments = comments;
    }

    public CommentsAdapter(Fragment fragment, List<Comment> comments, TaskListener tl) {

        this(fragment, comments);
        this.tl = tl;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CommentViewHolder holder;
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.tl != null) {

            View commentView = inflater.inflate(R.layout.list_item_small_comment, parent, false);
            holder = new CommentViewHolder(this.fragment, commentView, tl);
        }
        else {

            View commentView = inflater.inflate(R.layout.list_item_comment, parent, false);
            holder = new CommentViewHolder(this.fragment, commentView);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(CommentViewHolder commentHolder, int position) {

        Comment comment = comments.get(position);
        commentHolder.bind(comment);
    }

    @Override
    public int getItemCount() {

        // A null list is treated as zero rows.
        return this.comments == null ? 0 : this.comments.size();
    }
}
