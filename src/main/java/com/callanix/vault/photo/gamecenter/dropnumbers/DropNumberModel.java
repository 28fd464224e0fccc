/*
 * Holds the shared state of one Drop Number game: a column-major grid, the score and record, and
 * the falling tile. Builders and activities reach it through getInstance, and a deserialised copy
 * can replace it through restoreInstance. createField must come before startGame or clearField,
 * because they use the grid it allocates. New tiles always appear in row 0, the top row, and
 * values are powers of two from 2 to 64. The random generator is transient, so a deserialised
 * model recreates it lazily on the first draw.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import java.io.Serializable;
import java.util.Random;

public class DropNumberModel  implements Serializable {
    /**
     * Lazily created singleton. restoreInstance swaps it for a loaded copy.
     */
    public static DropNumberModel instance;
    public DropNumberFieldType fieldType;
    public int fieldWidth;
    public int fieldHeight;
    /**
     * Indexed [x][y], column first, with y = 0 as the top row.
     */
    public int[][] field;
    public int score;
    public int record;
    public int move;
    public int movingTileX;

    /**
     * Not serialised; after loading it is null until randomNextInt rebuilds it.
     */
    public transient Random random;

    public Tile movingTile;
    public boolean gameStarted = false;
    public boolean gameOver = false;


    public static DropNumberModel getInstance() {
        if (instance == null) {
            instance = new DropNumberModel();
        }
        return instance;
    }

    /**
     * A null argument leaves the current instance in place.
     */
    public static void restoreInstance(DropNumberModel mInstance) {
        if (mInstance != null) {
            instance = mInstance;
        }
    }

    /**
     * Allocates a zeroed grid of the type's size; any other type is treated as 5x7.
     */
    public void createField(DropNumberFieldType type) {
        switch (type) {
            case Field5x7: fieldWidth = 5; fieldHeight = 7; break;
            default:       fieldWidth = 5; fieldHeight = 7;
                type = DropNumberFieldType.Field5x7;
        }
        field = new int[fieldWidth][fieldHeight];
        this.fieldType = type;
    }

    public DropNumberFieldType getFieldType() {
        return fieldType;
    }

    public int getFieldTileValue(int x, int y) {
        return field[x][y];
    }

    public void setFieldTileValue(int x, int y, int value) {
        field[x][y] = value;
    }

    public boolean isInField(int x, int y) {
        if (x<0) return false;
        if (x>=fieldWidth) return false;
        if (y<0) return false;
        if (y>=fieldHeight) return false;
        return true;
    }

    /**
     * Checks that every cell after fromX up to and including toX is empty; the starting cell
     * itself is not checked. For fromX 1 and toX 3 it checks cells 2 and 3. Equal columns give
     * true, and either column outside the grid gives false.
     */
    public boolean canShiftX(int fromX, int toX, int y) {
        if (!isInField(fromX, y)) return false;
        if (!isInField(toX, y)) return false;
        int dx = toX<fromX?-1:1;
        while (fromX != toX) {
            fromX += dx;
            if (getFieldTileValue(fromX, y) != 0) return false;
        }
        return true;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getFieldHeight() {
        return fieldHeight;
    }

    /**
     * Resets score, move count and flags, empties the grid and drops the first tile. It needs
     * createField to have run.
     */
    public void startGame() {
        gameStarted = true;
        gameOver = false;
        score = 0;
        move = 0;
        clearField();
        addTopTile();
    }

    /**
     * Places the new tile in a random column of row 0, overwriting that cell.
     */
    public void addTopTile() {
        setMovingTile(addTile(getValueRandom()));
    }

    /**
     * The game ends when the cell just below the new tile is occupied by a different value,
     * because the tile can neither fall nor merge. The tile is still placed, at (topTileX, 0).
     */
    public void addTopTile(int topTileX) {
        int value = getValueRandom();
        int value1 = getFieldTileValue(topTileX, 1);
        if (value1 != 0 && value1 != value) {
            gameOver = true;
        }
        setMovingTile(addTile(value, topTileX, 0));
    }

    /**
     * randomNextInt(6) gives 0..5, so the result is 2^1 to 2^6, that is 2 to 64.
     */
    public final int getValueRandom() {
        return (int) Math.pow(2, randomNextInt(6) + 1);
    }

    public void clearField() {
        for (int i=0; i<fieldHeight; i++) {
            for (int j=0; j<fieldWidth; j++) {
                field[j][i] = 0;
            }
        }
    }

    public final Tile addTile(int value, int x, int y) {
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    public final Tile addTile(int value) {
        int x = randomNextInt(fieldWidth);
        int y = 0;
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    /**
     * Creates the generator on first use, which covers a model that was just deserialised.
     */
    public final int randomNextInt(int size) {
        if (random == null) {
            initRandom();
        }
        return random.nextInt(size);
    }

    public final void initRandom() {
        random = new Random();
        random.setSeed(System.currentTimeMillis());
    }

    /**
     * Clears the game-over flag and empties the top half plus one row. For height 7 that is 7 / 2
     * = 3, so rows 0 to 3 are cleared. Score and the falling tile are left unchanged.
     */
    public void revive() {
        gameOver = false;
        int deleteRow = fieldHeight / 2;
        for (int i=0; i<deleteRow+1; i++) {
            for (int j=0; j<fieldWidth; j++) {
                field[j][i] = 0;
            }
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) { this.score = score;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public Tile getMovingTile() {
        return movingTile;
    }

    public void setMovingTile(Tile movingTile) {
        this.movingTile = movingTile;
    }

    public int getMovingTileX() {
        return movingTileX;
    }

    public void setMovingTileX(int movingTileX) {
        this.movingTileX = movingTileX;
    }

    /**
     * A tile's cell and value, its pending action (None by default), its target cell, and a fixed
     * score fixed when it is built.
     */
    public static class Tile implements Serializable {
        public int x;
        public int y;
        public int value;
        public final int score;
        public DropNumberActions toSwipe;
        public int toX;
        public int toY;

        public Tile(int x, int y, int value) {
            this(x, y, value, DropNumberActions.None, 0);
        }

        public Tile(int x, int y, int value, DropNumberActions swipe) {
            this(x, y, value, swipe, 0);
        }

        public Tile(int x, int y, int value, DropNumberActions swipe, int score) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = swipe;
            this.score = score;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public DropNumberActions getToSwipe() {
            return toSwipe;
        }

        public int getToX() {
            return toX;
        }

        public void setToX(int toX) {
            this.toX = toX;
        }

        public int getToY() {
            return toY;
        }

        public void setToY(int toY) {
            this.toY = toY;
        }

        public void setToSwipe(DropNumberActions toSwipe) {
            this.toSwipe = toSwipe;
        }
    }
}
