/*
 * List card for a trip post whose view is inflated from the talk-photo list item layout.
 */
package com.calvero.voyage.photopia.model;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.ProductLineProductCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;

public class TalkPhotoCard extends ProductLineProductCard
{
  public TalkPhotoCard(@NonNull TripPost trippost) {
    super(trippost);
  }

  @Override
  public View getView(ViewGroup parent, LayoutInflater inflater)
  {
    // attachToRoot is false, so the view comes back unattached for the parent list to add.
    return inflater.inflate(R.layout.list_item_talk_photo_card, parent, false);
  }
}
