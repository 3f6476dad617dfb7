/*
 * Typed wrapper over an Intent that opens PhotopiaPostActivity for one trip and reads its extras
 * back. The presence of a post extra is what marks edit mode. The constructor that takes a context
 * stores only the trip id, so an intent built with it reports not editing unless a post extra is
 * added to it.
 */
package com.calvero.voyage.photopia.content;

import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.ui.activity.PhotopiaPostActivity;

public class PhotopiaPostActivityIntent extends Intent {
  private static final String EXTRA_TRIP_UUID = "com.calvero.voyage.TRIP_UUID";
  public static final String EXTRA_TRIP_POST = "com.calvero.voyage.TRIP_POST";

  public String getTripUUID() {
    return getStringExtra(EXTRA_TRIP_UUID);
  }

  public TripPost getTripPost() {
    return getParcelableExtra(EXTRA_TRIP_POST);
  }

  public boolean isEditing() {
    return hasExtra(EXTRA_TRIP_POST);
  }

  public PhotopiaPostActivityIntent(Intent intent) {
    super(intent);
  }

  public PhotopiaPostActivityIntent(Context context, String tripUUID) {
    super(context, PhotopiaPostActivity.class);
    putExtra(EXTRA_TRIP_UUID, tripUUID);
  }

}
