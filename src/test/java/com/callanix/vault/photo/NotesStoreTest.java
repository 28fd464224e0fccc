package com.callanix.vault.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hidden note is saved through DatabaseHelper and read back through SelectionNotes, for its account only. */
@RunWith(RobolectricTestRunner.class)
public class NotesStoreTest {
    @Test
    public void noteIsStoredAndReadBackForItsAccountOnly() {
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Groceries", "milk", 1L, 2L, 0));

        Cursor cursor = SelectionNotes.getInstance().selectNoteByID("n1");
        assertTrue(cursor.moveToFirst());
        assertEquals("milk", new NotesModel(cursor).note_Content);

        SelfSharedPref.CURRENT_ACCOUNT = 1;
        assertEquals(0, SelectionNotes.getInstance().selectNoteByID("n1").getCount());
        SelfSharedPref.CURRENT_ACCOUNT = 0;
    }
}
