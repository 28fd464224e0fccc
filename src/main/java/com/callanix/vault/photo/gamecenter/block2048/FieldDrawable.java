/*
 * Renders a 2048-style board and turns each model update into swipe animations: `sync` rebuilds
 * the static tile list from a `ModelBlock2048`. When animation is requested, `sync` first runs
 * `formTransitionAnimation`, which places the previous tiles into a grid of `AnimatedCell`s, pairs
 * equal neighbours along the swipe direction, and fills `movingTiles` plus `appearedTiles` (merge
 * results and newly added tiles). `onDraw` then plays these in phases: moving tiles first, then
 * appearing tiles over the static ones, then the static board alone. All geometry comes from
 * `fieldStartX/Y`, `tileDx` and `tileSize`, so those setters must run before `sync` or drawing.
 * `onTouchDownEvent` maps a touch to the pause, exit or undo icon.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.callanix.vault.photo.database.SelectionGames;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds layout state set through its setters, the current palette, and the animation lists that
 * `sync` fills and `onDraw` drains; nothing here synchronises access, so calls are expected to
 * come from one thread.
 */
public class FieldDrawable {
    /**
     * Divisor for per-tile travel in `formMovingTile`: a tile moving 3 cells with `tileSize` 100
     * gets a delta of 3 * 100 / 5 = 60.
     */
    public final int swipeDeltaSteps = 5;

    /**
     * One board cell during a swipe: `tile1` is the tile that came from this cell, `tile2` a tile
     * merged into it from the next cell along the swipe, and `appearTile` a tile that pops in here
     * after the move.
     */
    public static class AnimatedCell {
        public TileMoving tile1;
        public TileMoving tile2;
        public TileAppear appearTile;

        public AnimatedCell() {
            clear();
        }

        public void clear() {
            tile1 = null;
            tile2 = null;
            appearTile = null;
        }

        /**
         * All three slots count, so a cell with only an appear tile is not empty.
         */
        public boolean isEmpty() {
            return tile1 == null && tile2 == null && appearTile == null;
        }

        public TileMoving getTile1() {
            return tile1;
        }

        public void setTile1(TileMoving tile1) {
            this.tile1 = tile1;
        }

        public TileMoving getTile2() {
            return tile2;
        }

        public void setTile2(TileMoving tile2) {
            this.tile2 = tile2;
        }

        public TileAppear getAppearTile() {
            return appearTile;
        }

        public void setAppearTile(TileAppear appearTile) {
            this.appearTile = appearTile;
        }
    }

    /**
     * Indexed [x][y], with one cell per board position holding the tiles of the previous field; it
     * is reallocated only when the board size changes.
     */
    public AnimatedCell[][] movingAnimationField;

    /**
     * Same layout as the moving field; a non-null `appearTile` at [x][y] tells `onDraw` to skip
     * the static tile there while the pop-in plays.
     */
    public AnimatedCell[][] appearingAnimationField;

    /**
     * Set by `setMergeTileEvent` to the last qualifying merge sum built, not necessarily the
     * largest one.
     */
    public int mergeMaxValue;
    /**
     * Raised when a merge of 32 or more is built; `onDraw` plays the merge sound once in the
     * appear phase and then lowers it.
     */
    public boolean mergeTiles;

    /**
     * Also the colour `getColor` returns when no palette entry fits.
     */
    public static final int FIELD_COLOR = 0xffBBADA0;

    public String TAG = FieldDrawable.class.getCanonicalName();

    /**
     * Record cup image
     */
    public Bitmap recordCup;
    public float recordCupX;
    public float recordCupY;

    /**
     * Pause image
     */


    public Bitmap bitmapPause;
    public float pausePositionX;
    public float pausePositionY;
    /**
     * Hit box for the pause icon, rebuilt from the current position and bitmap size on every
     * touch, so moving the icon needs no extra update.
     */
    public final RectF pauseRectF;

    /**
     * Total coins bar
     */
    public Bitmap totalCoinsImg;
    public float totalCoinsPositionX;
    public float totalCoinsPositionY;

    public float totalCoinsTextX;
    public float totalCoinsTextY;


    /**
     * Exit image
     */
    public Bitmap bitmapExit;
    public float exitPositionX;
    public float exitPositionY;
    public final RectF exitRectF;

    /**
     * Undo image
     */
    public Bitmap bitmapUndo;
    public float undoPositionX;
    public float undoPositionY;
    public final RectF undoRectF;

    /**
     * Score string
     */
    public int scoreFontSize = 80;

    public String scoreText = "";
    public String recordText = "";

