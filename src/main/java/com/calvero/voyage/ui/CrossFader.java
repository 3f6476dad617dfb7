package com.calvero.voyage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Fades the first view down to 0.1 alpha, then hides it and fades the second in; with a duration
 * of 300 the whole swap takes 600 ms.
 */
public class CrossFader {
    //The amount of time in milliseconds taken to fade views.
    private int mDuration;

    //The initial view to be faded out.
    private View mView1;

    //The second view that should be faded in to replace the first.
    private View mView2;

    private ViewPropertyAnimator animator;

    public CrossFader(View view1, View view2, int duration) {
        mView1 = view1;
        mView2 = view2;
        mDuration = duration;
    }

    public synchronized void start() {
        mView1.setAlpha(1);
        mView2.setAlpha(0);

        // The second view is made visible while transparent so it is laid out before it fades in.
        mView2.setVisibility(View.VISIBLE);

        animator = mView1.animate();
        animator.alpha(.1f).setDuration(mDuration)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // GONE at the end of the first fade removes the first view from
                                // layout.
                                mView1.setVisibility(View.GONE);
                                mView2.animate()
                                        .alpha(1f)
                                        .setDuration(mDuration)
                                        .setListener(null);
                            }
                        });
    }

    public synchronized void stop() {
        // Only the first fade is held here; once the second view's fade-in has started, it is not
        // cancelled.
        if (animator != null) {
            animator.setListener(null);
            animator.cancel();
        }
    }
}
