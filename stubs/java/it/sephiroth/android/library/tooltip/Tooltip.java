/*
 * Turns a Builder into a tooltip view that reads the builder's settings as it runs. show attaches
 * the view after showDelay, or reports onTooltipFailed when no Activity or anchor is found. Once
 * activateDelay has passed, each ACTION_DOWN is checked against the text's bounds and handled by
 * the ClosePolicy. One close path, guarded by a flag, cancels the timeout and reports close and
 * then hidden, so each tooltip is closed at most once.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the android-target-tooltip library's Tooltip. A tooltip is a full-window overlay
 * on the activity's decor view holding the text beside its anchor. It calls back onTooltipShown
 * when shown, then onTooltipClose and onTooltipHidden when a touch (per the ClosePolicy) or the
 * timeout closes it. The arrow, the overlay ring and the floating animation are not drawn.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface Callback {

        void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public interface TooltipView {

        void show();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public static final class ClosePolicy {

        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {

        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;
        Callback callback;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * timeout: milliseconds after which the tooltip closes by itself; 0 for never.
         */
        public Builder closePolicy(ClosePolicy policy, long timeout) {
            this.closePolicy = policy;
            this.closeTimeout = timeout;
            return this;
        }

        /**
         * Touches in the first delay milliseconds after showing do not close the tooltip.
         */
        public Builder activateDelay(long delay) {
            this.activateDelay = delay;
            return this;
        }

        public Builder showDelay(long delay) {
            this.showDelay = delay;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean show) {
            return this;
        }

        public Builder withOverlay(boolean show) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class TooltipViewImpl extends FrameLayout implements TooltipView {

        private final Builder builder;
        private final TextView textView;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;
        private boolean closing;

        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                close(false, false);
            }
        };

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xE6333333);
            textView.setPadding(padding, padding, padding, padding);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = findActivity(getContext());
                    if (activity == null || builder.anchor == null) {
                        if (builder.callback != null) {
                            builder.callback.onTooltipFailed(TooltipViewImpl.this);
                        }
                        return;
                    }
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(TooltipViewImpl.this,
                            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    shownAt = SystemClock.uptimeMillis();
                    if (builder.closeTimeout > 0) {
                        handler.postDelayed(timeoutRunnable, builder.closeTimeout);
                    }
                    if (builder.callback != null) {
                        builder.callback.onTooltipShown(TooltipViewImpl.this);
                    }
                }
            }, builder.showDelay);
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        /**
         * Calls onTooltipClose at once; the view is removed, and onTooltipHidden called, on the
         * next main-loop pass, outside the touch dispatch that closed it.
         */
        private void close(boolean fromUser, boolean containsTouch) {
            if (closing) {
                return;
            }
            closing = true;
            handler.removeCallbacks(timeoutRunnable);
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(TooltipViewImpl.this);
                    }
                    if (builder.callback != null) {
                        builder.callback.onTooltipHidden(TooltipViewImpl.this);
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (closing || event.getActionMasked() != MotionEvent.ACTION_DOWN
                    || SystemClock.uptimeMillis() - shownAt < builder.activateDelay) {
                return false;
            }
            Rect textRect = new Rect();
            textView.getHitRect(textRect);
            boolean containsTouch = textRect.contains((int) event.getX(), (int) event.getY());
            ClosePolicy policy = builder.closePolicy;
            if (containsTouch ? policy.insideClose : policy.outsideClose) {
                close(true, containsTouch);
            }
            return containsTouch ? policy.insideConsume : policy.outsideConsume;
        }

        /**
         * Places the text beside the anchor on the side the gravity names, kept inside this view.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] anchorPos = new int[2];
            int[] ownPos = new int[2];
            builder.anchor.getLocationOnScreen(anchorPos);
            getLocationOnScreen(ownPos);
            int aLeft = anchorPos[0] - ownPos[0];
            int aTop = anchorPos[1] - ownPos[1];
            int aWidth = builder.anchor.getWidth();
            int aHeight = builder.anchor.getHeight();
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();
            int x = aLeft + (aWidth - w) / 2;
            int y = aTop + (aHeight - h) / 2;
            switch (builder.gravity) {
                case LEFT:
                    x = aLeft - w;
                    break;
                case RIGHT:
                    x = aLeft + aWidth;
                    break;
                case TOP:
                    y = aTop - h;
                    break;
                case BOTTOM:
                    y = aTop + aHeight;
                    break;
                default:
                    break;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            textView.layout(x, y, x + w, y + h);
        }
    }
}
