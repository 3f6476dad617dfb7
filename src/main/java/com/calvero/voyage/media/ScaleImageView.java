/*
 * An ImageView that fits its drawable inside the view and lets the user pinch or double-tap to
 * zoom, drag to pan, tap to click and fling to swipe. All placement lives in one Matrix. setFrame
 * resets it to the fit scale, zoomTo multiplies it about a point, drags translate it, and cutting
 * runs after each change to keep the image covering or centered in the view. Touch events pass
 * first through a GestureDetector for taps and flings, and whatever it does not consume drives the
 * pinch and drag logic in onTouchEvent.
 */
package com.calvero.voyage.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("ClickableViewAccessibility")
public class ScaleImageView extends ImageView implements View.OnTouchListener {
	private Context mContext;
	private int mWidth, mHeight;
	private int mIntrinsicWidth, mIntrinsicHeight;
	private Matrix mMatrix;
	private float mScale;
	/**
	 * Lower bound for zoom, equal to the fit scale from the last setFrame. MAX_SCALE is an
	 * absolute upper bound on the matrix scale, not a multiple of it.
	 */
	private float mMinScale;
	private float MAX_SCALE = 4;

	/**
	 * Last drag position. It is updated only when a move passes the 2-pixel threshold.
	 */
	private int mPrevMoveX, mPrevMoveY;
	/**
	 * Finger spacing at the previous pinch step; each step scales by the change since then.
	 */
	private float mPrevDistance;
	/**
	 * Scratch buffer reused by getValue so that reads do not allocate.
	 */
	private final float[] mMatrixValues = new float[9];
	private GestureDetector mDetector;
	private boolean isScaling;

    private View.OnClickListener clickListener;

    private SwipeListener swipeListener;

