// Stand-in for android-simple-tooltip (not served here): a tooltip shown in a PopupWindow next to an anchor view, over an optional dimmed overlay.
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final PopupWindow popupWindow;
    private final FrameLayout overlay;
    private final LinearLayout bubble;
    private final View contentView;
    private ObjectAnimator animator;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        contentView = LayoutInflater.from(context).inflate(builder.contentLayout, null, false);

        // The bubble holds the content and, when asked, a small arrow pointing at the anchor.
        bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        View arrow = builder.showArrow ? new ArrowView(context, builder.gravity == Gravity.TOP) : null;
        int arrowSize = dp(context, 12);
        if (arrow != null && builder.gravity != Gravity.TOP) {
            bubble.addView(arrow, new LinearLayout.LayoutParams(arrowSize, arrowSize / 2 + 1));
        }
        bubble.addView(contentView);
        if (arrow != null && builder.gravity == Gravity.TOP) {
            bubble.addView(arrow, new LinearLayout.LayoutParams(arrowSize, arrowSize / 2 + 1));
        }
        bubble.setOnTouchListener((v, event) -> {
            if (builder.dismissOnInsideTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return true;
        });

        if (builder.modal) {
            // A modal tooltip sits on an overlay that fills the window and takes every touch; the overlay is
            // dimmed with the overlay colour unless it is transparent.
            overlay = new FrameLayout(context);
            if (!builder.transparentOverlay) {
                overlay.setBackgroundColor((builder.overlayColor & 0x00FFFFFF) | 0x99000000);
            }
            overlay.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            overlay.setOnTouchListener((v, event) -> {
                if (builder.dismissOnOutsideTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            });
            popupWindow = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, builder.focusable);
        } else {
            // Otherwise only the bubble is a window, and touches elsewhere reach the screen below.
            overlay = null;
            popupWindow = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(!builder.overlayMatchParent);
        popupWindow.setOnDismissListener(() -> {
            if (animator != null) {
                animator.cancel();
            }
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(SimpleTooltip.this);
            }
        });
    }

    private static int dp(Context context, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /** Looks a view up in the tooltip's content. */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Shows the tooltip above the anchor (gravity TOP) or below it, centred on it and kept inside the window. */
    public void show() {
        View anchor = builder.anchorView;
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View root = anchor.getRootView();
        int[] rootLoc = new int[2];
        root.getLocationOnScreen(rootLoc);
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int ax = anchorLoc[0] - rootLoc[0];
        int ay = anchorLoc[1] - rootLoc[1];

        int margin = dp(builder.context, 4);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, root.getWidth() - 2 * margin), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, root.getHeight()), View.MeasureSpec.AT_MOST));
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();
        int x = ax + (anchor.getWidth() - w) / 2;
        x = Math.max(margin, Math.min(x, root.getWidth() - w - margin));
        int y = builder.gravity == Gravity.TOP ? ay - h : ay + anchor.getHeight();
        y = Math.max(0, Math.min(y, root.getHeight() - h));

        if (overlay != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
            lp.leftMargin = x;
            lp.topMargin = y;
            bubble.setLayoutParams(lp);
            popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, rootLoc[0], rootLoc[1]);
        } else {
            popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, rootLoc[0] + x, rootLoc[1] + y);
        }

        if (builder.animated) {
            // A gentle bob towards the anchor and back while the tooltip is shown.
            float distance = dp(builder.context, 6) * (builder.gravity == Gravity.TOP ? 1 : -1);
            animator = ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0f, distance);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** A small filled triangle pointing down (tooltip above the anchor) or up (tooltip below it). */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointsDown;

        ArrowView(Context context, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            if (pointsDown) {
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
            } else {
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                path.lineTo(getWidth() / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean animated = false;
        private boolean transparentOverlay = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal = false;
        private boolean showArrow = true;
        private boolean overlayMatchParent = true;
        private int contentLayout;
        private boolean focusable = false;
        private int overlayColor = Color.BLACK;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** Gravity.TOP puts the tooltip above the anchor; anything else below it. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        /** true: the overlay also covers the system bars; false: it stays inside the app's window area. */
        public Builder overlayMatchParent(boolean overlayMatchParent) {
            this.overlayMatchParent = overlayMatchParent;
            return this;
        }

        /** The layout inflated as the tooltip's content. */
        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Colour of the dimmed overlay (drawn at 60% opacity). */
        public Builder overlayWindowBackgroundColor(int color) {
            this.overlayColor = color;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
