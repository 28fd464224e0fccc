/*
 * Stores and restores the block puzzle activity's game state in SharedPreferences. The high score,
 * score and count are stored as ints. Each array is written with Java serialization, and the
 * resulting byte array is stored as its Arrays.toString text. Loading reverses this:
 * readByteArrayString parses the text back into bytes, and an ObjectInputStream rebuilds each
 * array, cast to the type its setter expects. save and loadModels must use the same keys and
 * matching types for each array field.
 */
package com.callanix.vault.photo.gamecenter.blockpuzzle;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class BlockPuzzleSnapshot {
    /**
     * These are the preference keys. save and load must use the same key for each field; renaming
     * one means load finds no value there and restores nothing from the arrays.
     */
    public final String SCORE_HIGH_KEY = "highScore";
    public final String SCORE_KEY = "score";
    public final String MODELS_KEY = "models";
    public final String COUNT_KEY = "count";
    public final String RANDOM_KEY = "random";
    public final String MODEL_X_KEY = "modelX";
    public final String MODEL_Y_KEY = "modelY";
    public final String MODEL_X_INIT_KEY = "modelXInit";
    public final String MODEL_Y_INIT_KEY = "modelYInit";
    public final String CARDS_KEY = "cards";
    public final String TEMPS_KEY = "temps";
    public final String ELIMINATE_KEY = "eliminate";
    public final String MODEL_ONE_KEY = "modelOne";
    public final String MODEL_TWO_KEY = "modelTwo";
    public final String MODEL_THREE_KEY = "modelThree";
    public final String MODEL_FREE_KEY = "modelFree";

    /**
     * Matches the ", " separator that Arrays.toString puts between elements; readByteArrayString
     * trims the leftover space.
     */
    public final String delimiter = ",";

    public BlockPuzzleSnapshot() {

    }

    /**
     * Writes every field into one editor. Nothing is written if either argument is null.
     */
    public void save(SharedPreferences preferences, BlockPuzzleActivity activity) {
        if (preferences == null || activity == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        try {
            editor.putInt(SCORE_HIGH_KEY, activity.getScoreHigh());
            editor.putInt(SCORE_KEY, activity.getScore());
            editor.putInt(COUNT_KEY, activity.getCount());
            editor.putString(MODELS_KEY, formByteArrayString(activity.getModels()));
            editor.putString(RANDOM_KEY, formByteArrayString(activity.getRandom()));
            editor.putString(MODEL_X_KEY, formByteArrayString(activity.getModelX()));
            editor.putString(MODEL_Y_KEY, formByteArrayString(activity.getModelY()));
            editor.putString(MODEL_X_INIT_KEY, formByteArrayString(activity.getModelXInit()));
            editor.putString(MODEL_Y_INIT_KEY, formByteArrayString(activity.getModelYInit()));
            editor.putString(CARDS_KEY, formByteArrayString(activity.getCards()));
            editor.putString(TEMPS_KEY, formByteArrayString(activity.getTemps()));
            editor.putString(ELIMINATE_KEY, formByteArrayString(activity.getEliminate()));
            editor.putString(MODEL_ONE_KEY, formByteArrayString(activity.getModelOne()));
            editor.putString(MODEL_TWO_KEY, formByteArrayString(activity.getModelTwo()));
            editor.putString(MODEL_THREE_KEY, formByteArrayString(activity.getModelThree()));
            editor.putString(MODEL_FREE_KEY, formByteArrayString(activity.getModelFree()));

        } catch (Exception ex) {
            // Dropping the editor on any failure means no partial set of values is committed, and
            // the previous snapshot stays as it was.
            editor = null;
        }

        if (editor != null) {
            // commit writes synchronously, so the snapshot is stored by the time save returns.
            editor.commit();
        }
    }

    /**
     * Scores are applied first. If loadModels fails, for example on malformed text, the restored
     * scores stay in place and the exception is swallowed here.
     */
    public void load(SharedPreferences preferences, BlockPuzzleActivity activity) {
        if (preferences == null || activity == null) {
            return;
        }

        try {
            activity.setScoreHigh(preferences.getInt(SCORE_HIGH_KEY, 0));
            activity.setScore(preferences.getInt(SCORE_KEY, 0));
            loadModels(preferences, activity);
        } catch (Exception ex) {
        }
    }

    /**
     * All thirteen strings are parsed before any setter runs, and a missing or empty key returns
     * early, so an absent snapshot leaves the board untouched.
     */
    public final void loadModels(SharedPreferences preferences, BlockPuzzleActivity activity) {
        try {
            String distanceString = preferences.getString(MODELS_KEY, "");
            ByteArrayInputStream arrayInputStreamModels = readByteArrayString(distanceString);
            distanceString = preferences.getString(RANDOM_KEY, "");
            ByteArrayInputStream arrayInputStreamRandom = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_X_KEY, "");
            ByteArrayInputStream arrayInputStreamModelX = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_Y_KEY, "");
            ByteArrayInputStream arrayInputStreamModelY = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_X_INIT_KEY, "");
            ByteArrayInputStream arrayInputStreamModelXInit = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_Y_INIT_KEY, "");
            ByteArrayInputStream arrayInputStreamModelYInit = readByteArrayString(distanceString);
            distanceString = preferences.getString(CARDS_KEY, "");
            ByteArrayInputStream arrayInputStreamCards = readByteArrayString(distanceString);
            distanceString = preferences.getString(TEMPS_KEY, "");
            ByteArrayInputStream arrayInputStreamTemps = readByteArrayString(distanceString);
            distanceString = preferences.getString(ELIMINATE_KEY, "");
            ByteArrayInputStream arrayInputStreamEliminate = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_ONE_KEY, "");
            ByteArrayInputStream arrayInputStreamModelOne = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_TWO_KEY, "");
            ByteArrayInputStream arrayInputStreamModelTwo = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_THREE_KEY, "");
            ByteArrayInputStream arrayInputStreamModelThree = readByteArrayString(distanceString);
            distanceString = preferences.getString(MODEL_FREE_KEY, "");
            ByteArrayInputStream arrayInputStreamModelFree = readByteArrayString(distanceString);

            // A null means that key was never saved (its default is ""), so nothing here is
            // restored.
            if (arrayInputStreamModels == null || arrayInputStreamRandom == null
                    || arrayInputStreamModelX == null || arrayInputStreamModelY == null || arrayInputStreamModelXInit == null || arrayInputStreamModelYInit == null
                    || arrayInputStreamCards == null || arrayInputStreamTemps == null || arrayInputStreamEliminate == null
                    || arrayInputStreamModelOne == null || arrayInputStreamModelTwo == null || arrayInputStreamModelThree == null || arrayInputStreamModelFree == null) {
                return;
            }

            // Each field has its own stream because save serialized each array separately. Each
            // cast must match the type the activity's getter returned when saving; otherwise a
            // ClassCastException stops the restore midway, with earlier setters already applied.
            ObjectInputStream inputStream = new ObjectInputStream(arrayInputStreamModels);
            activity.setModels((int[][][]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamRandom);
            activity.setRandom((int[]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamModelX);
            activity.setModelX((float[]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamModelY);
            activity.setModelY((float[]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamModelXInit);
            activity.setModelXInit((float[]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamModelYInit);
            activity.setModelYInit((float[]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamCards);
            activity.setCards((int[][]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamTemps);
            activity.setTemps((int[][]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamEliminate);
            activity.setEliminate((int[][]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamModelOne);
            activity.setModelOne((int[][]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamModelTwo);
            activity.setModelTwo((int[][]) inputStream.readObject());
            inputStream = new ObjectInputStream(arrayInputStreamModelThree);
            activity.setModelThree((int[][]) inputStream.readObject());

            inputStream = new ObjectInputStream(arrayInputStreamModelFree);
            activity.setModelFree((int[]) inputStream.readObject());

            // Count is applied last, only after every array has been restored.
            int count = preferences.getInt(COUNT_KEY, 0);
            activity.setCount(count);

        } catch (Throwable t) {
            // Checked deserialization errors pass out unchanged to load's catch.
            throw rethrow(t);
        }
    }

    /**
     * Serializes the object and returns its bytes as Arrays.toString text, for example bytes 1 and
     * -2 become "[1, -2]", which fits in a String preference.
     */
    public final String formByteArrayString(Object object) {
        try {
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(boas);
            oos.writeObject(object);
            oos.flush();
            return Arrays.toString(boas.toByteArray());

        } catch (Throwable t) {
            // The throw keyword here only satisfies the compiler; rethrow itself always throws.
            throw rethrow(t);
        }
    }

    public final ByteArrayInputStream readByteArrayString(String str) {
        // Null or empty input, which is the default for an unsaved key, gives null rather than an
        // empty stream.
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Strips the brackets and adds one delimiter so every number, including the last, ends
        // with a comma: "[1, -2]" becomes "1, -2,".
        str = str.substring(1, str.length() - 1) + delimiter;
        boolean bStep = true;
        int value = 0;
        int lastPos = 0;

        // Tracing "1, -2,": the first comma, at index 1, gives the token "1". The next search,
        // from 2, finds the comma at 5 and gives " -2", trimmed to "-2". The search from 6 finds
        // nothing and the loop ends.
        while (bStep && lastPos != -1) {
            lastPos = str.indexOf(delimiter, lastPos);
            if (lastPos == -1) {
                bStep = false;
            } else {
                String valueStr = str.substring(value, lastPos).trim();
                int intValue = Integer.parseInt(valueStr);

                // write keeps only the low eight bits, so -2 goes back in as the same byte value
                // it came from.
                outputStream.write(intValue);

                lastPos += delimiter.length();
                value = lastPos;
            }
        }

        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
