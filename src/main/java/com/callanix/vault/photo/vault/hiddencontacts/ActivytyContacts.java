package com.callanix.vault.photo.vault.hiddencontacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.listeners.SearchListener;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the hidden contacts of the current account in list or grid layout. A contact is added with
 * the FAB, edited by a tap or the bottom-sheet rename, called or texted from its row, and selected
 * and deleted in edit mode. Search filters by name; the sort order comes from the sorting dialog.
 */
public class ActivytyContacts extends ActivityBase implements SearchListener {
    public RecyclerView recyclerview;
    public ContactsListAdapter contacts_list_adapter;
    public String TAG = ActivytyContacts.class.getCanonicalName();
    public Toolbar toolbar;

    /**
     * Row actions of ContactsListAdapter: 1 dials the number, 2 edits the contact, 3 writes an SMS.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                if (msg.what == 1) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj)));
                } else if (msg.what == 2) {
                    ContactsModel model = (ContactsModel) msg.obj;
                    showAddContactAlert(model.contact_Name, model.contact_Number);
                } else if (msg.what == 3) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + msg.obj)));
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                Toast.makeText(ActivytyContacts.this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
            }
        }
    };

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
     * Builds the adapter over the sorted contacts, or shows the empty state when there are none.
     */
    public final void setAdapter() {
        try {
            Cursor cursor = SelectionContacts.getInstance().getContactsSortedByName();
            BaseUtilities.getInstance().showProgressDialog(this);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                showNoFiles(recyclerview, this);
                return;
            }
            // 2 (list) is the default for contacts; 1 is the grid.
            checkLayout(SelfSharedPref.getInt("constant_contacts_layout", 2), recyclerview, 2);
            showMenuItemEdit(true);
            showMenuItemSearch(true);
            if (contacts_list_adapter != null) {
                contacts_list_adapter.stopEventbusAdapter();
            }
            contacts_list_adapter = new ContactsListAdapter(this, handler, cursor);
            recyclerview.setAdapter(contacts_list_adapter);
            showRecycleView(recyclerview);
        } catch (Exception exception) {
            showNoFiles(recyclerview, this);
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * The current list: the search result while a search text is typed, else all contacts.
     */
    public Cursor currentCursor() {
        if (searchEditText != null && !searchEditText.getText().toString().equals("")) {
            return SelectionContacts.getInstance().searchContact(searchEditText.getText().toString());
        }
        return SelectionContacts.getInstance().getContactsSortedByName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);

        // The edit and search items exist only now, so the list is built here.
        setAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (contacts_list_adapter != null && contacts_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                setBackRecoverData(this);
            }
        } else if (itemId == R.id.item_delete) {
            MovingFilesHelper.getInstance().showDeleteAlertDialog(false, this, null);
        } else if (itemId == R.id.item_edit) {
            editItemInCursor(null);
            if (contacts_list_adapter != null) {
                contacts_list_adapter.setEditable(true);
            }
        } else if (itemId == R.id.item_select) {
            selectAllInCursor(this);
        } else if (itemId == R.id.item_search) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            search_listener = this;
            initSearch(searchEditText, false);
        } else if (itemId == R.id.item_delete_search) {
            clearSearch(getString(R.string.contacts));
            Cursor cursor = SelectionContacts.getInstance().getContactsSortedByName();
            if (cursor != null && cursor.getCount() > 0 && contacts_list_adapter != null) {
                checkLayout(SelfSharedPref.getInt("constant_contacts_layout", 2), recyclerview, 2);
                contacts_list_adapter.addContacts(cursor);
            }
        } else if (itemId == R.id.item_grid) {
            SelfSharedPref.putInt("constant_contacts_layout", 1);
            setAdapter();
        } else if (itemId == R.id.item_list) {
            SelfSharedPref.putInt("constant_contacts_layout", 2);
            setAdapter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the selected contacts, rebuilds the list and leaves edit mode.
     */
    public final void deleteSelectedFiles() {
        SelectionContacts.getInstance().deleteAllSelectedContact();
        setAdapter();
        refreshAdapter();
    }

    /**
     * Leaves edit mode: clears the selection and rebuilds the list.
     */
    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (contacts_list_adapter != null) {
                    contacts_list_adapter.setEditable(false);
                }
                SelectionContacts.getInstance().selectedUnselectAllContact(0);
                setAdapter();
                refreshToolbar(getString(R.string.contacts));
            }
        }, false, 7);
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar, null, getString(R.string.contacts), false);
    }

    @Override
    public void onStop() {
        super.onStop();
        SelectionContacts.getInstance().selectedUnselectAllContact(0);
        if (contacts_list_adapter != null) {
            contacts_list_adapter.stopEventbusAdapter();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted after a contact is added or edited and after the sort order changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter event) {
        SelectionContacts.getInstance().selectedUnselectAllContact(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);
        if (contacts_list_adapter != null) {
            contacts_list_adapter.addContacts(currentCursor());
        } else {
            // The first contact: the list did not exist yet.
            setAdapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(EventBusEvents.NotifyDataChanged event) {
        if (contacts_list_adapter != null) {
            contacts_list_adapter.addContacts(currentCursor());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick longClick) {
        editItemInCursor(null);
        if (contacts_list_adapter != null) {
            Cursor cursor = currentCursor();
            checkIfAllSelectedInCursor(SelectionContacts.getInstance().getAllSelectedContacts(), cursor, false);
            contacts_list_adapter.setEditable(true);
            contacts_list_adapter.addContacts(cursor);
        }
    }

    @Override
    public void onSearchChanged(CharSequence search) {
        if (contacts_list_adapter != null) {
            contacts_list_adapter.addContacts(SelectionContacts.getInstance().searchContact(String.valueOf(search)));
        }
    }
}
