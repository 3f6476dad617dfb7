/*
 * Shows trip posts as markers on a Google map and frames the camera around them. onActivityCreated
 * requests the map asynchronously, and onMapReady stores it, lets the subclass start framing
 * through setInitialBoundsWithPosts, and waits for onMapLoaded. onMapLoaded moves the camera to
 * the initial bounds and wires the map listeners. It then calls populateMap, which clears the map
 * and adds markers either for the single post in the arguments or through the subclass's
 * initTripPostMarkers. Last, it animates to that post or to the collected bounds. boundsBuilder
 * and the three marker collections are shared by these steps and by the click handlers.
 */
package com.calvero.voyage.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.media.MediaUtil;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.security.PermissionsHandler;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.MapInfoWindow;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseVoyageMapFragment extends MapFragment implements
    GoogleMap.OnCameraChangeListener, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowLongClickListener {
  private static final String TAG = BaseVoyageMapFragment.class.getSimpleName();
  /**
   * Pixel padding kept between the marker bounds and the map edges when the camera fits bounds.
   */
  private static final int MAP_PADDING = 40;
  /**
   * Zoom used when centering on a current location; single posts use the closer ZOOM_TO_LOCATION.
   */
  private static final int ZOOM_TO_CURRENT_LOCATION = 17;
  private static final int ZOOM_TO_LOCATION = 18;

  public static final String KEY_POST = "tripPost";

  /**
   * Monitor held by the lifecycle callbacks and the current-location methods while they set or
   * move googleMap.
   */
  private Object googleMapLock = new Object();
  protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;

  /**
   * Stays null until addMarker places a marker with GPS or buildInitialBounds finds a GPS post;
   * buildInitialBounds replaces it.
   */
  private LatLngBounds.Builder boundsBuilder;
  protected ArrayList<TripPost> tripPosts;

  protected volatile GoogleMap googleMap;
  private CameraPosition lastPos;
  protected boolean enableMyLocation = true;
  /**
   * Keyed by the "lat,lng" string from getMarkerName, so a second post at the exact same
   * coordinates gets no marker of its own.
   */
  protected HashMap<String, Marker> markersOnMap = new HashMap<>();
  /**
   * Filled only for posts with IsPost set; the marker click listener uses it to find the post
   * behind a marker.
   */
  protected HashMap<Marker, TripPost> postsOnMarkers = new HashMap<>();
  protected ArrayList<Marker> markersWithPosts = new ArrayList<>();

  /**
   * Single-post mode applies whenever the arguments carry a post under KEY_POST.
   */
  protected boolean isSinglePost() {
    return getArguments() != null && getArguments().containsKey(KEY_POST);
  }

  /**
   * Posts are numbered in list order so addMarker can pick start and end icons; with three posts,
   * index 0 is the start and index 2 the end.
   */
  protected void addTripPosts() {
    if (tripPosts == null || tripPosts.isEmpty()) {
      return;
    }
    Trip currentTrip = Prefs.getLastTrip();
    // Start and end icons apply unless the last stored trip is an album.
    boolean usesTrip = (currentTrip == null || !currentTrip.isAlbum()) ? true : false;
    int i = 0;
    for (TripPost post : tripPosts) {
      addMarker(post, i++, tripPosts.size(), usesTrip);
    }
  }

  /**
   * Does nothing until onMapReady has set googleMap. The marker is not recorded in markersOnMap,
   * so populateMap's googleMap.clear() removes it.
   */
  protected void addCurrentGPS(@NonNull GPS gps) {
    if (googleMap != null) {
      synchronized (googleMapLock) {
        LatLng latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
        BitmapDescriptor blueCircle =
          BitmapDescriptorFactory.fromResource(R.drawable.current_location);
        MarkerOptions markerOptions = new MarkerOptions().icon(blueCircle).position(latLng);
        googleMap.addMarker(markerOptions);
        googleMap.animateCamera(
          CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_TO_CURRENT_LOCATION));
      }
    }
  }

  /**
   * Same as addCurrentGPS, but takes its position from the post's coordinates.
   */
  public void addCurrentTripPost(@NonNull TripPost post) {
    if (googleMap != null) {
      synchronized (googleMapLock) {
        LatLng latLng = new LatLng(post.Latitude, post.Longitude);
        BitmapDescriptor blueCircle =
          BitmapDescriptorFactory.fromResource(R.drawable.current_location);
        MarkerOptions markerOptions = new MarkerOptions().icon(blueCircle).position(latLng);
        googleMap.addMarker(markerOptions);
        googleMap.animateCamera(
          CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_TO_CURRENT_LOCATION));
      }
    }
  }

  /**
   * Skips posts without GPS and coordinates that already have a marker. A call with usesTrip
   * false, as populateMap makes for a single post, keeps the default icons. When total is 1, index
   * 0 is both first and last; the start icon and start snippet win because isFirst is tested
   * first.
   */
  private void addMarker(TripPost post, int index, int total, boolean usesTrip) {
    if (post.hasGPS()) {
      if (boundsBuilder == null) {
        boundsBuilder = new LatLngBounds.Builder();
      }
      String name = getMarkerName(post);
      if (!markersOnMap.containsKey(name)) {
        LatLng latLng = new LatLng(post.Latitude, post.Longitude);
        // Only coordinates that get a new marker widen the bounds.
        boundsBuilder.include(latLng);
        String caption = getCaption(post);
        int markerResId = R.drawable.tracking;

        boolean isFirst = false;
        boolean isLast = false;
        if (usesTrip) {
          isFirst = (index == 0);
          isLast = (index + 1 == total);
          if (isFirst) {
            markerResId = R.drawable.trip_start;
          } else if (isLast) {
            Trip currentTrip = Prefs.getLastTrip();
            // The last point shows as a current location while the trip, or with no stored trip
            // the Credentials state, reports running; otherwise it shows the end icon.
            markerResId = currentTrip != null ?
              (currentTrip.isTripRunning() ? R.drawable.current_location : R.drawable.trip_end)
              : (Credentials.isRunning() ? R.drawable.current_location : R.drawable.trip_end);
          }
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(markerResId);

        Marker marker;
        // A post gets a snippet only when its Caption is non-empty; the snippet is the
        // Description, or the caption when that is empty. It gets a custom icon only as first or
        // last, so middle posts keep the default marker.
        if (post.IsPost) {
          MarkerOptions options;
          if (TextUtils.isEmpty(post.Caption)) {
            options = new MarkerOptions().title(caption).position(latLng);
          } else {
            String descriptionString =
              !TextUtils.isEmpty(post.Description) ? post.Description : caption;
            options = new MarkerOptions().position(latLng).title(caption).snippet(descriptionString);
          }
          if (isFirst || isLast) {
            options.icon(icon);
          }
          marker = googleMap.addMarker(options);
          markersWithPosts.add(marker);
          postsOnMarkers.put(marker, post);
        } else {
          // Plain GPS points are titled with their creation time. These snippet strings are what
          // the click listener checks to recognize them.
          String snippet = getString(R.string.gps);
          if (isFirst) {
            snippet = getString(R.string.startingGPS);
          } else if (isLast) {
            snippet = getString(R.string.endingGPS);
          }
          marker =
            googleMap.addMarker(
              new MarkerOptions().position(latLng).title(post.getCreatedAsLocalString())
                .snippet(snippet).icon(icon));
        }
        markersOnMap.put(name, marker);

        // This is set again for every new marker; each call installs an equivalent listener.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            TripPost post = null;
            String snippet = marker.getSnippet();
            // For GPS points, the custom adapter is removed and false is returned, so the map's
            // default click handling shows the plain title and snippet.
            if (!TextUtils.isEmpty(snippet) &&
              (snippet.equals(getString(R.string.gps)) ||
                snippet.equals(getString(R.string.startingGPS)) ||
                snippet.equals(getString(R.string.endingGPS)))) {
              googleMap.setInfoWindowAdapter(null);
              return false;
            }
            post = postsOnMarkers.get(marker);
            createInfoWindow(post, marker);
            // Returning true suppresses the default info window; createInfoWindow shows its own
            // once the content is ready.
            return true;
          }
        });
      }
    }
  }

  /**
   * Inflates the marker layout and lets MapInfoWindow fill it with the post. Only when the
   * thumbnail callback completes does it install a MarkerView adapter for that view. It then pans
   * to the marker and opens the window after the pan finishes; a cancelled pan leaves the window
   * closed.
   */
  protected void createInfoWindow(TripPost post, final Marker marker) {
    final View markerView =
      getActivity().getLayoutInflater().inflate(R.layout.view_marker, null);
    new MapInfoWindow(getActivity(), markerView).setItems(post,
      new MediaUtil.ThumbnailCallback() {
        @Override
        public void completed() {
          googleMap.setInfoWindowAdapter(new MarkerView(markerView));
          googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()),
            new GoogleMap.CancelableCallback() {
              @Override public void onFinish() {
                marker.showInfoWindow();
              }

              @Override public void onCancel() {
              }
            });
        }
      });
  }

  /**
   * Called from onMapReady, before the map has finished loading.
   */
  protected abstract void setInitialBoundsWithPosts();

  protected abstract void createMapTypesSelector();

  /**
   * Called from populateMap when not in single-post mode; it is expected to place the trip
   * markers.
   */
  protected abstract void initTripPostMarkers();

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The hosting activity must implement VoyageActivityDelegateContainer, or this cast throws
    // ClassCastException.
    voyageActivityDelegateContainer = (VoyageActivityDelegateContainer) getActivity();
    // Starts the asynchronous map request that leads to onMapReady.
    setInitialBounds(getActivity());
    createMapTypesSelector();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    setHasOptionsMenu(true);
    return v;
  }

  @Override public void onStop() {
    super.onStop();
    // Removes the action-bar spinner that createMapTypesSelector shows in ShimmerMapFragment.
    voyageActivityDelegateContainer.hideActionBarSpinner();
  }

  /**
   * Returning null from getInfoWindow keeps the default frame, and Maps then asks getInfoContents,
   * which returns the same prepared view for whichever marker opens.
   */
  protected class MarkerView implements GoogleMap.InfoWindowAdapter {
    private View view;

    public MarkerView(View v) {
      view = v;
    }

    @Override public View getInfoContents(Marker marker) {
      return view;
    }

    @Override public View getInfoWindow(Marker marker) {
      return null;
    }
  }

  /**
   * Picks the Caption, falling back to the Description if the Caption is empty, and then to the
   * creation time if the result is null. A 100-character caption comes back as its first 80
   * characters. onInfoWindowLongClick relies on this exact text matching marker titles.
   */
  protected String getCaption(TripPost post) {
    String date;
    if (TextUtils.isEmpty(post.Caption)) {
      date = post.Description;
    } else {
      date = post.Caption;
    }
    if (date == null) {
      date = post.getCreatedAsLocalString();
    }

    // Titles are limited to 80 characters.
    if (date != null && date.length() > 80) {
      date = date.substring(0, 80);
    }
    return date;
  }

  private String getMarkerName(TripPost post) {
    // A post at 48.5 and 2.25 gives the key "48.5,2.25".
    return post.Latitude + "," + post.Longitude;
  }

  private void populateMap() {
    // Clearing both the key map and the map first lets markers be re-added after an earlier pass.
    markersOnMap.clear();
    googleMap.clear();
    if (Voyage.isLocationEnabled()) {
      // My-location is enabled right away if requestGPS reports GPS ready, and otherwise from the
      // callback once the permission flow completes.
      boolean gpsReady =
        new PermissionsHandler(voyageActivityDelegateContainer,
          new TaskListenerAdapter() {
            @Override public void completed(Object o) {
              googleMap.setMyLocationEnabled(enableMyLocation);
              googleMap.getUiSettings().setMyLocationButtonEnabled(enableMyLocation);
            }
          }).requestGPS();
      if (gpsReady) {
        googleMap.setMyLocationEnabled(enableMyLocation);
        googleMap.getUiSettings().setMyLocationButtonEnabled(enableMyLocation);
      }
    }
    if (isSinglePost()) {
      TripPost post = getArguments().getParcelable(KEY_POST);
      addMarker(post, 0, 0, false);
    } else {
      initTripPostMarkers();
    }
  }

  /**
   * The map is stored before the subclass hook runs, because that hook may move the camera through
   * googleMap.
   */
  @Override public void onMapReady(GoogleMap map) {
    synchronized (googleMapLock) {
      googleMap = map;
      setInitialBoundsWithPosts();
      googleMap.setOnMapLoadedCallback(this);
    }
  }

  /**
   * The order matters: the camera is placed at the initial bounds before markers are added, and
   * the final animation runs last.
   */
  @Override public void onMapLoaded() {
    synchronized (googleMapLock) {
      buildInitialBounds();

      googleMap.getUiSettings().setMapToolbarEnabled(false);
      // Unregistered, so this setup runs once per map.
      googleMap.setOnMapLoadedCallback(null);
      googleMap.setOnCameraChangeListener(this);
      googleMap.setOnInfoWindowClickListener(this);
      googleMap.setOnInfoWindowLongClickListener(this);

      populateMap();

      final LatLngBounds bounds;
      if (isSinglePost()) {
        final TripPost post = getArguments().getParcelable(KEY_POST);
        // The camera zooms only for a post with GPS, since only such a post has a marker. After
        // the zoom, that marker is looked up by its coordinate key to open the info window.
        if (post.hasGPS()) {
          googleMap.animateCamera(
            CameraUpdateFactory
              .newLatLngZoom(new LatLng(post.Latitude, post.Longitude), ZOOM_TO_LOCATION),
            new GoogleMap.CancelableCallback() {
              @Override public void onFinish() {
                createInfoWindow(post, markersOnMap.get(getMarkerName(post)));
              }

              @Override public void onCancel() {
              }
            });
        }
      } else if (boundsBuilder != null) {
        bounds = boundsBuilder.build();
        Prefs.saveLastMapBounds(bounds);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING),
          new GoogleMap.CancelableCallback() {
            @Override public void onFinish() {
              Prefs.saveLastLocation(googleMap.getCameraPosition().target);
            }

            @Override public void onCancel() {
            }
          });
      }
    }
  }

  @Override public void onCameraChange(CameraPosition cameraPosition) {
    synchronized (googleMapLock) {
      if (lastPos != null) {
        LatLng lastTarget = lastPos.target;
        LatLng newTarget = cameraPosition.target;
        if (!lastTarget.equals(newTarget)) {
          lastPos = cameraPosition;
          googleMap.setOnCameraChangeListener(null);
        }
      }
    }
  }

  /**
   * Opens directions to the post behind a long-clicked info window. In trip mode, the post is
   * found by comparing each post's caption with the marker title, and the first match wins.
   */
  @Override public void onInfoWindowLongClick(Marker marker) {
    TripPost post = null;
    if (isSinglePost()) {
      post = getArguments().getParcelable(KEY_POST);
    } else if (tripPosts != null) {
      if (!TextUtils.isEmpty(marker.getSnippet()) && marker.getSnippet().equalsIgnoreCase("GPS")) {
        // Regular location points don't have info.
        return;
      }
      for (TripPost pt : TripPost.getAllPosts(tripPosts)) {
        if (getCaption(pt).equals(marker.getTitle())) {
          post = pt;
          break;
        }
      }
    }
    if (post != null) {
      Voyage.showDirections(getActivity(), post.getLocation().getLatitude(),
        post.getLocation().getLongitude());
    }
  }

  /**
   * With at least two posts, bounds are built from the first post with GPS and the list's last
   * post, and only if that last post has GPS. With fewer posts, or none with GPS, the last saved
   * bounds are reused. Whenever bounds exist, the camera jumps there without animation.
   */
  protected void buildInitialBounds() {
    TripPost firstPost = null;

    if (tripPosts != null && tripPosts.size() > 1) {
      for (TripPost post : tripPosts) {
        if (post.hasGPS()) {
          firstPost = post;
          break;
        }
      }
    }
    LatLngBounds bounds = null;
    if (firstPost != null) {
      boundsBuilder = new LatLngBounds.Builder();
      LatLng first = new LatLng(firstPost.Latitude, firstPost.Longitude);
      TripPost lastPost = tripPosts.get(tripPosts.size() - 1);
      if (lastPost.hasGPS()) {
        LatLng last = new LatLng(lastPost.Latitude, lastPost.Longitude);
        boundsBuilder.include(first);
        boundsBuilder.include(last);
        try {
          bounds = boundsBuilder.build();
        } catch (Exception e) {
          try {
            // Fall back to bounds made directly from the two points.
            bounds = new LatLngBounds(last, first);
          } catch (Exception e2) {
          }
        }
        if (bounds != null) {
          Prefs.saveLastMapBounds(bounds);
        }
      }
    } else {
      bounds = Prefs.getLastMapBounds();
    }

    if (googleMap != null && bounds != null) {
      // This overload takes an explicit size; the display width is passed as both width and
      // height.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, Voyage.getDisplayWidth(),
        Voyage.getDisplayWidth(), MAP_PADDING));
    }
  }

  private void setInitialBounds(Context ctx) {
    // MapsInitializer is called before getMapAsync so factories such as BitmapDescriptorFactory
    // are usable once onMapReady runs.
    MapsInitializer.initialize(ctx);
    getMapAsync(this);
  }
}
