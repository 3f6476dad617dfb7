/*
 * Binds ShowVideoFragment's annotated view fields from a root view, wires replay clicks to
 * target.replay(), and clears everything again in unbind. videoView, progressBar and replay are
 * required and throw if absent, while buyControls is looked up optionally and may stay null.
 * unbind works only once; a second call throws IllegalStateException.
 */
package com.calvero.voyage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvero.voyage.R;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

public class ShowVideoFragment_ViewBinding<T extends ShowVideoFragment> implements Unbinder {
  protected T target;

  private View replayClickView;

  @UiThread
  public ShowVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", EMVideoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ProgressBar, "field 'progressBar'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.replay, "field 'replay' and method 'replay'");
    target.replay = view;
    replayClickView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so one burst of taps runs replay() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replay();
      }
    });
    target.buyControls = source.findViewById(R.id.controls);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoView = null;
    target.progressBar = null;
    target.replay = null;
    target.buyControls = null;

    // Removing the listener ensures the view no longer holds a reference back to the fragment.
    replayClickView.setOnClickListener(null);
    replayClickView = null;

    this.target = null;
  }
}
