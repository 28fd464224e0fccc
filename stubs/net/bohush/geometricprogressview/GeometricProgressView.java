// Stand-in for GeometricProgressView (not served here): an indeterminate progress view, a ring of dots that pulse one after another.
package net.bohush.geometricprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GeometricProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfAngles = 6;
    private float phase = 0f;
    private ValueAnimator animator;

    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** How many dots make up the ring (the corners of a regular polygon); at least 3. */
    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = Math.max(3, numberOfAngles);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /** Runs the animation only while the view is attached and shown. */
    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(1200);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(a -> {
                    phase = (float) a.getAnimatedValue();
                    invalidate();
                });
                animator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float dotRadius = size * (float) Math.sin(Math.PI / numberOfAngles) * 0.6f;
        float ringRadius = size - dotRadius;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < numberOfAngles; i++) {
            double angle = 2 * Math.PI * i / numberOfAngles - Math.PI / 2;
            // Each dot peaks in turn as the phase goes round the ring.
            float distance = (phase * numberOfAngles - i + numberOfAngles) % numberOfAngles;
            float scale = 1f - distance / numberOfAngles;
            paint.setAlpha((int) (baseAlpha * (0.25f + 0.75f * scale)));
            canvas.drawCircle(cx + ringRadius * (float) Math.cos(angle), cy + ringRadius * (float) Math.sin(angle),
                    dotRadius * (0.5f + 0.5f * scale), paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
