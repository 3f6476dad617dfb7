/*
 * Binds PhotopiaProductCardViewHolder's views: the parent binding fills the shared product card
 * fields first, then each Photopia view is looked up as optional and left null when its ID is not
 * in the layout. unbind copies the target before calling the parent's unbind, then nulls this
 * class's fields.
 */
package com.calvero.voyage.photopia.ui.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.ui.view.ProductCardViewHolder_ViewBinding;

public class PhotopiaProductCardViewHolder_ViewBinding<T extends PhotopiaProductCardViewHolder>
        extends ProductCardViewHolder_ViewBinding<T> {
    @UiThread
    public PhotopiaProductCardViewHolder_ViewBinding(T target, View source) {
        super(target, source);

        // Optional lookups return null instead of failing when the ID is missing, which is why
        // every field on the holder is nullable and null-checked in bind.
        target.photopiaLayout = Utils.findOptionalViewAsType(source, R.id.photopiaLayout, "field 'photopiaLayout'", RelativeLayout.class);
        target.loungeLayout = Utils.findOptionalViewAsType(source, R.id.loungeLayout, "field 'loungeLayout'", RelativeLayout.class);
        target.loungeCount = Utils.findOptionalViewAsType(source, R.id.loungeCount, "field 'loungeCount'", TextView.class);
        target.memberImage = Utils.findOptionalViewAsType(source, R.id.memberImage, "field 'memberImage'", ImageView.class);

        // A plain findViewById with no type check; like the optional lookups it yields null when
        // the ID is absent.
        target.layoutFeatured = source.findViewById(R.id.layoutFeatured);
        target.featuredLabel = Utils.findOptionalViewAsType(source, R.id.featuredLabel, "field 'featuredLabel'", TextView.class);
        target.memberImageFeatured = Utils.findOptionalViewAsType(source, R.id.memberImageFeatured, "field 'memberImageFeatured'", ImageView.class);

        // Also a plain untyped lookup, since the holder declares this field as a View.
        target.inlineFavoriteLayout = source.findViewById(R.id.inline_favorites_layout);
        target.inlineFavorites = Utils.findOptionalViewAsType(source, R.id.inline_favorites, "field 'inlineFavorites'", TextView.class);
        target.inlineCommentsRecycler = Utils.findOptionalViewAsType(source, R.id.inline_comments_recycler, "field 'inlineCommentsRecycler'", RecyclerView.class);

        target.favoriteLayout = Utils.findOptionalViewAsType(source, R.id.favoriteLayout, "field 'favoriteLayout'", RelativeLayout.class);
        target.favoriteCount = Utils.findOptionalViewAsType(source, R.id.favoriteCount, "field 'favoriteCount'", TextView.class);
        target.favoriteImage = Utils.findOptionalViewAsType(source, R.id.favoriteImage, "field 'favoriteImage'", ImageView.class);

        target.cartLayout = Utils.findOptionalViewAsType(source, R.id.cartLayout, "field 'cartLayout'", RelativeLayout.class);

        target.commentLayout = Utils.findOptionalViewAsType(source, R.id.commentLayout, "field 'commentLayout'", RelativeLayout.class);
        target.commentCount = Utils.findOptionalViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the parent's unbind, so the nulling below still
        // reaches the holder whatever the parent does with this.target.
        PhotopiaProductCardViewHolder target = (PhotopiaProductCardViewHolder) this.target;

        super.unbind();

        target.photopiaLayout = null;
        target.loungeLayout = null;
        target.loungeCount = null;
        target.memberImage = null;

        target.layoutFeatured = null;
        target.featuredLabel = null;
        target.memberImageFeatured = null;

        target.inlineFavoriteLayout = null;
        target.inlineFavorites = null;
        target.inlineCommentsRecycler = null;

        target.favoriteLayout = null;
        target.favoriteCount = null;
        target.favoriteImage = null;

        target.cartLayout = null;

        target.commentLayout = null;
        target.commentCount = null;
    }
}
