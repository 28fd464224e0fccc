/*
 * Sets up one 2048 game screen. build reads the display size, resets the view, restarts the shared
 * model for the chosen field type, and gives a newly laid-out FieldDrawable to both the activity
 * and the view. buildField works out every position and size from the stored screen width and
 * height, so it must run after build has filled them. The square field is centred vertically, and
 * the icons, score texts and coin counter are placed around it relative to the cup image. Colours
 * come from one of five resource palettes, chosen by a saved index.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class Builder2048 {
    public final Activity2048 activity2048;
    public final View_2048 view2048;
    public final TypeField fieldType;
    /**
     * Filled by build from the default display; buildField reads both, so they stay zero until
     * build has run.
     */
    public float widthPixels;
    public float heightPixels;

    public Builder2048(Activity2048 activity2048, View_2048 view2048, TypeField fieldType) {
        this.activity2048 = activity2048;
        this.view2048 = view2048;
        this.fieldType = fieldType;
    }

    /**
     * Order matters here. The model is cleared and restarted before buildField, because buildField
     * reads the field size from it and ends by syncing the drawable with the new tiles.
     * setInitialized(true) comes last, after the view already holds its drawable.
     */
    public void build() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity2048.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;

        view2048.reset();
        view2048.setActivity2048(activity2048);

        // The model is a single shared instance, so undo snapshots and added-tile records left
        // from an earlier game are cleared before the new field is created; score and move are
        // reset by startGame.
        ModelBlock2048 modelBlock2048 = ModelBlock2048.getInstance();
        modelBlock2048.clearUndoData();
        modelBlock2048.clearAddedTiles();
        modelBlock2048.createField(fieldType);

        // Keeps one undo step. startGame then clears the field and places the two opening tiles,
        // so it must follow createField, which allocates the array.
        modelBlock2048.setUndoSize(1);
        modelBlock2048.startGame();
        activity2048.setModel2048(modelBlock2048);

        FieldDrawable fieldDrawable = new FieldDrawable();
        buildField(fieldDrawable, modelBlock2048, activity2048);
        fieldDrawable.setActivity2048(activity2048);
        activity2048.setField2048(fieldDrawable);
        view2048.setField2048(fieldDrawable);
        view2048.setInitialized(true);
    }

    /**
     * Example for a 1080x1920 screen: widthPadding is 54 and fieldWidth is 972, so the square
     * field spans x 54..1026 and y 474..1446, with the vertical gap (1920-972)/2 = 474 split
     * evenly above and below.
     */
    public final void buildField(FieldDrawable fieldDrawable, ModelBlock2048 modelBlock2048, Activity2048 activity2048) {
        final float widthPadding = widthPixels / 20;
        final float fieldWidth = widthPixels - widthPadding * 2;
        final float heightTopPadding = (heightPixels - fieldWidth) / 2;

        RectF fieldRectF = new RectF();
        fieldRectF.left = widthPadding;
        fieldRectF.top = heightTopPadding;
        fieldRectF.right = widthPadding + fieldWidth;
        fieldRectF.bottom = heightTopPadding + fieldWidth;

        fieldDrawable.setFieldRectF(fieldRectF);
        // The corner radius grows with the padding but never drops below 5; with padding 54 it is
        // 10.8.
        float rxy = Math.max(5, widthPadding / 5);
        fieldDrawable.setRxRy(rxy, rxy);

        int tilesNumberXY = modelBlock2048.getFieldSize();

        // With fieldWidth 972 on a 4x4 field, the padding is 972/4/10 = 24.3. Five gaps take
        // 121.5, which leaves tiles of (972-121.5)/4 = 212.625.
        float tilePadding = fieldWidth / tilesNumberXY / 10;
        float tileSize = (fieldWidth - tilePadding * (tilesNumberXY + 1)) / tilesNumberXY;

        fieldDrawable.setTilesNumber(tilesNumberXY);
        fieldDrawable.setTileDx(tilePadding);
        fieldDrawable.setTileSize(tileSize);

        // Tile text is 40 percent of the tile size, cut to an int: 212.625 gives 85.
        fieldDrawable.setTextSize((int) ((float) 0.4 * tileSize));
        fieldDrawable.setFieldStartX(widthPadding);
        fieldDrawable.setFieldStartY(heightTopPadding);

        fieldDrawable.setPrimaryColor(SelfSharedPref.getBlockPuzzleTextColor(activity2048));

        // The exit-to-app resource only supplies a width. The pause icon is scaled to that width,
        // and the other icons are scaled from the pause width. In the /2 * 1.5f forms the halving
        // is integer division first, so a width of 63 gives 31*1.5 = 46.
        int actionIconWidth = BitmapFactory.decodeResource(activity2048.getResources(), com.callanix.vault.photo.R.drawable.ic_exit_to_app_black_mir_24dp).getWidth();
        Bitmap bitmapPause = com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity.getBitmap(com.callanix.vault.photo.R.drawable.ic_pause, actionIconWidth, activity2048);
        Bitmap bitmapExit = com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity.getBitmap(com.callanix.vault.photo.R.drawable.ic_back, (int) (bitmapPause.getWidth() / 2 * 1.5f), activity2048);
        // Both values are half the side padding, and they serve as the top margin and inset for
        // the corner icons.
        float textPositionY = widthPadding / 2, imagePositionY = widthPadding / 2;
        fieldDrawable.setBitmapExit(bitmapExit);
        fieldDrawable.setExitPositionXY(textPositionY, imagePositionY);
        Bitmap champImage = com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity.getBitmap(com.callanix.vault.photo.R.drawable.ic_vip_30_days, (int) (bitmapPause.getWidth() * 1.5f), activity2048);
        Bitmap bitmapTotalCoins = com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity.getBitmap(com.callanix.vault.photo.R.drawable.ic_coin, (int) (bitmapPause.getWidth() / 2 * 1.5f), activity2048);
        float scoreWidth = champImage.getWidth();
        float scoreHeight = champImage.getHeight();
        float champPositionX = widthPixels / 2 - scoreWidth / 2;
        // The cup sits centred above the field, with one padding gap between its bottom and the
        // field top. On short screens this value can be small or negative.
        float champPositionY = heightTopPadding - widthPadding - scoreHeight;
        fieldDrawable.setRecordCup(champImage);
        fieldDrawable.setRecordCupXY(champPositionX, champPositionY);
        fieldDrawable.setBitmapPause(bitmapPause);
        fieldDrawable.setBitmapTotalCoins(bitmapTotalCoins);

        float xPausePosition = fieldRectF.right - bitmapPause.getWidth();
        float yPausePosition = champPositionY + textPositionY;
        // If the pause icon, lined up with the field's right edge, would rise into the band taken
        // by the exit icon, it moves to the top-right screen corner instead.
        if (yPausePosition < bitmapExit.getHeight() + textPositionY) {
            xPausePosition = widthPixels - textPositionY - bitmapPause.getWidth();
            yPausePosition = textPositionY;
        }
        fieldDrawable.setPausePositionXY(xPausePosition, yPausePosition);
        Bitmap bitmapUndo = com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity.getBitmap(com.callanix.vault.photo.R.drawable.ic_restore, (int) (bitmapPause.getWidth() * 1.0f), activity2048);

        float xUndoPosition = widthPadding;
        float yUndoPosition = yPausePosition;
        // The undo icon shares the pause row at the left padding. When that row is inside the exit
        // icon band, which always holds after the pause fallback above, it goes below the field
        // instead.
        if (yUndoPosition < bitmapExit.getHeight() + textPositionY) {
            yUndoPosition = fieldRectF.bottom + widthPadding;
        }
        fieldDrawable.setBitmapUndo(bitmapUndo);
        fieldDrawable.setUndoPositionXY(xUndoPosition, yUndoPosition);

        // The score text is anchored half a padding to the left of the cup, and the record text
        // half a padding to its right, both one padding above the field.
        float xScorePosition = champPositionX - widthPadding / 2;
        float yScorePosition = heightTopPadding - widthPadding;
        fieldDrawable.setScoreTextXY(xScorePosition, yScorePosition);
        float xRecordPosition = champPositionX + scoreWidth + widthPadding / 2;
        float yRecordPosition = heightTopPadding - widthPadding;
        fieldDrawable.setRecordTextXY(xRecordPosition, yRecordPosition);
        // The score font is half the cup image height.
        fieldDrawable.setScoreFontSize((int) (scoreHeight * 0.5));

        // The coin image sits at five sixths of the screen width, at the top margin. Its text is
        // shifted left by the margin and placed at a y equal to the coin bitmap height.
        float totalCoinsXY = widthPixels * 5 / 6;
        float totalCoinPositionX = totalCoinsXY;
        float totalCoinPositionY = textPositionY;
        fieldDrawable.setTotalCoinsImgPositionXY(totalCoinPositionX, totalCoinPositionY);
        totalCoinPositionX = totalCoinsXY - textPositionY;
        totalCoinPositionY = bitmapTotalCoins.getHeight() + textPositionY - textPositionY;
        fieldDrawable.setTotalCoinsTextPositionXY(totalCoinPositionX, totalCoinPositionY);

        // A swipe is recognised after a drag of 70 percent of a tile; 212.625 gives about 148.8
        // pixels.
        view2048.setSwipeDelta(tileSize * (float) 0.7);

        int[][] palletes = {activity2048.getResources().getIntArray(R.array.block2048Palette1),
                activity2048.getResources().getIntArray(R.array.block2048Palette2),
                activity2048.getResources().getIntArray(R.array.block2048Palette3),
                activity2048.getResources().getIntArray(R.array.block2048Palette4),
                activity2048.getResources().getIntArray(R.array.block2048Palette5)};
        fieldDrawable.setPalettes(palletes);
        // A saved index outside the five palettes falls back to the first palette.
        int currentPalette = SelfSharedPref.getPaletterIndex();
        if (currentPalette < 0 || currentPalette >= palletes.length) {
            currentPalette = 0;
        }
        fieldDrawable.setCurrentPalette(currentPalette);

        // getColor reads from the current palette, so setPalettes and setCurrentPalette must run
        // before these two calls.
        fieldDrawable.setFieldColor(fieldDrawable.getColor(0));
        fieldDrawable.setBackgroundTileColor(fieldDrawable.getColor(1));

        fieldDrawable.sync(modelBlock2048, false);

    }
}
