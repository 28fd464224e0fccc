/*
 * Merge stage for a chain begun from a moving block: stepProcessingDone runs with backFall true,
 * so follow-up falls and merges stay in the moving variants; once settled, it adds a top tile and
 * calls startFallingBlock.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers.animations;

import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;

public class MergeBlocksFromMoving extends MergeBlocks {
    public MergeBlocksFromMoving() {
    }

    public void stepDone(DropNumberActivityBase dropNumberActivity) {
        if (super.stepProcessingDone(dropNumberActivity, true))
            return;
        dropNumberActivity.setAnimationStep(null);
        dropNumberActivity.setDropBlockActionDone(true);
        DropNumberModel dnm = dropNumberActivity.getModelDn();
        dnm.addTopTile(dnm.getMovingTileX());
        dropNumberActivity.startFallingBlock();
    }
}
