/*
 * Wires the views of a photo scroll layout into the fragment's fields and sends taps on nine
 * category buttons and one carousel view to the fragment's show methods. The constructor looks up
 * each view under the source view and assigns it to the fragment. It keeps a private reference to
 * every clickable view and attaches a debounced click listener to each. unbind later reverses all
 * of this, and it can run only once per binding because a second call throws.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.photopia.R;

/**
 * T may be the fragment itself or any subclass of it. target is held only from construction until
 * unbind.
 */
public class BasePhotoScrollFragment_ViewBinding<T extends BasePhotoScrollFragment> implements Unbinder {
  protected T target;

  /**
   * Each private view field keeps a clickable view so that unbind can remove its listener after
   * the fragment's own field is cleared. The carousel view has no fragment field, so this is its
   * only reference.
   */
  private View view2131821100;

  private View view2131821106;

  private View view2131821103;

  private View view2131820910;

  private View view2131821104;

  private View view2131821101;

  private View view2131821102;

  private View view2131821105;

  private View view2131820937;

  private View view2131821107;

  /**
   * Must run on the UI thread. findRequiredView throws IllegalStateException with the description
   * text when an id is missing, so a layout that lacks any of these ids fails at bind time.
   */
  @UiThread
  public BasePhotoScrollFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.castControlsContainer = Utils.findRequiredView(source, R.id.castControlsContainer, "field 'castControlsContainer'");
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    View view;
    // The one looked-up view serves as both the field, after a checked cast to TextView, and the
    // click target. castView fails with the description if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.featured, "field 'featured' and method 'showFeatured'");
    target.featured = Utils.castView(view, R.id.featured, "field 'featured'", TextView.class);
    view2131821100 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls showFeatured once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFeatured();
      }
    });
    view = Utils.findRequiredView(source, R.id.favorites, "field 'favorites' and method 'showFavorites'");
    target.favorites = Utils.castView(view, R.id.favorites, "field 'favorites'", TextView.class);
    view2131821106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFavorites();
      }
    });
    view = Utils.findRequiredView(source, R.id.talkPhoto, "field 'talkPhoto' and method 'showTalkPhoto'");
    target.talkPhoto = Utils.castView(view, R.id.talkPhoto, "field 'talkPhoto'", TextView.class);
    view2131821103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTalkPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.recent, "field 'recent' and method 'showRecent'");
    target.recent = Utils.castView(view, R.id.recent, "field 'recent'", TextView.class);
    view2131820910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRecent();
      }
    });
    // Here the layout id and the field name differ: the view found under loungeText is stored in
    // lounge.
    view = Utils.findRequiredView(source, R.id.loungeText, "field 'lounge' and method 'showLounge'");
    target.lounge = Utils.castView(view, R.id.loungeText, "field 'lounge'", TextView.class);
    view2131821104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLounge();
      }
    });
    view = Utils.findRequiredView(source, R.id.contest, "field 'contest' and method 'showContest'");
    target.contest = Utils.castView(view, R.id.contest, "field 'contest'", TextView.class);
    view2131821101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showContest();
      }
    });
    view = Utils.findRequiredView(source, R.id.theme, "field 'theme' and method 'showTheme'");
    target.theme = Utils.castView(view, R.id.theme, "field 'theme'", TextView.class);
    view2131821102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTheme();
      }
    });
    // The faces button calls showPeople.
    view = Utils.findRequiredView(source, R.id.faces, "field 'faces' and method 'showPeople'");
    target.faces = Utils.castView(view, R.id.faces, "field 'faces'", TextView.class);
    view2131821105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPeople();
      }
    });
    view = Utils.findRequiredView(source, R.id.following, "field 'following' and method 'showFollowing'");
    target.following = Utils.castView(view, R.id.following, "field 'following'", TextView.class);
    view2131820937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFollowing();
      }
    });
    target.scroller = Utils.findRequiredViewAsType(source, R.id.buttonScroller, "field 'scroller'", HorizontalScrollView.class);
    // This is the only lookup done with plain findViewById, so the view may be absent from the
    // layout; notFollowing is then left null without an error.
    target.notFollowing = source.findViewById(R.id.notFollowing);
    // The carousel gets a listener but no field on the fragment.
    view = Utils.findRequiredView(source, R.id.carousel, "method 'showCarousel'");
    view2131821107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCarousel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and checked first, so a second unbind fails fast instead of
    // dereferencing cleared fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.castControlsContainer = null;
    target.buttonLayout = null;
    target.featured = null;
    target.favorites = null;
    target.talkPhoto = null;
    target.recent = null;
    target.lounge = null;
    target.contest = null;
    target.theme = null;
    target.faces = null;
    target.following = null;
    target.scroller = null;
    target.notFollowing = null;

    // Each anonymous listener captures the fragment. Leaving a listener attached would keep the
    // fragment reachable from its views.
    view2131821100.setOnClickListener(null);
    view2131821100 = null;
    view2131821106.setOnClickListener(null);
    view2131821106 = null;
    view2131821103.setOnClickListener(null);
    view2131821103 = null;
    view2131820910.setOnClickListener(null);
    view2131820910 = null;
    view2131821104.setOnClickListener(null);
    view2131821104 = null;
    view2131821101.setOnClickListener(null);
    view2131821101 = null;
    view2131821102.setOnClickListener(null);
    view2131821102 = null;
    view2131821105.setOnClickListener(null);
    view2131821105 = null;
    view2131820937.setOnClickListener(null);
    view2131820937 = null;
    view2131821107.setOnClickListener(null);
    view2131821107 = null;

    // Clearing target last is what makes the null check above catch a repeated call.
    this.target = null;
  }
}
