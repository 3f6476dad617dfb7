/*
 * Shows one trip post's product screen inside content_frame, choosing which kind of
 * PhotopiaViewProductFragment to build from intent extras. The static builders write those extras.
 * onCreate reads the post from saved state or from the intent, then showFragment either updates a
 * product fragment already in the frame or creates a new one. In the swipeable mode the fragment's
 * swipe listener calls nextTripPost or previousTripPost, which walk the tripPosts list in a circle
 * and replace the fragment. onNewIntent empties the frame first, so a new intent builds a fresh
 * fragment.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.media.SwipeAdapter;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaViewProductFragment;

import java.util.ArrayList;

public class ViewProductActivity extends BasePhotopiaActivity {
  /**
   * List that swipes move through. It stays null unless the intent or saved state supplies it, and
   * while it is null swiping does nothing.
   */
  private ArrayList<TripPost> tripPosts;
  /**
   * Post currently shown; saved under "tripPost" and restored in onCreate.
   */
  private TripPost tripPost;
  public static final String KEY_TRIP_POSTS = "tripPosts";
  public static final String KEY_PRODUCT_LINE = "productLine";

  /**
   * Sets productID to 0 and adds no markup or orderPrint extra, so showFragment takes the
   * swipeable branch.
   */
  public static Intent getViewProductIntentForMyPhotos(Context context, TripPost tripPost) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("myPhotoProducts", true);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);

    return intent;
  }

  /**
   * Adds markup and fitImage. showFragment checks for markup before it checks productID, so this
   * opens the preview fragment even though productID is 0.
   */
  public static Intent getPreviewProductIntentForMyPhotos(Context context, TripPost tripPost, double markup, boolean display) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("myPhotoProducts", true);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);
    intent.putExtra("markup", markup);
    intent.putExtra("fitImage", display);

    return intent;
  }

  /**
   * productID 0 with no markup or orderPrint gives the swipeable main view. No tripPosts list is
   * passed, so swipes stay on this post.
   */
  public static Intent getViewProductIntent(Context context, TripPost tripPost) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);
    intent.putExtra("fromCart", false);

    return intent;
  }

  /**
   * Same as the two-argument builder, but also carries the ProductLine under KEY_PRODUCT_LINE.
   */
  public static Intent getViewProductIntent(Context context, TripPost tripPost, ProductLine productLine) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra(KEY_PRODUCT_LINE, productLine);
    intent.putExtra("productID", 0);
    intent.putExtra("fromCart", false);

    return intent;
  }

  /**
   * showLeaveCommentPane is stored as "displayComments", which displaySwipeableTripPost passes on
   * to mainViewInstance.
   */
  public static Intent getViewProductIntent(Context context, TripPost tripPost, boolean showLeaveCommentPane) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);
    intent.putExtra("fromCart", false);
    intent.putExtra("displayComments", showLeaveCommentPane);

    return intent;
  }

  /**
   * Same preview extras as getPreviewProductIntentForMyPhotos, without the "myPhotoProducts" flag.
   */
  public static Intent getPreviewProductIntent(Context context, @NonNull TripPost tripPost, double markup, boolean display) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);
    intent.putExtra("markup", markup);
    intent.putExtra("fitImage", display);

    return intent;
  }

  /**
   * Only builder that supplies KEY_TRIP_POSTS. With selectedProductID 0 the swipeable view opens
   * and swipes move through tripPosts. Any other ID opens PhotopiaViewProductFragment.instance for
   * that product, and the list is only kept.
   */
  public static Intent getViewProductIntent(Context context, TripPost tripPost, int selectedProductID, ArrayList<TripPost> tripPosts) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", selectedProductID);
    intent.putParcelableArrayListExtra(KEY_TRIP_POSTS, tripPosts);

    return intent;
  }

  /**
   * A nonzero selectedProductID opens that product directly; 0 gives the swipeable view with no
   * list to move through.
   */
  public static Intent getViewProductIntent(Context context, TripPost tripPost, int selectedProductID) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", selectedProductID);

    return intent;
  }

  /**
   * Starts the activity at once, with the same extras as getViewProductIntent(context, tripPost)
   * except "fromCart".
   */
  public static void showProductRetailBuyingView(Context context, TripPost tripPost) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);

    context.startActivity(intent);
  }

  /**
   * orderPrint true makes showFragment choose showDirectBuy, ahead of every other branch.
   */
  public static void showProductWholesaleBuyingView(Context context, TripPost tripPost) {
    Intent intent = new Intent(context, ViewProductActivity.class);
    intent.putExtra("tripPost", tripPost);
    intent.putExtra("productID", 0);
    intent.putExtra("orderPrint", true);

    context.startActivity(intent);
  }

  @Override /*BasePhotopiaActivity*/
  protected void onCreate(Bundle savedInstanceState) {
    // The layout that holds content_frame is set before super.onCreate and before showFragment
    // looks the frame up.
    setContentView(R.layout.activity_view_product);

    super.onCreate(savedInstanceState);

    // On recreation, the post and list come from the bundle written by onSaveInstanceState; the
    // literal "tripPosts" equals KEY_TRIP_POSTS.
    if (savedInstanceState != null) {
      tripPost = savedInstanceState.getParcelable("tripPost");
      tripPosts = savedInstanceState.getParcelableArrayList("tripPosts");
    } else {
      populateFromIntent(getIntent());
    }

    showFragment();
  }

  /**
   * Reads the post from the argument but the list from getIntent(). onNewIntent calls setIntent
   * first, so both refer to the same intent. Without KEY_TRIP_POSTS the field is left as it was,
   * so a list from an earlier intent survives onNewIntent.
   */
  private void populateFromIntent(Intent intent) {
    tripPost = intent.getParcelableExtra("tripPost");

    if (getIntent().hasExtra(KEY_TRIP_POSTS)) {
      tripPosts = getIntent().getParcelableArrayListExtra(KEY_TRIP_POSTS);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    setIntent(intent);
    populateFromIntent(intent);
    // Removing the current fragment and executing the transaction right away leaves showFragment
    // an empty frame. It then builds a new fragment from the new intent's extras instead of
    // reusing the old one.
    Fragment current = getFragmentManager().findFragmentById(R.id.content_frame);
    if (current != null) {
      getFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
      getFragmentManager().executePendingTransactions();
    }
    showFragment();
  }

  @Override
  public void onBackPressed() {
    android.app.FragmentManager fragmentManager = getFragmentManager();
    // The fragment handles back first; the activity acts only when the fragment's onBackPressed
    // returns false.
    VoyageFragment fragment = (VoyageFragment) fragmentManager.findFragmentById(R.id.content_frame);

    if (!fragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  /**
   * Popping the back stack finishes this activity instead.
   */
  @Override
  public void popBackStack() {
    finish();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putParcelable("tripPost", tripPost);

    // Stored only when present, so a restore from a bundle without it leaves tripPosts null.
    if (tripPosts != null) {
      savedInstanceState.putParcelableArrayList(KEY_TRIP_POSTS, tripPosts);
    }
  }

  /* Private */

  private void showFragment() {
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);

    PhotopiaViewProductFragment newFragment;

    // When the frame already holds a product fragment, as after recreation, that fragment is kept.
    // It is passed to replaceFragmentNoBackStack and given the current post, and no intent extras
    // are read.
    if (fragment != null && fragment instanceof PhotopiaViewProductFragment) {
      replaceFragmentNoBackStack(fragment);

      ((PhotopiaViewProductFragment) fragment).updateTripPost(tripPost);
    }
    else {
      // Branch order picks the fragment: orderPrint first, then any markup extra, then productID 0
      // for the swipeable view, else the product with that ID. Example: productID 5 with markup
      // 1.2 gives previewProductInstance(tripPost, 5, 1.2, fitImage).
      int productID = getIntent().getIntExtra("productID", 0);

      if (getIntent().getBooleanExtra("orderPrint", false)) {
        newFragment = PhotopiaViewProductFragment.showDirectBuy(tripPost);
      }
      else if (getIntent().hasExtra("markup")) {
        newFragment = PhotopiaViewProductFragment.previewProductInstance(tripPost, productID, getIntent().getDoubleExtra("markup", 0.0), getIntent().getBooleanExtra("fitImage", false));
      }
      else if (productID == 0) {
        newFragment = displaySwipeableTripPost(tripPost, true);
      }
      else {
        newFragment = PhotopiaViewProductFragment.instance(tripPost, productID);
      }

      displayTripPost(newFragment);
    }
  }

  private void displayTripPost(PhotopiaViewProductFragment productFragment) {
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    // replace removes whatever content_frame holds and tags the new fragment with its getTagName.
    fragmentTransaction.replace(R.id.content_frame, productFragment, productFragment.getTagName());

    // commitAllowingStateLoss lets the commit run even after state has been saved, for example
    // when a swipe or onNewIntent comes late. The options-menu flag is set on the fragment
    // afterwards.
    fragmentTransaction.commitAllowingStateLoss();
    productFragment.setHasOptionsMenu(true);
  }

  /**
   * The listener captures the post this fragment shows, so each swipe finds its neighbours from
   * that post's position, not from the field. fromTripPosts is true for the first fragment and
   * false for fragments made by swiping.
   */
  private PhotopiaViewProductFragment displaySwipeableTripPost(final TripPost tripPost, boolean fromTripPosts) {
    PhotopiaViewProductFragment newFragment = PhotopiaViewProductFragment.mainViewInstance(tripPost, fromTripPosts, getIntent().getBooleanExtra("displayComments", false));
    newFragment.setSwipeListener(new SwipeAdapter() {
      @Override
      public void onLeftSwipe() {
        nextTripPost(tripPost);
      }

      @Override
      public void onRightSwipe() {
        previousTripPost(tripPost);
      }
    });

    return newFragment;
  }

  private void nextTripPost(TripPost tripPost) {
    // Does nothing when there is no list or it holds a single post; an empty list passes this
    // check but indexOf then returns -1.
    if (tripPosts != null && tripPosts.size() != 1) {
      try {
        // indexOf matches by equals, and a post not found stops here. Wrap example: with 3 posts
        // and the current one at index 2, the next is index 0.
        int currentPosition = tripPosts.indexOf(tripPost);
        if (currentPosition != -1) {
          int newPosition;

          if (currentPosition == tripPosts.size() - 1) {
            newPosition = 0;
          } else {
            newPosition = currentPosition + 1;
          }

          TripPost newTripPost = tripPosts.get(newPosition);

          PhotopiaViewProductFragment newFragment = displaySwipeableTripPost(newTripPost, false);

          displayTripPost(newFragment);
        }
      }
      catch (Exception e) {
        // Any exception thrown in the lookup or the fragment swap is logged, and the swipe is
        // dropped.
        Log.d("WTF", e.getMessage());
      }
    }
  }

  /**
   * Mirror of nextTripPost, without the try/catch. With 3 posts, index 0 wraps to 2 and index 1
   * goes to 0.
   */
  private void previousTripPost(TripPost tripPost) {
    if (tripPosts != null && tripPosts.size() != 1) {
      int currentPosition = tripPosts.indexOf(tripPost);
      if (currentPosition != -1) {
        int newPosition;

        if (currentPosition == 0) {
          newPosition = tripPosts.size() - 1;
        } else {
          newPosition = currentPosition - 1;
        }

        TripPost newTripPost = tripPosts.get(newPosition);

        PhotopiaViewProductFragment newFragment = displaySwipeableTripPost(newTripPost, false);

        displayTripPost(newFragment);
      }
    }
  }
}
