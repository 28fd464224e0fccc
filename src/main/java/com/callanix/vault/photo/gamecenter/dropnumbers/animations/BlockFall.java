/*
 * Drops the model's moving tile straight down its column to the lowest empty cell. It then queues
 * a downward slide animation, registers itself as the activity's current step, and writes the
 * value into the landing cell. Its stepDone hands over to a merge pass at that cell.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers.animations;

import android.graphics.RectF;

import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableFieldDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableTileDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActions;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;
import com.callanix.vault.photo.gamecenter.dropnumbers.MovingDropNumber;

public class BlockFall extends AnimationStep {

    public void start(DropNumberActivityBase dropNumberActivity) {
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        DropNumberModel.Tile movingTile = dnm.getMovingTile();
        // With no moving tile, nothing moves, the drop flag stays untouched and no step is
        // registered.
        if (movingTile == null)
            return;
        dropNumberActivity.setDropBlockActionDone(true);
        int x = movingTile.getX();
        int y = movingTile.getY();
        int stopY = y;
        int fieldHeight = dnm.getFieldHeight();
        // Scans downward from the cell below; stopY ends on the last empty cell before an occupied
        // one or the bottom edge. Example: a tile at y=2 with height 8, cells 3 and 4 empty and
        // cell 5 filled gives stopY=4; if cell 3 is filled, stopY stays 2.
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

        // The start cell is emptied before the landing cell is filled, so a zero-length fall
        // (stopY equal to y) still leaves the value in place.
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

    public void stepDone(DropNumberActivityBase dropNumberActivity) {
        MergeBlocks mergeBlocks = new MergeBlocks();
        mergeBlocks.start(dropNumberActivity);
    }
}
