/*
 * Adapts a list of Category objects for a spinner, using one row layout for both the closed view
 * and the drop-down. createView inflates list_item_spinner_category only when there is no view to
 * reuse, stores a SpinnerCategoryViewHolder in its tag, and reuses that holder for recycled views.
 * Each bind sets the category name and shows a thumbnail only for a real category that has a
 * thumbnail link.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.photopia.R;

import java.util.List;

public class SpinnerCategoriesAdapter extends ArrayAdapter<Category> {
  /**
   * A category counts as none when its name is null or empty, or when its own isNone returns true.
   */
  public boolean isNone(Category category) {
    return (TextUtils.isEmpty(category.CategoryName) || category.isNone());
  }

  protected class SpinnerCategoryViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.thumbnail)
    protected ImageView thumbnail;
    @BindView(R.id.Title)
    protected TextView title;

    public SpinnerCategoryViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private void bind(Category category) {
      title.setText(category.CategoryName);

      // INVISIBLE hides the image but keeps its space in the row.
      if (isNone(category) || TextUtils.isEmpty(category.ThumbnailHref)) {
        thumbnail.setVisibility(View.INVISIBLE);
      }
      else {
        thumbnail.setVisibility(View.VISIBLE);
        // Loads the thumbnail link into the view through GlideManager, using the adapter's
        // context.
        GlideManager.glide(getContext(), category.ThumbnailHref, thumbnail, true);
      }
    }
  }

  public SpinnerCategoriesAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Category> objects) {
    super(context, resource, objects);
  }

  private View createView(int position, View convertView) {
    Category category = getItem(position);
    SpinnerCategoryViewHolder viewHolder;

    // A null convertView gets inflated and tagged with a new holder. Otherwise its tag is expected
    // to hold a holder set by this method, and it is cast back.
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.list_item_spinner_category, null);

      viewHolder = new SpinnerCategoryViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (SpinnerCategoryViewHolder) convertView.getTag();
    }

    viewHolder.bind(category);

    return convertView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // getView and getDropDownView both go through createView, so drop-down rows look like the
    // selected view.
    return createView(position, convertView);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return createView(position, convertView);
  }
}
