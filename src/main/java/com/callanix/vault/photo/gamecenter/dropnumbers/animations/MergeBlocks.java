/*
 * Merges the tile that just landed with equal neighbours and keeps the board settling. start
 * checks the cells left, right and at y+1 of the landing cell, animates each match sliding into
 * it, folds them into one tile and adds it to the score. stepDone then asks stepProcessingDone for
 * more work: another merge pass at the merged tile, or a fall of the first tile resting above an
 * empty cell. When neither applies, the chain ends by adding a top tile in the recorded column.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers.animations;

import android.graphics.RectF;

import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableFieldDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DrawableTileDropNumber;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActions;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;
import com.callanix.vault.photo.gamecenter.dropnumbers.MovingDropNumber;

import java.util.ArrayList;
import java.util.List;

public class MergeBlocks extends AnimationStep {
    /**
     * Neighbours matched in the current pass, in order y+1, left, right; cleared at each start.
     */
    public final List mergeTiles = new ArrayList();

    public MergeBlocks() {
    }

    public void start(DropNumberActivityBase dropNumberActivity) {
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        DropNumberModel.Tile movingTile = dnm.getMovingTile();
        // Uses the target cell where the preceding fall landed; the moving tile must not be null
        // here.
        int x = movingTile.getToX();
        int y = movingTile.getToY();
        int value = dnm.getFieldTileValue(x, y);
        int fieldHeight = dnm.getFieldHeight();
        int fieldWidth = dnm.getFieldWidth();

        mergeTiles.clear();
        DropNumberModel.Tile leftTile = null;
        DropNumberModel.Tile rightTile = null;
        DropNumberModel.Tile topTile = null;
        // Each match targets the landing cell and copies its slide direction onto the moving tile;
        // checks run left, right, y+1, so a y+1 match always leaves SwipeUp.
        if (x - 1 >= 0 && value == dnm.getFieldTileValue(x - 1, y)) {
           leftTile = new DropNumberModel.Tile(x - 1, y, value, DropNumberActions.SwipeRight);
           leftTile.setToX(x);
           leftTile.setToY(y);
           movingTile.setToSwipe(leftTile.getToSwipe());
        }
        if (x + 1 < fieldWidth && value == dnm.getFieldTileValue(x + 1, y)) {
            rightTile = new DropNumberModel.Tile(x + 1, y, value, DropNumberActions.SwipeLeft);
            rightTile.setToX(x);
            rightTile.setToY(y);
            movingTile.setToSwipe(rightTile.getToSwipe());
        }

        if (y + 1 < fieldHeight && value == dnm.getFieldTileValue(x, y + 1)) {
            topTile = new DropNumberModel.Tile(x, y + 1, value, DropNumberActions.SwipeUp);
            topTile.setToX(x);
            topTile.setToY(y);
            movingTile.setToSwipe(topTile.getToSwipe());
        }
        if (topTile != null) {
            mergeTiles.add(topTile);
            formMergeMovingTile(dropNumberActivity, topTile);
        }
        if (leftTile != null) {
            mergeTiles.add(leftTile);
            formMergeMovingTile(dropNumberActivity, leftTile);
        }
        if (rightTile != null) {
            mergeTiles.add(rightTile);
            formMergeMovingTile(dropNumberActivity, rightTile);
        }
        dropNumberActivity.setAnimationStep(this);
        if (mergeTiles.size() > 0) {
            // The sum starts as value times one plus the match count, then gets a boost. With
            // value 4: one match gives 8, two give 12 plus 4 = 16, three give 16 doubled = 32.
            int newValue = value;
            for (int i = 0; i < mergeTiles.size(); i++) {
                DropNumberModel.Tile mt = (DropNumberModel.Tile) mergeTiles.get(i);
                newValue += mt.getValue();
                dnm.setFieldTileValue(mt.getX(), mt.getY(), 0);
            }
            if (mergeTiles.size() == 2)
                newValue += value;
            else if (mergeTiles.size() == 3)
                newValue += newValue;
            dnm.setScore(dnm.getScore() + newValue);
            movingTile.setValue(newValue);
            movingTile.setX(x);
            movingTile.setY(y);
            movingTile.setToX(x);
            movingTile.setToY(y);
            // The merged tile stays the moving tile at the landing cell, so a further pass can
            // merge it again.
            dnm.setFieldTileValue(x, y, newValue);
            dropNumberActivity.playSoundMerge();
        } else
            dnm.setMovingTile(null);
        dnm.setMovingTileX(x);
        dropNumberActivity.updateViewDn();
    }

    /**
     * Animates one matched neighbour, of any side despite the parameter name, from its own cell to
     * its target with its slide direction.
     */
    public final void formMergeMovingTile(DropNumberActivityBase dropNumberActivity, DropNumberModel.Tile topTile) {
        DrawableFieldDropNumber fieldDn = dropNumberActivity.getFieldDn();
        RectF rect = new RectF();
        float startX = fieldDn.getFieldStartX();
        float startY = fieldDn.getFieldStartY();
        DrawableTileDropNumber dt = fieldDn.formDrawableTile(rect, topTile.getX(), topTile.getY(), startX, startY, topTile.getValue());
        MovingDropNumber md = new MovingDropNumber(dt, topTile.getX(), topTile.getY());
        md.setToX(topTile.getToX());
        md.setToY(topTile.getToY());
        md.setSwipe(topTile.getToSwipe());
        fieldDn.formMovingTile(md);
        fieldDn.addAnimationStep(md);
        fieldDn.setAnimation(true);
    }

    public void stepDone(DropNumberActivityBase dropNumberActivity) {
        // Returns when a further merge or fall was started; otherwise the board is settled, so the
        // step is cleared and a new top tile is added in the landing column.
        if (stepProcessingDone(dropNumberActivity, false))
            return;
        dropNumberActivity.setAnimationStep(null);
        dropNumberActivity.setDropBlockActionDone(true);
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        dnm.addTopTile(dnm.getMovingTileX());
        dropNumberActivity.updateViewDn();
    }

    public boolean stepProcessingDone(DropNumberActivityBase dropNumberActivity, boolean backFall) {
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        int fieldWidth = dnm.getFieldWidth();
        int fieldHeight = dnm.getFieldHeight();
        DropNumberModel.Tile fallingTile = null;
        DropNumberModel.Tile movingTile = dnm.getMovingTile();
        // After a left or right merge the merged tile may now match new neighbours, so merging
        // repeats at its cell; after a y+1 merge that cell is empty, so the scan below makes the
        // tile fall instead.
        if (movingTile != null && movingTile.getToSwipe() != DropNumberActions.SwipeUp) {
            if (backFall) {
                MergeBlocksFromMoving mergeBlocks = new MergeBlocksFromMoving();
                mergeBlocks.start(dropNumberActivity);
            } else {
                MergeBlocks mergeBlocks = new MergeBlocks();
                mergeBlocks.start(dropNumberActivity);
            }
            return true;
        }
        // Scans columns left to right and rows from 0 upward, stopping at the first non-empty cell
        // whose y+1 cell is empty; other floating tiles fall on later passes.
        for (int x = 0; x < fieldWidth; x++) {

            for (int y = 0; y < fieldHeight; y++) {
                int value = dnm.getFieldTileValue(x, y);
                if (value != 0 && y + 1 < fieldHeight && dnm.getFieldTileValue(x, y + 1) == 0) {
                    fallingTile = new DropNumberModel.Tile(x, y, value);
                    break;
                }
            }
            if (fallingTile != null)
                break;
        }
        if (fallingTile != null) {
            dnm.setMovingTile(fallingTile);
            // backFall keeps the chain in the same variant family.
            if (backFall) {
                BlockFallFromMoving blockFallFromMoving = new BlockFallFromMoving();
                blockFallFromMoving.start(dropNumberActivity);
            } else {
                BlockFall blockFall = new BlockFall();
                blockFall.start(dropNumberActivity);
            }
            return true;
        }
        return false;
    }
}
