package com.callanix.vault.photo.clock.myclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callanix.vault.photo.R;

/**
 * The round knob in the middle of the code clock. It is the tap target: the first tap arms the
 * hands, the next one submits the code (see ClockFragment). It darkens while pressed.
 */
public class ClockCenterPoint extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockCenterPoint(Context context) {
        this(context, null);
    }

    public ClockCenterPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockCenterPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawCircle(cx, cy, radius * (isPressed() ? 0.85f : 0.7f), paint);
        if (isPressed()) {
            paint.setColor(0x33000000);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