	/**
	 * Fling thresholds, in pixels and in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	String TAG = "ScaleImageView";

	public ScaleImageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		initialize();
	}

	@Override
	public void setImageResource(int resource) {
		super.setImageResource(resource);
		initialize();
	}

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

	public void zoomIn() {
		maxZoomTo(mIntrinsicWidth / 2, mIntrinsicHeight / 2);
		cutting();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initialize() {
		this.setScaleType(ImageView.ScaleType.MATRIX);
		mMatrix = new Matrix();
		Drawable d = getDrawable();
		if (d != null) {
			mIntrinsicWidth = d.getIntrinsicWidth();
			mIntrinsicHeight = d.getIntrinsicHeight();
			setOnTouchListener(this);
		}
        mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent ev) {
                maxZoomTo((int)ev.getX(), (int) ev.getY());
                cutting();
                return super.onDoubleTap(ev);
            }

            // Passes the root view, not this view, to the click listener. Returning false when no
            // listener is set lets the event continue.
            public boolean onSingleTapUp(MotionEvent ev) {
                if (clickListener != null) {
                    clickListener.onClick(getRootView());
                    return true;
                } else {
                    return false;
                }
            }

            /**
             * Process fling
             * @param e1 from event
             * @param e2 to event
             * @param velocityX side to side fling
             * @param velocityY top to bottom fling
             * @return success/fail
             */
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // A fling counts when it travels more than SWIPE_MIN_DISTANCE along an axis faster
                // than SWIPE_THRESHOLD_VELOCITY. Vertical and horizontal are tested separately, so
                // one diagonal fling can fire both an up/down and a left/right callback.
                if (swipeListener == null || e1 == null || e2 == null) {
                    return false;
                }
                if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeListener.onSwipeUp();
                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeListener.onSwipeDown();
                }
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeListener.onLeftSwipe();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    swipeListener.onRightSwipe();
                }

                // Consumed whenever a listener is set, even if no swipe qualified.
                return true;
            }
        });
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		mWidth = r - l;
		mHeight = b - t;

		mMatrix.reset();

		// Fits width first and switches to fitting height if the scaled height would overflow.
		// Example: a 2000x1000 image in a 1000x800 view gives 0.5, the scaled height of 500 fits,
		// so the width fit is kept and cutting centers the image vertically.
		mScale = (float) mWidth / (float) mIntrinsicWidth;
		int marginWidth = 0, marginHeight = 0;
		if (mScale * mIntrinsicHeight > mHeight) {
			mScale = (float) mHeight / (float) mIntrinsicHeight;
			mMatrix.postScale(mScale, mScale);
			marginWidth = (r - mWidth) / 2;
		} else {
			mMatrix.postScale(mScale, mScale);
			marginHeight = (b - mHeight) / 2;
		}
		mMatrix.postTranslate(marginWidth, marginHeight);
		setImageMatrix(mMatrix);
		mMinScale = mScale;
		cutting();
		return super.setFrame(l, t, r, b);
	}

	protected float getValue(Matrix matrix, int valueIndex) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[valueIndex];
	}

	protected float getScale() {
		return getValue(mMatrix, Matrix.MSCALE_X);
	}

	public float getTranslateX() {
		return getValue(mMatrix, Matrix.MTRANS_X);
	}

	protected float getTranslateY() {
		return getValue(mMatrix, Matrix.MTRANS_Y);
	}

	/**
	 * Double-tap toggle. If the image is more than 0.1 above the fit scale it returns to fit;
	 * otherwise it zooms to MAX_SCALE. Example: fit 0.5 and current 0.55 differ by only 0.05, so
	 * the factor is 4 / 0.55 and the result is scale 4.
	 */
	protected void maxZoomTo(int x, int y) {
		if (mMinScale != getScale()
				&& getScale() - mMinScale > (float) 0.1) {
			zoomTo(mMinScale / getScale(), x, y);
		} else {
			zoomTo(MAX_SCALE / getScale(), x, y);
		}
	}

	/**
	 * scale is a factor applied to the current scale. It is ignored when the product would fall
	 * below mMinScale or, for enlarging factors, exceed MAX_SCALE.
	 */
	public void zoomTo(float scale, int x, int y) {
		if (getScale() * scale < mMinScale)
			return;
		if (scale >= 1 && getScale() * scale > MAX_SCALE) {
			return;
		}
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(-(mWidth * scale - mWidth) / 2, -(mHeight * scale - mHeight) / 2);	// about center
		mMatrix.postTranslate(-(x - mWidth / 2) * scale, 0);	// X axis about pinch center
		mMatrix.postTranslate(0, -(y - mHeight / 2) * scale);	// Y axis about pinch center
		setImageMatrix(mMatrix);
	}

	/**
	 * Keeps panning in bounds: an image wider than the view cannot show empty space at either
	 * edge, and a narrower one is centered. Example: scaled width 500 in a 1000-wide view with
	 * translateX 0 is pushed to 500, pulled back to 0, then shifted by 250 to center it.
	 */
	public void cutting() {
		int width = (int) (mIntrinsicWidth * getScale());
		int height = (int) (mIntrinsicHeight * getScale());

		if (getTranslateX() < -(width - mWidth)) {
			mMatrix.postTranslate(-(getTranslateX() + width - mWidth), 0);
		}
		if (getTranslateX() > 0) {
			mMatrix.postTranslate(-getTranslateX(), 0);
		}
		if (getTranslateY() < -(height - mHeight)) {
			mMatrix.postTranslate(0, -(getTranslateY() + height - mHeight));
		}
		if (getTranslateY() > 0) {
			mMatrix.postTranslate(0, -getTranslateY());
		}
		if (width < mWidth) {
			mMatrix.postTranslate((mWidth - width) / 2, 0);
		}
		if (height < mHeight) {
			mMatrix.postTranslate(0, (mHeight - height) / 2);
		}
		setImageMatrix(mMatrix);

	}

	private float distance(float x0, float x1, float y0, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * View diagonal, used to normalize changes in pinch distance.
	 */
	private float dispDistance() {
		return (float) Math.sqrt(mWidth * mWidth + mHeight * mHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures the detector consumes skip the pinch and drag handling entirely.
		if (mDetector.onTouchEvent(event))
			return true;

		float currentDistance;
		
		// The unmasked action value is compared, so each case constant must match one full action
		// code.
		int action = event.getAction();
		int pointCount = event.getPointerCount();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case 0x00000105:
		case MotionEvent.ACTION_POINTER_1_DOWN:
			isScaling = false;
			if (pointCount >= 2) {
				mPrevDistance = distance(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				isScaling = true;
			} else {
				mPrevMoveX = (int) event.getX();
				mPrevMoveY = (int) event.getY();
			}

			// falls through to the move handling
		case MotionEvent.ACTION_MOVE:

			// Scale factor is the change in finger spacing over the view diagonal, plus one,
			// squared. Example: on a 1000-pixel diagonal, fingers moving 50 pixels apart give (1 +
			// 0.05)^2 = 1.1025, applied about the view center. On the down event itself the change
			// is zero, so the factor is 1.
			if (pointCount >= 2 && isScaling == true) {
				currentDistance = distance(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				float delta_scale = (currentDistance - mPrevDistance)
						/ dispDistance();
				mPrevDistance = currentDistance;
				delta_scale += 1;
				delta_scale *= delta_scale;
				zoomTo(delta_scale, mWidth / 2, mHeight / 2);
				cutting();
			} else if (isScaling == false) {
				int moveX = mPrevMoveX - (int) event.getX();
				int moveY = mPrevMoveY - (int) event.getY();

				// Moves of 2 pixels or less are ignored and the anchor stays put, so slow drags
				// accumulate until they pass the threshold.
				if (Math.abs(moveX) > 2
						|| Math.abs(moveY) > 2) {

					mPrevMoveX = (int) event.getX();
					mPrevMoveY = (int) event.getY();
					mMatrix.postTranslate(-moveX, -moveY);
					cutting();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case 0x00000106:
		case MotionEvent.ACTION_POINTER_1_UP:
			// The pinch flag clears only when at most one pointer is reported. Until then,
			// single-finger moves neither zoom nor pan.
			if (event.getPointerCount() <= 1) {
				isScaling = false;
			}
		}
		return true;

	}

	/**
	 * The view registers itself as its own touch listener, so this runs before onTouchEvent.
	 * Returning true here consumes the event, and onTouchEvent is then not called.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
