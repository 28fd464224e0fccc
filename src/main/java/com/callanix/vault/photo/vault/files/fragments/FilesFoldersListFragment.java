/*
 * Shows the folders of type 4 from SelectionFolders in a RecyclerView through HidenFoldersAdapter
 * and keeps that list in step with EventBus events. The list is first built when the options menu
 * is created. It is built again on SetupUdapter, on the grid or list menu choices, and when a
 * folder is created while no adapter exists. ReloadAdapter, NotifyDataChanged and
 * DeleteSelectedFiles only hand a fresh cursor to the existing adapter. Edit mode is entered by a
 * long click or the edit item, and left through home, which clears the type 4 selection and
 * rebuilds. The host activity is cast to ActivityBase throughout, so it must be one.
 */
package com.callanix.vault.photo.vault.files.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.folders.HidenFoldersAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the folders of type 4 from SelectionFolders. It is subscribed to EventBus from onStart or
 * onResume until onPause, and also whenever setUserVisibleHint reports it visible. Folder selection is
 * cleared whenever it pauses or is hidden.
 */
public class FilesFoldersListFragment extends FragmentBase {

    /**
     * Instance tag, used both for logging and as the two tag arguments to showInterstitial.
     */
    public String TAG = FilesFoldersListFragment.class.getCanonicalName();

    public RecyclerView recyclerview;

    /**
     * Stays null until setupAdapter finds at least one folder; the handlers that check for null do
     * nothing, or build from scratch, before then.
     */
    public HidenFoldersAdapter foldersAdapter;

    /**
     * Last value given to setUserVisibleHint, false by default; it is passed to
     * checkCreateFolderCaser after each load and folder creation.
     */
    public boolean isVisibleToUser;

    public FilesFoldersListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Enabling the options menu matters beyond the menu: onCreateOptionsMenu is where the
        // first setupAdapter call happens.
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Queries type 4 folders. An empty result shows the no-files view. Otherwise it applies the
     * saved layout, builds a new adapter over the cursor and shows the list. Any exception on the
     * way also ends in the no-files view.
     */
    public final void setupAdapter() {
        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor allHidenFolders = SelectionFolders.getInstance().getFoldersSortedBy(4);
            // No adapter takes the empty cursor, so it is closed here.
            if (allHidenFolders.getCount() == 0) {
                allHidenFolders.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((ActivityBase) getActivity()).showCreateFolderButton(true);
                // The saved layout is 1 for grid and 2 for list, as written by the menu handlers,
                // and defaults to 1.
                checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
                foldersAdapter = new HidenFoldersAdapter(getActivity(), allHidenFolders, null, null, null, this);
                recyclerview.setAdapter(foldersAdapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);

                // The Handler uses the calling thread's looper, here the main thread. The 500 ms
                // delay runs the menu check after the list is shown. The fragment may be detached
                // by then, hence the guard before requireActivity.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (getActivity() != null && isAdded()) {
                            ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
                        }

                    }
                }, 500);

            }
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When hidden, this unsubscribes, stops the adapter's own event subscription and resets
        // every type 4 folder's selection to 0, so no selection survives a tab switch. Exceptions
        // are only logged.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }

                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The rebuild runs inside the Runnable handed to showInterstitial, so it happens only when
     * AdsManager runs that callback. Any exception in it is swallowed silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {

        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

                try {


                    ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e) {

                }

            }
        },TAG,TAG);

    }

    /**
     * Before the first adapter exists there is nothing to refresh. Otherwise a new type 4 cursor
     * is handed to the existing adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        if (foldersAdapter == null) {
            return;
        }
        Cursor allHidenFolders = SelectionFolders.getInstance().getFoldersSortedBy(4);
        foldersAdapter.addFoldersCursor(allHidenFolders);
    }

    /**
     * The work runs through onBackPressedInCursor with true and type 4. Selection is cleared
     * before the query, so the new cursor carries no selected rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                Cursor allHidenFolders = SelectionFolders.getInstance().getFoldersSortedBy(4);
                foldersAdapter.addFoldersCursor(allHidenFolders);
            }
        },true, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents.NotifyDataChanged event) {


        if (foldersAdapter != null) {
            Cursor allHidenFolders = SelectionFolders.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(allHidenFolders);
        }
    }

    /**
     * If the list was empty, no adapter exists yet and a full setupAdapter builds one. Otherwise
     * edit mode is switched off and only the cursor is replaced. Both paths then update the
     * create-folder button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents.CreateFolder createFolder) {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                } else {
                    Cursor allHidenFolders = SelectionFolders.getInstance().getFoldersSortedBy(4);
                    foldersAdapter.setEditable(false);
                    foldersAdapter.addFoldersCursor(allHidenFolders);
                }
                ((ActivityBase) requireActivity()).checkCreateFolderCaser(isVisibleToUser);
            }
        },true, 4);

    }

    /**
     * Puts the screen into edit mode. One cursor serves twice: ActivityBase compares it with the
     * selected folders, with true as the third argument, and the adapter then receives it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {

        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);

            Cursor folders = SelectionFolders.getInstance().getFoldersSortedBy(4);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), folders, true);

            foldersAdapter.addFoldersCursor(folders);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu items are stored in ActivityBase fields so the activity can show or hide them.
        // setupAdapter runs after this, so those fields are set before its delayed
        // checkCreateFolderCaser call.
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        setupAdapter();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves edit mode when the adapter is editable. Otherwise it goes to
        // setBackRecoverData.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            if (foldersAdapter != null && foldersAdapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }

        } else if (i == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            if (foldersAdapter != null) {
                foldersAdapter.setEditable(true);
            }
        } else if (i == R.id.item_create_folder) {
            ((ActivityBase) getActivity()).showAddFolderAlert(4, null,false);
        } else if (i == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
        } else if (i == R.id.item_grid) {
            // The value is stored before setupAdapter, because setupAdapter reads it back through
            // checkLayout.
            SelfSharedPref.putInt("constant_folder_layout", 1);
            setupAdapter();
        } else if (i == R.id.item_list) {
            SelfSharedPref.putInt("constant_folder_layout", 2);
            setupAdapter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves edit mode through onBackPressedInCursor. If no adapter exists, the Runnable does
     * nothing.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                    setupAdapter();
                }
            }
        },true, 4);
    }

    /**
     * Mirrors the hidden branch of setUserVisibleHint. The selection reset has its own try, so a
     * failure there still lets unregistering happen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check is needed because onStart and setUserVisibleHint also register,
        // and EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}
