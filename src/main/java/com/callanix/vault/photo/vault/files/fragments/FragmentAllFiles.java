/*
 * Lists the files of folder type 4 from SelectionFiles in a RecyclerView through FilesListAdapter.
 * The layout is saved under "constant_file_layout", with 1 for grid, 2 for list and 2 as the
 * default. Loading goes through ActivityBase.setupStickyAdapter, which receives getAllFiles as a
 * Runnable; getAllFiles asks for a default folder, queries the files and passes the cursor to
 * setupAdapter. The ReloadAdapter, MovedFiles and DeleteSelectedFiles events all go through
 * refreshAdapter, which leaves edit mode, clears the type 4 selection and reloads. The fragment is
 * subscribed to EventBus from onStart until onStop or until it is hidden, and it restores the
 * scroll position across pause and resume.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.files.adapters.FilesListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAllFiles extends FragmentBase {
    /**
     * Static tag, used for logging and as both tag arguments to showInterstitial.
     */
    public static final String TAG = FragmentAllFiles.class.getName();
    public View view;
    public RecyclerView recyclerview;
    /**
     * Holds the layout manager's last visible item position as recorded in onPause, not the first
     * one. It starts at 0 and onResume scrolls back to it.
     */
    public int lastFirstVisiblePosition = 0;
    /**
     * Null until setupAdapter binds a non-empty cursor. refreshAdapter uses that null to recognise
     * a tab that has never loaded.
     */
    public FilesListAdapter files_list_adapter;
    public boolean isVisibleToUser;

    public FragmentAllFiles() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Retaining the instance keeps this object and its fields, such as the adapter and saved
        // position, across activity recreation on configuration change.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // The menu items are handed to ActivityBase, then loading starts through
        // setupStickyAdapter with the saved layout, defaulting to 2, and getAllFiles as the
        // Runnable to run.
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase)getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home leaves edit mode when the adapter is editable; otherwise it goes to
        // setBackRecoverData.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            if (files_list_adapter != null && files_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
            }


        } else if (i == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(this);
            if (files_list_adapter != null) {
                files_list_adapter.setEditable(true);
            }
        } else if (i == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);

        } else if (i == R.id.item_grid) {

            // The value is written first, so the getInt just after returns 1 and the default of 2
            // does not apply.
            SelfSharedPref.putInt("constant_file_layout", 1);
            ((ActivityBase)getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                @Override
                public void run() {
                    getAllFiles();
                }
            }, getActivity());

        } else if (i == R.id.item_list) {

            SelfSharedPref.putInt("constant_file_layout", 2);
            ((ActivityBase)getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                @Override
                public void run() {
                    getAllFiles();
                }
            }, getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {

        // The Runnable given to showInterstitial is empty, so the toolbar, menu and reload steps
        // after it run at once in this method rather than waiting for that callback.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        },TAG,TAG);
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);


        ((ActivityBase) getActivity()).setupOptionMenu();

        ((ActivityBase)getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());



    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        // ReloadAdapter, MovedFiles and DeleteSelectedFiles each lead to the same full reload
        // through refreshAdapter.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {

        refreshAdapter();
    }

    /**
     * Enters edit mode. The cursor built here goes only to checkIfAllSelectedInCursor, with false
     * as the third argument, and is not handed to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {

        ((ActivityBase) getActivity()).editItemInCursor(this);

        if (files_list_adapter != null) {
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(4), cursor, false);

            files_list_adapter.setEditable(true);
        }
    }

    /**
     * When hidden, this unsubscribes, stops the adapter's event subscription and resets selection
     * through selecteUnselectAllFiles(0), which takes no type argument. Exceptions are only
     * logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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

                if (files_list_adapter != null) {
                    files_list_adapter.stopRecyclerEventBus();
                }

                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Asks ActivityBase for a "Default files" folder of type 4 before querying, then shows the
     * progress dialog and binds the result. Any exception shows the no-files view.
     */
    public void getAllFiles() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default files", 4);

            BaseUtilities.getInstance().showProgressDialog(getActivity());

            Cursor allFiles = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
            setupAdapter(allFiles);

        } catch (Exception e) {


            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    public void setupAdapter(Cursor cursor) {
        try {

            // An empty cursor goes to the no-files view and is closed, because no adapter takes
            // it.
            if (cursor.getCount() == 0) {

                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();
            } else {
                // This animator reports each removal finished at once and returns false, meaning
                // no removal animation is pending. Removed rows therefore vanish without
                // animating.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // checkLayout runs with the saved layout and a null view; the RecyclerView then
                // takes ActivityBase.mLayoutManager, the same manager that onPause and onResume
                // use for the scroll position.
                checkLayout(SelfSharedPref.getInt("constant_file_layout", 2), null);
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The adapter gets the saved layout value as well as the cursor. It is rebuilt on
                // every load, so it starts out of edit mode.
                files_list_adapter = new FilesListAdapter(getActivity(), SelfSharedPref.getInt("constant_file_layout", 2), cursor, null);
                recyclerview.setAdapter(files_list_adapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);

                // Closes the progress dialog opened in getAllFiles, but only on the non-empty
                // path.
                BaseUtilities.getInstance().hideProgressDialog();
                // Checks the edit menu item 500 ms later. By then the fragment may be detached,
                // hence the guard.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded()) {
                            ((ActivityBase) requireActivity()).checkEditMenuCaser(isVisibleToUser);
                        }

                    }
                }, 500);
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * Runs through onBackPressedInCursor with false and type 4. An existing adapter leaves edit
     * mode. Without one, a tab whose menu is hidden returns early, while a visible tab goes on to
     * load. Either way the type 4 selection with no folder is cleared before the query.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_list_adapter != null) {
                    files_list_adapter.setEditable(false);
                } else if (!isMenuVisible()) {
                    // a tab not shown and never loaded loads when it is shown
                    return;
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, null);
                Cursor allFiles = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
                setupAdapter(allFiles);

            }
        },false, 4);

    }

    /**
     * Unsubscribes and stops the adapter's subscription on stop, then resets all file selections.
     * That reset has its own try, so a failure there is only logged.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (files_list_adapter != null) {
            files_list_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The check avoids the exception EventBus throws when the same subscriber registers twice,
        // which can happen because setUserVisibleHint registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Fails if mLayoutManager is not set yet; the exception is logged and the previous
            // position is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The 200 ms delay lets the list settle before it smooth-scrolls back to the saved
        // position. The progress dialog is hidden in the same try, so a failed scroll also skips
        // hiding it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);

                    BaseUtilities.getInstance().hideProgressDialog();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

            }
        }, 200);

    }

}
