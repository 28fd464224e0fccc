/*
 * Holds one board tile's value, grid cell and pixel bounds, and draws it as a filled rounded
 * rectangle with its number text centered over it. The field class fills it in through the
 * setters; onDraw applies color and then textColor to one shared paint just before each draw call,
 * while text size goes to the paint as soon as it is set.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawableTileDropNumber{

    //logic values
    public int value;
    public int x;
    public int y;

    public float rx = 10;
    public float ry = 10;
    public int color = 0xFFEEE4DA;
    public String numberText = "2";

    public int textSize = 100;
    public int textColor = 0xFF776E65;
    public final Paint paint;

    /**
     * Text anchor: textX is the horizontal center, since the paint centers text on x, and textY is
     * the baseline.
     */
    public float textX;
    public float textY;

    public final RectF rectF;

    public DrawableTileDropNumber() {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);
    }

    public void setTileRectF(RectF rect) {
        setTileRectF(rect.left, rect.top, rect.right, rect.bottom, true);
    }

    // when correctToColored is set, the text position is recomputed from the new bounds
    public void setTileRectF(float left, float top, float right, float bottom, boolean correctToColored) {
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        if (correctToColored) {
            textX = left + (right - left) / 2;
            // Baseline at 1.9/3 of the height: for top 0 and bottom 90, textY is 57.
            textY = (top + (bottom - top) * 1.9f / 3);
        }
    }

    public RectF getTileRectF() {
        // Returns a copy, so changing it does not move the tile.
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

    public void setNumberText(String numberText) {
        this.numberText = numberText;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

}
