/*
 * Drives a falling number block while the player still controls it: input events shift it between
 * columns, and after each draw it checks whether its next position would leave the field or land
 * on an occupied cell. Both methods read the block's cell through the shared fieldXY point.
 * Whenever the block settles, the same sequence runs: write its value into the model, clear the
 * field's moving block and animation flag, sync the field from the model, refresh the view, then
 * start BlockFallFromMoving and install it as the controller's animation step.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.graphics.Point;

import com.callanix.vault.photo.gamecenter.dropnumbers.animations.BlockFallFromMoving;

public class BlockMovingDown extends MovingDropNumber {
    public final DrawableFieldDropNumber fieldDn;
    public final DropNumberModel dropNumberModel;
    public final DropNumberActivityBase controller;

    /**
     * Scratch point that countFieldTileXY and countFieldTileXNextY overwrite, so each caller
     * copies its coordinates into locals before the next call.
     */
    public final Point fieldXY = new Point();

    /**
     * The field and model are read from the controller once, here, so this block keeps these
     * instances for its whole life.
     */
    public BlockMovingDown(DropNumberActivityBase controller, DrawableTileDropNumber drawableCell, int indexX, int indexY) {
        super(drawableCell, indexX, indexY);
        this.controller = controller;
        fieldDn = controller.getFieldDn();
        dropNumberModel = controller.getModelDn();
    }

    @Override
    public void processInputEvent(DropNumberActions action) {
        if (action == null) {
            return;
        }

        fieldDn.countFieldTileXY(this, fieldXY);
        int blockX = fieldXY.x;
        int blockY = fieldXY.y;
        // A block whose cell lies outside the model's field ignores all input.
        if (!dropNumberModel.isInField(blockX, blockY)) {
            return;
        }

        int fw = dropNumberModel.getFieldWidth();
        int columnNo = 0;

        switch (action) {
            case SwipeLeft:
                int newX = blockX - 1;
                // Moves one column only when that column exists and the cell beside the block in
                // the same row holds 0.
                if (newX >= 0 && dropNumberModel.getFieldTileValue(newX, blockY) == 0) {
                    fieldDn.shiftTileRectToX(getMovingRectF(), newX);
                }
                return;
            case SwipeRight:
                newX = blockX + 1;
                if (newX < fw && dropNumberModel.getFieldTileValue(newX, blockY) == 0) {
                    fieldDn.shiftTileRectToX(getMovingRectF(), newX);
                }
                return;
            case DropBlock:
                MovingDropNumber block = fieldDn.getMovingDownBlock();
                if (block != null) {
                    int curValue = block.getValue();
                    DropNumberModel.Tile blockTile = new DropNumberModel.Tile(blockX, blockY, curValue);
                    // Commits the block at the cell it occupies now, then hands control to the
                    // BlockFallFromMoving step.
                    dropNumberModel.setMovingTile(blockTile);
                    fieldDn.setMovingDownAnimation(false);
                    fieldDn.setMovingDownBlock(null);
                    fieldDn.sync(dropNumberModel);
                    controller.updateViewDn();
                    BlockFallFromMoving fallFromMoving = new BlockFallFromMoving();
                    fallFromMoving.start(controller);
                    controller.setAnimationStep(fallFromMoving);
                }
                return;

            case TouchDownColumn1:
                columnNo = 1;
                break;
            case TouchDownColumn2:
                columnNo = 2;
                break;
            case TouchDownColumn3:
                columnNo = 3;
                break;
            case TouchDownColumn4:
                columnNo = 4;
                break;
            case TouchDownColumn5:
                columnNo = 5;
                break;
        }

        // Column actions are 1-based, so TouchDownColumn3 gives columnNo 3 and target index 2.
        // Unlike a swipe, this move may span several columns, and canShiftX decides whether it is
        // allowed. Any other action leaves columnNo at 0 and is ignored.
        if (columnNo > 0) {
            int newX = columnNo - 1;
            if (dropNumberModel.canShiftX(blockX, newX, blockY)) {
                fieldDn.shiftTileRectToX(getMovingRectF(), newX);
            }
        }
    }

    @Override
    public void processStateAfterDraw() {
        fieldDn.countFieldTileXY(this, fieldXY);
        int blockX = fieldXY.x;
        int blockY = fieldXY.y;
        fieldDn.countFieldTileXNextY(this, fieldXY);
        int nextX = fieldXY.x;
        int nextY = fieldXY.y;
        // Acts only when the next position is in a different row of the same column; otherwise the
        // block keeps moving.
        if (blockY == nextY || blockX != nextX) {
            return;
        }

        final int fh = dropNumberModel.getFieldHeight();
        int newY = 0;
        boolean canFall = false;
        // The next row is past the bottom. With fh 8 and nextY 8, the block settles at row 7, but
        // only if that cell is in the field.
        if (fh <= nextY) {
            canFall = dropNumberModel.isInField(blockX, fh - 1);
            newY = fh - 1;
        } else {
            // The next cell is inside the field but occupied, so the block settles in its current
            // row.
            if (dropNumberModel.isInField(blockX, blockY) && dropNumberModel.isInField(nextX, nextY)
                    && dropNumberModel.getFieldTileValue(nextX, nextY) != 0) {
                canFall = true;
                newY = blockY;
            }
        }

        if (canFall) {
            MovingDropNumber block = fieldDn.getMovingDownBlock();
            if (block != null) {
                int curValue = block.getValue();
                // nextX equals blockX here because of the column check above.
                DropNumberModel.Tile blockTile = new DropNumberModel.Tile(nextX, newY, curValue);
                dropNumberModel.setMovingTile(blockTile);
                fieldDn.setMovingDownAnimation(false);
                fieldDn.setMovingDownBlock(null);
                fieldDn.sync(dropNumberModel);
                controller.updateViewDn();
                BlockFallFromMoving fallFromMoving = new BlockFallFromMoving();
                fallFromMoving.start(controller);
                controller.setAnimationStep(fallFromMoving);
            }
        }
    }
}