    public float scoreTextX;
    public float scoreTextY;

    public float recordTextX;
    public float recordTextY;

    /**
     * Colour for the icons and the score and record texts; the paint is switched back to
     * `fieldColor` for the board.
     */
    public int primaryColor;

    /**
     * Gap between cells and before the first cell; each cell starts one gap after the previous
     * cell's end.
     */
    public float tileDx;
    public float tileSize;

    public int textSize;

    public float fieldStartX;
    public float fieldStartY;

    public int backgroundTileColor = 0xffD6CDC4;
    /**
     * Cells per row and column used by the empty-cell grid; `sync` sets it from the model.
     */
    public int tilesNumber;

    public float rx = 10.0F;
    public float ry = 10.0F;

    // 0xffBBADA0
    public int fieldColor = FIELD_COLOR;

    /**
     * The only paint used for the board background, icons and header texts; its colour and
     * alignment are reset before each use in `drawFieldBackground`.
     */
    public final Paint fieldBackgroundPaint;
    public final RectF fieldRectF;
    public int score;
    public int record;

    /**
     * Static tiles of the current model, rebuilt from scratch on every `sync`.
     */
    public final List<TileDrawable> tiles;
    /**
     * Tiles sliding toward their target cells; while this list is non-empty `onDraw` draws only
     * these.
     */
    public final List<TileMoving> movingTiles;

    /**
     * Pop-in tiles for merge results and newly added tiles, played after all moving tiles finish.
     */
    public final List<TileAppear> appearedTiles;

    /**
     * Scratch list reused per row or column by the `formSwipe…Animation` methods and shortened in
     * place by `mergeAnimatedCell`.
     */
    public final List<AnimatedCell> merge;

    /**
     * Each palette is read by `getColor`: entries 2n and 2n+1 are the fill and text colours for a
     * tile of value 2^(n+1).
     */
    public int[][] palettes;
    public int[] currentPalette;

    /**
     * True from the moment a transition is built until `onDraw` finds no appear animation still
     * running.
     */
    public boolean animation;
    public Activity2048 activity2048;
    public int startTotalCoins = 0;

    public FieldDrawable() {
        fieldBackgroundPaint = new Paint();
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);

        // The score size applies to every text drawn with this paint: score, record and the coin
        // total.
        fieldBackgroundPaint.setTextSize(scoreFontSize);

        fieldRectF = new RectF();

        pauseRectF = new RectF();
        exitRectF = new RectF();
        undoRectF = new RectF();

        tiles = new ArrayList<>();
        movingTiles = new ArrayList<>();
        appearedTiles = new ArrayList<>();

