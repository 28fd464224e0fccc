/*
 * Grows a newly placed tile from a tenth of its size to full size around its own centre over five
 * ticks, then restores its exact rectangle.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class TileAppear extends AnimationTile {
    public final RectF initialRectF;
    public final float startSize;
    public final float initialSize;
    public final int maxTicks;
    public final RectF animatedRectF;

    public TileAppear(TileDrawable tile) {
        super(tile);
        initialRectF = tile.getTileRectF();
        initialSize  = initialRectF.right - initialRectF.left;
        // A tile 100 pixels wide starts at 10 pixels.
        startSize    = 0.1F * initialSize;
        maxTicks     = 5;
        setTicks(maxTicks);
        animatedRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int ticks = getTicks();

        if(ticks <= 0) {
            tile.setTileRectF(initialRectF);
        } else {
            float currentSize = lerp(startSize, initialSize, (float) (maxTicks - ticks) / (float) maxTicks);
            // Half the shrinkage comes off each side so the tile stays centred; at 40 of 100
            // pixels, each edge moves in 30.
            float delta = (initialSize - currentSize) / 2;

            animatedRectF.left   = initialRectF.left   + delta;
            animatedRectF.right  = initialRectF.right  - delta;
            animatedRectF.top    = initialRectF.top    + delta;
            animatedRectF.bottom = initialRectF.bottom - delta;

            // false leaves the text anchor at its full-size position while the box grows.
            tile.setTileRectF(animatedRectF, false);
        }
        super.onDraw(canvas);
    }
}
