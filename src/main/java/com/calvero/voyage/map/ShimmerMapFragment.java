/*
 * Shows one trip, identified by its UUID, on the shared base map. The UUID and the my-location
 * flag come from the arguments or from saved state. The trip's posts are fetched with
 * GetTripPostsTask, first to frame the camera in setInitialBoundsWithPosts and again in
 * initTripPostMarkers if they have not arrived by the time markers are placed. An action-bar
 * spinner lets the user switch and remember the map type.
 */
package com.calvero.voyage.map;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetTripPostsTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/** The fragment where a user views their recorded map. */
public class ShimmerMapFragment extends BaseVoyageMapFragment {
  protected static final String KEY_TRIP_UUID = "tripUUID";
  protected static final String KEY_ENABLE_MY_LOCATION = "enableMyLocation";

  private String tripUUID;

  /**
   * The fragment built here always starts with my-location enabled.
   */
  public static ShimmerMapFragment instance(String tripUUID) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TRIP_UUID, tripUUID);
    bundle.putBoolean(KEY_ENABLE_MY_LOCATION, true);
    ShimmerMapFragment fragment = new ShimmerMapFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Saved state takes priority over the arguments. setInitialBoundsWithPosts also falls back to
   * the arguments if the UUID is still null.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      tripUUID = savedInstanceState.getString(KEY_TRIP_UUID);
      enableMyLocation = savedInstanceState.getBoolean(KEY_ENABLE_MY_LOCATION);
    } else {
      tripUUID = getArguments().getString(KEY_TRIP_UUID);
      enableMyLocation = getArguments().getBoolean(KEY_ENABLE_MY_LOCATION);
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putString(KEY_TRIP_UUID, tripUUID);
    super.onSaveInstanceState(outState);
  }

  @Override protected void createMapTypesSelector() {
    ArrayAdapter<CharSequence> dropDownAdapter =
      ArrayAdapter.createFromResource(getActivity(), R.array.map_actions,
        android.R.layout.simple_spinner_dropdown_item);
    ActionBar.OnNavigationListener navListener = new ActionBar.OnNavigationListener() {
      // Read from the same array resource as the adapter, so a spinner position indexes its label.
      String[] mapTypes = getResources().getStringArray(R.array.map_actions);

      @Override public boolean onNavigationItemSelected(int position, long id) {
        if (isAdded()) {
          // The map type is chosen by comparing the selected label with each known string; an
          // unmatched label leaves the type unchanged but is still saved.
          if (mapTypes[position].equals(getString(R.string.map))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
          } else if (mapTypes[position].equals(getString(R.string.hybrid))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
          } else if (mapTypes[position].equals(getString(R.string.satellite))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
          } else if (mapTypes[position].equals(getString(R.string.terrain))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
          }
          // Stored one-based: choosing the third entry saves 3.
          Prefs.saveLastMapType(position + 1);
        }
        return true;
      }
    };
    voyageActivityDelegateContainer
      .showActionBarSpinner(dropDownAdapter, navListener, Prefs.getLastMapType());
  }

  /**
   * Markers are added straight away when the posts are already loaded. Otherwise they are added in
   * the fetch callback, after tripPosts is set.
   */
  @Override protected void initTripPostMarkers() {
    if (tripPosts == null) {
      VoyageActivity activity = (VoyageActivity) getActivity();
      new GetTripPostsTask(activity, new VoyageFragmentCallbackAdapter() {
        @Override public void completed(Object tripPostsResult) {
          tripPosts = (ArrayList<TripPost>) tripPostsResult;
          addTripPosts();
        }
      }, !Credentials.hasCredentials()).execute(tripUUID);
    } else {
      addTripPosts();
    }
  }

  /**
   * Fetches the posts only in trip mode and only if they are not loaded yet, then frames the
   * camera with buildInitialBounds. Without a UUID, nothing is fetched.
   */
  @Override protected void setInitialBoundsWithPosts() {
    if (!isSinglePost() && tripPosts == null) {
      if (tripUUID == null && getArguments().containsKey(KEY_TRIP_UUID)) {
        tripUUID = getArguments().getString(KEY_TRIP_UUID);
      }
      if (tripUUID != null) {
        VoyageActivity activity = (VoyageActivity) getActivity();
        new GetTripPostsTask(activity, new VoyageFragmentCallbackAdapter() {
          @Override public void completed(Object tripPostsResult) {
            tripPosts = (ArrayList<TripPost>) tripPostsResult;
            buildInitialBounds();
          }
        }, !Credentials.hasCredentials()).execute(tripUUID);
      }
    }
  }

  @Override public void onInfoWindowClick(Marker marker) {
  }
}
