/*
 * Draws the game field and turns touches into game actions for the activity. The builder gives it
 * a field and an activity, then sets initialized; until then nothing is drawn and touches are
 * ignored. While the field is animating, onDraw keeps requesting new frames and touches are
 * swallowed. A press sends either the control it hit or the column touched. Each further movement
 * of swipeDelta sends a swipe, and lifting the finger always sends DropBlock.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.callanix.vault.photo.utils.SelfSharedPref;

public class ViewDropNumber extends View {

    public DrawableFieldDropNumber fieldDn;
    public DropNumberActivityBase activityDn;
    public float actionDownX;
    public float actionDownY;
    public float swipeDelta = 10f;
    public boolean swipeStart = false;
    public boolean swipeDone = false;
    public boolean initialized = false;

    public ViewDropNumber(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        Drawable background = SelfSharedPref.getBackgroundDrawable(context);
        setBackground(background);
    }

    @Override
    public void onDraw(Canvas canvas) {
        DrawableFieldDropNumber field = fieldDn;

        if (!initialized) return;

        if (field != null) {
            field.onDraw(canvas);

            boolean isItRedraw = field.isAnimation() || field.isMovingDownAnimation();
            if (activityDn.isDialogShown()) isItRedraw = false;

            // Requests the next frame only while animating, and stops the loop while a dialog is
            // open.
            if (isItRedraw) invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true keeps this view receiving the rest of the gesture.
        if (fieldDn == null) return true;
        // Touches during an animation are consumed and cancel any swipe in progress.
        if (fieldDn.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        DropNumberActions actionDn = DropNumberActions.None;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDn = fieldDn.onTouchDownEvent(x,y);
                // None means the press hit no control on the field, so the press starts a possible
                // swipe and sends the touched column.
                if (actionDn == DropNumberActions.None) {
                    actionDownX = x;
                    actionDownY = y;
                    swipeStart = true;
                    swipeDone = false;
                    actionDn = fieldDn.getTouchColumn(x, y);
                    activityDn.actionEvent(actionDn);
                } else {
                    swipeStart = false;
                    swipeDone = false;
                    activityDn.actionEvent(actionDn);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The larger axis decides the direction. Moving the anchor after each swipe lets
                // one long drag send several swipes. Example: with swipeDelta 133, a 300 px drag
                // to the left sends SwipeLeft twice.
                if (swipeStart && !swipeDone) {
                    float dxFromActionDown = actionDownX - x;
                    float dyFromActionDown = actionDownY - y;
                    float dabsx = Math.abs(dxFromActionDown);
                    float dabsy = Math.abs(dyFromActionDown);
                    if (dabsx > dabsy) {
                        if (dabsx >= swipeDelta) {
                            actionDn = dxFromActionDown > 0f ? DropNumberActions.SwipeLeft : DropNumberActions.SwipeRight;
                            actionDownX = x;
                            actionDownY = y;
                            activityDn.actionEvent(actionDn);
                        }
                    } else {
                        if (dabsy >= swipeDelta) {
                            actionDn = dyFromActionDown > 0f ? DropNumberActions.SwipeUp : DropNumberActions.SwipeDown;
                            actionDownX = x;
                            actionDownY = y;
                            activityDn.actionEvent(actionDn);
                        }
                    }
                }
                break;
            // Lifting the finger always sends DropBlock, even after a swipe or a press on a
            // control.
            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = true;
                actionDn = DropNumberActions.DropBlock;
                activityDn.actionEvent(actionDn);
                break;
        }

        return true;
    }

    /**
     * Called before a rebuild so that neither drawing nor touch uses the old field or activity.
     */
    public void reset() {
        initialized = false;
        fieldDn = null;
        activityDn = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public DrawableFieldDropNumber getFieldDn() {
        return fieldDn;
    }

    public void setFieldDn(DrawableFieldDropNumber fieldDn) {
        this.fieldDn = fieldDn;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivityDn(DropNumberActivityBase activityDn) {
        this.activityDn = activityDn;
    }
}
