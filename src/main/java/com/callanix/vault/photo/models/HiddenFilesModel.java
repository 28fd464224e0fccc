/*
 * Record of a hidden file holding its names, paths, folder, MIME type, size, dates, selection flag
 * and a list of extra strings. It is built either from explicit values or from the current Cursor
 * row. In the Cursor case, the extra list is stored as JSON in the extra column and unpacked into
 * an ArrayList.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiddenFilesModel {


    public int vault_uid;
    public String display_name;
    public String encrypted_name;
    public String ori_Path;
    public String path;
    public int file_type;
    public String folder_id;
    public String folder_name;
    public String mime_type;
    public long size;
    public String created_date;
    public String modify_date;
    public String add_date;
    public String delete_date;
    public int file_selected;
    /**
     * From the Cursor constructor, this is null when the extra column is not valid JSON. It is an
     * empty list when the JSON has no uniqueArrays array.
     */
    public ArrayList<String> extra;

    public HiddenFilesModel(int vault_uid, int file_type, String ori_Path, String display_name, String path, String encrypted_name, String folder_id, String folder_name, String mime_type, long size, String created_date, String modify_date, String add_date, String delete_date, int file_selected, ArrayList<String> extra) {

        this.vault_uid = vault_uid;
        this.file_type = file_type;
        this.ori_Path = ori_Path;
        this.display_name = display_name;
        this.path = path;
        this.encrypted_name = encrypted_name;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.mime_type = mime_type;
        this.size = size;
        this.created_date = created_date;
        this.modify_date = modify_date;
        this.add_date = add_date;
        this.delete_date = delete_date;
        this.file_selected = file_selected;
        this.extra = extra;

    }


    /**
     * The Cursor must already be on a row, and each getColumnIndexOrThrow throws
     * IllegalArgumentException if its column is missing. The ori_Path field is read from the
     * lower-case ori_path column.
     */
    public HiddenFilesModel(Cursor cursor) {
        this.vault_uid = cursor.getInt(cursor.getColumnIndexOrThrow("vault_uid"));
        this.file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        this.ori_Path = cursor.getString(cursor.getColumnIndexOrThrow("ori_path"));
        this.display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        this.encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        this.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        this.created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
        this.modify_date = cursor.getString(cursor.getColumnIndexOrThrow("modify_date"));
        this.add_date = cursor.getString(cursor.getColumnIndexOrThrow("add_date"));
        this.delete_date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        this.file_selected = cursor.getInt(cursor.getColumnIndexOrThrow("file_selected"));

        // Stays null if parsing fails, which makes the block below skip and leaves extra null.
        JSONObject json = null;
        try {
            // Expects a JSON object whose uniqueArrays key holds an array of strings; no other key
            // is read.
            String extra_arrays = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
            json = new JSONObject(extra_arrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> objects_filled = new ArrayList<>();

        if (json != null) {
            JSONArray jsonArray_uniqueArrays = json.optJSONArray("uniqueArrays");
            // Checking the array for null inside the loop condition means a missing or non-array
            // uniqueArrays gives zero passes, so extra becomes an empty list. For example,
            // {"uniqueArrays":["x","y"]} yields extra [x, y].
            for (int i = 0; jsonArray_uniqueArrays != null && i < jsonArray_uniqueArrays.length(); i++) {
                try {
                    // An element for which getString throws is logged and skipped, so the
                    // remaining elements still load.
                    objects_filled.add(jsonArray_uniqueArrays.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.extra = objects_filled;

        }

    }

}
