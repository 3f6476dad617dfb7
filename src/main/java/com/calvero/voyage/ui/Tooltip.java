/*
 * Shows a TooltipView that it finds by id inside a parent view, and limits how often it appears
 * using a display count that Credentials keeps for each tag. show() displays the tooltip while the
 * count is below MAX_TOOLTIP_DISPLAY, slides it in and then fades it out. showOnce() displays it
 * only while the count is zero, and it stays until tapped. Each display raises the count before
 * animating. A tap, or the end of the fade, hides the view and calls the optional callback.
 */
package com.calvero.voyage.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calvero.voyage.R;
import com.calvero.voyage.store.Credentials;

/**
 * Manage a tooltip view for the user
 *
 */
public class Tooltip {
	/**
	 * Limit used by show() and isExpired(): with 2, stored counts 0 and 1 still display, and a
	 * count of 2 hides the tooltip.
	 */
	private static final int MAX_TOOLTIP_DISPLAY = 2;

	public static interface TooltipCallback {
		public void completed();
	}
	
	/**
	 * Tag values passed to the constructors; each one keys a separate display count in
	 * Credentials.
	 */
	public static final String TOOLTIP_WELCOME      = "tooltipWelcome";
	public static final String TOOLTIP_COVER        = "tooltipCover";
	public static final String TOOLTIP_CROP         = "tooltipCrop";
	public static final String TOOLTIP_IMAGE_SLIDE  = "tooltipImageSlide";
	public static final String TOOLTIP_IMAGE_DIMENSIONS
	                                                = "tooltipImageDimensions";
	public static final String TOOLTIP_CREATE_MEMBER 
			                                        = "tooltipCreateMember";
	public static final String TOOLTIP_SELECT_PEOPLE
	                                                = "tooltipSelectPeople";
	public static final String TOOLTIP_FRIEND       = "tooltipFriend";
	public static final String TOOLTIP_PAUSE_TRACKING
	                                                = "tooltipPauseTracking";
	public static final String TOOLTIP_STOP_TRIP    = "tooltipStopTrip";
	public static final String TOOLTIP_CREATE_POST  = "tooltipCreatePost";
	public static final String TOOLTIP_FAVORITE     = "tooltipFavorite";
	
	private Context context;
	private String tag;
	private TooltipView ttv;
	private TooltipCallback callback;
	
	/**
	 * Uses the same test as show(), so it is true exactly when show() would hide the view and
	 * return false.
	 */
	public boolean isExpired() {
		return Credentials.getTooltipCount(tag) >= MAX_TOOLTIP_DISPLAY;
	}
	
	public Tooltip(Context context, View view, String tag, int id) {
		this.context = context;
		this.tag = tag;
		// The lookup happens once here, and later calls use ttv directly, so id must name a
		// TooltipView inside view.
		this.ttv = (TooltipView)view.findViewById(id);
	}
	
	public Tooltip(Context context, View view, String tag, 
			          int id, TooltipCallback callback) {
		this(context, view, tag, id);
		this.callback = callback;
	}
	
	public void hide() {
		ttv.setVisibility(View.GONE);
	}
	
	public boolean show() {
		int count = Credentials.getTooltipCount(tag);
		boolean shown = true;
		
		if (count >= MAX_TOOLTIP_DISPLAY) {
			ttv.setVisibility(View.GONE);
			shown = false;
		} else {						
			showTooltip(true);
		}
		
		return shown;
	}
	
	public boolean showOnce() {
		int count = Credentials.getTooltipCount(tag);
		boolean shown = true;
		
		// Both methods share the tag's counter, so one earlier display by either show() or
		// showOnce() suppresses this one.
		if (count > 0) {
			ttv.setVisibility(View.GONE);
			shown = false;
		} else {						
			showTooltip(false);
		}
		
		return shown;
	}
	
    private void showTooltip(final boolean fadeOut) {
    	final Animation animSlideFromLeft;
    	final Animation animFadeOut;
    	
		// The count is raised as display starts, so a tooltip that is tapped away early still
		// counts as shown.
		Credentials.incrementTooltipCount(tag);
        ttv.setVisibility(View.VISIBLE); 

        animSlideFromLeft = AnimationUtils.loadAnimation(context, 
            R.anim.slide_from_left);
        animFadeOut = 
            AnimationUtils.loadAnimation(context, R.anim.tooltip_fadeout);
        
        // A tap cancels both animations and first clears the fade listener, so that listener
        // cannot also hide the view and call completed() a second time.
        ttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				animSlideFromLeft.cancel();
				animFadeOut.setAnimationListener(null);
				animFadeOut.cancel();
				ttv.setVisibility(View.GONE);
				if (callback != null) {
					callback.completed();
				}
			}        	
        });
        
        // The fade-out is chained to the end of the slide-in only when fadeOut is true; otherwise
        // the tooltip stays visible until tapped.
        animSlideFromLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {	
				if (fadeOut) {
	                ttv.startAnimation(animFadeOut);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
        });
        
        if (fadeOut) {
            // When the fade ends, the view is hidden and the callback is notified; this is the
            // only non-tap path to completed().
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					ttv.setVisibility(View.GONE);
					if (callback != null) {
						callback.completed();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
            });
        }
        
        ttv.startAnimation(animSlideFromLeft); 
    }
}
