/*
 * Animates one tile sliding from its grid cell toward a target rectangle. Each onDraw first draws
 * the tile through the parent class, then moves the tile's rectangle one step in the swipe
 * direction and writes it back with setTileRectF. Before the first draw, callers set the target
 * cell, the target rectangle, the step size with setDelta and the swipe direction. The animation
 * ends when the rectangle comes within 1.1 steps of the target, or at once when the target cell is
 * the start cell. processInputEvent and processStateAfterDraw are per-frame hooks that do nothing
 * here.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.Canvas;
import android.graphics.RectF;

public class MovingDropNumber extends DropNumberAnimated {
    public final int x;
    public final int y;
    /**
     * These stay at MIN_VALUE until set, so the same-cell shortcut in isAnimationDone cannot apply
     * before a target is given.
     */
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public final int value;
    public final RectF movingRectF;
    public RectF toRectF;
    /**
     * Wall-clock times of the previous and current frame, used to scale downward moves.
     */
    public long oldTime;
    public long newTime;
    public float delta;
    public float deltaTime;
    public float checkDelta;
    public DropNumberActions swipe;

    public MovingDropNumber(DrawableTileDropNumber tile, int x, int y) {
        super(tile);
        this.x = x;
        this.y = y;
        this.value = tile.getValue();
        this.movingRectF = tile.getTileRectF();
        oldTime = System.currentTimeMillis();
    }

    /**
     * Called by the field before each frame with the pending input, or null. A plain moving tile
     * takes no input; the falling block overrides this.
     */
    public void processInputEvent(DropNumberActions action) {
    }

    /**
     * Called by the field after each frame. A plain moving tile has nothing to check; the falling
     * block overrides this to land.
     */
    public void processStateAfterDraw() {
    }

    /**
     * Draws the tile in place without moving it or updating oldTime. The next onDraw then measures
     * the whole idle gap, but that value is capped at 1.
     */
    public void onDrawIdle(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Restarts timing if oldTime was zeroed, so the first step isn't based on a huge elapsed
        // time.
        if (oldTime == 0) oldTime = System.currentTimeMillis();
        newTime = System.currentTimeMillis();
        // Scales elapsed milliseconds by 0.055, so a frame of about 18 ms gives roughly 1 full
        // step; longer frames are capped at 1.
        deltaTime = (newTime - oldTime) * 0.055f;
        if (deltaTime>1f) deltaTime = 1f;
        oldTime = newTime;

        if (!isAnimationDone()) {
            // The swipe must be set before drawing, because this switch reads it. Only downward
            // moves scale with frame time; up, left and right move a fixed delta per frame.
            switch (swipe) {
                case SwipeUp:
                    movingRectF.top -= delta;
                    movingRectF.bottom -= delta;
                    tile.setTileRectF(movingRectF);
                    break;
                case MovingDown:
                case SwipeDown:
                    movingRectF.top += delta * deltaTime;
                    movingRectF.bottom += delta * deltaTime;
                    tile.setTileRectF(movingRectF);
                    break;
                case SwipeLeft:
                    movingRectF.left -= delta;
                    movingRectF.right -= delta;
                    tile.setTileRectF(movingRectF);
                    break;
                case SwipeRight:
                    movingRectF.left += delta;
                    movingRectF.right += delta;
                    tile.setTileRectF(movingRectF);
                    break;
            }
        }
    }

    @Override
    public boolean isAnimationDone() {
        // If the target cell is the start cell there is nothing to animate; otherwise toRectF must
        // already be set.
        if (x == toX && y == toY) return true;
        if (Math.abs(toRectF.top - movingRectF.top) <= checkDelta
                && Math.abs(toRectF.left - movingRectF.left) <= checkDelta) {
            return true;
        } else {
            return false;
        }
    }

    public RectF getMovingRectF() {
        return movingRectF;
    }

    public int getToX() {
        return toX;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public int getToY() {
        return toY;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }

    public int getValue() {
        return value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The tolerance is 10% larger than a step, so a step that stops just short of the target still
     * ends the animation. Example: delta 20 gives a tolerance of 22.
     */
    public void setDelta(float delta) {
        this.delta = delta;
        this.checkDelta = delta * 1.1f;
    }

    public void setToRectF(RectF rectF) {
        toRectF = rectF;
    }

    public DropNumberActions getSwipe() {
        return swipe;
    }

    public void setSwipe(DropNumberActions swipe) {
        this.swipe = swipe;
    }
}
