/*
 * Drops the model's moving tile down its column to the lowest empty cell, animates the slide,
 * registers itself as the current step and writes the value at the landing cell. Its stepDone
 * continues with the moving-block merge, so every later fall and merge in the chain uses the
 * variants that end in startFallingBlock.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers.animations;

import android.graphics.RectF;

import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableFieldDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableTileDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActions;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;
import com.callanix.vault.photo.gamecenter.dropnumbers.MovingDropNumber;

public class BlockFallFromMoving extends AnimationStep {
    public void start(DropNumberActivityBase dropNumberActivity) {
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        DropNumberModel.Tile movingTile = dnm.getMovingTile();
        // A null moving tile means there is nothing to drop, so no step is registered.
        if (movingTile == null)
            return;
        dropNumberActivity.setDropBlockActionDone(true);
        int x = movingTile.getX();
        int y = movingTile.getY();
        int stopY = y;
        int fieldHeight = dnm.getFieldHeight();
        // stopY moves down while the next cell is empty and stops before the first filled cell or
        // the bottom. Example: y=1, height 6, cells 2 and 3 empty, cell 4 filled, gives stopY=3.
        int ny = y + 1;
        while (ny < fieldHeight) {
            int fieldTileValue = dnm.getFieldTileValue(x, ny);
            if (fieldTileValue == 0) {
                stopY = ny;
            } else
                break;
            ny++;
        }
        movingTile.setToX(x);
        movingTile.setToY(stopY);

        // The origin is cleared first and the landing cell written last, so a tile that cannot
        // move (stopY equal to y) keeps its value.
        dnm.setFieldTileValue(x, y, 0);

        DrawableFieldDropNumber fieldDn = dropNumberActivity.getFieldDn();
        RectF rect = new RectF();
        DrawableTileDropNumber dt = fieldDn.formDrawableTile(rect, x, y, fieldDn.getFieldStartX(), fieldDn.getFieldStartY(), movingTile.getValue());
        MovingDropNumber md = new MovingDropNumber(dt, x, y);
        md.setToX(x);
        md.setToY(stopY);
        md.setSwipe(DropNumberActions.SwipeDown);
        fieldDn.formMovingTile(md);
        fieldDn.addAnimationStep(md);
        fieldDn.setAnimation(true);
        dropNumberActivity.setAnimationStep(this);
        dropNumberActivity.updateViewDn();

        dnm.setFieldTileValue(x, stopY, movingTile.getValue());
    }

    /**
     * Continues with the moving-block merge at the landing cell.
     */
    public void stepDone(DropNumberActivityBase dropNumberActivity) {
        MergeBlocksFromMoving mergeBlocks = new MergeBlocksFromMoving();
        mergeBlocks.start(dropNumberActivity);
    }
}
