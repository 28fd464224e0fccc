/*
 * Base for a tile animation that draws its TileDrawable once per frame and counts ticks down.
 * ticks starts at -1, so the animation counts as done until setTicks is called. lerp gives an
 * in-between value, for example lerp(0, 10, 0.5) = 5.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Canvas;

public abstract class AnimationTile {

    public int ticks = -1;
    public final TileDrawable tile;

    public AnimationTile(TileDrawable tile) {
        this.tile = tile;
    }

    public void onDraw(Canvas canvas) {
        tile.onDraw(canvas);
        ticks--;
    }

    public boolean isAnimationDone() {
        return ticks < 0;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public int getTicks() {
        return ticks;
    }

    public static float lerp(float leftValue, float rightValue, float ratio) {
        return leftValue + ratio * (rightValue - leftValue);
    }
}
