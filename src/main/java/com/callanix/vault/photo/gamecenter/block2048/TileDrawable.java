/*
 * Draws one board tile as a rounded rectangle with its number centred on it. One Paint serves both
 * shape and text and is switched to the fill colour and then the text colour on every draw. The
 * text anchor is recomputed whenever the rectangle is set with changeTextPos true. Board position
 * and value are kept beside the displayed text but are not used for drawing.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TileDrawable {
    public final RectF rectF;
    public float   textX;
    public float   textY;
    public float   rx       = 10F;
    public float   ry       = 10F;
    public int     value;
    public int     x;
    public int     y;
    /**
     * ARGB colours; onDraw applies them to the Paint each frame, so setColor and setTextColor need
     * no Paint update.
     */
    public int     color    = 0xFFEEE4DA;
    public int     textSize = 100;
    public int     textColor= 0xFF776E65;
    public String  numberText = "2";
    public final Paint paint;

    public TileDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // With centre alignment, textX marks the horizontal middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);

        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);
    }

    public void setTileRectF(RectF rectF) {
        // This overload moves the text anchor along with the rectangle.
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }

    public void setTileRectF(RectF rectF, boolean changeTextPos) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, changeTextPos);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean changeTextPos) {
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;

        if(!changeTextPos) {
            return;
        }
        this.textX = rectF.left + (rectF.right - rectF.left) / 2;
        // The baseline sits 1.9/3 of the height down the tile; a tile with top 0 and height 90
        // gets textY 57.
        this.textY = rectF.top + ((rectF.bottom - rectF.top) * 1.9F) / 3F;
    }

    public RectF getTileRectF() {
        // Returns a copy, so animations can change it without moving the tile.
        return new RectF(rectF);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String number) {
        this.numberText = number;
    }

    public void setTextSize(int size) {
        this.textSize = size;
        // Text size lives only in the Paint, so unlike the colours it must be pushed there at
        // once.
        paint.setTextSize(this.textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

}
