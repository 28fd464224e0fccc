package com.callanix.vault.photo.clock.myclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * One hand of the code clock. The view is centred on the dial, so its own centre (the default
 * pivot) is the clock centre, and the hand drawable is drawn from the top edge down to just past
 * that centre. The hand points at the time by rotating the whole view: 0 is 12 o'clock.
 * <p>
 * MinRotate, HourRotate and SecRotate make it a live clock hand that follows the current time
 * (and writes the minute or hour into the given TextView); RotateMinHandler and RotatehourHandler
 * stop that and put the hand at 12 so it can be dragged.
 */
public class ClocksHands extends View {

    public static final int KIND_NONE = 0;
    public static final int KIND_HOUR = 1;
    public static final int KIND_MINUTE = 2;
    public static final int KIND_SECOND = 3;

    public Drawable handDrawable;
    public TextView timeText;
    public int kind = KIND_NONE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime(Calendar.getInstance());
            handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public ClocksHands(Context context) {
        super(context);
    }

    public ClocksHands(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClocksHands(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Live minute hand: after delay ms and then every second, points at the current minute and
     * writes it ("00".."59") into minText.
     */
    public void MinRotate(int delay, Drawable drawable, TextView minText) {
        startClock(KIND_MINUTE, delay, drawable, minText);
    }

    /**
     * Live hour hand: points at the current hour (moving on with the minutes) and writes the
     * hour on the 12-hour dial ("01".."12") into hourText.
     */
    public void HourRotate(int delay, Drawable drawable, TextView hourText) {
        startClock(KIND_HOUR, delay, drawable, hourText);
    }

    /**
     * Live second hand.
     */
    public void SecRotate(int delay, Drawable drawable) {
        startClock(KIND_SECOND, delay, drawable, null);
    }

    /**
     * Stops the live minute hand and puts it at 12, ready to be dragged.
     */
    public void RotateMinHandler(Drawable drawable) {
        stopClock(drawable);
    }

    /**
     * Stops the live hour hand and puts it at 12, ready to be dragged.
     */
    public void RotatehourHandler(Drawable drawable) {
        stopClock(drawable);
    }

    private void startClock(int kind, int delay, Drawable drawable, TextView text) {
        handler.removeCallbacks(tick);
        this.kind = kind;
        this.timeText = text;
        setHandDrawable(drawable);
        showTime(Calendar.getInstance());
        handler.postDelayed(tick, Math.max(0, delay));
    }

    private void stopClock(Drawable drawable) {
        handler.removeCallbacks(tick);
        kind = KIND_NONE;
        timeText = null;
        setHandDrawable(drawable);
        setRotation(0);
    }

    public void showTime(Calendar now) {
        int hour = now.get(Calendar.HOUR);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        switch (kind) {
            case KIND_HOUR:
                setRotation(hour * 30 + minute * 0.5f);
                if (timeText != null) {
                    timeText.setText(String.format(Locale.US, "%02d", hour == 0 ? 12 : hour));
                }
                break;
            case KIND_MINUTE:
                setRotation(minute * 6 + second * 0.1f);
                if (timeText != null) {
                    timeText.setText(String.format(Locale.US, "%02d", minute));
                }
                break;
            case KIND_SECOND:
                setRotation(second * 6);
                break;
        }
    }

    public void setHandDrawable(Drawable drawable) {
        handDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (kind != KIND_NONE) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (handDrawable == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int handWidth = handDrawable.getIntrinsicWidth() > 0 ? Math.min(handDrawable.getIntrinsicWidth(), w) : Math.max(1, w / 3);
        int left = (w - handWidth) / 2;
        // From the tip at the top edge to a short tail past the centre.
        handDrawable.setBounds(left, 0, left + handWidth, h / 2 + h / 12);
        handDrawable.draw(canvas);
    }
}
