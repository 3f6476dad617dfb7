/*
 * Feeds a RecyclerView a list of categories. Each row is inflated from the category item layout,
 * and ButterKnife binds its views when the holder is created. Binding a row sets the title, loads
 * the thumbnail through GlideManager, and adds a click handler that passes the category to the
 * listener given to the constructor. The holder is an inner class, so it reads the adapter's
 * context and listener directly.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Category;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {
    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail)
        protected ImageView thumbnail;
        @BindView(R.id.Title)
        protected TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            // Fills thumbnail and title from the row view; the required lookups in the generated
            // binding throw if either id is missing.
            ButterKnife.bind(this, view);
        }

        private void bind(final Category category) {
            title.setText(category.CategoryName);
            GlideManager.glide(context, category.ThumbnailHref, thumbnail, true);

            // The listener is replaced on every bind, so a recycled row reports the category it
            // shows now rather than the one it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoriesListener.categoryClicked(category);
                }
            });
        }
    }

    private Context context;
    private List<Category> categories;

    private CategoriesListener categoriesListener;

    public interface CategoriesListener {
        void categoryClicked(Category category);
    }

    public CategoriesAdapter(Context context, List<Category> categories, CategoriesListener categoriesListener) {
        this.context = context;
        this.categories = categories;
        this.categoriesListener = categoriesListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_category, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not called for it.
        return categories == null ? 0 : categories.size();
    }
}
