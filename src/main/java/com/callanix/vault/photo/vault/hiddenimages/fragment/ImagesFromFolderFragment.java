/*
 * Shows the images of one folder in a RecyclerView backed by a database cursor, and keeps that
 * list in step with selection, edit, move, delete and layout changes. Every reload takes the same
 * path: a query through SelectionFiles by the folder's id and type, then setupCursorAdapter, which
 * either shows the empty state or builds a new ImagesCursorListAdapter. Layout setup and menu
 * state are handed to the host, which getActivity() is cast to ActivityBase for throughout, so the
 * host must be an ActivityBase. Events arrive through EventBus only between onStart and onStop.
 * The shared preference key constant_images_layout holds the layout choice, 1 for grid and 2 for
 * list.
 */
package com.callanix.vault.photo.vault.hiddenimages.fragment;

import android.content.Intent;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenimages.adapter.ImagesCursorListAdapter;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts one folder's images. folder_model is set by the one-argument constructor, which also keeps
 * it in the arguments, and onCreate restores it from there when the framework re-creates the
 * fragment; every cursor query here reads its folder_id and folder_type.
 */
public class ImagesFromFolderFragment extends FragmentBase {

    /**
     * Used as the log tag, and passed twice to showInterstitial.
     */
    public String TAG = ImagesFromFolderFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    public FolderModel folder_model;
    /**
     * Despite the name, holds the last visible item position read in onPause, and onResume scrolls
     * back to it. It starts at 0, so a first resume scrolls to the top.
     */
    public int lastFirstVisiblePosition = 0;

    /**
     * Used when the framework re-creates the fragment. folder_model stays null until onCreate
     * reads it back from the arguments.
     */
    public ImagesFromFolderFragment() {
    }

    public ImagesFromFolderFragment(FolderModel folder_model) {
        super();
        this.folder_model = folder_model;
        Bundle args = new Bundle();
        // This key must match the one read in onCreate, and FolderModel must be Serializable for
        // putSerializable to accept it.
        args.putSerializable("folder_model", folder_model);
        setArguments(args);
    }

    /**
     * Null until the first non-empty cursor arrives. An empty later query leaves the previous
     * adapter in place, which is why each use is null-checked.
     */
    public ImagesCursorListAdapter images_cursor_list_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a model that is already set, either by the constructor or kept
        // through a retained instance, so the arguments only fill it after a re-creation.
        if (folder_model == null && getArguments() != null) {
            folder_model = (FolderModel) getArguments().getSerializable("folder_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        // Without this call onCreateOptionsMenu never runs, and that is where the list is first
        // loaded.
        setHasOptionsMenu(true);
        // Retained across configuration changes, so folder_model survives a rotation.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host keeps these menu items for later use. The first load of the list starts here,
        // as the callback given to setupStickyAdapter, which queries this folder's files and binds
        // them.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(files);
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button first leaves edit mode when the adapter is editable. It leaves the folder
        // only when no editing is in progress.
        if (id == android.R.id.home) {
            if (images_cursor_list_adapter != null && images_cursor_list_adapter.isEditable) {
                refreshAdapter();
            } else {
                goBack();
            }
        } else if (id == R.id.item_edit) {
            ((ActivityBase) getActivity()).editItemInCursor(null);
            // Guarded because edit mode can be entered before any non-empty list has created an
            // adapter.
            if (images_cursor_list_adapter != null) {
                images_cursor_list_adapter.setEditable(true);
            }
        } else if (id == R.id.item_select) {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);

        } else if (id == R.id.item_grid) {
            // The preference is written before setupStickyAdapter because both that call and
            // setupCursorAdapter read the key back, so the new value drives the rebuilt layout.
            SelfSharedPref.putInt("constant_images_layout", 1);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                @Override
                public void run() {
                    Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(files);
                }
            }, getActivity());
        } else if (id == R.id.item_list) {
            // Same path as the grid branch, with 2 selecting the list layout.
            SelfSharedPref.putInt("constant_images_layout", 2);
            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                @Override
                public void run() {
                    Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(files);
                }
            }, getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        // Unselects this folder's files before leaving, so no selection carries over to the folder
        // list.
        SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent intent = new Intent(getContext(), ActivityImages.class);
        intent.putExtra("back", true);
        // CLEAR_TOP brings back an ActivityImages instance already in the task and finishes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startFragmentActivity(this, intent);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    // Logs the call and starts the activity only for a non-null intent
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public void setupCursorAdapter(Cursor images) {
        try {
            // An empty result closes the cursor at once and shows the empty state. Any earlier
            // adapter and its cursor stay untouched.
            if (images.getCount() == 0) {
                images.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            // The adapter receives this cursor and the same layout value that checkLayout and the
            // host use.
            images_cursor_list_adapter = new ImagesCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_images_layout", 1), images, folder_model.folder_id);
            // animateRemove reports the removal as finished at once and returns false, so removed
            // items disappear without a fade-out.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The layout is checked with the current value before the host's mLayoutManager is
            // attached to the list.
            checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            recyclerview.setAdapter(images_cursor_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            // Any exception is only logged, including a null cursor failing at getCount, and the
            // list is left as it was.
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so a repeated onStart checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter's own event handling is stopped together with this fragment's.
        if (images_cursor_list_adapter != null) {
            images_cursor_list_adapter.stopRecyclerEventBus();
        }
        // Each stop clears the selection of all files, not only this folder's.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter setupUdapter) {
        // The rebuild runs as the callback of showInterstitial. After queueing the reload, the
        // host rebuilds its options menu.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(files);
                    }
                }, getActivity());
                ((ActivityBase) getActivity()).setupOptionMenu();
            }
        }, TAG, TAG);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles) {
        // A move reloads through refreshAdapter inside the interstitial callback, and any
        // exception from it is discarded.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();
                } catch (Exception e) {

                }
            }
        }, TAG, TAG);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        // Deletions reload directly, with no interstitial.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(null);
        if (images_cursor_list_adapter != null) {
            // Both the folder's files and all selected files of its type are queried, so the host
            // can compare them and judge whether every item is selected before edit mode is
            // switched on.
            Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            Cursor selected_files = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(selected_files, files, false);
            images_cursor_list_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter) {
        // Same direct reload as deletion.
        refreshAdapter();
    }

    /**
     * The reload is the callback of onBackPressedInCursor. Inside it, it leaves edit mode, unselects
     * this folder's files and requeries, also when no adapter exists yet.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_list_adapter != null) {
                    images_cursor_list_adapter.setEditable(false);
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(files);
            }
        }, false, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Reads the last visible position, not the first. If the host has no layout manager
            // yet, the exception is logged and the old value is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog covers a 200 ms delay. After it, the dialog is hidden and the list
        // scrolls smoothly back to the position saved in onPause, with a fresh RecyclerView.State
        // passed because none is at hand. A failure there is only logged.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);

    }
}
