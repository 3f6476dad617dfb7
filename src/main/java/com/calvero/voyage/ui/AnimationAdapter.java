/*
 * Supplies an empty Animation.AnimationListener to extend when only some callbacks matter. It also
 * has a static helper that builds a shrinking circular-reveal animator that hides a view.
 */
package com.calvero.voyage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;

public class AnimationAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}

        /**
         * The circle is centred on the view's measured centre and shrinks from half the width to
         * 0; a 200x100 view gives centre (100,50) and start radius 100. The caller must start the
         * returned animator, and the view becomes GONE when it ends.
         */
        public static Animator irisOut(final View viewToGone, long duration) {
            Animator anim = ViewAnimationUtils.createCircularReveal(viewToGone, viewToGone.getMeasuredWidth()/2, viewToGone.getMeasuredHeight()/2, viewToGone.getWidth()/2, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    viewToGone.setVisibility(View.GONE);
                }
            });
            anim.setDuration(duration);
            return anim;
        }
    }