        merge = new ArrayList<>();


    }

    /**
     * Draws one frame and advances the animation phases; it must be called repeatedly for
     * animations to finish, since the lists are only emptied here or in `sync`.
     */
    public void onDraw(Canvas canvas) {
        drawFieldBackground(canvas);
        boolean checkState = false;
        int count = movingTiles.size();
        // Moving phase: static tiles are not drawn, so only the sliding tiles show over the empty
        // grid.
        if (count > 0) {
            for (TileMoving tileMoving : movingTiles) {
                tileMoving.onDraw(canvas);
                if (!tileMoving.isAnimationDone()) {
                    checkState = true;
                }
            }
            // The list is cleared only after a frame in which every tile reported done, so the
            // final positions are still drawn once.
            if (!checkState) {
                movingTiles.clear();
            }
        } else {
            // Appear phase: runs only when no moving tiles remain, so pop-ins always follow the
            // slide.
            count = appearedTiles.size();
            if (count > 0) {
                for (TileAppear tileAppear : appearedTiles) {
                    tileAppear.onDraw(canvas);
                    if (!tileAppear.isAnimationDone()) {
                        checkState = true;
                    }
                }

                // Keeps the `animation` flag true until the last pop-in reports done.
                setAnimation(checkState);

                if (!checkState) {
                    appearedTiles.clear();
                }

                // Static tiles are drawn here only when the appearing field exists and has no
                // pop-in at that cell, so a merged or new tile is not shown twice.
                for (TileDrawable tile : tiles) {
                    if (appearingAnimationField != null &&
                            appearingAnimationField[tile.getX()][tile.getY()].getAppearTile() == null) {
                        tile.onDraw(canvas);
                    }
                }
                // The sound plays once per transition, because the flag is lowered right after.
                if (mergeTiles && activity2048 != null) {
                    activity2048.playSoundMerge();
                }
                mergeTiles = false;

            } else {
                // Idle phase: no animation is left, so the full static board is drawn.
                setAnimation(false);

                for (TileDrawable tile : tiles) {
                    tile.onDraw(canvas);
                }
            }
        }
    }

    /**
     * Paints the header (icons, score, record, coin total), then the board rectangle, then one
     * empty rounded cell per position; tiles are drawn over this by `onDraw`.
     */
    public final void drawFieldBackground(Canvas canvas) {
        // All five bitmaps must be set before the first draw, since none of them is null-checked
        // here.
        fieldBackgroundPaint.setColor(primaryColor);
        //draw image
        canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint);
        canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, fieldBackgroundPaint);
        canvas.drawBitmap(bitmapUndo, undoPositionX, undoPositionY, fieldBackgroundPaint);
        //Cup
        canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint);
        // Score text is right-aligned, so `scoreTextX` is its right edge; the record text below is
        // left-aligned from `recordTextX`.
        fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
        //Score text
        canvas.drawText(scoreText, scoreTextX, scoreTextY, fieldBackgroundPaint);
        fieldBackgroundPaint.setTextAlign(Paint.Align.LEFT);
        //Record text
        canvas.drawText(recordText, recordTextX, recordTextY, fieldBackgroundPaint);
        // The board rectangle uses `fieldColor` and the `rx`/`ry` corner radii shared with the
        // tiles.
        fieldBackgroundPaint.setColor(fieldColor);
        canvas.drawRoundRect(fieldRectF, rx, ry, fieldBackgroundPaint);

        // Any exception while reading the coin total is logged and only skips that text; the empty
        // cells below still get drawn.
        try {
            fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
            //totalCoins text
            fieldBackgroundPaint.setColor(fieldColor);
            canvas.drawText("Total: " + SelectionGames.getInstance().getGameValue(
                    SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS))
                    , totalCoinsTextX, totalCoinsTextY, fieldBackgroundPaint);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


        // Empty cells reuse the `formTileRectF` geometry inline, so tiles land exactly on them.
        fieldBackgroundPaint.setColor(backgroundTileColor);
        float startX = fieldStartX;
        float startY = fieldStartY;

        RectF tileRectF = new RectF();

        for (int j = 0; j < tilesNumber; j++) {
            for (int i = 0; i < tilesNumber; i++) {
                int k = i + 1;
                int l = j + 1;
                // Example: with `tileDx` 10, `tileSize` 100 and `startX` 0, column i = 2 gives k =
                // 3 and left = 30 + 200 = 230, right = 330.
                tileRectF.left = startX + (k * tileDx) + ((k - 1) * tileSize);
                tileRectF.top = startY + (l * tileDx) + ((l - 1) * tileSize);
                tileRectF.right = tileRectF.left + tileSize;
                tileRectF.bottom = tileRectF.top + tileSize;
                canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
            }
        }
    }

    /**
     * Returns the first icon hit, checked in the order pause, exit, undo, or `Actions.None` when
     * the touch misses all three; `bitmapPause`, `bitmapExit` and `bitmapUndo` must be set.
     */
    public Actions onTouchDownEvent(float touchX, float touchY) {


        pauseRectF.left = pausePositionX;
        pauseRectF.top = pausePositionY;
        pauseRectF.right = pauseRectF.left + bitmapPause.getWidth();
        pauseRectF.bottom = pausePositionY + bitmapPause.getHeight();

        // `RectF.contains` includes the left and top edges but not the right and bottom ones.
        if (pauseRectF.contains(touchX, touchY)) {
            return Actions.ShowPauseDialog;
        }

        exitRectF.left = exitPositionX;
        exitRectF.top = exitPositionY;
        exitRectF.right = exitRectF.left + bitmapExit.getWidth();
        exitRectF.bottom = exitPositionY + bitmapExit.getHeight();

        if (exitRectF.contains(touchX, touchY)) {
            return Actions.HomeButtonClick;
        }

        undoRectF.left = undoPositionX;
        undoRectF.top = undoPositionY;
        undoRectF.right = undoRectF.left + bitmapUndo.getWidth();
        undoRectF.bottom = undoPositionY + bitmapUndo.getHeight();

        if (undoRectF.contains(touchX, touchY)) {
            return Actions.Undo;
        }
        return Actions.None;
    }


    /**
     * Rebuilds the drawable state from the model; with `withAnimation` false, any running
     * animation is dropped and the board jumps to the new state.
     */
    public void sync(ModelBlock2048 model, boolean withAnimation) {
        clearDrawableTiles();

        float startX = fieldStartX;
        float startY = fieldStartY;

        // Runs before the static tiles are built so the appearing field is ready for the added
        // tiles below.
        if (withAnimation) {
            formTransitionAnimation(model);
        } else {
            appearedTiles.clear();
            movingTiles.clear();
        }

        // The model's size overrides `tilesNumber` on every sync, keeping the empty-cell grid in
        // step with the model.
        int tilesNumber = model.getFieldSize();
        setTilesNumber(tilesNumber);

        RectF rectF = new RectF();

        for (int j = 0; j < tilesNumber; j++) {
            for (int i = 0; i < tilesNumber; i++) {
                // Zero marks an empty cell; only positive values get a drawable tile.
                int k = model.getFieldTileValue(i, j);
                if (k > 0) {
                    TileDrawable tile = formDrawableTile(rectF, i, j, startX, startY, k);
                    addDrawableTile(tile);
                }
            }
        }

        // Added tiles become pop-ins only when animating; otherwise they already appear as plain
        // static tiles from the loop above.
        List<ModelBlock2048.Tile> addedTiles = model.getAddedTiles();
        int count = addedTiles.size();
        if (count > 0 && withAnimation) {
            for (ModelBlock2048.Tile tile : addedTiles) {
                TileDrawable tileDrawable = formDrawableTile(rectF, tile.getX(), tile.getY(),
                        startX, startY, tile.getValue());
                TileAppear tileAppear = new TileAppear(tileDrawable);
                appearedTiles.add(tileAppear);
                if (appearingAnimationField != null) {
                    appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(tileAppear);
                }
            }
        }
        // Added tiles are consumed on every call, so they never carry over to a later sync.
        model.clearAddedTiles();
    }


    /**
     * Does nothing when the model has no previous field, leaving the `animation` flag as it was.
     */
    public final void formTransitionAnimation(ModelBlock2048 model) {
        List<ModelBlock2048.Tile> preTiles = model.getPreviousField();
        int fieldSize = model.getFieldSize();
        if (preTiles != null && preTiles.size() != 0) {
            // The swipe direction is read from the first previous tile only, so every tile in the
            // list is taken to share it.
            Actions swipe = preTiles.get(0).getToSwipe();

            fillAnimationFields(preTiles, fieldSize);

            switch (swipe) {
                case SwipeLeft:
                    formSwipeLeftAnimation();
                    break;
                case SwipeRight:
                    formSwipeRightAnimation();
                    break;
                case SwipeUp:
                    formSwipeUpAnimation();
                    break;
                case SwipeDown:
                    formSwipeDownAnimation();
                    break;
                default:
                    break;
            }
            // Set even for an unrecognised direction, in which case no tiles move and `onDraw`
            // clears the flag on its next frame.
            setAnimation(true);
        }
    }

    /**
     * For each row, collects occupied cells from left to right, pairs them with
     * `mergeAnimatedCell`, and sends the i-th result to column i. Example: row 2,2,4,_ becomes
     * [2+2 pair, 4]; the pair slides to x = 0 and the 4 to x = 1.
     */
    public final void formSwipeLeftAnimation() {
        Actions swipe = Actions.SwipeLeft;
        int tilesNumber = movingAnimationField.length;
        RectF rectF = new RectF();
        for (int j = 0; j < tilesNumber; j++) {
            // `merge` is shared across rows and other swipes, so it must be emptied before each
            // row.
            merge.clear();
            for (int i = 0; i < tilesNumber; i++) {
                AnimatedCell animatedCell = movingAnimationField[i][j];
                if (!animatedCell.isEmpty()) {
                    merge.add(animatedCell);
                }
            }
            // Every listed cell holds a `tile1`, since `fillAnimationFields` sets only that slot.
            int cnt = merge.size();
            if (cnt > 0) {
                mergeAnimatedCell(merge);
                cnt = merge.size();
                // The size is reread because merging removed the absorbed cells, so index i is the
                // packed target column.
                for (int i = 0; i < cnt; i++) {
                    AnimatedCell animatedCell = merge.get(i);
                    TileMoving tile = animatedCell.getTile1();
                    int tcnt = 0;
                    if (tile != null) {
                        tile.setToX(i);
                        tile.setToY(tile.getY());
                        tile.setSwipe(swipe);
                        formMovingTile(tile);
                        movingTiles.add(tile);
                        tcnt++;
                    }
                    // The absorbed tile targets the same cell as `tile1`; it relies on `tile1`
                    // being non-null, which holds for every cell built by `fillAnimationFields`.
                    TileMoving tile2 = animatedCell.getTile2();
                    if (tile2 != null) {
                        tile2.setToX(tile.getToX());
                        tile2.setToY(tile.getToY());
                        tile2.setSwipe(swipe);
                        formMovingTile(tile2);
                        movingTiles.add(tile2);
                        tcnt++;
                        // With both tiles present the cell is a merge: a pop-in showing the sum is
                        // queued at the target so it appears after the slide.
                        if (tcnt == 2) {
                            setMergeTileEvent(tile2);
                            TileDrawable tileDrawable = formDrawableTile(rectF, tile2.getToX(),
                                    tile2.getToY(), fieldStartX, fieldStartY, tile2.getToValue());
                            TileAppear tileAppear = new TileAppear(tileDrawable);
                            appearedTiles.add(tileAppear);
                            if (appearingAnimationField != null) {
                                appearingAnimationField[tileDrawable.getX()][tileDrawable.getY()].setAppearTile(tileAppear);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Mirrors the left swipe: cells are collected right to left by inserting at the front, so
     * pairing starts at the right edge. Example: row _,2,2,4 becomes [4, 2+2 pair]; the 4 goes to
     * x = 3 and the pair to x = 2.
     */
    public final void formSwipeRightAnimation() {
        Actions swipe = Actions.SwipeRight;
        int tilesNumber = movingAnimationField.length;
        RectF rectF = new RectF();
        for (int j = 0; j < tilesNumber; j++) {
            merge.clear();
            for (int i = 0; i < tilesNumber; i++) {
                AnimatedCell animatedCell = movingAnimationField[i][j];
                if (!animatedCell.isEmpty()) {
                    merge.add(0, animatedCell);
                }
            }
            int cnt = merge.size();
            if (cnt > 0) {
                mergeAnimatedCell(merge);
                int num = 0;
                // Walks target columns from the right edge while `num` walks the merged list,
                // stopping use of the list once it runs out.
                for (int i = tilesNumber - 1; i >= 0; i--) {
                    if (num >= 0 && num < merge.size()) {
                        AnimatedCell animatedCell = merge.get(num);
                        TileMoving tile = animatedCell.getTile1();
                        int tcnt = 0;
                        if (tile != null) {
                            tile.setToX(i);
                            tile.setToY(tile.getY());
                            tile.setSwipe(swipe);
                            formMovingTile(tile);
                            movingTiles.add(tile);
                            tcnt++;
                        }
                        TileMoving tile2 = animatedCell.getTile2();
                        if (tile2 != null) {
                            tile2.setToX(tile.getToX());
                            tile2.setToY(tile.getToY());
                            tile2.setSwipe(swipe);
                            formMovingTile(tile2);
                            movingTiles.add(tile2);
                            tcnt++;
                            if (tcnt == 2) {
                                setMergeTileEvent(tile2);
                                TileDrawable tileDrawable = formDrawableTile(rectF, tile2.getToX(),
                                        tile2.getToY(), fieldStartX, fieldStartY, tile2.getToValue());
                                TileAppear tileAppear = new TileAppear(tileDrawable);
                                appearedTiles.add(tileAppear);
                                if (appearingAnimationField != null) {
                                    appearingAnimationField[tileDrawable.getX()][tileDrawable.getY()].setAppearTile(tileAppear);
                                }
                            }
                        }

                    }
                    num++;
                }
            }
        }

    }

    /**
     * Same as the left swipe but per column i, packing toward row 0; the j-th merged result goes
     * to row j.
     */
    public final void formSwipeUpAnimation() {
        Actions swipe = Actions.SwipeUp;
        int tilesNumber = movingAnimationField.length;
        RectF rectF = new RectF();

        for (int i = 0; i < tilesNumber; i++) {
            merge.clear();
            for (int j = 0; j < tilesNumber; j++) {
                AnimatedCell animatedCell = movingAnimationField[i][j];
                if (!animatedCell.isEmpty()) {
                    merge.add(animatedCell);
                }
            }
            int cnt = merge.size();
            if (cnt > 0) {
                mergeAnimatedCell(merge);
                cnt = merge.size();
                for (int j = 0; j < cnt; j++) {
                    AnimatedCell animatedCell = merge.get(j);
                    TileMoving tile = animatedCell.getTile1();
                    int tcnt = 0;
                    if (tile != null) {
                        tile.setToX(tile.getX());
                        tile.setToY(j);
                        tile.setSwipe(swipe);
                        formMovingTile(tile);
                        movingTiles.add(tile);
                        tcnt++;
                    }
                    TileMoving tile2 = animatedCell.getTile2();
                    if (tile2 != null) {
                        tile2.setToX(tile.getToX());
                        tile2.setToY(tile.getToY());
                        tile2.setSwipe(swipe);
                        formMovingTile(tile2);
                        movingTiles.add(tile2);
                        tcnt++;
                        if (tcnt == 2) {
                            setMergeTileEvent(tile2);
                            TileDrawable tileDrawable = formDrawableTile(rectF, tile2.getToX(),
                                    tile2.getToY(), fieldStartX, fieldStartY, tile2.getToValue());
                            TileAppear tileAppear = new TileAppear(tileDrawable);
                            appearedTiles.add(tileAppear);
                            if (appearingAnimationField != null) {
                                appearingAnimationField[tileDrawable.getX()][tileDrawable.getY()].setAppearTile(tileAppear);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the right swipe but per column, packing toward the last row; cells are collected
     * bottom-first by inserting at the front.
     */
    public final void formSwipeDownAnimation() {
        Actions swipe = Actions.SwipeDown;
        int tilesNumber = movingAnimationField.length;
        RectF rectF = new RectF();

        for (int i = 0; i < tilesNumber; i++) {
            merge.clear();
            for (int j = 0; j < tilesNumber; j++) {
                AnimatedCell animatedCell = movingAnimationField[i][j];
                if (!animatedCell.isEmpty()) {
                    merge.add(0, animatedCell);
                }
            }
            int cnt = merge.size();
            if (cnt > 0) {
                mergeAnimatedCell(merge);
                int num = 0;
                // Rows are assigned from the bottom up while `num` indexes the merged list.
                for (int j = tilesNumber - 1; j >= 0; j--) {
                    if (num >= 0 && num < merge.size()) {
                        AnimatedCell animatedCell = merge.get(num);
                        TileMoving tile = animatedCell.getTile1();
                        int tcnt = 0;
                        if (tile != null) {
                            tile.setToX(tile.getX());
                            tile.setToY(j);
                            tile.setSwipe(swipe);
                            formMovingTile(tile);
                            movingTiles.add(tile);
                            tcnt++;
                        }
                        TileMoving tile2 = animatedCell.getTile2();
                        if (tile2 != null) {
                            tile2.setToX(tile.getToX());
                            tile2.setToY(tile.getToY());
                            tile2.setSwipe(swipe);
                            formMovingTile(tile2);
                            movingTiles.add(tile2);
                            tcnt++;
                            if (tcnt == 2) {
                                setMergeTileEvent(tile2);
                                TileDrawable tileDrawable = formDrawableTile(rectF, tile2.getToX(),
                                        tile2.getToY(), fieldStartX, fieldStartY, tile2.getToValue());
                                TileAppear tileAppear = new TileAppear(tileDrawable);
                                appearedTiles.add(tileAppear);
                                if (appearingAnimationField != null) {
                                    appearingAnimationField[tileDrawable.getX()][tileDrawable.getY()].setAppearTile(tileAppear);
                                }
                            }
                        }
                    }
                    num++;
                }
            }
        }
    }

    /**
     * Pairs equal neighbours in one pass, in list order: a cell whose tile matches the next cell's
     * tile absorbs it as `tile2` and the next cell is removed. A merged cell is not compared
     * again, so 2,2,2 gives [2+2, 2] and 2,2,2,2 gives [2+2, 2+2]. Lists of size 0 or 1 are left
     * as they are.
     */
    public final void mergeAnimatedCell(List<AnimatedCell> list) {
        int count = list.size();
        if (count <= 1) {
            return;
        }
        int i = 0;
        boolean stop = false;
        while (!stop) {
            AnimatedCell animatedCell = list.get(i);
            TileMoving tile1 = animatedCell.getTile1();
            int v1 = tile1.getValue();

            // Steps ahead only to test whether a next cell exists, then steps back so i + 1 names
            // that neighbour.
            i++;
            if (i >= list.size()) {
                stop = true;
            } else {
                i--;
                animatedCell = list.get(i + 1);
                TileMoving tile2 = animatedCell.getTile1();
                int v2 = tile2.getValue();
                // Compares the original values of each cell's `tile1`; the sum is stored as the
                // absorbed tile's target value.
                if (v1 == v2) {
                    int sum = v1 + v2;
                    tile2.setToValue(sum);
                    animatedCell = list.get(i);
                    animatedCell.setTile2(tile2);
                    list.set(i, animatedCell);
                    // Removing the neighbour shifts the list, so the following `i++` lands on the
                    // cell after the pair, not on the absorbed one.
                    list.remove(i + 1);
                }
                i++;
                if (i >= list.size()) {
                    stop = true;
                }

            }
        }
    }

    /**
     * Only sums of 32 or more raise the sound flag; smaller merges animate silently.
     */
    public final void setMergeTileEvent(TileMoving tileMoving) {
        int value = tileMoving.getToValue();
        if (value >= 32) {
            mergeMaxValue = value;
            mergeTiles = true;
        }
    }

    /**
     * Resets only the value; `mergeTiles` is lowered by `onDraw`.
     */
    public void clearMergeMaxValue() {
        mergeMaxValue = 0;
    }

    /**
     * Prepares both animation grids for a new transition and puts each previous tile, as a
     * `TileMoving` starting at its own cell, into the moving grid.
     */
    public final void fillAnimationFields(List<ModelBlock2048.Tile> tiles, int size) {
        // Only the first dimension is compared, which is enough because the grids are always
        // allocated square.
        if (movingAnimationField == null || movingAnimationField.length != size) {
            movingAnimationField = new AnimatedCell[size][size];
        }
        if (appearingAnimationField == null || appearingAnimationField.length != size) {
            appearingAnimationField = new AnimatedCell[size][size];
        }
        // Both grids are reset so that tiles and pop-ins from the last swipe cannot leak into this
        // one.
        clearAnimationField(movingAnimationField);
        clearAnimationField(appearingAnimationField);

        RectF rectF = new RectF();
        for (ModelBlock2048.Tile tile : tiles) {
            int i = tile.getX();
            int j = tile.getY();
            TileDrawable tileDrawable = formDrawableTile(rectF, i, j, fieldStartX, fieldStartY, tile.getValue());
            TileMoving tileMoving = new TileMoving(tileDrawable, i, j);
            // A duplicate position in the list would overwrite the earlier tile in that cell.
            movingAnimationField[tile.getX()][tile.getY()].setTile1(tileMoving);
        }
    }

    /**
     * Builds a tile at cell (i, j) with the given value; `rectF` is a scratch rectangle that
     * `formTileRectF` overwrites before it is handed to the tile.
     */
    public final TileDrawable formDrawableTile(RectF rectF, int i, int j, float startX, float startY, int value) {
        TileDrawable tileDrawable = new TileDrawable();
        formTileRectF(rectF, i, j, startX, startY);
        tileDrawable.setX(i);
        tileDrawable.setY(j);
        tileDrawable.setTileRectF(rectF);
        tileDrawable.setRxRy(rx, ry);
        tileDrawable.setTextSize(textSize);
        tileDrawable.setValue(value);
        tileDrawable.setNumberText(String.valueOf(value));
        // Maps a power of two to palette slots from its exponent: 2 gives colorIdx 0, so fill is
        // entry 2 and text entry 3; 2048 (2^11) gives colorIdx 10, fill entry 22 and text entry
        // 23.
        int colorIdx = Integer.numberOfTrailingZeros(value) - 1;
        int idx = 2 + colorIdx * 2;
        tileDrawable.setTextColor(getColor(idx + 1));
        tileDrawable.setColor(getColor(idx));
        return tileDrawable;
    }

    /**
     * Cell i occupies tileSize after i + 1 gaps and i earlier cells, matching the empty-cell grid
     * in `drawFieldBackground`.
     */
    public final void formTileRectF(RectF rectF, int i, int j, float startX, float startY) {
        int k = i + 1;
        int l = j + 1;
        rectF.left = startX + (k * tileDx) + ((k - 1) * tileSize);
        rectF.top = startY + (l * tileDx) + ((l - 1) * tileSize);
        rectF.right = rectF.left + tileSize;
        rectF.bottom = rectF.top + tileSize;
    }

    /**
     * Gives a moving tile its target rectangle and per-step travel, based on the target set by the
     * swipe builders.
     */
    public final void formMovingTile(TileMoving tile) {
        // A fresh rectangle per tile, because each tile keeps its own target.
        RectF rectF = new RectF();
        formTileRectF(rectF, tile.getToX(), tile.getToY(), fieldStartX, fieldStartY);
        tile.setToRectF(rectF);
        Actions swipe = tile.getSwipe();
        switch (swipe) {
            case SwipeLeft:
            case SwipeRight: {
                // Only the axis of the swipe counts; a tile that stays put gets no `setDelta`
                // call.
                int delta = Math.abs(tile.getToX() - tile.getX());
                if (delta > 0) {
                    float fDelta = tileSize * delta / swipeDeltaSteps;
                    tile.setDelta(fDelta);
                }
            }
            break;
            case SwipeUp:
            case SwipeDown: {
                int delta = Math.abs(tile.getToY() - tile.getY());
                if (delta > 0) {
                    float fDelta = tileSize * delta / swipeDeltaSteps;
                    tile.setDelta(fDelta);
                }
            }
            break;
            case None:
            default:
                break;
        }
    }

    /**
     * Creates cells in a newly allocated grid and clears existing ones in place, so cell objects
     * are reused between swipes.
     */
    public final void clearAnimationField(AnimatedCell[][] field) {
        int size = field.length;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (field[j][i] == null) {
                    field[j][i] = new AnimatedCell();
                } else {
                    field[j][i].clear();
                }
            }
        }
    }

    /**
     * Copies the edges into the kept rectangle, so the caller's `RectF` can change afterwards
     * without affecting the board.
     */
    public void setFieldRectF(RectF rectF) {
        fieldRectF.left = rectF.left;
        fieldRectF.top = rectF.top;
        fieldRectF.right = rectF.right;
        fieldRectF.bottom = rectF.bottom;
    }


    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setFieldColor(int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void addDrawableTile(TileDrawable tile) {
        tiles.add(tile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }

    public void setRecordCup(Bitmap img) {
        this.recordCup = img;
    }

    public void setRecordCupXY(float fx, float fy) {
        this.recordCupX = fx;
        this.recordCupY = fy;
    }

    public void setBitmapPause(Bitmap img) {
        this.bitmapPause = img;
    }

    public void setBitmapTotalCoins(Bitmap img) {
        this.totalCoinsImg = img;
    }

    public void setPausePositionXY(float x, float y) {
        this.pausePositionX = x;
        this.pausePositionY = y;
    }

    public void setTotalCoinsImgPositionXY(float x, float y) {
        this.totalCoinsPositionX = x;
        this.totalCoinsPositionY = y;
    }

    public void setTotalCoinsTextPositionXY(float x, float y) {
        this.totalCoinsTextX = x;
        this.totalCoinsTextY = y;
    }

    public void setBitmapExit(Bitmap img) {
        this.bitmapExit = img;
    }

    public void setExitPositionXY(float x, float y) {
        this.exitPositionX = x;
        this.exitPositionY = y;
    }

    public void setBitmapUndo(Bitmap img) {
        this.bitmapUndo = img;
    }

    public void setUndoPositionXY(float x, float y) {
        this.undoPositionX = x;
        this.undoPositionY = y;

    }

    public void setScoreTextXY(float fx, float fy) {
        this.scoreTextX = fx;
        this.scoreTextY = fy;
    }

    public void setRecordTextXY(float fx, float fy) {
        this.recordTextX = fx;
        this.recordTextY = fy;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    /**
     * The paint is updated at once, since the constructor applied only the initial size.
     */
    public void setScoreFontSize(int size) {
        this.scoreFontSize = size;
        fieldBackgroundPaint.setTextSize(scoreFontSize);
    }

    public void setTileDx(float dx) {
        tileDx = dx;
    }

    public void setTileSize(float size) {
        tileSize = size;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setFieldStartX(float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public void setFieldStartY(float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setBackgroundTileColor(int backgroundTileColor) {
        this.backgroundTileColor = backgroundTileColor;
    }


    /**
     * Overwritten by `sync` from the model's field size.
     */
    public void setTilesNumber(int tilesNumber) {
        this.tilesNumber = tilesNumber;
    }

    public int getScore() {
        return score;
    }

    /**
     * Also refreshes the cached text that `drawFieldBackground` draws, so the string is not
     * rebuilt every frame.
     */
    public void setScore(int score) {
        this.score = score;
        scoreText = String.valueOf(score);
    }

    public void setRecord(int record) {
        this.record = record;
        recordText = String.valueOf(record);
    }

    public void setPalettes(int[][] p) {
        palettes = p;
    }

    /**
     * An invalid index keeps the previous palette, which may still be null.
     */
    public void setCurrentPalette(int idx) {
        // Защита от неверных данных
        if (palettes != null && idx >= 0 && idx < palettes.length) {
            currentPalette = palettes[idx];
        }
    }

    /**
     * Falls back to `FIELD_COLOR` when no palette is set or the palette is too short for the
     * index, for example a value beyond the palette's last pair.
     */
    public int getColor(int idx) {
        if (currentPalette != null && idx >= 0 && idx < currentPalette.length) {
            return currentPalette[idx];
        }
        return FIELD_COLOR;
    }

    public boolean isAnimation() {
        return animation;
    }

    /**
     * Written by `formTransitionAnimation` and by `onDraw`'s appear and idle phases; the moving
     * phase leaves it untouched.
     */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public void setActivity2048(Activity2048 activity2048) {
        this.activity2048 = activity2048;
    }


}
