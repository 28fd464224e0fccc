/*
 * Shows a screen for writing a new note or editing an existing one, chosen by whether the
 * launching intent carries a "noteID" extra. onCreate reads that id, then setupViews fills the
 * title, content and both date labels from SelectionNotes when an id is present. Edits to either
 * field enable the save menu item, and saveNote passes a NotesModel to DatabaseHelper.addNote. The
 * confirm item saves after an interstitial ad and then opens the notes list. The toolbar home
 * button and the hardware back key both go through an exit confirmation dialog.
 */
package com.callanix.vault.photo.vault.hiddennotes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.TimeUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.UUID;

public class ActivityAddNote extends ActivityBase implements TextWatcher {

    /**
     * Null means the note has not been saved yet; saveNote assigns a UUID on the first save, so
     * later saves reuse the same id.
     */
    public String noteID = null;
    public TextInputEditText note_title, note_content;
    public TextView last_updated, last_created;

    public String TAG = ActivityAddNote.class.getCanonicalName();
    public Cursor cursor;

    /**
     * Pattern used by TimeUtils.formatTimestamp for both date labels, e.g. 2024/03/05 14:07:09.
     */
    public String timeFormat = "yyyy/MM/dd HH:mm:ss";

    public MenuItem menu_item_ok, menu_item_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        noteID = getIntent().getStringExtra("noteID");
        findViews();
        setupViews();

        setHeaderInfo(toolbar, null, getString(R.string.note), false);
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        last_updated = findViewById(R.id.last_updated);
        last_created = findViewById(R.id.last_created);
    }

    public void setupViews() {

        // Runs before the text listeners are attached, so filling the fields from the stored note
        // does not count as an edit.
        if (noteID != null) {
            cursor = SelectionNotes.getInstance().selectNoteByID(noteID);
            note_title.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
            note_content.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_content")));
            String creation_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date")), timeFormat);
            String update_date = TimeUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date")), timeFormat);
            last_created.setText(getString(R.string.created_date, creation_date));
            last_updated.setText(getString(R.string.updated_date, update_date));
        }

        note_title.addTextChangedListener(this);
        note_content.addTextChangedListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_menu, menu);

        menu_item_ok = menu.findItem(R.id.item_ok);
        menu_item_save = menu.findItem(R.id.item_save);

        menu_item_ok.setVisible(true);
        menu_item_save.setVisible(true);

        // The menu is built after onCreate, so the save item always starts dimmed and disabled,
        // even when an existing note was loaded.
        disableSaveIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            String title = getString(R.string.exit);
            String msg = getString(R.string.exit_confirmation);
            showExitAlertDialog(this, title, msg, TAG, TAG);

        } else if (itemId == R.id.item_save) {
            // Whitespace-only text counts as empty: "   " trims to length 0 and shows the
            // required-field error instead of saving.
            if (note_title.getText().toString().trim().length() == 0) {
                note_title.setError(getString(R.string.field_required));
            } else if (note_content.getText().toString().trim().length() == 0) {
                note_content.setError(getString(R.string.field_required));
            } else {
                saveNote();
            }
        } else if (itemId == R.id.item_ok) {
            // If either field is blank, the confirm item leaves the screen without saving
            // anything.
            if (note_title.getText().toString().trim().length() == 0 || note_content.getText().toString().trim().length() == 0) {
                onBackPressed();
            }else{
                // The save and the switch to the list run only in the callback passed to
                // showInterstitial; any exception there is logged and the screen stays open.
                AdsManager.getInstance(this).showInterstitial(() -> {
                    try {
                        saveNote();
                        startActivity(new Intent(ActivityAddNote.this, NotesListActivyty.class));
                        finish();
                    }catch (Exception exception){
                        Log.d(TAG,exception.toString());
                    }
                }, TAG,TAG);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character change in either field re-enables save; saveNote dims it again.
        enableSaveIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void saveNote() {

        disableSaveIcon();

        String noteTitle = note_title.getText().toString();
        String noteContent = note_content.getText().toString();

        // A new note gets the current time as its creation time, while an existing note keeps the
        // creation date read back from the database.
        long creationTimestamp = 0;

        // The modification time is the moment of saving, for new and existing notes alike.
        long modificationTimestamp = Calendar.getInstance().getTimeInMillis();

        if (noteID == null) {
            noteID = UUID.randomUUID().toString();
            creationTimestamp = Calendar.getInstance().getTimeInMillis();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The note is read again here, rather than using the cursor from setupViews, which is
            // closed just above.
            cursor = SelectionNotes.getInstance().selectNoteByID(noteID);
            creationTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            cursor.close();
        }

        NotesModel note = new NotesModel(noteID, noteTitle, noteContent, creationTimestamp, modificationTimestamp, 0);

        DatabaseHelper.getInstance().addNote(note);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title = getString(R.string.exit);
            String msg = getString(R.string.exit_confirmation);
            showExitAlertDialog(this, title, msg, TAG,TAG);
            // The key is not passed to super, so the default back handling does not run from here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void disableSaveIcon() {
        // Guards against calls made before onCreateOptionsMenu has assigned the item.
        if (menu_item_save != null) {
            menu_item_save.setEnabled(false);
            // Alpha runs from 0 to 255; 80 dims the icon to about a third of its full opacity.
            menu_item_save.getIcon().setAlpha(80);
        }
    }

    public void enableSaveIcon() {
        if (menu_item_save != null) {
            menu_item_save.setEnabled(true);
            menu_item_save.getIcon().setAlpha(255);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing, to apply the transition back to the previous
        // screen.
        BaseUtilities.getInstance().swipeBackBetweenActivities(this);
    }
}
