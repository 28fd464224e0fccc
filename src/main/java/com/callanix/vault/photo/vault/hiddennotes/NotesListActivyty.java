/*
 * Lists the stored notes in a RecyclerView through NotesListAdapter, fed by cursors from
 * SelectionNotes. The adapter is built in onCreateOptionsMenu, after the menu item fields exist,
 * and rebuilt whenever the grid or list layout changes or notes are deleted. Searches, reloads and
 * long clicks keep the same adapter and hand it a new cursor through addNotes. EventBus events
 * arrive on the main thread between onStart and onStop. In edit mode, notes are marked selected in
 * the database, and the selection is cleared when leaving edit mode, on reload and on stop.
 */
package com.callanix.vault.photo.vault.hiddennotes;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.listeners.SearchListener;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotesListActivyty extends ActivityBase implements SearchListener {
    public RecyclerView recyclerview;

    public NotesListAdapter notes_list_adapter;
    public String TAG = NotesListActivyty.class.getCanonicalName();
    public Toolbar toolbar;

    public Menu menu_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();
    }


    public final void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Rebuilds the adapter from the full sorted list. An empty result or any exception shows the
     * empty view instead of the list.
     */
    public final void setAdapter() {
        try {
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            BaseUtilities.getInstance().showProgressDialog(this);

            // The empty cursor is closed here because it is never handed to an adapter.
            if (cursor.getCount() == 0){
                cursor.close();
                showNoFiles(recyclerview,this);
                return;
            }

            // The layout preference "constant_notes_layout" is 1 for grid and 2 for list, and
            // defaults to grid when unset.
            checkLayout(SelfSharedPref.getInt("constant_notes_layout", 1), recyclerview,2);
            showMenuItemEdit(true);
            showMenuItemSearch(true);
            notes_list_adapter = new NotesListAdapter(this, cursor);
            recyclerview.setAdapter(notes_list_adapter);
            showRecycleView(recyclerview);

        }catch (Exception exception){
            showNoFiles(recyclerview,this);
            Log.d(TAG,exception.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        menu_2 = menu1;
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_menu, menu1);

        menuItemSelect = menu1.findItem(R.id.item_select);
        menuItemEdit = menu1.findItem(R.id.item_edit);
        menuItemSearch = menu1.findItem(R.id.item_search);
        menuItemDeleteSearch = menu1.findItem(R.id.item_delete_search);
        menuItemGridSort = menu1.findItem(R.id.item_grid);
        menuItemListSort = menu1.findItem(R.id.item_list);

        // The list is loaded here rather than in onCreate, after the menu item fields are
        // assigned, since setAdapter shows the edit and search items.
        setAdapter();

        return super.onCreateOptionsMenu(menu1);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // While the adapter is in edit mode, home leaves edit mode instead of leaving the
            // screen.
            if (notes_list_adapter!=null && notes_list_adapter.isEditable){
               refreshAdapter();
            }else{
                setBackRecoverData(this);
            }
        }else if (itemId == R.id.item_delete) {
            // The deletion itself arrives later as a DeleteSelectedFiles event, handled by
            // deleteSelectedFilesEvent.
            MovingFilesHelper.getInstance().showDeleteAlertDialog(false,this,null);
        }else if (itemId == R.id.item_edit) {
            editItemInCursor(null);
            if (notes_list_adapter!=null) {
                notes_list_adapter.setEditable(true);
            }
        }else if (itemId == R.id.item_select) {
            selectAllInCursor(this);
        }else if (itemId == R.id.item_search) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Registers this activity so that text typed into the search field reaches
            // onSearchChanged.
            search_listener = this;
            initSearch(searchEditText,false);

        }else if (itemId == R.id.item_delete_search) {
            clearSearch(getString(R.string.notes));
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            // The full list is handed to the adapter only when it has rows and an adapter exists;
            // otherwise the cursor is closed here.
            if (cursor!=null && cursor.getCount()>0 && notes_list_adapter!=null) {
                checkLayout(SelfSharedPref.getInt("constant_notes_layout", 1), recyclerview,2);
                notes_list_adapter.addNotes(cursor);
            } else if (cursor != null) {
                cursor.close();
            }

        }else if (itemId == R.id.item_grid) {
            // Stores the chosen layout, then rebuilds the adapter so checkLayout applies it.
            SelfSharedPref.putInt("constant_notes_layout",1);
            setAdapter();
        }else if (itemId == R.id.item_list) {
            SelfSharedPref.putInt("constant_notes_layout",2);
            setAdapter();
        }

        return super.onOptionsItemSelected(item);
    }



    public final void deleteSelectedFiles() {

        if (notes_list_adapter!=null){
            // Deletes every note marked selected, rebuilds the list from what remains, then leaves
            // edit mode.
            SelectionNotes.getInstance().deleteAllSelectedNotes();
            setAdapter();
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Clears edit mode and all selection marks (0) before rebuilding, so the rebuilt
                // list shows no selected notes.
                if (notes_list_adapter!=null){
                    notes_list_adapter.setEditable(false);
                    SelectionNotes.getInstance().selecteUnselectAllNotes(0);
                    setAdapter();

                }
                refreshToolbar(getString(R.string.notes));
            }
        },false,7);
    }


    @Override
    public void onStart() {
        super.onStart();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeaderInfo(toolbar, null, getString(R.string.notes), false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Selection marks are cleared whenever the screen leaves view, so they do not carry over
        // to the next visit.
        SelectionNotes.getInstance().selecteUnselectAllNotes(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter adapter) {
        SelectionNotes.getInstance().selecteUnselectAllNotes(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);
        // Reloading keeps the current filter: an empty search field reloads every note, and any
        // other text reloads only the search results.
        if (searchEditText.getText().toString().equals("")) {
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            if (notes_list_adapter!=null) {
                notes_list_adapter.addNotes(cursor);
            }
        }else{
            Cursor cursor = SelectionNotes.getInstance().searchNotes(searchEditText.getText().toString());
            if (notes_list_adapter!=null) {
                notes_list_adapter.addNotes(cursor);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles adapter) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(EventBusEvents.NotifyDataChanged adapter) {
        // Always loads the full sorted list, whatever text is in the search field.
        Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
        if (notes_list_adapter!=null) {
           notes_list_adapter.addNotes(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick longClick) {

        // A long click switches the screen into edit mode.
        editItemInCursor(null);

        if (notes_list_adapter!=null) {
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            Cursor selectedCursor =SelectionNotes.getInstance().getAllSelectedNotes();
            // Compares the selected notes with all notes, so the select-all state matches the
            // current marks.
            checkIfAllSelectedInCursor(selectedCursor, cursor, false);

            notes_list_adapter.setEditable(true);
            notes_list_adapter.addNotes(cursor);
        }
    }

    public final void search(String query) {
        Cursor cursor = SelectionNotes.getInstance().searchNotes(query);
        if (notes_list_adapter!=null) {
            notes_list_adapter.addNotes(cursor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchChanged(CharSequence search) {
        // The text is converted to a String and filters the notes on each change.
        search(String.valueOf(search));
    }
}
