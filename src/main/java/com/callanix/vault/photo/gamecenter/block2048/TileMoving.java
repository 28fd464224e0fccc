/*
 * Slides a tile toward its target cell by a fixed step per drawn frame in the swipe's direction.
 * It keeps its own copy of the starting rectangle, shifts it each frame and pushes it into the
 * tile. It stops once both top and left are within 1.1 steps of the target rectangle. swipe,
 * toRectF and setDelta must be set before drawing, and a tile whose target is its own cell is done
 * at once.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class TileMoving extends AnimationTile {
    public final RectF initialRectF;
    public RectF toRectF;
    public float delta;
    public float checkDelta;
    public final int x;
    public final int y;
    /**
     * MIN_VALUE means no target yet, so it cannot match a real cell.
     */
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public Actions swipe;
    public final int value;
    public int toValue;

    public TileMoving(TileDrawable tile, int x, int y) {
        super(tile);
        this.x = x;
        this.y = y;
        value = tile.getValue();
        initialRectF = tile.getTileRectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isAnimationDone()) {
            return;
        }

        switch (swipe) {
            case SwipeUp:
                initialRectF.top -= delta;
                initialRectF.bottom -= delta;
                // Passing the RectF alone also recomputes the text anchor, so the number travels
                // with the tile.
                tile.setTileRectF(initialRectF);
                break;
            case SwipeDown:
                initialRectF.top += delta;
                initialRectF.bottom += delta;
                tile.setTileRectF(initialRectF);
                break;
            case SwipeLeft:
                initialRectF.left -= delta;
                initialRectF.right -= delta;
                tile.setTileRectF(initialRectF);
                break;
            case SwipeRight:
                initialRectF.left += delta;
                initialRectF.right += delta;
                tile.setTileRectF(initialRectF);
                break;
        }
    }

    @Override
    public boolean isAnimationDone() {
        if (x == toX && y == toY) {
            return true;
        }

        // Only top and left are compared; with delta 20 the tolerance is 22, so a remaining gap of
        // 15 pixels counts as arrived.
        if (Math.abs(toRectF.top - initialRectF.top) > checkDelta) {
            return false;
        }

        if (Math.abs(toRectF.left - initialRectF.left) > checkDelta) {
            return false;
        }

        return true;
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

    public int getToValue() {
        return toValue;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDelta(float delta) {
        this.delta = delta;
        // The 10% margin lets a gap of exactly one step count as arrived despite float rounding.
        this.checkDelta = this.delta * 1.1F;
    }

    public void setToRectF(RectF toRectF) {
        this.toRectF = toRectF;
    }

    public Actions getSwipe() {
        return swipe;
    }

    public void setSwipe(Actions swipe) {
        this.swipe = swipe;
    }
}
