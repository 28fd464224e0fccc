/*
 * A fragment that lists one folder's audio files in a RecyclerView, backed by a cursor that
 * SelectionFiles returns for the folder's id and type. Each load goes through the host
 * ActivityBase's setupStickyAdapter, which gets the saved layout value and a Runnable that runs
 * the query and hands the cursor to setupCursorAdapter. The options menu, the layout switches, the
 * EventBus handlers and refreshAdapter all build that same query-and-bind Runnable. Events are
 * only received between onStart and onStop. Selection flags are reset on leaving, and the scroll
 * position saved in onPause is restored shortly after onResume.
 */
package com.callanix.vault.photo.vault.hiddenaudio.fragment;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.music.adapter.AudiosCursorListAdapter;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the audio files of one folder. folder_model is set by the one-argument constructor, which
 * also keeps it in the arguments for onCreate to restore when the framework re-creates the
 * fragment; every query dereferences it, so it must be non-null before the options menu is built
 * or any event arrives.
 */
public class FragmentAudiosFromFolder extends FragmentBase
{
    /**
     * Used as the log tag and passed twice as the identifiers for showInterstitial.
     */
    public String TAG=FragmentAudiosFromFolder.class.getCanonicalName();

    public RecyclerView recyclerview;
    public FolderModel folder_model;
    public AudiosCursorListAdapter audios_cursor_list_adapter;

    /**
     * Despite its name, it holds the last visible item position read in onPause; it starts at 0,
     * so the first resume scrolls to the top.
     */
    public int lastFirstVisiblePosition=0;

    /**
     * The framework re-creates fragments through a public no-argument constructor; folder_model is
     * then restored from the arguments in onCreate.
     */
    public FragmentAudiosFromFolder()
    {

    }

