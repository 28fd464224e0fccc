package com.callanix.vault.photo.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddennotes.ActivityAddNote;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Hidden notes and hidden contacts, used from their list screens as the drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class NotesContactsTest {

    @Before
    public void freshVault() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // the primary volume, which Environment.isExternalStorageManager() looks at
        ShadowEnvironment.addExternalDir("primary");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.recyclerview);
    }

    private static View row(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void note(String id, String title, long created) {
        DatabaseHelper.getInstance().addNote(new NotesModel(id, title, "text of " + title, created, created, 0));
    }

    private static String onlySelectedNote() {
        Cursor c = SelectionNotes.getInstance().getAllSelectedNotes();
        assertEquals(1, c.getCount());
        return new NotesModel(c).note_Title;
    }

    @Test
    public void addNoteFromTheFab() {
        NotesListActivyty list = open(NotesListActivyty.class, null);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.recyclerview).getVisibility());

        list.findViewById(R.id.fab_add_contacts_note).performClick();
        ActivityAddNote add = open(ActivityAddNote.class, shadowOf(list).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.note_title)).setText("Groceries");
        ((EditText) add.findViewById(R.id.note_content)).setText("milk, eggs");
        shadowOf(add).clickMenuItem(R.id.item_ok);
        idle();

        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(NotesListActivyty.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
        View first = row(open(NotesListActivyty.class, next), 0);
        assertEquals("Groceries", text(first, R.id.note_title));
        assertEquals("milk, eggs", text(first, R.id.note_content));
    }

    @Test
    public void editNoteKeepsItsCreationTime() {
        note("n1", "Plan", 1000L);
        NotesListActivyty list = open(NotesListActivyty.class, null);
        row(list, 0).performClick();

        ActivityAddNote edit = open(ActivityAddNote.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Plan", ((EditText) edit.findViewById(R.id.note_title)).getText().toString());
        assertTrue(((TextView) edit.findViewById(R.id.last_created)).getText().toString().startsWith("Created "));
        ((EditText) edit.findViewById(R.id.note_content)).setText("new text");
        shadowOf(edit).clickMenuItem(R.id.item_save);

        NotesModel saved = new NotesModel(SelectionNotes.getInstance().selectNoteByID("n1"));
        assertEquals("new text", saved.note_Content);
        assertEquals(1000L, saved.note_Creation_Date);
        assertTrue(saved.note_Update_Date > 1000L);
    }

    @Test
    public void noteTimesShowTheHourOfTheDay() {
        // ActivityAddNote mend: an afternoon time reads 15:30, not an unmarked 03:30
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2024, Calendar.MARCH, 5, 15, 30, 0);
        note("n1", "Plan", afternoon.getTimeInMillis());
        ActivityAddNote note = open(ActivityAddNote.class, new Intent(RuntimeEnvironment.getApplication(), ActivityAddNote.class).putExtra("noteID", "n1"));
        assertTrue(((TextView) note.findViewById(R.id.last_created)).getText().toString().endsWith("2024/03/05 15:30:00"));
    }

    @Test
    public void tappedNoteIsTheOneSelectedAndDeleted() {
        // "Shopping" contains "Shop" and is newer: a search by title would find it first.
        note("a", "Shop", 1L);
        note("b", "Shopping", 2L);
        NotesListActivyty list = open(NotesListActivyty.class, null);
        shadowOf(list).clickMenuItem(R.id.item_edit);
        row(list, 0).performClick();
        assertEquals("Shop", onlySelectedNote());

        list.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Cursor left = SelectionNotes.getInstance().getNotesSortedBy();
        assertEquals(1, left.getCount());
        assertEquals("Shopping", new NotesModel(left).note_Title);
        assertEquals("Shopping", text(row(list, 0), R.id.note_title));
    }

    @Test
    public void renameSelectedNote() {
        note("n1", "Old title", 1L);
        NotesListActivyty list = open(NotesListActivyty.class, null);
        row(list, 0).performLongClick();
        assertEquals("Old title", onlySelectedNote());

        list.findViewById(R.id.rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("New title");
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("New title", new NotesModel(SelectionNotes.getInstance().selectNoteByID("n1")).note_Title);
        assertEquals("New title", text(row(list, 0), R.id.note_title));
    }

    @Test
    public void searchSortAndLayoutOfNotes() {
        note("1", "Alpha", 1L);
        note("2", "Beta", 2L);
        note("3", "Gamma", 3L);
        NotesListActivyty list = open(NotesListActivyty.class, null);
        assertTrue(list(list).getLayoutManager() instanceof GridLayoutManager);

        shadowOf(list).clickMenuItem(R.id.item_search);
        ((EditText) list.findViewById(R.id.searchEditText)).setText("et");
        assertEquals(1, list(list).getAdapter().getItemCount());
        assertEquals("Beta", text(row(list, 0), R.id.note_title));
        shadowOf(list).clickMenuItem(R.id.item_delete_search);
        assertEquals(3, list(list).getAdapter().getItemCount());

        list.findViewById(R.id.sortBy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals(6, SelfSharedPref.getInt("constant_notes_sorting", 5));
        assertEquals("Gamma", text(row(list, 0), R.id.note_title));

        shadowOf(list).clickMenuItem(R.id.item_list);
        assertEquals(2, SelfSharedPref.getInt("constant_notes_layout", 1));
        assertTrue(!(list(list).getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void menuShowsOnlyTheItemsAScreenUses() {
        note("1", "Alpha", 1L);
        NotesListActivyty list = open(NotesListActivyty.class, null);
        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        for (int id : new int[]{R.id.item_search, R.id.item_edit, R.id.item_list}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse(menu.findItem(R.id.item_grid).isVisible());

        // the note editor has Save and Done only
        row(list, 0).performClick();
        ActivityAddNote edit = open(ActivityAddNote.class, shadowOf(list).getNextStartedActivity());
        menu = ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.item_save).isVisible());
        for (int id : new int[]{R.id.item_search, R.id.item_edit, R.id.item_grid, R.id.item_list}) {
            assertFalse(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void addAndEditContactInTheCurrentAccount() {
        // The fake vault (account 1) has its own "Ann"; it does not block or receive the main one.
        SelfSharedPref.CURRENT_ACCOUNT = 1;
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Ann", "999"), DatabaseHelper.context, null);
        SelfSharedPref.CURRENT_ACCOUNT = 0;

        ActivytyContacts contacts = open(ActivytyContacts.class, null);
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_title)).setText("Ann");
        ((EditText) add.findViewById(R.id.et_content)).setText("111");
        add.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("111", text(row(contacts, 0), R.id.contact_number));

        // A tap opens the same dialog filled in; only the number changes.
        row(contacts, 0).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("222");
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("222", text(row(contacts, 0), R.id.contact_number));
        assertEquals(1, SelectionContacts.getInstance().getContactsSortedByName().getCount());

        // A rename to a name the account already has is refused, the message naming it.
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Alice Smith", "333"), DatabaseHelper.context, null);
        row(contacts, 0).performClick();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_title)).setText("Alice Smith");
        rename.findViewById(R.id.btn_submit).performClick();
        assertEquals("You already have a contact named Alice Smith", ShadowToast.getTextOfLatestToast());
        SelfSharedPref.CURRENT_ACCOUNT = 1;
        assertEquals("999", new ContactsModel(SelectionContacts.getInstance().getContactsSortedByName()).contact_Number);
    }

    @Test
    public void callAndTextAContact() {
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Bob", "5551234"), DatabaseHelper.context, null);
        ActivytyContacts contacts = open(ActivytyContacts.class, null);

        row(contacts, 0).findViewById(R.id.contact_phone).performClick();
        idle();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        row(contacts, 0).findViewById(R.id.contact_sms).performClick();
        idle();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());
    }

    @Test
    public void sortSelectDeleteAndSearchContacts() {
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Ann", "1"), DatabaseHelper.context, null);
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Joanne", "2"), DatabaseHelper.context, null);
        ActivytyContacts contacts = open(ActivytyContacts.class, null);

        contacts.findViewById(R.id.sortBy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals("Joanne", text(row(contacts, 0), R.id.contact_title));

        // "Joanne" contains "Ann" and comes first in this order; the tapped "Ann" must be the one selected.
        shadowOf(contacts).clickMenuItem(R.id.item_edit);
        row(contacts, 1).performClick();
        Cursor selected = SelectionContacts.getInstance().getAllSelectedContacts();
        assertEquals(1, selected.getCount());
        assertEquals("Ann", new ContactsModel(selected).contact_Name);

        contacts.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list(contacts).getAdapter().getItemCount());
        assertEquals("Joanne", text(row(contacts, 0), R.id.contact_title));

        shadowOf(contacts).clickMenuItem(R.id.item_search);
        ((EditText) contacts.findViewById(R.id.searchEditText)).setText("zz");
        assertEquals(0, list(contacts).getAdapter().getItemCount());
    }
}
