/*
 * Base for an animated tile: each draw paints the wrapped tile and counts ticks down from -1,
 * while subclasses decide in isAnimationDone when the animation ends.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.Canvas;

public abstract class DropNumberAnimated {

    public final DrawableTileDropNumber tile;
    public int ticks = -1;

    public DropNumberAnimated (DrawableTileDropNumber tile) { this.tile = tile; }

    public abstract boolean isAnimationDone ();

    public void onDraw (Canvas canvas) {
        tile.onDraw(canvas);
        ticks--;
    }
}
