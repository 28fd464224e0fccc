/*
 * Lays out and draws a drop-number board on an Android Canvas: alternating column stripes, then
 * one rounded tile for each non-empty model cell. All grid geometry comes from fieldStartX/Y,
 * tileSize and the gap tileDx. sync rebuilds the tile list from a DropNumberModel, formTileRectF
 * and the countField methods convert between grid cells and pixels, and formMovingTile sets
 * per-frame step sizes for moving tiles. Each onDraw frame either steps the falling block in
 * blockMovingDown, handing it the pending input event once, or draws the queued animation steps;
 * when neither is pending it clears the animation flag and notifies activityDn. setActivityDn has
 * to be called before the first draw, because onDraw reads the activity without a null check.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawableFieldDropNumber {
    /**
     * Column and row counts; sync updates only the column count, while the row count comes from
     * setTilesHeightNumber and sets the stripe height.
     */
    public int tilesWidthNumber;
    public int tilesHeightNumber;
    public final RectF fieldRectF;
    /**
     * Scratch rectangle overwritten for each stripe by drawFieldBackground2 on every frame.
     */
    public final RectF tileRectF;
    public final RectF columnsRectF;
    /**
     * Gap between neighbouring cells, also placed before the first cell of each row and column.
     */
    public float tileDx;
    public float tileSize;

    public float rx = 10;
    public float ry = 10;

    public int[][] palettes;
    public int[] currentPalette;

    public int fieldColor = 0xFFBBADA0;
    public int backgroundTileColor = 0xFFD6CDC4;
    public int lineColor1 = 0xFFFEE994;
    public int lineColor2 = 0xFFFEEEAF;

    public int textSize;
    public float fieldStartX;
    public float fieldStartY;

    public final int swipeDeltaSteps;
    /**
     * Raw lists: tiles holds DrawableTileDropNumber and animationSteps holds DropNumberAnimated,
     * as the casting iterators in onDraw expect.
     */
    public final List tiles;
    public final List animationSteps;
    public final List merge;
    public final Paint fieldBackgroundPaint;

    public boolean movingDownAnimation;
    public BlockMovingDown blockMovingDown;
    /**
     * Latest input for the falling block; onDraw passes it on once per frame and then resets it to
     * null.
     */
    public DropNumberActions movingDownInputEvent;

    public boolean animation;
    public DropNumberActivityBase activityDn;
    public int primaryColor;

    public DrawableFieldDropNumber() {

        swipeDeltaSteps = 5;

        fieldBackgroundPaint = new Paint();
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);

        fieldRectF = new RectF();
        tileRectF = new RectF();
        columnsRectF = new RectF();

        tiles = new ArrayList();
        animationSteps = new ArrayList();
        merge = new ArrayList();
    }

    public void onDraw(Canvas canvas) {

        drawFieldBackground2(canvas);

        BlockMovingDown movingDownBlock = getMovingDownBlock();

        if (activityDn.isDialogShown()) {
            // a dialog is on top: draw the current state without advancing it
            if (movingDownBlock != null) {
                movingDownBlock.onDrawIdle(canvas);
            }

            Iterator<DrawableTileDropNumber> iterator = tiles.iterator();
            DrawableTileDropNumber tile;
            while (iterator.hasNext()) {
                tile = iterator.next();
                tile.onDraw(canvas);
            }
            return;
        }

        // The falling block takes priority: while one is set, queued animation steps are neither
        // drawn nor cleared.
        if (movingDownBlock != null) {
            setMovingDownAnimation(true);
            DropNumberActions movingInputEvent = getMovingDownInputEvent();
            //to prevent multiple processing, reset it
            setMovingDownInputEvent(null);
            // Order per frame: apply input, draw the block, then let it update its state from what
            // was drawn.
            movingDownBlock.processInputEvent(movingInputEvent);
            movingDownBlock.onDraw(canvas);
            movingDownBlock.processStateAfterDraw();
        } else {
            int animationLength = animationSteps.size();
            if (animationLength > 0) {
                Iterator<DropNumberAnimated> iterator = animationSteps.iterator();
                DropNumberAnimated animationStep;
                // Becomes true as soon as any step is still running, so the queue is cleared only
                // when every step reports done and all steps keep being redrawn until the slowest
                // one finishes.
                boolean allAnimationDone = false;
                while (iterator.hasNext()) {
                    animationStep = iterator.next();
                    animationStep.onDraw(canvas);
                    if (!animationStep.isAnimationDone()) {
                        allAnimationDone = true;

                    }
                }
                if (!allAnimationDone) {
                    animationSteps.clear();
                }
            } else {
                // With an empty queue this runs on each frame, clearing the flag and calling
                // animationStepDone on the activity every time.
                setAnimation(false);
                activityDn.animationStepDone();
            }
        }

        // Tiles are drawn last so they sit above the stripes, the falling block and the animation
        // steps.
        Iterator<DrawableTileDropNumber> iterator = tiles.iterator();
        DrawableTileDropNumber tile;
        while (iterator.hasNext()) {
            tile = iterator.next();
            tile.onDraw(canvas);
        }
    }

    public final void drawFieldBackground2(Canvas canvas) {
        int tilesOnXAxis = tilesWidthNumber;
        int tilesOnYAxis = tilesHeightNumber;
        float halfTileDx = 0.5f * tileDx;

        int i, iw, ih;
        float tilePosX = fieldStartX - halfTileDx;
        float tilePosY = fieldStartY;

        for (i = 0; i < tilesOnXAxis; i++) {
            iw = i + 1;
            // Stripes are tileSize + tileDx wide and start half a gap left of the first cell, so
            // they touch: with fieldStartX 0, tileDx 10 and tileSize 100, column 0 spans 5 to 115
            // and column 1 starts at 115.
            tileRectF.left = tilePosX + iw * tileDx + i * tileSize;
            tileRectF.top = tilePosY + halfTileDx;
            tileRectF.right = tileRectF.left + tileSize + tileDx;
            tileRectF.bottom = tileRectF.top + tilesOnYAxis * tileDx + tilesOnYAxis * tileSize;
            // First, third and fifth columns use lineColor1, the others lineColor2; this replaces
            // the paint color that the constructor took from fieldColor.
            if (iw % 2 == 0) {
                fieldBackgroundPaint.setColor(lineColor2);
            } else {
                fieldBackgroundPaint.setColor(lineColor1);
            }
            canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
        }
    }

    public DropNumberActions onTouchDownEvent(float x, float y) {
        // Returns None for every input; column detection is done in getTouchColumn.
        DropNumberActions res = DropNumberActions.None;

        return res;
    }

    public DropNumberActions getTouchColumn(float x, float y) {
        int i, iw;
        int columnsOnXAxis = tilesWidthNumber;
        float tilePosX = fieldStartX;
        float tilePosY = fieldStartY;
        // The y argument is not read; the vertical test uses the fixed point twice fieldStartY
        // against the first row's band, so only x picks the column.
        float checkY = tilePosY * 2;
        for (i = 0; i < columnsOnXAxis; i++) {
            iw = i + 1;
            columnsRectF.left = tilePosX + iw * tileDx + i * tileSize;
            columnsRectF.top = tilePosY;
            columnsRectF.right = columnsRectF.left + tileSize;
            columnsRectF.bottom = tilePosY + tileSize;
            // With fieldStartX 0, tileDx 10 and tileSize 100, column 1 covers x from 10 up to 110
            // and column 2 from 120, so x = 115 lies in a gap and yields None.
            if (columnsRectF.contains(x, checkY)) {
                // Columns past the fifth have no action and fall through to None.
                switch (iw) {
                    case 1:
                        return DropNumberActions.TouchDownColumn1;
                    case 2:
                        return DropNumberActions.TouchDownColumn2;
                    case 3:
                        return DropNumberActions.TouchDownColumn3;
                    case 4:
                        return DropNumberActions.TouchDownColumn4;
                    case 5:
                        return DropNumberActions.TouchDownColumn5;
                }
            }

        }

        return DropNumberActions.None;
    }

    public void sync(DropNumberModel model) {

        clearDrawableTiles();

        float fieldX = fieldStartX;
        float fieldY = fieldStartY;

        int fieldWidth = model.getFieldWidth();
        int fieldHeight = model.getFieldHeight();

        // Only the width is taken from the model; the row count used for the stripes stays as last
        // set.
        setTilesWidthNumber(fieldWidth);

        int x, y;
        // One rectangle serves all tiles because setTileRectF copies its coordinates into each
        // tile's own rect.
        RectF tileRectF = new RectF();
        DrawableTileDropNumber drawableTileDropNumber;
        for (y = 0; y < fieldHeight; y++) {
            for (x = 0; x < fieldWidth; x++) {
                int value = model.getFieldTileValue(x, y);
                // Cells with zero or negative values get no tile.
                if (value > 0) {
                    //add drawable tile
                    drawableTileDropNumber = formDrawableTile(tileRectF, x, y, fieldX, fieldY, value);
                    addDrawableTile(drawableTileDropNumber);
                }
            }
        }

    }

    public DrawableTileDropNumber formDrawableTile(RectF tileRect, int x, int y, float fixFiledStartX, float fixFiledStartY, int value) {
        DrawableTileDropNumber drawableTileDropNumber = new DrawableTileDropNumber();
        formTileRectF(tileRect, x, y, fixFiledStartX, fixFiledStartY);
        drawableTileDropNumber.setX(x);
        drawableTileDropNumber.setY(y);
        drawableTileDropNumber.setTileRectF(tileRect);
        drawableTileDropNumber.setRxRy(rx, ry);
        drawableTileDropNumber.setTextSize(textSize);
        drawableTileDropNumber.setValue(value);
        drawableTileDropNumber.setNumberText(String.valueOf(value));
        // palette holds (color, text color) pairs per power of two, starting at index 2
        int logInt = Integer.numberOfTrailingZeros(value) - 1;
        int paletteIndex = logInt * 2  + 2;
        int colorText = getColor(paletteIndex + 1);
        int color = getColor(paletteIndex);
        drawableTileDropNumber.setTextColor(colorText);
        drawableTileDropNumber.setColor(color);
        return drawableTileDropNumber;
    }

    public final void formTileRectF(RectF tileRect, int x, int y, float fixFiledStartX, float fixFiledStartY) {
        // Each cell is preceded by one gap: with origin 0, tileDx 10 and tileSize 100, cell x = 2
        // spans 230 to 330.
        tileRect.left = fixFiledStartX + (x + 1) * tileDx + x * tileSize;
        tileRect.top = fixFiledStartY + (y + 1) * tileDx + y * tileSize;
        tileRect.right = tileRect.left + tileSize;
        tileRect.bottom = tileRect.top + tileSize;
    }

    /**
     * Moves only the horizontal bounds, always from fieldStartX, and leaves top and bottom as they
     * are.
     */
    public void shiftTileRectToX(RectF rect, int newX) {
        rect.left = fieldStartX + (newX + 1) * tileDx + newX * tileSize;
        rect.right = rect.left + tileSize;
    }

    public void formMovingTile(MovingDropNumber movingTile) {
        RectF toRect = new RectF();
        formTileRectF(toRect, movingTile.getToX(), movingTile.getToY(), fieldStartX, fieldStartY);
        movingTile.setToRectF(toRect);
        DropNumberActions swipe = movingTile.getSwipe();
        int delta;
        // Only these actions set a step; any other swipe value leaves the tile's delta unchanged.
        // With tileSize 100, MovingDown steps 1.25 px per frame.
        switch (swipe) {
            case MovingDown:
                delta = 80;
                movingTile.setDelta(tileSize / delta);//80 frames
                break;
            case SwipeDown:
            case SwipeUp:
                delta = Math.abs(movingTile.getToY() - movingTile.getY());
                // A zero distance leaves the delta unchanged.
                if (delta > 0) {
                    if (delta == 1) {
                        movingTile.setDelta(tileSize / 10);//10 frames
                    } else {
                        movingTile.setDelta(tileSize / 2);//2 frames
                    }
                }
                break;
            case SwipeLeft:
            case SwipeRight:
                delta = Math.abs(movingTile.getToX() - movingTile.getX());
                if (delta > 0) {
                    if (delta == 1) {
                        movingTile.setDelta(tileSize / 10);//10 frames
                    } else {
                        movingTile.setDelta(tileSize / 2);//2 frames
                    }
                }
                break;
        }

    }

    public void addAnimationStep(DropNumberAnimated animationStep) {
        animationSteps.add(animationStep);
    }


    public void countFieldTileXY(MovingDropNumber movingTile, Point res) {
        // field cell under the horizontal center of the moving tile, 0.9 of its height down
        RectF movingRect = movingTile.getMovingRectF();

        float half = movingRect.left + (movingRect.right - movingRect.left) * 0.5f;
        float pointX = half;
        float pointY = movingRect.bottom - (movingRect.bottom - movingRect.top) * 0.1f;
        // Division by the cell pitch truncates: with fieldStartX 0, tileSize 100 and tileDx 10, a
        // tile spanning 120 to 220 has center 170, and 170 / 110 = 1.54 gives column 1.
        res.x = (int) ((pointX - fieldStartX)/(tileSize + tileDx));
        res.y = (int) ((pointY - fieldStartY)/(tileSize + tileDx));
    }

    public void countFieldTileXNextY(MovingDropNumber movingTile, Point res) {
        // field cell under the horizontal center of the moving tile, 0.1 of its height below its bottom
        RectF movingRect = movingTile.getMovingRectF();
        float half = movingRect.left + (movingRect.right - movingRect.left) * 0.5f;
        float pointX = half;
        float pointY = movingRect.bottom + (movingRect.bottom - movingRect.top) * 0.1f;
        res.x = (int) ((pointX - fieldStartX)/(tileSize + tileDx));
        // Because the probe lies below the bottom edge, res.y can be one row past the one
        // countFieldTileXY reports for the same tile.
        res.y = (int) ((pointY - fieldStartY)/(tileSize + tileDx));
    }

    public void setActivityDn(DropNumberActivityBase dropNumberActivity) {
        this.activityDn = dropNumberActivity;
    }

    public void setPalettes(int[][] palettes) {
        this.palettes = palettes;
    }

    public void setCurrentPalette(int i) {
        // A null palette set or an out-of-range index is ignored and the current palette stays.
        if (palettes != null && i >= 0 && i < palettes.length) {
            currentPalette = palettes[i];
        }
    }

    public int getColor(int index) {
        // Any index outside the current palette, or having no palette, returns the default color
        // instead of throwing.
        if (currentPalette != null && index >= 0 && index < currentPalette.length) {
            return currentPalette[index];
        }
        // Default
        return 0xFFBBADA0;
    }

    public void addDrawableTile(DrawableTileDropNumber tile) {
        tiles.add(tile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean value) {
        this.animation = value;
    }

    public void setTilesWidthNumber(int tilesWidthNumber) {
        this.tilesWidthNumber = tilesWidthNumber;
    }

    public void setTilesHeightNumber(int tilesHeightNumber) {
        this.tilesHeightNumber = tilesHeightNumber;
    }

    public void setFieldRectF(RectF fieldRect) {
        // Copies the coordinates, so later changes to the caller's rectangle do not affect the
        // field.
        this.fieldRectF.left = fieldRect.left;
        this.fieldRectF.top = fieldRect.top;
        this.fieldRectF.right = fieldRect.right;
        this.fieldRectF.bottom = fieldRect.bottom;

    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setTileDx(float tileDx) {
        this.tileDx = tileDx;
    }

    public void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getFieldStartX() {
        return fieldStartX;
    }

    public void setFieldStartX(float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public float getFieldStartY() {
        return fieldStartY;
    }

    public void setFieldStartY(float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setFieldColor(int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setBackgroundTileColor(int backgroundTileColor) {
        this.backgroundTileColor = backgroundTileColor;
    }

    public BlockMovingDown getMovingDownBlock() {
        return blockMovingDown;
    }

    public void setMovingDownBlock(BlockMovingDown movingDownBlock) {
        this.blockMovingDown = movingDownBlock;
    }

    public DropNumberActions getMovingDownInputEvent() {
        return movingDownInputEvent;
    }

    public void setMovingDownInputEvent(DropNumberActions movingDownInputEvent) {
        this.movingDownInputEvent = movingDownInputEvent;
    }

    public boolean isMovingDownAnimation() {
        return movingDownAnimation;
    }

    public void setMovingDownAnimation(boolean movingDownAnimation) {
        this.movingDownAnimation = movingDownAnimation;
    }

    public void setLineColor1(int lineColor1) {
        this.lineColor1 = lineColor1;
    }

    public void setLineColor2(int lineColor2) {
        this.lineColor2 = lineColor2;
    }

}
