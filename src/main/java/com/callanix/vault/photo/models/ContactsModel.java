/*
 * Serializable contact with a name, a number and an int selection flag, built either from values
 * or from the current row of a Cursor.
 */
package com.callanix.vault.photo.models;

import android.database.Cursor;

import java.io.Serializable;

public class ContactsModel implements Serializable {

    public String contact_Name;
    public String contact_Number;
    /**
     * Only the Cursor constructor sets this; the two-argument constructor leaves it at 0.
     */
    public int selected;

    public ContactsModel(String contact_Name, String contact_Number) {
        this.contact_Name = contact_Name;
        this.contact_Number = contact_Number;
    }

    /**
     * The Cursor must already sit on a row, and a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    public ContactsModel(Cursor cursor) {
        this.contact_Name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        this.contact_Number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
        this.selected = cursor.getInt(cursor.getColumnIndexOrThrow("contact_selected"));
    }

}