    public FragmentAudiosFromFolder(FolderModel folder_model)
    {
        this.folder_model=folder_model;
        Bundle args=new Bundle();
        // The key must match the one onCreate reads back.
        args.putSerializable("folder_model", folder_model);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores only when the field is still null, so a value set by the constructor or kept by
        // a retained instance takes precedence.
        if (folder_model==null && getArguments()!=null)
        {
            folder_model=(FolderModel) getArguments().getSerializable("folder_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout=inflater.inflate(R.layout.fragment_files_from_folder, container, false);

        findViews(layout);
        // This makes onCreateOptionsMenu run, and that is where the first data load starts, so the
        // list stays empty until the menu is built.
        setHasOptionsMenu(true);
        // Retaining the instance keeps folder_model across configuration changes.
        this.setRetainInstance(true);
        return layout;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public final void findViews(View v)
    {
        recyclerview= v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The inflated items are handed to the activity so that its own code can show or hide
        // them.
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) getActivity()).menuItemSelect= menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit= menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort= menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort= menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable()
        {
            @Override
            public void run()
            {
                // The cursor is passed on without being closed here; setupCursorAdapter either
                // closes it (when it is empty) or gives it to the adapter.
                Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // While in edit mode, the home button only leaves edit mode through refreshAdapter;
            // otherwise it navigates back.
            if (audios_cursor_list_adapter != null && audios_cursor_list_adapter.isEditable)
            {
                refreshAdapter();
            }
            else
            {
                goBack();
            }
        }
        else if (id == R.id.item_edit)
        {
            ((ActivityBase) getActivity()).editItemInCursor(null);

            // The adapter is null when every load so far found no files, because
            // setupCursorAdapter returns before creating one.
            if (audios_cursor_list_adapter!=null)
            {
                audios_cursor_list_adapter.setEditable(true);
            }
        }
        else if (id == R.id.item_select)
        {
            ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
        }
        else if (id == R.id.item_grid)
        {
            // 1 is written for grid and 2 for list, and 2 is the default on every read. The new
            // value is read straight back by setupStickyAdapter, the adapter and checkLayout.
            SelfSharedPref.putInt("constant_audio_layout", 1);

            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable()
            {
                @Override
                public void run()
                {
                    Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }
            }, getActivity());
        }
        else if (id == R.id.item_list)
        {
            SelfSharedPref.putInt("constant_audio_layout", 2);

            ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable()
            {
                @Override
                public void run()
                {
                    Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }
            }, getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    public void goBack()
    {
        // Resets the selection flags of this folder's files with 0, the same value refreshAdapter
        // uses, before leaving.
        SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);

        Intent i = new Intent(getContext(), AudiosActivity.class);
        i.putExtra("back", true);
        // CLEAR_TOP brings an existing AudiosActivity to the front and finishes the activities
        // above it instead of stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    public void setupCursorAdapter(Cursor cursor)
    {
        try
        {
            // When the cursor is empty, the no-files view is shown and the cursor is closed, and
            // audios_cursor_list_adapter keeps whatever value it had before.
            if (cursor.getCount() == 0)
            {
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();
                return;
            }

            // From here on the adapter holds the cursor, along with the layout value and the
            // folder id.
            audios_cursor_list_adapter=new AudiosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_audio_layout", 2), cursor, folder_model.folder_id);

            // Removed items disappear at once, without the remove animation
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator()
            {
                @Override
                public boolean animateRemove(final RecyclerView.ViewHolder holder)
                {
                    // Reporting the removal as finished right away, and returning false, tells the
                    // animator that no removal animation is pending.
                    dispatchRemoveFinished(holder);
                    return false;
                }
            };

            checkLayout(SelfSharedPref.getInt("constant_audio_layout", 2), null);

            // The layout manager belongs to the activity; onPause and onResume read and scroll
            // through this same object.
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(itemAnimator);
            recyclerview.setAdapter(audios_cursor_list_adapter);

            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        }
        catch (Exception e)
        {
            // Any exception, such as a null cursor or a detached activity, is only logged, and the
            // list stays as it was.
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The check avoids registering twice, which EventBus rejects with an exception; onStart
        // can run again without a matching onStop having unregistered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Unlike goBack and refreshAdapter, this resets the selection on all files, not only this
        // folder's.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);

        if (audios_cursor_list_adapter!= null)
        {
            audios_cursor_list_adapter.stopRecyclerEventBus();
        }

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The reload runs as the showInterstitial callback. After the adapter setup has been
     * requested, the activity rebuilds its options menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter setupAdapter)
    {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run()
            {
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable()
                {
                    @Override
                    public void run()

                    {
                        Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());

                ((ActivityBase) getActivity()).setupOptionMenu();
            }
        }, TAG, TAG) ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents.MovedFiles movedFiles)
    {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // Exceptions from the refresh are swallowed without logging.
                    refreshAdapter();
                }
                catch (Exception e)
                {

                }
            }
        }, TAG, TAG) ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles deleteSelectedFiles)
    {
        // Deletion leaves edit mode and reloads the list through the same path as the home button.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick longClick)
    {
        ((ActivityBase) getActivity()).editItemInCursor(null);

        // With no adapter (an empty folder), a long click only calls editItemInCursor. Otherwise a
        // fresh cursor and the selected files of this folder type are compared by the activity
        // before edit mode is turned on.
        if (audios_cursor_list_adapter!= null)
        {
            Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);

            audios_cursor_list_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents.ReloadAdapter reloadAdapter)
    {
        // A reload request also leaves edit mode and clears this folder's selection, because it
        // goes through refreshAdapter.
        refreshAdapter();
    }

    public void refreshAdapter()
    {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable()
        {
            @Override
            public void run()
            {
                // Edit mode is turned off and the flags are reset before the requery, so the new
                // cursor already reflects the unselected state.
                if (audios_cursor_list_adapter!=null)
                {
                    audios_cursor_list_adapter.setEditable(false);
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor= SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 3);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try
        {
            // If the activity or its layout manager is missing, the exception is logged and the
            // previous position is kept. For example, a stored 12 stays 12.
            lastFirstVisiblePosition= ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The progress dialog covers the 200 ms wait below and is hidden inside the delayed
        // Runnable.
        BaseUtilities.getInstance().showProgressDialog(getActivity());

        // This Handler is bound to the looper of the calling thread, here the main thread, so the
        // scroll runs on the UI thread 200 ms after resume. With a saved position of 12, the list
        // scrolls smoothly until item 12 is visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                BaseUtilities.getInstance().hideProgressDialog();

                // A detached activity or a missing layout manager at this point is caught and
                // logged instead of crashing.
                try
                {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                }
                catch (Exception e)
                {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);
    }
}
