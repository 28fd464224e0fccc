/*
 * Saves the game model to SharedPreferences and loads it back, using standard Java object
 * serialisation. The bytes are stored as the text form of the array, for example "[3, -1]", and
 * readByteArrayString parses that text back into bytes for ObjectInputStream. A flag records
 * whether a game was saved; a finished game sets it false, so the next load returns null. Any
 * failure while loading also gives null.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/*
 Class saves(Load) object for the DropNumber in (from) SharedPreferences
 */

public class StorageDropNumber {

    public final String delimiter;

    public StorageDropNumber() {
        delimiter = ",";
    }

    public void save(SharedPreferences sharedPreferences, DropNumberModel model){
        if(sharedPreferences == null || model == null) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // A finished game is not written; only the flag is set false, and load then ignores
            // any older model text.
            boolean gameSaved = !model.isGameOver();
            if (gameSaved) {
                editor.putString("modelDn", formByteArrayString(model));
            }
            editor.putBoolean("gameSavedDn", gameSaved);
        } catch (Exception e){
            Log.d("MyLogs", "Storage save exp :" + e);
            // Dropping the editor means a failed save changes nothing, not even the flag.
            editor = null;
        }
        if (editor != null)  {
            editor.apply();
        }
    }

    /**
     * Returns null when preferences are missing, the flag is false, the text is empty, or reading
     * fails. Callers must handle that.
     */
    public DropNumberModel load(SharedPreferences sharedPreferences){
        if(sharedPreferences == null) return null;
        DropNumberModel model = null;
        try {
            if (sharedPreferences.getBoolean("gameSavedDn", false)) {
                ByteArrayInputStream inputStream = readByteArrayString(sharedPreferences.getString("modelDn", ""));
                if (inputStream != null) {
                    ObjectInputStream ois = new ObjectInputStream(inputStream);
                    model = (DropNumberModel) ois.readObject();
                }
            }
        } catch (Exception e){

        }
        return model;
    }

    public final String formByteArrayString(Object object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            byte[] bytes = baos.toByteArray();
            return Arrays.toString(bytes);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final ByteArrayInputStream readByteArrayString(String string) {
        if (string == null || string.length() == 0) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Strips the brackets and adds a trailing comma so the last number is found by the same
        // loop. Example: "[3, -1]" becomes "3, -1,", which gives 3 and then -1.
        string = string.substring(1, string.length()-1) + delimiter;
        boolean read = true;
        int iterator = 0;
        int iterator1 = 0;
        while(read) {
            iterator = string.indexOf(delimiter, iterator1);
            if (iterator == -1) {
                read = false;
                continue;
            }
            int bInt = Integer.parseInt(string.substring(iterator1,iterator).trim());
            iterator1 = iterator+1;
            // write keeps only the low 8 bits, so -1 becomes the byte 0xFF again.
            baos.write(bInt);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original exception, checked or not, leaves
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
