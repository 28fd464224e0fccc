/*
 * Builds a Drop Number game screen from the view's measured size: restores or starts the shared
 * model, then lays out a drawable field and hands it to both the activity and the view. build()
 * must run after the view has been laid out, because every pixel measure comes from the view's
 * width and height. The view is reset first and marked initialised only at the end, so it draws
 * nothing while the field is being rebuilt. buildField computes the tile geometry, palettes and
 * colours, and finishes by syncing the field with the model.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.RectF;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class DropNumberBuilder {
    public final DropNumberActivityBase activityDn;
    public final ViewDropNumber viewDropNumber;
    public float widthPixels;
    public float heightPixels;
    public final DropNumberFieldType fieldType;

    public DropNumberBuilder(DropNumberActivityBase activityDn,
                      ViewDropNumber viewDropNumber, DropNumberFieldType fieldType) {
        this.activityDn = activityDn;
        this.viewDropNumber = viewDropNumber;
        this.fieldType = fieldType;
    }

    /**
     * Order matters here: the size is read before anything else, and the model is handed to the
     * activity before the field is built from it.
     */
    public void build() {
        widthPixels = viewDropNumber.getWidth();
        heightPixels = viewDropNumber.getHeight();
        // Clears the view's old field and activity and its initialised flag, so onDraw returns
        // early until the new field is in place.
        viewDropNumber.reset();
        viewDropNumber.setActivityDn(activityDn);
        // When a snapshot loads, the singleton returned next is kept as it is; it only gets a new
        // falling tile if it has none. Otherwise a fresh field is created and a game is started.
        boolean restore = activityDn.loadModelSnapshot();
        DropNumberModel model = DropNumberModel.getInstance();
        if (!restore) {
            model.createField(fieldType);
            model.startGame();
        } else {
            if (model.getMovingTile() == null) {
                model.addTopTile();
            }
        }
        activityDn.setModelDn(model);

        DrawableFieldDropNumber fieldDrawable = new DrawableFieldDropNumber();
        buildField(fieldDrawable, model, activityDn);
        fieldDrawable.setActivityDn(activityDn);
        activityDn.setFieldDn(fieldDrawable);
        activityDn.setFieldDnColors(fieldDrawable);
        viewDropNumber.setFieldDn(fieldDrawable);
        viewDropNumber.setInitialized(true);
    }

    /**
     * Fits the columns to the full view width and pins the field to the bottom edge. Example with
     * a 1080 px width and 5 columns: spacing 21.6, tile (1080 - 6 * 21.6) / 5 = 190.08, field
     * height 211.68 * 7 + 21.6 = 1503.36, so the top is at heightPixels - 1503.36.
     */
    public final void buildField(DrawableFieldDropNumber drawableFieldDn,
                            DropNumberModel model, DropNumberActivityBase activityDn) {

        // There is no horizontal margin, so the field spans the whole width starting at x 0.
        float fieldWidth      = widthPixels - 0;
        // spacing is a tenth of a column; tiles fill the rest of the width
        float tileSpacing     = fieldWidth / model.getFieldWidth() / 10f;
        // Five columns have six gaps, one on each side of every tile, so (width + 1) spacings are
        // taken off before dividing.
        float tileSize        = (fieldWidth - (model.getFieldWidth() + 1) * tileSpacing) / model.getFieldWidth();
        float fieldTotalHeight = (tileSpacing + tileSize) * model.getFieldHeight() + tileSpacing;
        float fieldStartX     = 0;
        float fieldStartY     = heightPixels - fieldTotalHeight;
        RectF fieldRectF      = new RectF(fieldStartX, fieldStartY,
                fieldWidth + fieldStartX, fieldTotalHeight + fieldStartY);

        drawableFieldDn.setRxRy(5f, 5f);

        drawableFieldDn.setTilesWidthNumber(model.getFieldWidth());
        drawableFieldDn.setTilesHeightNumber(model.getFieldHeight());
        drawableFieldDn.setTileDx(tileSpacing);
        drawableFieldDn.setTileSize(tileSize);
        // Text is 40% of a tile, for example (int) 76.03 = 76 for a 190.08 px tile.
        drawableFieldDn.setTextSize((int) (tileSize * 0.4f));
        drawableFieldDn.setFieldStartX(fieldStartX);
        drawableFieldDn.setFieldRectF(fieldRectF);
        drawableFieldDn.setFieldStartY(fieldStartY);
        drawableFieldDn.setPrimaryColor(SelfSharedPref.getBlockPuzzleTextColor(activityDn));

        // A swipe registers after the finger travels 70% of a tile, about 133 px for a 190 px
        // tile.
        viewDropNumber.setSwipeDelta(tileSize * 0.7f);
        int[][] palette = new int[5][];
        palette[0] = activityDn.getResources().getIntArray(R.array.block2048Palette1);
        palette[1] = activityDn.getResources().getIntArray(R.array.block2048Palette2);
        palette[2] = activityDn.getResources().getIntArray(R.array.block2048Palette3);
        palette[3] = activityDn.getResources().getIntArray(R.array.block2048Palette4);
        palette[4] = activityDn.getResources().getIntArray(R.array.block2048Palette5);
        drawableFieldDn.setPalettes(palette);
        int paletterIndex = SelfSharedPref.getPaletterIndex();
        // A stored index outside 0..4 falls back to the first of the five palettes.
        if (paletterIndex < 0 || paletterIndex >= 5) paletterIndex = 0;
        drawableFieldDn.setCurrentPalette(paletterIndex);

        // These colour lookups come after the palette is chosen.
        drawableFieldDn.setFieldColor(drawableFieldDn.getColor(0));
        drawableFieldDn.setBackgroundTileColor(drawableFieldDn.getColor(1));
        // Sync runs last, once all geometry and colours are set.
        drawableFieldDn.sync(model);
    }

}
