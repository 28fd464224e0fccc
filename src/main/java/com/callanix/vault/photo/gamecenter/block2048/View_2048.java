/*
 * Draws the 2048 board held in a FieldDrawable and turns touches into game Actions sent to
 * Activity2048. Nothing is drawn until setInitialized(true) and setField2048 have both been
 * called, and redraws keep being scheduled while the field animates. Touches are ignored during an
 * animation. A press the field claims is sent at once; any other press starts a swipe, which fires
 * one action per gesture once the finger moves swipeDelta along its main axis.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.callanix.vault.photo.utils.SelfSharedPref;

public class View_2048 extends View {

    /**
     * Minimum movement, in pixels, before a swipe counts.
     */
    public float swipeDelta = 10F;
    public float actionDownX;
    public float actionDownY;
    public boolean swipeStart = false;
    /**
     * Set once a swipe fires, so further moves in the same gesture send nothing.
     */
    public boolean swipeDone = false;
    public boolean initialized = false;

    public FieldDrawable field2048;
    /**
     * Must be set before any touch that produces an action arrives.
     */
    public Activity2048 activity2048;

    public View_2048(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        setBackground(SelfSharedPref.getBackgroundDrawable(context));
    }

    @Override
    public void onDraw(Canvas canvas) {
        FieldDrawable field = this.field2048;

        if (!initialized || field == null) {
            return;
        }

        // Sampled before drawing, so the frame in which an animation ends still schedules one more
        // redraw.
        boolean isAnimation = field.isAnimation();
        field.onDraw(canvas);

        if(field.isAnimation() || isAnimation) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FieldDrawable field = field2048;
        if (field == null) {
            // Returns true even without a field, so the rest of the gesture keeps arriving.
            return true;
        }

        if (field.isAnimation()) {
            // Clearing the swipe here means a gesture begun during an animation cannot fire after
            // it ends; a fresh press is needed.
            swipeStart = false;
            swipeDone = false;
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        Actions event2048 = Actions.None;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event2048 = field.onTouchDownEvent(x, y);
                if(event2048 == Actions.None) {
                    actionDownX = x;
                    actionDownY = y;
                    swipeStart = true;
                    swipeDone = false;
                } else {
                    swipeStart = false;
                    swipeDone = false;
                    activity2048.actionEvent(event2048);
                }
                break;
            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(swipeStart && !swipeDone) {
                    // Start minus current, so a positive value means the finger moved left or up:
                    // from (100,100) to (70,110) gives 30 and -10, hence SwipeLeft.
                    float deltaX = actionDownX - x;
                    float deltaY = actionDownY - y;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Equal distances fall to the vertical branch.
                    if(absDeltaX > absDeltaY) {
                        if(absDeltaX >= swipeDelta) {
                            event2048 = deltaX > 0 ? Actions.SwipeLeft : Actions.SwipeRight;
                            swipeDone = true;
                            activity2048.actionEvent(event2048);
                        }
                    } else {
                        if(absDeltaY >= swipeDelta) {
                            event2048 = deltaY > 0 ? Actions.SwipeUp : Actions.SwipeDown;
                            swipeDone = true;
                            activity2048.actionEvent(event2048);
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Drops both references, so the view neither draws nor sends actions until it is set up again.
     */
    public void reset() {
        initialized = false;
        field2048 = null;
        activity2048 = null;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }

    public FieldDrawable getField2048() {
        return field2048;
    }

    public void setField2048(FieldDrawable field2048) {
        this.field2048 = field2048;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivity2048(Activity2048 activity2048) {
        this.activity2048 = activity2048;
    }

}
