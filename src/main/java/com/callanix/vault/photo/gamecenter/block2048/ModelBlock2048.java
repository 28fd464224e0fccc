/*
 * A single shared 2048 board model. The field array is indexed [x][y], and createField sizes it to
 * 4, 5 or 6. Each move method takes an undo snapshot, counts the move, and gathers every row or
 * column into currentRow. merge joins equal neighbours and adds to score, then the row is written
 * back toward the swipe edge and a new tile is placed. addTile fills a random empty cell and
 * records it in addedTiles; when the board is full it decides game over. undo restores the last
 * snapshot, and revive clears the four lowest-valued cells so play can go on.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class ModelBlock2048 {
    /**
     * Created lazily by getInstance and shared by every caller, so state such as record survives
     * between games unless reset.
     */
    public static ModelBlock2048 instance;

    /**
     * Scratch list that addTile fills and empties on each call.
     */
    public final List<Tile> emptyFieldCells;
    /**
     * Every tile placed by addTile is appended here until clearAddedTiles runs; nothing in this
     * model removes entries on a move.
     */
    public final List<Tile> addedTiles;
    public final List<Tile> fieldCells;

    public int[][] field;

    public int addValue = 2;
    public int fieldSize, score, move, record;
    public boolean gameStarted = false;
    public boolean gameOver = false;
    public int undoSize = 1;

    /**
     * Shared scratch buffer reused by each move for one row or column at a time, so moves must not
     * run at the same time.
     */
    public final List currentRow;
    /**
     * Holds lists of Tile snapshots. Index 0 is the oldest, and peek or pop gives the newest.
     */
    public final Stack previousFields;
    public final Random random;
    public TypeField fieldType;

    public ModelBlock2048() {
        random = new Random();
        // The seed is the current time, so tile placement differs between runs.
        random.setSeed(System.currentTimeMillis());
        currentRow = new ArrayList<>();
        previousFields = new Stack();
        emptyFieldCells = new ArrayList<>();
        fieldCells = new ArrayList<>();
        addedTiles = new ArrayList<>();
    }

    public static ModelBlock2048 getInstance() {
        if (instance == null) {
            instance = new ModelBlock2048();
        }
        return instance;
    }

    public void createField(TypeField fieldType) {
        // Any value outside the three sizes falls back to 4x4, and the parameter is reassigned so
        // the stored type matches the size.
        switch (fieldType) {
            case Field4x4:
                fieldSize = 4;
                break;
            case Field5x5:
                fieldSize = 5;
                break;
            case Field6x6:
                fieldSize = 6;
                break;
            default:
                fieldSize = 4;
                fieldType = TypeField.Field4x4;
        }
        field = new int[fieldSize][fieldSize];
        this.fieldType = fieldType;

    }

    public TypeField getFieldType() {
        return fieldType;
    }

    public int getFieldTileValue(int x, int y) {
        return field[x][y];
    }

    public void setFieldTileValue(int x, int y, int value) {
        field[x][y] = value;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    /**
     * gameStarted is set before addTile, since addTile does nothing unless canSwipe holds.
     * nextInt(100) > 50 is true for 51..99, so the second tile is 4 with a 49 percent chance.
     */
    public void startGame() {
        gameStarted = true;
        gameOver = false;
        score = 0;
        move = 0;
        clearField();
        addTile(2);
        addTile(random.nextInt(100) > 50 ? 4 : 2);
    }

    public boolean isGameInitialized() {
        return gameStarted && field != null;
    }

    public final boolean canSwipe() {
        return isGameInitialized() & !gameOver;
    }

    /**
     * Only non-zero cells are stored, in y-then-x order. Each tile also carries the score before
     * the move, which undo reads back.
     */
    public final void takeFieldSnapshot(final Actions swipe) {
        final List<Tile> currentField = new ArrayList<>();
        for (int y = 0; y < fieldSize; y++) {
            for (int x = 0; x < fieldSize; x++) {
                int value = field[x][y];
                if (value != 0) {
                    currentField.add(new Tile(x, y, value, swipe, score));
                }
            }
        }
        previousFields.push(currentField);
        // Drops the oldest snapshots until at most undoSize remain; with undoSize 1, only the
        // state before the latest move is kept.
        while (previousFields.size() > undoSize) {
            // Remove first item
            previousFields.remove(0);
        }
    }

    public int getUndoStepsAvailable() {
        return previousFields.size();
    }

    public List getPreviousField() {
        if (getUndoStepsAvailable() == 0) {
            return null;
        } else {
            return (List) previousFields.peek();
        }
    }

    /**
     * Index 0 is the oldest stored snapshot; an out-of-range index gives null.
     */
    public List getPreviousField(int i) {
        if (i >= 0 && i < previousFields.size()) {
            return (List) previousFields.get(i);
        } else {
            return null;
        }
    }

    /**
     * Appends without the undoSize trim that takeFieldSnapshot applies.
     */
    public void addPreviousField(List field) {
        previousFields.add(field);
    }

    /**
     * Restores the most recent snapshot and removes it. Score comes from the first stored tile
     * (each carries the score at snapshot time, 0 included). A snapshot with no tiles leaves the
     * score unchanged.
     */
    public boolean undo() {
        if (getUndoStepsAvailable() == 0) {
            return false;
        } else {
            clearField();
            List currentField = (List) previousFields.pop();
            boolean scoreStored = false;
            for (Object tile : currentField) {
                field[((ModelBlock2048.Tile) tile).getX()][((ModelBlock2048.Tile) tile).getY()] = ((ModelBlock2048.Tile) tile).getValue();
                if (!scoreStored) {
                    score = ((ModelBlock2048.Tile) tile).getScore();
                    scoreStored = true;
                }
            }
            return true;
        }
    }

    /**
     * Each cell column x is read left to right, so after merging, index 0 lands at x 0. The
     * snapshot, move count and new tile happen even when the swipe changes nothing.
     */
    public void moveLeft() {
        if (!canSwipe()) {
            return;
        }
        takeFieldSnapshot(Actions.SwipeLeft);
        move++;
        for (int y = 0; y < fieldSize; y++) {
            currentRow.clear();
            for (int x = 0; x < fieldSize; x++) {
                int value = field[x][y];
                if (value != 0) {
                    currentRow.add(value);
                }
            }
            merge(currentRow);
            for (int x = 0; x < fieldSize; x++) {
                if (x < currentRow.size()) {
                    field[x][y] = (int) currentRow.get(x);
                } else {
                    field[x][y] = 0;
                }
            }
        }
        addTile(getNextTileValue());
    }

    /**
     * The row is compacted in place, one pass left to right. A merged value is not merged again in
     * the same pass: [2,2,2,2] becomes [4,2,2], then [4,4], and ends as [4,4] with score up by 8.
     * [2,2,4] ends as [4,4], not [8].
     */
    public final void merge(final List row) {
        if (row.size() <= 1) {
            return;
        }
        boolean finish = false;
        int i = 0;
        while (!finish) {
            int current = (int) row.get(i);
            i++;
            if (i >= row.size()) {
                finish = true;
            } else {
                int next = (int) row.get(i);
                if (current == next) {
                    current += next;
                    score += current;
                    row.set(i - 1, current);
                    row.remove(i);
                }
            }
            if (i >= row.size()) {
                finish = true;
            }
        }
    }

    /**
     * Values are gathered right to left by inserting at the front, so after merging, index 0 is
     * written to the rightmost column and the rest follow leftward.
     */
    public void moveRight() {
        if (!canSwipe()) {
            return;
        }
        takeFieldSnapshot(Actions.SwipeRight);
        move++;
        for (int y = 0; y < fieldSize; y++) {
            currentRow.clear();
            for (int x = 0; x < fieldSize; x++) {
                int value = field[x][y];
                if (value != 0) {
                    currentRow.add(0, value);
                }
            }
            merge(currentRow);
            for (int x = fieldSize - 1, i = 0; x >= 0; x--, i++) {
                if (i < 0 || i >= currentRow.size()) {
                    field[x][y] = 0;
                } else {
                    field[x][y] = (int) currentRow.get(i);
                }
            }
        }
        addTile(getNextTileValue());
    }

    /**
     * The same as moveLeft, with columns in place of rows: each column is read top to bottom and
     * packed toward y 0.
     */
    public void moveUp() {
        if (!canSwipe()) {
            return;
        }
        takeFieldSnapshot(Actions.SwipeUp);
        move++;
        for (int x = 0; x < fieldSize; x++) {
            currentRow.clear();
            for (int y = 0; y < fieldSize; y++) {
                int value = field[x][y];
                if (value != 0) {
                    currentRow.add(value);
                }
            }
            merge(currentRow);
            for (int y = 0; y < fieldSize; y++) {
                if (y < currentRow.size()) {
                    field[x][y] = (int) currentRow.get(y);
                } else {
                    field[x][y] = 0;
                }
            }
        }
        addTile(getNextTileValue());
    }

    /**
     * Each column is gathered bottom to top by inserting at the front, merged, then written from y
     * fieldSize-1 upward.
     */
    public void moveDown() {
        if (!canSwipe()) {
            return;
        }
        takeFieldSnapshot(Actions.SwipeDown);
        move++;
        for (int x = 0; x < fieldSize; x++) {
            currentRow.clear();
            for (int y = 0; y < fieldSize; y++) {
                int value = field[x][y];
                if (value != 0) {
                    currentRow.add(0, value);
                }
            }
            merge(currentRow);
            for (int y = fieldSize - 1, i = 0; y >= 0; y--, i++) {
                if (i < 0 || i >= currentRow.size()) {
                    field[x][y] = 0;
                } else {
                    field[x][y] = (int) currentRow.get(i);
                }
            }
        }
        addTile(getNextTileValue());
    }

    /**
     * Needs field to be allocated, so createField must have run.
     */
    public void clearField() {
        for (int y = 0; y < fieldSize; y++) {
            for (int x = 0; x < fieldSize; x++) {
                field[x][y] = 0;
            }
        }
    }

    /**
     * Places the value on a random empty cell. gameOver is only ever set here, when no empty cell
     * and no merge exists at placement time.
     */
    public final void addTile(int value) {
        if (!canSwipe()) {
            return;
        }
        emptyFieldCells.clear();
        for (int y = 0; y < fieldSize; y++) {
            for (int x = 0; x < fieldSize; x++) {
                if (field[x][y] == 0) {
                    emptyFieldCells.add(new Tile(x, y, 0));
                }
            }
        }
        if (emptyFieldCells.size() > 0) {
            // With more than two empty cells, the list gets fieldSize-many random pair swaps
            // before a random cell is picked. The picked cell is random either way.
            if (emptyFieldCells.size() > 2) {
                for (int z = 0; z < emptyFieldCells.size(); z++) {
                    int index1 = random.nextInt(emptyFieldCells.size());
                    int index2 = random.nextInt(emptyFieldCells.size());
                    if (index1 != index2) {
                        Tile temp1 = emptyFieldCells.get(index1);
                        Tile temp2 = emptyFieldCells.get(index2);
                        emptyFieldCells.set(index1, temp2);
                        emptyFieldCells.set(index2, temp1);
                    }
                }
            }
            Tile emptyCell = emptyFieldCells.get(random.nextInt(emptyFieldCells.size()));
            final int x = emptyCell.getX();
            final int y = emptyCell.getY();
            field[x][y] = value;
            addedTiles.add(new Tile(x, y, value));
        } else {
            // Only reached when no cell is empty, so hasMerge never compares zeros here.
            gameOver = !hasMerge();
        }
        emptyFieldCells.clear();
    }

    /**
     * Checks each cell against its right and lower neighbour only; this covers every adjacent pair
     * once.
     */
    private boolean hasMerge() {
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                if ((x + 1 < fieldSize && field[x][y] == field[x + 1][y])
                        || (y + 1 < fieldSize && field[x][y] == field[x][y + 1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example on a full 4x4 board: the 16 cells are sorted by value, the four smallest are
     * dropped, and the other twelve are written back to their places, leaving four empty cells.
     * Collections.sort is stable, so among equal values the cells earlier in y-then-x order are
     * the ones dropped.
     */
    public void revive() {
        gameOver = false;

        fieldCells.clear();
        for (int y = 0; y < fieldSize; y++) {
            for (int x = 0; x < fieldSize; x++) {
                int value = field[x][y];
                fieldCells.add(new Tile(x, y, value));
            }
        }
        Collections.sort(fieldCells, new Comparator<Tile>() {
            @Override
            public int compare(Tile tile, Tile tile2) {
                if (tile.getValue() == tile2.getValue()) {
                    return 0;
                } else return (tile.getValue() < tile2.getValue()) ? -1 : 1;
            }
        });
        // The newest snapshot is thrown away, so undo can't return to a board from before the
        // revive.
        if (previousFields.size() > 0) {
            previousFields.pop();
        }

        for (int i = 0; i < 4; i++) {
            if (fieldCells.size() > 0) {
                fieldCells.remove(0);
            }
        }

        clearField();
        // Clears the record of placed tiles so the cleared cells don't show as new additions.
        clearAddedTiles();
        for (Tile cellRemove : fieldCells) {
            final int coord_x = cellRemove.getX();
            final int coord_y = cellRemove.getY();
            final int value = cellRemove.getValue();
            field[coord_x][coord_y] = value;
        }
        fieldCells.clear();
    }

    /**
     * nextInt(100) > 90 is true for 91..99, so a new tile is 4 with a 9 percent chance and 2
     * otherwise.
     */
    public final int getNextTileValue() {
        return random.nextInt(100) > 90 ? 4 : 2;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public List getAddedTiles() {
        return addedTiles;
    }

    public void clearAddedTiles() {
        addedTiles.clear();
    }

    public void clearUndoData() {
        previousFields.clear();
    }

    /**
     * Takes effect on the next snapshot, which trims the stack down to this size.
     */
    public void setUndoSize(int size) {
        this.undoSize = size;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    /**
     * An immutable cell record. In snapshots it keeps the swipe that caused the snapshot and the
     * score before it. Tiles built with three arguments carry Actions.None and a score of 0.
     */
    public static class Tile {

        public final int x;
        public final int y;
        public final int value;
        public final Actions toSwipe;
        public final int score;

        public Tile(int x, int y, int value) {
            this(x, y, value, Actions.None, 0);
        }

        public Tile(int x, int y, final int value, final int score) {
            this(x, y, value, Actions.None, score);
        }

        public Tile(int x, int y, int value, Actions toSwipe, int score) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = toSwipe;
            this.score = score;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getValue() {
            return value;
        }

        public Actions getToSwipe() {
            return toSwipe;
        }

        public int getScore() {
            return score;
        }
    }
}
