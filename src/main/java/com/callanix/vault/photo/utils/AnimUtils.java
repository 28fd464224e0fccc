package com.callanix.vault.photo.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.callanix.vault.photo.R;

/**
 * View animations shared by the screens: bottom sheets sliding in and out, pulsing and rotating
 * icons, the shine sweep over buttons and the coin counter.
 */
public class AnimUtils {

    public static final long SLIDE_DURATION = 300;
    public static final long PULSE_DURATION = 1000;

    public static AnimUtils instance;

    public static AnimUtils getInstance() {
        if (instance == null) {
            instance = new AnimUtils();
        }
        return instance;
    }

    /**
     * Shows the view: it becomes VISIBLE and slides up from below its place.
     */
    public void slideUp(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(SLIDE_DURATION).start();
    }

    /**
     * Hides the view: it slides down out of its place and ends INVISIBLE.
     */
    public void slideDown(View view) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(0);
            return;
        }
        view.animate().translationY(view.getHeight()).setDuration(SLIDE_DURATION)
                .withEndAction(() -> {
                    view.setVisibility(View.INVISIBLE);
                    view.setTranslationY(0);
                }).start();
    }

    /**
     * Endless pulse between the normal size and scale (a view animation, so clearAnimation()
     * stops it).
     */
    public void scaleAnim(View view, float scale) {
        view.startAnimation(pulse(scale, PULSE_DURATION, Animation.INFINITE));
    }

    /**
     * A few pulses between the normal size and scale, ending at the normal size.
     */
    public void scaleSomeTimesAnim(View view, float scale) {
        view.startAnimation(pulse(scale, 250, 5));
    }

    public Animation pulse(float scale, long durationMs, int repeatCount) {
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMs);
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

    /**
     * Endless full turn every durationMs; a scale other than 1 also pulses the size.
     */
    public void rotationAnim(View view, float scale, long durationMs) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotation.setDuration(durationMs);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!rotation.isStarted()) rotation.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rotation.cancel();
            }
        });
        if (scale != 1f) {
            scaleAnim(view, scale);
        }
    }

    /**
     * Endless light sweep: the shine view crosses its parent from left to right.
     */
    public void shineAnimation(View shine, Activity activity) {
        if (shine == null) return;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.left_right);
        shine.startAnimation(animation);
    }

    /**
     * Counts the text from from to to in durationMs, each value followed by suffix.
     */
    public void animateTextView(int from, int to, TextView textView, int durationMs, String suffix) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> textView.setText(a.getAnimatedValue() + suffix));
        animator.start();
    }
}
