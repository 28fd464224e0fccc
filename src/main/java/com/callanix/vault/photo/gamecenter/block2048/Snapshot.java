/*
 * Saves and restores a 2048 game's record, score, board and undo history in SharedPreferences as
 * delimited strings. Every key has the board's TypeField appended, for example "scoreField5x5", so
 * each board size keeps its own save. save writes all four entries in one commit or none. load
 * sets record and score, then loadField and loadUndoStack parse their strings, and each of those
 * two replaces model state only when its whole string parsed.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Snapshot {
    /**
     * Key prefixes; the TypeField name is appended to each one.
     */
    public final String RECORD_KEY = "record";
    public final String SCORE_KEY = "score";
    public final String FIELD_KEY = "field";
    public final String UNDO_STACK_KEY = "undoStack";
    /**
     * A comma ends every number, "." ends each undo tile and ";" ends each undo step, so one step
     * of two tiles reads "0,1,2,0,.3,3,4,8,.;".
     */
    public final String delimiter = ",";
    public final String delimiterTile = ".";
    public final String delimiterRow = ";";

    public Snapshot() {}

    public void save(SharedPreferences storage, ModelBlock2048 modelBlock) {
        if(storage == null || modelBlock == null) {
            return;
        }

        SharedPreferences.Editor editor = storage.edit();

        try {
            TypeField fieldType = modelBlock.getFieldType();
            int record          = modelBlock.getRecord();
            int score           = modelBlock.getScore();
            int fieldSize       = modelBlock.getFieldSize();

            // Cells are written row by row, y outer and x inner, each followed by a comma; a 4x4
            // board gives 16 entries such as "2,0,0,4,...".
            StringBuilder fieldStringBuilder = new StringBuilder();
            for(int y = 0; y < fieldSize; y++) {
                for(int x = 0; x < fieldSize; x++) {
                    fieldStringBuilder.append(modelBlock.getFieldTileValue(x, y));
                    fieldStringBuilder.append(delimiter);
                }
            }
            String field = fieldStringBuilder.toString();

            // The builder is reused for the undo stack once the board string has been taken out of
            // it.
            fieldStringBuilder.setLength(0);
            int stackSize = modelBlock.getUndoStepsAvailable();
            for(int i = 0; i < stackSize; i++) {
                List<ModelBlock2048.Tile> undoStep = modelBlock.getPreviousField(i);
                // Null steps are skipped without a marker, so the saved stack can hold fewer steps
                // than getUndoStepsAvailable reported.
                if(undoStep != null) {
                    for(ModelBlock2048.Tile tile : undoStep) {
                        fieldStringBuilder.append(tile.getX());
                        fieldStringBuilder.append(delimiter);
                        fieldStringBuilder.append(tile.getY());
                        fieldStringBuilder.append(delimiter);
                        fieldStringBuilder.append(tile.getValue());
                        fieldStringBuilder.append(delimiter);
                        fieldStringBuilder.append(tile.getScore());
                        fieldStringBuilder.append(delimiter);
                        fieldStringBuilder.append(delimiterTile);
                    }

                    fieldStringBuilder.append(delimiterRow);
                }
            }

            String fieldUndoStack = fieldStringBuilder.toString();

            editor.putInt(RECORD_KEY + fieldType, record);
            editor.putInt(SCORE_KEY + fieldType, score);
            editor.putString(FIELD_KEY + fieldType, field);
            editor.putString(UNDO_STACK_KEY + fieldType, fieldUndoStack);
        } catch (Exception ex) {
            // Any failure while gathering state drops the editor, so nothing is written and the
            // previous save stays as it was.
            editor = null;
        }

        if(editor != null) {
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    public void load(SharedPreferences storage, ModelBlock2048 modelBlock) {
        if(storage == null || modelBlock == null) {
            return;
        }

        try {
            TypeField fieldType  = modelBlock.getFieldType();
            int record           = storage.getInt(RECORD_KEY + fieldType, 0);
            int score            = storage.getInt(SCORE_KEY + fieldType, 0);

            // Record and score are applied before the board is parsed; if a later step throws,
            // they stay set while the rest of the model is left unchanged.
            modelBlock.setRecord(record);
            modelBlock.setScore(score);

            loadField(storage, modelBlock);
            loadUndoStack(storage, modelBlock);
        } catch (Exception ex) {
            return;
        }
    }

    public final void loadField(SharedPreferences storage, ModelBlock2048 modelBlock) {
        // A missing key yields "", which leaves the current board untouched.
        String fieldString = storage.getString(FIELD_KEY + modelBlock.getFieldType(), "");
        if(fieldString == null || fieldString.length() == 0) {
            return;
        }

        boolean parseSuccessful = true;
        int fieldSize = modelBlock.getFieldSize();
        // Values go into a scratch array indexed [x][y], so a failure part way through does not
        // leave the model half filled.
        int[][] field = new int[fieldSize][fieldSize];

        int symbolIndex = 0;
        int indexNextDelimiter;
        outerLoop:
        for(int y = 0; y < fieldSize; y++) {
            for(int x = 0; x < fieldSize; x++) {
                try {

                    // Running out of text before every cell is read counts as a failure; cells
                    // beyond fieldSize are ignored.
                    if(symbolIndex >= fieldString.length()) {
                        parseSuccessful = false;
                        break outerLoop;
                    }

                    indexNextDelimiter = fieldString.indexOf(delimiter, symbolIndex);
                    if(indexNextDelimiter != -1) {
                        String number = fieldString.substring(symbolIndex, indexNextDelimiter);
                        field[x][y] = Integer.parseInt(number);
                        symbolIndex = indexNextDelimiter + 1;
                    }

                } catch (Exception ex) {
                    parseSuccessful = false;
                    break outerLoop;
                }
            }
        }

        // Only a complete parse clears and refills the model's board.
        if(parseSuccessful) {
            modelBlock.clearField();
            for(int y = 0; y < fieldSize; y++) {
                for(int x = 0; x < fieldSize; x++) {
                    modelBlock.setFieldTileValue(x, y, field[x][y]);
                }
            }
        }
    }

    public final void loadUndoStack(SharedPreferences storage, ModelBlock2048 modelBlock) {
        String stackString = storage.getString(UNDO_STACK_KEY + modelBlock.getFieldType(), "");
        if(stackString == null || stackString.length() == 0) {
            return;
        }

        boolean parseSuccessful = true;
        // Steps are collected in saved order and later re-added with addPreviousField in that same
        // order.
        Stack<List<ModelBlock2048.Tile>> undoStack = new Stack<>();

        int symbolIndex = 0;
        int indexNextRow;
        try {
            outerLoop:
            while(true) {
                if(symbolIndex >= stackString.length()) {
                    break outerLoop;
                }

                indexNextRow = stackString.indexOf(delimiterRow, symbolIndex);
                if(indexNextRow != -1) {
                    String rowString = stackString.substring(symbolIndex, indexNextRow);
                    List<ModelBlock2048.Tile> undoStep = formFieldUndoStep(rowString);
                    if(undoStep != null) {
                        undoStack.push(undoStep);
                    } else {
                        // One unparseable step discards the whole stack and keeps the model's
                        // existing undo data.
                        parseSuccessful = false;
                        break outerLoop;
                    }

                    symbolIndex = indexNextRow + 1;
                }
            }

        } catch (Exception ex) {
            parseSuccessful = false;
        }

        if(parseSuccessful) {
            // Existing undo data is replaced only after every step has parsed.
            modelBlock.clearUndoData();
            int size = undoStack.size();
            for(int i = 0; i < size; i++) {
                modelBlock.addPreviousField(undoStack.get(i));
            }
        }
    }

    // Parses one undo step: tiles of "x,y,value,score," separated by "."
    public final List<ModelBlock2048.Tile> formFieldUndoStep(String row) {
        if(row == null || row.length() == 0) {
            return null;
        }

        boolean parseSuccessful = true;
        // Raw list of Tile, returned only when every tile in the row parsed.
        List fieldStep = new ArrayList();

        int symbolIndex = 0;
        int indexNextDelimiterOne;
        int indexNextDelimiterTwo;
        int indexNextDelimiterThree;
        int indexNextDelimiterFour;

        try {

            while(symbolIndex < row.length()) {
                int indexNextDelimiterTile = row.indexOf(delimiterTile, symbolIndex);
                if(indexNextDelimiterTile != -1) {
                    String tile = row.substring(symbolIndex, indexNextDelimiterTile);

                    // Each tile needs four commas; with "1,2,4,." the fourth indexOf returns -1,
                    // substring throws and the whole step comes back null.
                    indexNextDelimiterOne = tile.indexOf(delimiter, 0);
                    int x = Integer.parseInt(tile.substring(0, indexNextDelimiterOne));

                    indexNextDelimiterTwo = tile.indexOf(delimiter, indexNextDelimiterOne + 1);
                    int y = Integer.parseInt(tile.substring(indexNextDelimiterOne + 1, indexNextDelimiterTwo));

                    indexNextDelimiterThree = tile.indexOf(delimiter, indexNextDelimiterTwo + 1);
                    int value = Integer.parseInt(tile.substring(indexNextDelimiterTwo + 1, indexNextDelimiterThree));

                    indexNextDelimiterFour = tile.indexOf(delimiter, indexNextDelimiterThree + 1);
                    int score = Integer.parseInt(tile.substring(indexNextDelimiterThree + 1, indexNextDelimiterFour));

                    fieldStep.add(new ModelBlock2048.Tile(x, y, value, score));
                    symbolIndex = indexNextDelimiterTile + 1;
                }
            }

        } catch (Exception ex) {
            parseSuccessful = false;
        }

        if(!parseSuccessful) {
            return null;
        }
        return fieldStep;
    }

}
