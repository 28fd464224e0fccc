package com.callanix.vault.photo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.callanix.vault.photo.gamecenter.block2048.ModelBlock2048;
import com.callanix.vault.photo.gamecenter.block2048.TypeField;

import org.junit.Test;

/** A 2048 swipe merges equal neighbours once each and scores the merged values. */
public class Block2048ModelTest {
    @Test
    public void swipeLeftMergesPairsOnceAndScores() {
        ModelBlock2048 model = new ModelBlock2048();
        model.createField(TypeField.Field4x4);
        model.startGame();
        model.clearField();
        int[] row = {2, 2, 2, 2};
        for (int x = 0; x < 4; x++) model.setFieldTileValue(x, 0, row[x]);

        model.moveLeft();

        assertEquals(4, model.getFieldTileValue(0, 0));
        assertEquals(4, model.getFieldTileValue(1, 0));
        assertEquals(8, model.score);
        assertEquals(1, model.move);
    }

    @Test
    public void fullBoardWithOnlyVerticalMergesStaysInPlayAfterASwipeThatMovesNothing() {
        ModelBlock2048 model = new ModelBlock2048();
        model.createField(TypeField.Field4x4);
        model.startGame();
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) model.setFieldTileValue(x, y, x % 2 == 0 ? 2 : 4);

        model.moveLeft();
        assertFalse(model.isGameOver());
        model.moveUp();
        assertEquals(4, model.getFieldTileValue(0, 0));
    }
}
