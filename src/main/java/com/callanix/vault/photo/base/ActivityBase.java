package com.callanix.vault.photo.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionContacts;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.database.SelectionNotes;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.CongratulationsPremiumDialog;
import com.callanix.vault.photo.dialogs.DialogError;
import com.callanix.vault.photo.dialogs.DialogNewPermissions;
import com.callanix.vault.photo.dialogs.DialogPremiumSubscr;
import com.callanix.vault.photo.dialogs.DialogReloadApp;
import com.callanix.vault.photo.dialogs.DialogSuccessSmile;
import com.callanix.vault.photo.dialogs.DialogUserConsent;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.listeners.SearchListener;
import com.callanix.vault.photo.models.ContactsModel;
import com.callanix.vault.photo.models.FilesModel;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.CustomConstraitLayout;
import com.callanix.vault.photo.utils.CustomOnClickListener;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.applock.service.LockAppsService;
import com.callanix.vault.photo.vault.files.ActivityAddFile;
import com.callanix.vault.photo.vault.files.fragments.FilesFoldersListFragment;
import com.callanix.vault.photo.vault.files.fragments.FragmentAllFiles;
import com.callanix.vault.photo.vault.files.fragments.FragmentFilesFromFolder;
import com.callanix.vault.photo.vault.folders.ActivityFolders;
import com.callanix.vault.photo.vault.fragments.Folders_fragment_list;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudioFolders;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudiosFromFolder;
import com.callanix.vault.photo.vault.hiddenaudio.fragment.FragmentAudiosList;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddenimages.fragment.AllImagesFragment;
import com.callanix.vault.photo.vault.hiddenimages.fragment.ImagesFoldersFragment;
import com.callanix.vault.photo.vault.hiddenimages.fragment.ImagesFromFolderFragment;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.FragmentVideosList;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.VideosFoldersFragment;
import com.callanix.vault.photo.vault.hiddenvideo.fragment.VideosFromFolderFragment;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullImage;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.Commons;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.fragments.DownloadsFragment;
import com.callanix.vault.photo.vault.trash_bin.fragment.DeletedFilesListFragmentBase;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.instacart.library.truetime.TrueTime;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every helper null-checks the view or menu field it touches, so a subclass only needs to assign
 * the fields its own layout has; a helper whose field is still null does nothing.
 */
public abstract class ActivityBase extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {
    
    /**
     * Static, so a value written by one screen is read by every screen and survives the activity
     * that wrote it.
     */
    public static long timeLoader = 2500;
    /**
     * Static and untyped, so it holds one activity class shared by all instances.
     */
    public static Class activityToGoAfterLoader;
    public String TAG = ActivityBase.class.getCanonicalName();
    public SensorManager mSensorManager;
    /**
     * Smoothed measure of sudden acceleration change that onSensorChanged compares against the
     * shake threshold of 20.
     */
    public float mAccel;
    /**
     * Latest acceleration magnitude in m/s², and mAccelLast holds the one before it so their
     * difference gives each step's change.
     */
    public float mAccelCurrent;
    public float mAccelLast;
    public SensorEventListener mSensorListener;
    public ConstraintLayout bottom_sheet_folders, bottom_sheet_files, bottom_sheet_intruder, bottom_sheet_trash, bottom_sheet_contacts_notes_browser;
    /**
     * The find*Views methods rebind these to whichever screen's bottom panel is current, so the
     * same field can point at the files panel's delete button on one screen and at the folders
     * panel's on another.
     */
    public CustomConstraitLayout bottom_rename, bottom_delete, bottom_unhide, bottom_move, bottom_sortBy, selected_folder_constr, bottom_restore;
    public CustomConstraitLayout btn_Hide;
    public FloatingActionButton fabAdd, fabCamera, fabGallery;
    public ConstraintLayout fragment_folder_constr;
    public View showcase_background, showcase_toolbar_background;
    public TextView toolbar_caser_tv;
    public MenuItem menuItemSearch, menuItemSelect, menuItemEdit, menuItemDateSort, menuItemListSort, menuItemGridSort, menuCreateFolder, menuItemDeleteSearch;
    public GifImageView hand_gif, hand_toolbar_gif, hand_toolbar_edit_menu_gif;
    public MaxAdView bannerView;
    public EditText searchEditText;
    public Folders_fragment_list folders_fragment_list;
    public SearchListener search_listener;
    public StickyHeaderGridLayoutManager mLayoutManager;
    /**
     * The polling runnable built in initHandlers; it is posted on handlerStoragePermission and
     * removed from it in onDestroy.
     */
    public Runnable checkStoragePermission;
    public Handler handlerStoragePermission;
    /**
     * Absolute paths of the four default storage folders, filled by initFolders during onCreate.
     */
    public String dest_Path_Image, dest_Path_Video, dest_Path_Audio, dest_Path_Files;
    /**
     * Tracks whether the select-all toggle is on; showMenuItemSelectAll writes it along with the
     * icon, and the select methods read it to decide whether the next tap selects or clears.
     */
    public boolean isAllSelected;
    /**
     * Time in milliseconds of the last call setupStickyAdapter accepted; starting at 0 lets the
     * first call always pass the one-second check.
     */
    public long time = 0;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    /**
     * Activity whose class is relaunched after storage access is granted; null makes
     * startActivityAfterStoragePermission fall back to Start_Activity.
     */
    public Activity tempActivity;
    public Context context;

    /**
     * Any change to the settings rebuilds the current screen through refresh, so new theme and
     * color preferences take effect at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingsChangedEvent(EventBusEvents.SettingsChanged event) {
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setTheme has to run before super.onCreate and before any layout is inflated, or the
        // views would be built with the default theme; the stored style falls back to the dark
        // theme.
        setTheme(SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark));
        super.onCreate(savedInstanceState);
        // Applies the screenshot preference to this window; onStart calls it again so it holds
        // after the activity comes back.
        BaseUtilities.getInstance().checkIfScreenshotProhibed(this);
        // initHandlers must run before onStart, because onStart can reach requestPermission and
        // showSettingsStorageAlert, which post the polling runnable on handlerStoragePermission.
        initFolders();
        initSensorlistener();
        initHandlers();

        // A subclass usually assigns btn_Hide, fabAdd and tabLayout after its super.onCreate call
        // returns, so they are still null here; posting the tinting 50 ms later lets it read the
        // fields once they are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btn_Hide != null) {
                    App.getInstance().changeBackground(btn_Hide, false);
                }

                if (fabAdd != null) {
                    fabAdd.setBackgroundTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
                }

                if (tabLayout != null) {
                    tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde")));
                }
            }
        }, 50);

        // TrueTime fetches network time; the lookup runs on the shared AsyncTask pool so onCreate
        // does not block, and only when no earlier screen has already set it up.
        try {
            if (!TrueTime.isInitialized()) {
                new TimeLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


        // Hands this activity to the app-wide lifecycle observer on every creation, including
        // recreations from refresh.
        App.getInstance().appLifecycleObserver.ActivityRecognitionHelper(this);
    }

    /**
     * Tints the given drawable to match the theme and sets it as the toolbar's up button; nothing
     * happens when no action bar has been set yet.
     */
    public void setup_Toolbar_Btn(int icon) {
        if (getSupportActionBar() != null) {
            Drawable upArrow = ContextCompat.getDrawable(this, icon);
            // The stored theme is compared to the dark style id: dark gets the light tint, any
            // other value gets the main text color.
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                if (upArrow != null) {
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.light_dark_white_color), PorterDuff.Mode.SRC_ATOP);
                }
            } else if (upArrow != null) {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.light_main_text_color), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Registers the shake listener at once and again in every onResume; onPause removes it, so it
     * only runs while the screen is in front.
     */
    public void initSensorlistener() {
        mSensorListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z = se.values[2];
                mAccelLast = mAccelCurrent;
                // Magnitude of the acceleration vector; a phone lying still reads about 9.81, the
                // pull of gravity alone.
                mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
                float delta = mAccelCurrent - mAccelLast;
                // Each reading keeps 90 percent of the old value and adds the new change. Still
                // phone: delta is 0, so mAccel fades toward 0. A jolt from 9.8 to 35 adds about
                // 25, which is above 20, so a single hard shake can trigger the exit.
                mAccel = mAccel * 0.9f + delta;
                // Shaking the device closes the app when the shake lock is enabled
                if (mAccel > 20 && SelfSharedPref.getBoolean("constant_lock_shake", false)) {
                    if (!isFinishing()) {
                        // The exit event is posted and the task finished, and System.exit then
                        // ends the process at once, so nothing queued for later in this activity
                        // runs.
                        EventBus.getDefault().post(new EventBusEvents.ExitApp());
                        finishAffinity();
                        System.exit(0);
                    }
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Starting both magnitudes at standard gravity makes the first real reading give a change
        // near zero instead of a false jump of about 9.8.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }


    /**
     * Puts the toolbar in browse state: Edit visible, the select toggle hidden and reset to
     * unchecked, and the back arrow as the up button.
     */
    public void setupOptionMenu() {
        showMenuItemEdit(true);
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(false);
            menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        }
        setup_Toolbar_Btn(R.drawable.ic_back);
    }

    /**
     * Applies select-all or clear-all to the store behind the fragment on screen, then enables the
     * bottom buttons from what the stores now hold; isAllSelected changes only through
     * showMenuItemSelectAll.
     */
    public void selectAllInCursorByFragment(Fragment currentFragment, String folderId) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                showMenuItemSearch(false);
                // The fragment class gives the type code passed to the stores: 1 images, 2 videos,
                // 3 audios, 4 files; the second argument is 1 to select and 0 to clear. File lists
                // are limited to folderId, while folder lists cover every folder of that type.
                if (currentFragment instanceof AllImagesFragment || currentFragment instanceof ImagesFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 1, folderId);
                } else if (currentFragment instanceof FragmentVideosList || currentFragment instanceof VideosFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 1, folderId);
                } else if (currentFragment instanceof FragmentAudiosList || currentFragment instanceof FragmentAudiosFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 1, folderId);
                } else if (currentFragment instanceof FragmentAllFiles || currentFragment instanceof FragmentFilesFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 1, folderId);
                } else if (currentFragment instanceof ImagesFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 1);
                } else if (currentFragment instanceof VideosFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 1);
                } else if (currentFragment instanceof FragmentAudioFolders) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 1);
                } else if (currentFragment instanceof FilesFoldersListFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 1);
                }
                // Both stores are counted, so items already selected in either one count toward
                // enabling the buttons; when either cursor is null, no button changes.
                Cursor selectedFiles = SelectionFiles.getInstance().getAllSelectedFiles();
                Cursor selectedFolders = SelectionFolders.getInstance().getAllSelectedFolders();
                if (selectedFiles != null && selectedFolders != null) {
                    if (selectedFiles.getCount() > 0 || selectedFolders.getCount() > 0) {
                        showMenuItemSelectAll(true);
                        enableBottomDelete(true);
                        // Rename is offered only when exactly one folder is selected. Example:
                        // three folders selected gives enableBottomRename(false).
                        if (selectedFolders.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }

                        // Move and restore are set after delete, which already enabled move as a
                        // side effect, so the final state is move and restore on.
                        enableBottomMove(true);
                        enableBottomRestore(true);
                    }
                }
                // Each cursor is closed on its own, so a null from one store does not leave the
                // other open.
                if (selectedFiles != null) {
                    selectedFiles.close();
                }
                if (selectedFolders != null) {
                    selectedFolders.close();
                }

            } else {
                // Clearing mirrors the select branch with 0 in place of 1, then turns every action
                // off and unchecks the toggle, which also sets isAllSelected to false.
                if (currentFragment instanceof AllImagesFragment || currentFragment instanceof ImagesFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, folderId);
                } else if (currentFragment instanceof FragmentVideosList || currentFragment instanceof VideosFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0, folderId);
                } else if (currentFragment instanceof FragmentAudiosList || currentFragment instanceof FragmentAudiosFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, folderId);
                } else if (currentFragment instanceof FragmentAllFiles || currentFragment instanceof FragmentFilesFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, folderId);
                } else if (currentFragment instanceof ImagesFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                } else if (currentFragment instanceof VideosFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                } else if (currentFragment instanceof FragmentAudioFolders) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                } else if (currentFragment instanceof FilesFoldersListFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                }
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                showMenuItemSelectAll(false);

            }
        }
    }

    /**
     * Trash variant: selects or clears every deleted file of the given type, sets the icon and
     * isAllSelected directly, and never offers rename because several items are involved.
     */
    public void selectAllInCursorTrash(int type) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(type, 1);
                enableBottomDelete(true);
                enableBottomRename(false);
                enableBottomMove(true);
                enableBottomRestore(true);
                isAllSelected = true;
            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(type, 0);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                isAllSelected = false;
            }
        }
    }

    /**
     * Downloads variant: one type code and folder drive the store; on selecting, the buttons
     * depend on the cursor counts, but isAllSelected is set to true whatever they hold.
     */
    public void selectAllInCursorDownloads(int type, String folder_id) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(type, 1, folder_id);
                menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                Cursor selectedFiles = SelectionFiles.getInstance().getAllSelectedFiles();
                Cursor selectedFolders = SelectionFolders.getInstance().getAllSelectedFolders();
                if (selectedFiles != null && selectedFolders != null) {
                    if (selectedFiles.getCount() > 0 || selectedFolders.getCount() > 0) {
                        showMenuItemSelectAll(true);
                        enableBottomDelete(true);
                        // As in the fragment variant, a single selected folder is the only case
                        // that offers rename.
                        if (selectedFolders.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }

                        enableBottomMove(true);
                        enableBottomRestore(true);
                    }
                }

                isAllSelected = true;


            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(type, 0, folder_id);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                showMenuItemSelectAll(false);
                isAllSelected = false;
            }
        }
    }

    /**
     * Notes and contacts variant: the activity type chooses the store, and any error from the
     * stores is logged instead of thrown.
     */
    public void selectAllInCursor(Activity activity) {
        try {
            if (menuItemSelect != null) {
                if (!isAllSelected) {
                    if (activity instanceof NotesListActivyty) {
                        SelectionNotes.getInstance().selecteUnselectAllNotes(1);
                    } else if (activity instanceof ActivytyContacts) {
                        SelectionContacts.getInstance().selectedUnselectAllContact(1);
                    }

                    Cursor selectedContacts = SelectionContacts.getInstance().getAllSelectedContacts();
                    Cursor selectedNotes = SelectionNotes.getInstance().getAllSelectedNotes();
                    // Counts from both stores are joined with OR, so leftovers selected in the
                    // other store also enable delete and move.
                    if (selectedContacts.getCount() > 0 || selectedNotes.getCount() > 0) {
                        enableBottomDelete(true);
                        // Rename is offered when either store holds exactly one selected item.
                        // Example: 1 note and 0 contacts gives true; 2 notes and 0 contacts gives
                        // false.
                        if(selectedContacts.getCount() == 1 || selectedNotes.getCount() == 1){
                            enableBottomRename(true);
                        }else{
                            enableBottomRename(false);
                        }

                        enableBottomMove(true);
                        showMenuItemSelectAll(true);
                        showMenuItemSearch(false);
                        showMenuItemDeleteSearch(false);
                    }

                } else {
                    if (activity instanceof NotesListActivyty) {
                        SelectionNotes.getInstance().selecteUnselectAllNotes(0);
                    } else if (activity instanceof ActivytyContacts) {
                        SelectionContacts.getInstance().selectedUnselectAllContact(0);
                    }
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                    enableBottomDelete(false);
                    enableBottomMove(false);

                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Works on an in-memory list rather than a store: MovingFilesHelper marks or unmarks every
     * item, and the hide button follows the new state.
     */
    public void selectAllButtonClicked(ArrayList<FilesModel> files) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                enableBottomDelete(true);
                showMenuItemSelectAll(true);
                MovingFilesHelper.getInstance().selectAllItem(files);
                isAllSelected = true;
                enableHideButton(true);
            } else {
                showMenuItemSelectAll(false);
                MovingFilesHelper.getInstance().unSelectAllItem(files);
                isAllSelected = false;
                enableBottomDelete(false);
                enableHideButton(false);
            }
        }
    }


    /**
     * Only the toggle and the hide button change here; the caller is expected to mark the items
     * itself.
     */
    public void selectAllButtonClickedInFiles() {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                showMenuItemSelectAll(true);
                isAllSelected = true;
                enableHideButton(true);
            } else {
                showMenuItemSelectAll(false);
                isAllSelected = false;
                enableHideButton(false);
            }
        }
    }

    /**
     * Counts the selected items and compares with the list size. Example: 5 files with 2 selected
     * gives delete on and the toggle off; all 5 selected turns both on; none selected turns both
     * off.
     */
    public void checkIfAllFilesSelected(ArrayList<FilesModel> files) {
        List<String> selectedItems = new ArrayList<>();
        for (FilesModel files_model : files) {
            if (files_model.isSelected) {
                selectedItems.add(files_model.file_Path);
            }
        }

        if (selectedItems.size() == 0) {
            showMenuItemSelectAll(false);
            enableBottomDelete(false);
        } else {
            if (selectedItems.size() == files.size()) {
                showMenuItemSelectAll(true);
                enableBottomDelete(true);
            } else {
                enableBottomDelete(true);
                showMenuItemSelectAll(false);
            }
        }

    }


    /**
     * Derives the bottom buttons from a selected cursor and a full cursor; nothing changes when
     * either is null. Folder lists guard the reserved default folders, and file lists only compare
     * counts.
     */
    public void checkIfAllSelectedInCursor(Cursor selectedItems, Cursor allItems, boolean isFolders) {
        if (isFolders) {
            if (selectedItems != null && allItems != null) {
                if (selectedItems.getCount() == 0) {
                    enableBottomDelete(false);
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                } else if (selectedItems.getCount() == 1) {
                    // The one selected row is read by its folder_name column; a missing column
                    // throws and is logged, leaving the buttons as they were.
                    selectedItems.moveToPosition(0);
                    try {
                        String folder_name = selectedItems.getString(selectedItems.getColumnIndexOrThrow("folder_name"));
                        // The four default folders and the Camera folder cannot be renamed or
                        // deleted, so selecting one of them alone disables both buttons.
                        if (folder_name.equals("Default images") || folder_name.equals("Default videos") || folder_name.equals("Default audios") || folder_name.equals("Default files") || folder_name.equals("Camera")) {
                            enableBottomRename(false);
                            enableBottomDelete(false);
                        } else {
                            enableBottomRename(true);
                            enableBottomDelete(true);
                            showMenuItemSearch(false);
                            // The count is compared with one fewer than the full list. Example: 5
                            // folders and 4 selected turns the toggle on; 3 selected leaves it
                            // off.
                            if (selectedItems.getCount() == allItems.getCount() - 1) {
                                showMenuItemSelectAll(true);
                            } else {
                                showMenuItemSelectAll(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }


                } else {
                    if (selectedItems.getCount() == allItems.getCount() - 1) {
                        // Each selected row is checked for a reserved name; the first one found
                        // disables delete and rename and returns, so rows after it are never read.
                        for (int i = 0; i < selectedItems.getCount(); i++) {
                            selectedItems.moveToPosition(i);
                            try {
                                FolderModel model_folder = new FolderModel(selectedItems);
                                if (model_folder.folder_name.equals("Default images") || model_folder.folder_name.equals("Default videos") || model_folder.folder_name.equals("Default audios") || model_folder.folder_name.equals("Default files") || model_folder.folder_name.equals("Camera")) {
                                    enableBottomDelete(false);
                                    showMenuItemSelectAll(true);
                                    enableBottomRename(false);
                                    return;
                                } else {
                                    enableBottomDelete(true);
                                    showMenuItemSelectAll(true);
                                    enableBottomRename(false);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        }
                    } else {
                        // With a partial selection the loop works the same way, but the select-all
                        // toggle always ends off.
                        for (int i = 0; i < selectedItems.getCount(); i++) {
                            selectedItems.moveToPosition(i);
                            try {
                                FolderModel model_folder = new FolderModel(selectedItems);
                                if (model_folder.folder_name.equals("Default images") || model_folder.folder_name.equals("Default videos") || model_folder.folder_name.equals("Default audios") || model_folder.folder_name.equals("Default files") || model_folder.folder_name.equals("Camera")) {
                                    enableBottomDelete(false);
                                    enableBottomRename(false);
                                    showMenuItemSelectAll(false);
                                    return;
                                } else {
                                    enableBottomDelete(true);
                                    enableBottomRename(false);
                                    showMenuItemSelectAll(false);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        }
                    }
                }
            }
        } else {
            if (selectedItems != null && allItems != null) {
                if (selectedItems.getCount() == 0) {
                    enableBottomDelete(false);
                    enableBottomRestore(false);
                    showMenuItemSelectAll(false);
                    enableBottomMove(false);
                    enableBottomRename(false);
                } else if (selectedItems.getCount() == 1) {
                    // A single selected file allows rename, delete and restore; the toggle is on
                    // only if the list has exactly one item.
                    enableBottomRename(true);
                    enableBottomDelete(true);
                    enableBottomRestore(true);
                    showMenuItemSearch(false);
                    if (selectedItems.getCount() == allItems.getCount()) {
                        showMenuItemSelectAll(true);
                    } else {
                        showMenuItemSelectAll(false);
                    }

                } else {
                    // With two or more files rename is always off; the only difference between the
                    // branches is whether the selected count equals the full count.
                    if (selectedItems.getCount() == allItems.getCount()) {
                        showMenuItemSearch(false);
                        enableBottomDelete(true);
                        enableBottomRestore(true);
                        enableBottomMove(true);
                        enableBottomRename(false);
                        showMenuItemSelectAll(true);
                    } else {
                        showMenuItemSearch(false);
                        enableBottomDelete(true);
                        enableBottomRestore(true);
                        enableBottomMove(true);
                        enableBottomRename(false);
                        showMenuItemSelectAll(false);
                    }
                }
            }
        }


    }


    /**
     * The activity is picked from the model's own folder_type (4 opens ActivityAddFile), while the
     * folder_type argument is only passed on as the folders_type extra.
     */
    public void startFolderActivity(FolderModel model_folder, int folder_type) {
        Intent intent = null;
        if (model_folder.folder_type == 4) {
            intent = new Intent(this, ActivityAddFile.class);
        } else {
            intent = new Intent(this, ActivityFolders.class);
        }
        intent.putExtra("folders_type", folder_type);
        intent.putExtra("folder_model", model_folder);
        startActivity(intent);
        BaseUtilities.getInstance().swipeFromBottomBetweenActivities(this);
    }


    public void showFabButton(int visiblity) {
        if (fabAdd != null) {
            fabAdd.setVisibility(visiblity);
        }
    }


    public void showMenuItemSelect(boolean shouldBeVisible) {
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(shouldBeVisible);
        }
    }
    /**
     * Besides the icon, this is where isAllSelected is written for most callers, and it is left
     * unchanged when menuItemSelect is null.
     */
    public void showMenuItemSelectAll(boolean isSelected) {
        if (menuItemSelect != null) {
            menuItemSelect.setIcon(isSelected ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
            this.isAllSelected = isSelected;
        }
    }

    public void showMenuItemEdit(boolean shouldBeVisible) {
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(shouldBeVisible);
        }
    }

    public void showMeniItemGrid(boolean shouldBeVisible) {
        if (menuItemGridSort != null) {
            menuItemGridSort.setVisible(shouldBeVisible);
        }
    }

    public void showCreateFolderButton(boolean shouldBeVisible) {
        if (menuCreateFolder != null) {
            menuCreateFolder.setVisible(shouldBeVisible);
        }
    }

    public void showMenuItemList(boolean shouldBeVisible) {
        if (menuItemListSort != null) {
            menuItemListSort.setVisible(shouldBeVisible);
        }
    }

    public void showMenuItemSort(boolean shouldBeVisible) {
        if (menuItemDateSort != null) {
            menuItemDateSort.setVisible(shouldBeVisible);
        }
    }

    public final void showMenuItemDeleteSearch(boolean shouldBeVisible) {
        if (menuItemDeleteSearch != null) {
            menuItemDeleteSearch.setVisible(shouldBeVisible);
        }
    }

    /**
     * Whatever the visibility asked for, the search text is cleared and hidden; both the menu item
     * and the text field must be set, or nothing happens.
     */
    public void showMenuItemSearch(boolean shouldBeVisible) {
        if (menuItemSearch != null && searchEditText != null) {
            menuItemSearch.setVisible(shouldBeVisible);
            searchEditText.getText().clear();
            searchEditText.setVisibility(View.GONE);
        }
    }

    /**
     * editItemInCursor passes true when edit mode starts and onBackPressedInCursor passes false
     * when it ends; delete and rename are turned off either way so the panel never opens with
     * stale buttons.
     */
    public void showBottomSheetFolder(boolean shouldBeGone, boolean isFolders) {
        if (bottom_sheet_folders != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (shouldBeGone) {
                bottom_sheet_folders.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_folders);
                // In the true branch the floating add button is always moved; in the false branch
                // it is moved back only when isFolders is false.
                AnimUtils.getInstance().slideDown(fabAdd);
            } else {
                if (!isFolders) {
                    AnimUtils.getInstance().slideUp(fabAdd);
                }
                AnimUtils.getInstance().slideDown(bottom_sheet_folders);
            }
        }
    }

    /**
     * Same pattern for the file panel; delete and move start disabled, and
     * enableBottomDelete(false) also disables unhide.
     */
    public void showBottomSheetFiles(boolean shouldBeGone, boolean isFolders) {
        if (bottom_sheet_files != null) {
            enableBottomDelete(false);
            enableBottomMove(false);
            if (shouldBeGone) {
                bottom_sheet_files.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_files);
                AnimUtils.getInstance().slideDown(fabAdd);
                // The preference is set before checkEditMenuCaser runs, so that call always takes
                // its hide branch and removes the edit-menu hint once the user has entered edit
                // mode.
                SelfSharedPref.putBoolean("edit_menu_caser",true);
                checkEditMenuCaser(true);
                // The unhide hint is shown once; the flag is written right after scheduling, so a
                // second edit session does not show it again.
                if (!SelfSharedPref.getBoolean("unhide_file_caser", false)) {
                    showTooltip(bottom_sheet_files, getString(R.string.uhide_panel_caser), false);
                    SelfSharedPref.putBoolean("unhide_file_caser", true);
                }
            } else {
                if (!isFolders) {
                    AnimUtils.getInstance().slideUp(fabAdd);
                }
                AnimUtils.getInstance().slideDown(bottom_sheet_files);
            }
        }
    }

    /**
     * Contacts, notes and browser panel; unlike the folder and file panels, the add button is
     * moved in both branches.
     */
    public void showBottomSheetContactsNotesBrowser(boolean shouldBeGone) {
        if (bottom_sheet_contacts_notes_browser != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (shouldBeGone) {
                bottom_sheet_contacts_notes_browser.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_contacts_notes_browser);
                AnimUtils.getInstance().slideDown(fabAdd);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_contacts_notes_browser);
                AnimUtils.getInstance().slideUp(fabAdd);
            }
        }

    }

    /**
     * Trash panel; delete and restore start disabled, and the floating button is left alone.
     */
    public void showBottomSheetTrash(boolean shouldBeGone) {
        if (bottom_sheet_trash != null) {
            enableBottomDelete(false);
            enableBottomRestore(false);
            if (shouldBeGone) {
                bottom_sheet_trash.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_trash);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_trash);

            }
        }

    }

    public void showBottomSheetIntruder(boolean shouldBeGone) {
        if (bottom_sheet_intruder != null) {
            enableBottomDelete(false);
            if (shouldBeGone) {
                bottom_sheet_intruder.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_intruder);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_intruder);

            }
        }

    }


    /**
     * Disabling or enabling delete also sets unhide and move to the same state, so callers that
     * want a different move state must call enableBottomMove after this one.
     */
    public void enableBottomDelete(boolean shouldBeEnabled) {
        if (bottom_delete != null) {
            bottom_delete.setEnabled(shouldBeEnabled);
        }
        enableBottomUnhide(shouldBeEnabled);
        enableBottomMove(shouldBeEnabled);

    }

    public void enableBottomRename(boolean shouldBeEnabled) {
        if (bottom_rename != null) {
            bottom_rename.setEnabled(shouldBeEnabled);
        }
    }
    public void enableBottomRestore(boolean shouldBeEnabled) {
        if (bottom_restore != null) {
            bottom_restore.setEnabled(shouldBeEnabled);
        }
    }
    public void enableBottomMove(boolean shouldBeEnabled) {
        if (bottom_move != null) {
            bottom_move.setEnabled(shouldBeEnabled);
        }
    }

    public void enableBottomUnhide(boolean shouldBeEnabled) {
        if (bottom_unhide != null) {
            bottom_unhide.setEnabled(shouldBeEnabled);
        }
    }

    /**
     * When this runs and the store query with a null file id and 0 returns no rows, a one-time
     * hint is anchored on the folder layout; the flag stops it from showing again.
     */
    public void enableHideButton(boolean shouldBeEnabled) {
        if (btn_Hide != null) {
            btn_Hide.setEnabled(shouldBeEnabled);
            Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 0);
            if (files != null && files.getCount() == 0 && !SelfSharedPref.getBoolean("hide_file_caser", false)) {
                showTooltip(fragment_folder_constr, getString(R.string.hide_button_caser), true);
                SelfSharedPref.putBoolean("hide_file_caser", true);
            }
            if (files != null) {
                files.close();
            }
        }
    }


    public void enableSelectedFolderConstr(boolean shouldBeEnabled) {
        if (selected_folder_constr != null) {
            selected_folder_constr.setEnabled(shouldBeEnabled);
        }
    }


    /**
     * The tooltip is built 500 ms later on this thread's handler; the text goes into the
     * tooltip_text view of the custom layout, and the overlay is modal and closes on an outside
     * touch.
     */
    public void showTooltip(View anchorView, String text, boolean isTotop) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleTooltip tooltip = new SimpleTooltip.Builder(ActivityBase.this)
                            .anchorView(anchorView)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .dismissOnOutsideTouch(true)
                            .dismissOnInsideTouch(false)
                            .modal(true)
                            .showArrow(false)
                            .overlayMatchParent(false)
                            .contentView(R.layout.layout_tooltip_custom)
                            .focusable(true)
                            .overlayWindowBackgroundColor(Color.BLACK)
                            .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                @Override
                                public void onDismiss(SimpleTooltip tooltip) {

                                }
                            })
                            .build();
                    TextView textView = tooltip.findViewById(R.id.tooltip_text);
                    textView.setText(text);
                    tooltip.show();
                }
            }, 500);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The file opens only after the ad manager runs the runnable, which may come after an
     * interstitial; a failure to open shows the no-app toast.
     */
    public void openAnyFile(String path, String mimeType) {
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            public void run() {
                try {
                    startIntent(path, mimeType);
                } catch (Exception e) {
                    Toast.makeText(ActivityBase.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }
        }, "openAnyFile", "openAnyFile");


    }

    public void startIntent(String pathToDownload, String mimeType) {
        try {
            Intent target = new Intent();
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            target.setAction(Intent.ACTION_VIEW);
            File file = new File(pathToDownload);
            target.setDataAndType(Uri.fromFile(file), mimeType);
            startActivity(target);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void start_Full_ImageActivity(int position, String activity_name, String folder_id) {
        Intent intent = new Intent(this, ActivityFullImage.class);
        intent.putExtra("position", position);
        intent.putExtra("activity", activity_name);
        intent.putExtra("folder_id", folder_id);
        // The flag is set before leaving, so the ad manager sees it when the user comes back.
        AdsManager.getInstance().setShowInterstitialOnResume(true);
        startActivity(intent);
    }

    /**
     * Binds the file-list panel of the given view; bottom_sheet_folders is cleared so
     * showBottomSheetFolder does nothing on a file screen, and every button's listener gets the
     * folder model.
     */
    public void findFilesViews(View view, FolderModel folder_model) {
        bottom_sheet_folders = null;
        fabAdd = view.findViewById(R.id.fab_add);
        fabCamera = view.findViewById(R.id.fabCamera);
        fabGallery = view.findViewById(R.id.fabGallery);
        showFabButton(View.VISIBLE);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }

        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_files = view.findViewById(R.id.bottom_sheet_files);
        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_move = view.findViewById(R.id.move_files);
        bottom_sortBy = view.findViewById(R.id.sortBy_files);
        bottom_unhide = view.findViewById(R.id.unhide_files);
        if (bottom_move != null) {
            bottom_move.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }
        if (bottom_unhide != null) {
            bottom_unhide.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }


    }

    /**
     * Binds the folder-list panel; bottom_sheet_files is cleared for the same reason, and the
     * listeners get a null folder model.
     */
    public void findFoldersViews(View view) {
        bottom_sheet_files = null;

        fabAdd = view.findViewById(R.id.fab_add);
        fabGallery = view.findViewById(R.id.fabGallery);
        fabCamera = view.findViewById(R.id.fabCamera);
        fabAdd.setOnClickListener(new CustomOnClickListener(this, null));
        bottom_sheet_folders = view.findViewById(R.id.bottom_sheet_folders);
        bottom_delete = view.findViewById(R.id.delete_folder);
        bottom_rename = view.findViewById(R.id.rename_folder);
        bottom_sortBy = view.findViewById(R.id.sortBy_folder);
        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));
        }


    }

    /**
     * Binds the shared contacts, notes and browser panel, which uses its own add button id.
     */
    public void findContactsNotesBrowserViews(View view) {
        fabAdd = view.findViewById(R.id.fab_add_contacts_note);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this, null));
        }

        bottom_sheet_contacts_notes_browser = view.findViewById(R.id.bottom_sheet_contacts_notes_browser);
        bottom_delete = view.findViewById(R.id.delete);
        bottom_rename = view.findViewById(R.id.rename);
        bottom_sortBy = view.findViewById(R.id.sortBy);
        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));
        }


    }

    /**
     * Trash screens have delete and restore only; move, rename and unhide keep whatever an earlier
     * bind left in them.
     */
    public void findTrashFilesViews(View view, FolderModel folder_model) {
        fabAdd = view.findViewById(R.id.fab_add);
        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_trash = view.findViewById(R.id.bottom_sheet_trash);
        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_restore = view.findViewById(R.id.restore_files);
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }

        if (bottom_restore != null) {
            bottom_restore.setOnClickListener(new CustomOnClickListener(this, folder_model));
        }

    }

    /**
     * Intruder screens bind only the panel and its delete button.
     */
    public void findIntruderFilesViews(View view) {
        bottom_sheet_intruder = view.findViewById(R.id.bottom_sheet_intruder);
        bottom_delete = view.findViewById(R.id.delete_files);

        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }

    }


    /**
     * Enters edit mode: the toolbar hides everything but the select toggle, the panel matching the
     * fragment type opens, and the up button becomes the close-search icon.
     */
    public void editItemInCursor(Fragment fragment) {
        showMenuItemEdit(false);
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(false);
        if (fragment != null) {
            // Download lists share the files panel with the plain file lists; folder lists use the
            // folders panel and trash lists use the trash panel.
            if (fragment instanceof AllImagesFragment || fragment instanceof FragmentVideosList || fragment instanceof FragmentAudiosList || fragment instanceof FragmentAllFiles || fragment instanceof DownloadsFragment) {
                showBottomSheetFiles(true, false);
            } else if (fragment instanceof ImagesFoldersFragment || fragment instanceof VideosFoldersFragment || fragment instanceof FragmentAudioFolders || fragment instanceof FilesFoldersListFragment) {
                showBottomSheetFolder(true, false);
            } else if (fragment instanceof DeletedFilesListFragmentBase) {
                showBottomSheetTrash(true);
            }
        } else {
            // With no fragment, as on contact and note activities, both the files panel and the
            // shared contacts panel are opened, and each does nothing if its view is not bound.
            showBottomSheetFiles(true, false);
            showBottomSheetContactsNotesBrowser(true);
        }

        try {
            setup_Toolbar_Btn(R.drawable.ic_delete_search);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Leaves edit mode: restores the list or grid toggle for the content type, closes every panel,
     * resets the toolbar, and runs the caller's runnable last.
     */
    public void onBackPressedInCursor(Runnable runnable, boolean isFolder, int type) {

        if (menuItemGridSort != null && menuItemListSort != null) {
            if (!isFolder) {
                // Stored layout 1 offers the List item and hides Grid; any other value does the
                // opposite. Defaults are 1 for videos, images and folders and 2 for audios and
                // files, so those start with Grid offered.
                if (type == 2) {
                    if (SelfSharedPref.getInt("constant_video_layout", 1) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == 1) {
                    if (SelfSharedPref.getInt("constant_images_layout", 1) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == 3) {
                    if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == 4) {
                    if (SelfSharedPref.getInt("constant_file_layout", 2) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                }
            } else {
                //folder
                if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                    showMenuItemList(true);
                    showMeniItemGrid(false);
                } else {
                    showMenuItemList(false);
                    showMeniItemGrid(true);
                }
            }
        }


        // Every panel is closed because the caller may not know which one is open; panels with
        // null fields do nothing.
        showBottomSheetFolder(false, false);
        showBottomSheetContactsNotesBrowser(false);
        showBottomSheetTrash(false);
        showBottomSheetFiles(false, false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showCreateFolderButton(true);
        showMenuItemSort(true);
        showMenuItemSearch(true);
        setup_Toolbar_Btn(R.drawable.ic_back);
        // Called from the UI thread this runs the runnable at once, after the toolbar changes
        // above.
        runOnUiThread(runnable);


    }


    /**
     * For the add-files screen: the hide button follows whether anything is selected, and the
     * toggle is on only when every item is.
     */
    public void check_If_All_Files_Deselected_ADD(ArrayList<FilesModel> files) {
        List<String> selectedItems = new ArrayList<>();
        for (FilesModel model : files) {
            if (model.isSelected) {
                selectedItems.add(model.file_Path);
            }
        }

        if (selectedItems.size() == 0) {
            enableHideButton(false);
            showMenuItemSelectAll(false);
        } else {
            enableHideButton(true);
        }

        // The size check guards the empty list. Example: 0 of 0 leaves the toggle off, 4 of 4
        // turns it on.
        if (selectedItems.size() > 0 && selectedItems.size() == files.size()) {
            showMenuItemSelectAll(true);
        } else {
            showMenuItemSelectAll(false);
        }
    }

    /**
     * Goes back to home and finishes the given activity, then clears every file and folder
     * selection so the next screen opens with nothing marked.
     */
    public void setBackRecoverData(Activity activity) {
        startActivity(new Intent(activity, ActivityHome.class));
        activity.finish();
        BaseUtilities.getInstance().swipeBackBetweenActivities(activity);
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        SelectionFolders.getInstance().selecteUnselectAllFolders(0);
    }

    /**
     * The new fragment is held only in a local variable; the folders_fragment_list field keeps
     * whatever it held before.
     */
    public void setupBottomFoldersFragment(int container_id, FolderModel folderModel) {
        Folders_fragment_list folders_fragment_list = new Folders_fragment_list(folderModel.folder_type);
        getSupportFragmentManager().
                beginTransaction().
                replace(container_id, folders_fragment_list, "DETAILFRAGMENT_TAG").
                show(folders_fragment_list).
                commit();
    }

    /**
     * Both fields may be prefilled; the name given here is passed to AddContact as a separate
     * argument along with the new model.
     */
    public void showAddContactAlert(String name, String phone) {
        Dialog contact_dialog = new Dialog(this);
        contact_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contact_dialog.setCancelable(true);
        contact_dialog.setContentView(R.layout.dialog_add_contact);
        if (contact_dialog.getWindow() != null) {
            contact_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            contact_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contact_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        ImageView close_Btn = contact_dialog.findViewById(R.id.img_close);
        EditText contact_title = contact_dialog.findViewById(R.id.et_title);
        EditText contact_number = contact_dialog.findViewById(R.id.et_content);
        Button submit_btn = contact_dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(submit_btn, false);
        if (name != null) {
            contact_title.setText(name);
        }
        if (phone != null) {
            contact_number.setText(phone);
        }


        close_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_dialog.dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; text is compared as typed, so a field of only
                // spaces passes.
                if (!contact_number.getText().toString().equals("") && !contact_title.getText().toString().equals("")) {
                    ContactsModel contactsModel = new ContactsModel(contact_title.getText().toString(), contact_number.getText().toString());
                    DatabaseHelper.getInstance().AddContact(contactsModel, ActivityBase.this, name);
                    // The adapter reload is posted 200 ms later, after AddContact has been called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
                        }
                    }, 200);
                    contact_dialog.dismiss();
                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!isFinishing()) {
            contact_dialog.show();
        }
    }

    /**
     * Note rename dialog: the content is shown but cannot be edited, so only the title can change.
     */
    public void showRenameAlert(NotesModel notes_model) {
        Dialog note_dialog = new Dialog(this);
        note_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        note_dialog.setCancelable(true);
        note_dialog.setContentView(R.layout.dialog_rename);
        if (note_dialog.getWindow() != null) {
            note_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            note_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            note_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        ImageView close_Btn = note_dialog.findViewById(R.id.img_close);
        EditText et_title = note_dialog.findViewById(R.id.et_title);
        EditText et_content = note_dialog.findViewById(R.id.et_content);
        Button submit_btn = note_dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(submit_btn, false);
        if (notes_model != null) {
            et_title.setText(notes_model.note_Title);
            et_content.setText(notes_model.note_Content);
        }
        // The content field is disabled but still filled, so the non-empty check below also
        // requires the note to have content.
        et_content.setEnabled(false);


        close_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note_dialog.dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_content.getText().toString().equals("") && !et_title.getText().toString().equals("")) {
                    if (notes_model != null) {
                        // The note saved is built from the selection store's cursor, not from
                        // notes_model; only its title and update time are replaced before addNote.
                        Cursor selectedNote = SelectionNotes.getInstance().getAllSelectedNotes();
                        NotesModel model = new NotesModel(selectedNote);
                        model.note_Title = et_title.getText().toString();
                        model.note_Update_Date = Calendar.getInstance().getTimeInMillis();
                        DatabaseHelper.getInstance().addNote(model);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusEvents.ReloadAdapter());
                        }
                    }, 200);
                    note_dialog.dismiss();

                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!isFinishing()) {
            note_dialog.show();
        }

    }


    /**
     * Creates any missing default folder; the mkdirs result is not checked, so the paths are
     * stored whether or not creation worked.
     */
    public void initFolders() {
        File imageFolder = new File(Constants.CREATED_DEFAULT_IMAGE_PATH);
        File videoFolder = new File(Constants.CREATED_DEFAULT_VIDEO_PATH);
        File audioFolder = new File(Constants.CREATED_DEFAULT_AUDIO_PATH);
        File fileFolder = new File(Constants.CREATED_DEFAULT_FILE_PATH);

        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }


        dest_Path_Image = imageFolder.getAbsolutePath();
        dest_Path_Video = videoFolder.getAbsolutePath();
        dest_Path_Audio = audioFolder.getAbsolutePath();
        dest_Path_Files = fileFolder.getAbsolutePath();
    }

    /**
     * The first title is used when non-empty, otherwise the second; errors such as a missing
     * action bar are logged, not thrown.
     */
    public void setHeaderInfo(Toolbar toolbar, String tab_title, String tab_title_2, boolean isOptionsSelected) {
        try {
            setSupportActionBar(toolbar);
            if (tab_title != null && !tab_title.equals("")) {
                Objects.requireNonNull(getSupportActionBar()).setTitle(tab_title);
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle(tab_title_2);
            }
            if (isOptionsSelected) {
                setup_Toolbar_Btn(R.drawable.ic_delete_search);
            } else {
                setup_Toolbar_Btn(R.drawable.ic_back);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Both hooks are removed in one try; if unregistering throws, the error is dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorListener);
            }

            if (onComplete != null) {
                unregisterReceiver(onComplete);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The sensor listener is registered here and in initSensorlistener; any error, including one
     * from super.onResume, is dropped.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // The download-complete receiver is registered on every resume and removed in onPause.
            regiserReciever();
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs on each DownloadManager completion broadcast while the screen is resumed, and works
     * only from the static file name and path kept in Commons.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            try {
                // The path joins the external storage root, Commons.filePath and
                // Commons.mFileName. Example: "clips" and "a.jpg" give <root>/clips/a.jpg.
                File file_to_move = new File(Environment.getExternalStorageDirectory() + File.separator + Commons.filePath + File.separator + Commons.mFileName);
                Cursor checkIfExist = SelectionFiles.getInstance().searchFile(file_to_move.getName());
                if(checkIfExist != null && checkIfExist.getCount() == 0){
                    // A file whose name is already known to the store is skipped, and names
                    // containing "mp4" are never moved here.
                    if (Commons.mFileName != null && !Commons.mFileName.contains("mp4")) {
                        Commons.moveDownload(ActivityBase.this, file_to_move);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        }
    };

    /**
     * Registered on every resume; onPause unregisters it, which keeps registrations from stacking
     * up.
     */
    public void regiserReciever() {
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Registers for EventBus only once per start, and asks for storage access when a password has
     * been set.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            BaseUtilities.getInstance().checkIfScreenshotProhibed(this);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The cursor is closed right after the string is read, before the password is checked.
            Cursor cursor = SelectionPasswords.getInstance().getPrefByName("constant_password");
            String password = SelectionPasswords.getInstance().getStringPref(cursor);
            if (cursor != null) {
                cursor.close();
            }
            // An empty stored password skips the check; with one set and access missing,
            // requestPermission(null, false) runs, so after a grant the app restarts at
            // Start_Activity.
            if (!password.isEmpty()) {
                if (!checkPermission()) {
                    Log.d("Permission", "Nothing");
                    requestPermission(null, false);
                } else {
                    Log.d("Permission", "Access");
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public void onStop() {
        try {
            super.onStop();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Stops the storage polling loop, which would otherwise keep reposting itself after this
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerStoragePermission != null) {
            handlerStoragePermission.removeCallbacks(checkStoragePermission);
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Rebuilds the activity from its own intent; both transition overrides are zero so the restart
     * shows no animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);

    }

    /**
     * Yes runs the activity's back action after the ad manager's runnable, which may follow an
     * interstitial; No only closes the dialog, and tapping outside cannot close it.
     */
    public void showExitAlertDialog(Activity activity, String title, String message, String firebaseEventId, String firebaseEventName) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                    public void run() {
                        try {
                            activity.onBackPressed();
                            alertDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }, firebaseEventId, firebaseEventName);
            }
        });
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Switches the toolbar into search mode and chooses how queries reach search_listener: only on
     * Enter or D-pad center, or on every text change.
     */
    public void initSearch(EditText search_Text, boolean search_by_enter) {
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(true);
        showMeniItemGrid(false);
        showMenuItemList(false);
        search_Text.setVisibility(View.VISIBLE);
        BaseUtilities.getInstance().showKeyboard(search_Text, this);
        if (search_by_enter) {
            search_Text.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event is handled, so one Enter press sends one query;
                    // other keys return false and reach the field normally.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        search_listener.onSearchChanged(search_Text.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // addTextChangedListener adds to any watcher set by an earlier call rather than
            // replacing it.
            search_Text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    search_listener.onSearchChanged(charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * searchEditText must already be assigned; unlike the menu helpers, this method does not check
     * it for null.
     */
    public void clearSearch(String title) {
        searchEditText.getText().clear();
        searchEditText.setVisibility(View.GONE);
        showMenuItemDeleteSearch(false);
        showMenuItemSearch(true);
        showMenuItemSelect(false);
        showMenuItemEdit(true);
        BaseUtilities.getInstance().hideKeyboard(this, searchEditText);
        refreshToolbar(title);
    }


    /**
     * nameUUIDFromBytes gives a name-based UUID, so the same folder name always yields the same
     * id. Created and updated get the same timestamp.
     */
    public void createDefaultFolder(String dir_name, int folder_type) {
        UUID uuid = UUID.nameUUIDFromBytes(dir_name.getBytes());
        String unique_id = uuid.toString();
        FolderModel model_folder = new FolderModel(unique_id, dir_name, folder_type, TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis()), TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis()), 0);
        DatabaseHelper.getInstance().addFolder(model_folder);
    }

    /**
     * Turns the title back on and puts back the back arrow; a missing action bar is logged.
     */
    public void refreshToolbar(String title) {
        try {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
            setup_Toolbar_Btn(R.drawable.ic_back);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Shows the list: Edit and sort come back, the error text and progress dialog are hidden.
     */
    public void showRecycleView(RecyclerView recycler_view) {
        showMenuItemEdit(true);
        showMenuItemSort(true);
        try {
            BaseUtilities.getInstance().hideTextError();
            recycler_view.setVisibility(View.VISIBLE);
            BaseUtilities.getInstance().hideProgressDialog();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Empty state: edit, layout, sort and search are hidden, the error text is shown, and the list
     * is made invisible.
     */
    public void showNoFiles(RecyclerView recycler_view, Activity activity) {
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemEdit(false);
        showMenuItemSearch(false);
        showMenuItemSort(false);
        try {
            BaseUtilities.getInstance().showTextError(activity);
            BaseUtilities.getInstance().hideProgressDialog();
            recycler_view.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Unlike the other helpers, this reads menuItemSelect without a null check; it resets the
     * toggle and disables hide.
     */
    public void menuItemSortClicked() {
        enableHideButton(false);
        menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        isAllSelected = false;
    }

    public void setupStickyAdapter(int check_layout, Runnable runnable, Activity activity) {
        // Ignore repeated calls within one second
        if (Calendar.getInstance().getTimeInMillis() - time > 1000) {
            BaseUtilities.getInstance().showProgressDialog(activity);
            time = Calendar.getInstance().getTimeInMillis();
            // Layout 1 gives a three-column sticky-header grid, any other value a single column;
            // the runnable then builds the adapter with it.
            if (check_layout == 1) {
                mLayoutManager = new StickyHeaderGridLayoutManager(3);
            } else {
                mLayoutManager = new StickyHeaderGridLayoutManager(1);
            }
            runOnUiThread(runnable);
        }
    }

    /**
     * One dialog creates, renames or creates-and-moves: folder_model fills the name, and isMove
     * makes editOrCreateFolder move the selected files as well.
     */
    public void showAddFolderAlert(int folder_type, FolderModel folder_model, boolean isMove) {
        Dialog folder_dialog = new Dialog(this);
        folder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        folder_dialog.setCancelable(true);
        folder_dialog.setContentView(R.layout.dialog_add_folder);
        if (folder_dialog.getWindow() != null) {
            folder_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            folder_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            folder_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        bannerView = folder_dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        ImageView close_Btn = folder_dialog.findViewById(R.id.img_close);
        EditText et_folder_name = folder_dialog.findViewById(R.id.et_folder_name);
        if (folder_model != null) {
            et_folder_name.setText(folder_model.folder_name);
        }
        Button submit_btn = folder_dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(submit_btn, false);
        close_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder_dialog.dismiss();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_folder_name.getText().toString().equals("")) {
                    // An existing folder with this name and type wins over folder_model, so
                    // submitting an existing name reuses that folder's record and id.
                    Cursor folder_exists = SelectionFolders.getInstance().getFolderByNameAndType(folder_type, et_folder_name.getText().toString());
                    if (folder_exists != null && folder_exists.getCount() > 0) {
                        FolderModel model = new FolderModel(folder_exists);
                        editOrCreateFolder(model, et_folder_name.getText().toString().trim(), folder_type, isMove);
                    } else {
                        if (folder_model != null) {
                            editOrCreateFolder(folder_model, et_folder_name.getText().toString().trim(), folder_type, isMove);
                        } else {
                            editOrCreateFolder(null, et_folder_name.getText().toString().trim(), folder_type, isMove);
                        }

                    }


                    // The dialog closes and the bottom buttons reset even when editOrCreateFolder
                    // refuses a reserved name.
                    folder_dialog.dismiss();
                    enableBottomDelete(false);
                    enableBottomRename(false);
                    showMenuItemEdit(true);
                    showCreateFolderButton(true);
                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        folder_dialog.show();
    }

    /**
     * Reserved default and Camera names are refused with a toast; otherwise the folder is saved
     * and, when isMove is set, the selected files of that type are moved into it.
     */
    public void editOrCreateFolder(FolderModel model_folder, String folder_name, int folder_type, boolean isMove) {
        if (folder_name.equals("Default audios") || folder_name.equals("Default images") || folder_name.equals("Default videos") || folder_name.equals("Default files") || folder_name.equals("Camera")) {
            Toast.makeText(this, getString(R.string.please_use_dif_name), Toast.LENGTH_SHORT).show();
        } else {
            if (model_folder != null) {
                // Renaming keeps the id and creation time and only updates the name and the
                // updated timestamp.
                model_folder.folder_name = folder_name;
                model_folder.folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());

                DatabaseHelper.getInstance().addFolder(model_folder);
                if (isMove) {
                    SelectionFiles.getInstance().moveFilesToFolder(folder_type, model_folder.folder_id, model_folder.folder_name);
                }
            } else {
                // The id comes from the name, so two folders created with the same name get the
                // same id.
                UUID uuid = UUID.nameUUIDFromBytes(folder_name.getBytes());
                String unique_id = uuid.toString();
                String folder_created = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                String folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                model_folder = new FolderModel(unique_id, folder_name, folder_type, folder_created, folder_updated, 0);
                DatabaseHelper.getInstance().addFolder(model_folder);
                if (isMove) {
                    SelectionFiles.getInstance().moveFilesToFolder(folder_type, model_folder.folder_id, model_folder.folder_name);
                }
            }
            FolderModel finalFolder_model = model_folder;
            // The CreateFolder event goes out 200 ms later and carries the saved model.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents.CreateFolder(finalFolder_model));
                }
            }, 200);
        }
    }

    /**
     * Layout 2 gives a vertical list and offers Grid; any other value gives a grid with span_size
     * columns and offers List. The menu items change even when the RecyclerView is null.
     */
    public void checkLayout(int check_layout, RecyclerView binding, int span_size) {
        if (check_layout == 2) {
            if (binding != null) {
                binding.setLayoutManager(new LinearLayoutManager(this));
            }
            showMeniItemGrid(true);
            showMenuItemList(false);

        } else {
            if (binding != null) {
                binding.setLayoutManager(new GridLayoutManager(this, span_size));
            }
            showMeniItemGrid(false);
            showMenuItemList(true);
        }
    }

    /**
     * Cancel quits the app; OK opens the settings page for this app and then starts polling for a
     * grant.
     */
    public void showSettingsStorageAlert(Activity activity) {
        String permissionMeessage = getString(R.string.grant_storage_permission);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(permissionMeessage)
                .setIcon(R.drawable.clock)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Both flags are set before leaving for settings, so no ad is shown
                            // when the user comes back.
                            App.getInstance().setNotShowAdOnResume(true);
                            AdsManager.setShowInterstitialOnResume(false);
                            // Below Android 11 the runtime permissions are granted on the app
                            // details page; from 11 on, the all-files access page is tried under
                            // the first action, then under the second.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.callanix.vault.photo", null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } else {
                                try {
                                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                    Uri uri = Uri.parse(String.format("package:%s", "com.callanix.vault.photo"));
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {

                                    try {
                                        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                                        Uri uri = Uri.parse(String.format("package:%s", "com.callanix.vault.photo"));
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e2) {
                                        Toast.makeText(ActivityBase.this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Polling starts 500 ms later and reposts itself every 200 ms until a
                            // grant; the cast requires the given activity to be an ActivityBase.
                            handlerStoragePermission.postDelayed(((ActivityBase) activity).checkStoragePermission, 500);
                        } catch (Exception e) {
                            Toast.makeText(ActivityBase.this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog and the task before System.exit leaves nothing of the
                        // app running without storage access.
                        dialog.cancel();
                        finishAndRemoveTask();
                        System.exit(0);
                    }
                });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showReloadDialog(EventBusEvents.ReloadApp event) {
        showReloadAppDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackupSuccessDialog(EventBusEvents.BackupSuccess event) {
        showbackupSuccessDialog();
    }

    /**
     * The progress dialog is hidden first; the reload dialog cannot be closed by a tap outside.
     */
    public void showReloadAppDialog() {
        BaseUtilities.getInstance().hideProgressDialog();
        DialogFragment reloadApp = DialogReloadApp.newInstance(R.layout.dialog_reload_app, this);
        reloadApp.setCancelable(false);
        reloadApp.show(getSupportFragmentManager(), "dialogWarning");
    }

    public void showbackupSuccessDialog() {
        BaseUtilities.getInstance().hideProgressDialog();
        DialogFragment successfully = DialogSuccessSmile.newInstance(R.layout.dialog_successfully_smile, getString(R.string.congratulations), getString(R.string.backup_was_succesfuly_completed), false);
        successfully.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Only premium purchases are logged to analytics; the thanks dialog is shown either way.
     */
    public void showThanksDialog(String package_name, boolean isPremim) {
        if (isPremim) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, package_name);
            App.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", bundle);
        }
        CongratulationsPremiumDialog premiumDialog = CongratulationsPremiumDialog.newInstance(R.layout.dialog_thanks_for_premium, this);
        premiumDialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Clears selections in all four stores, then removes the files the store reports as old
     * deleted files; any error is logged.
     */
    public void unselectAllFiles() {
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            SelectionFolders.getInstance().selecteUnselectAllFolders(0);
            SelectionNotes.getInstance().selecteUnselectAllNotes(0);
            SelectionContacts.getInstance().selectedUnselectAllContact(0);
            Cursor files_cursor = SelectionFiles.getInstance().getOldDeletedFiles();
            MovingFilesHelper.getInstance().deleteOldFiles(files_cursor);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public void showChangePasswordAlertDialog(final Activity activity) {
        // A one-slot array so the inner click listeners can write the choice; -1 means nothing has
        // been picked.
        final int[] choice = {-1};
        AlertDialog.Builder singleChoiceBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(activity.getResources().getString(R.string.change_password))
                .setPositiveButton(activity.getResources().getString(R.string.change_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, Start_Activity.class);
                        // With no choice the start screen opens with no extras; item 0 sets
                        // change_password and any other item sets change_second_password.
                        if (choice[0] != -1) {
                            if (choice[0] == 0) {
                                intent.putExtra("change_password", true);
                            } else {
                                intent.putExtra("change_second_password", true);
                            }
                        }
                        activity.startActivity(intent);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                    }
                })
                .setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.change_pw_dialog),
                        -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                choice[0] = which;
                            }
                        });
        if (!activity.isFinishing()) {
            singleChoiceBuilder.show();
        }

    }

    /**
     * Opens the share chooser with the app name as subject and a fixed recommendation text with a
     * store link; any failure is dropped.
     */
    public void share() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "clock" + "\n" + "\n" + "Let me recommend you this application" + "\n" + "\n" +
                    "https://play.google.com/store/apps/details?id=" + "com.callanix.vault.photo" + "\n" + "\n");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception ignore) {
        }

    }


    /**
     * True only when the usage-stats app-op mode is MODE_ALLOWED; default or ignored modes give
     * false, and a missing package lookup gives false too.
     */
    public boolean isAccessGranted() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the lock service only with usage access and when it is not already running; from
     * Android 8 it must start as a foreground service.
     */
    public void startLockAppService() {
        if (isAccessGranted()) {
            if (!BaseUtilities.getInstance().isMyServiceRunning(LockAppsService.class, this)) {
                Intent startLockAppService = new Intent(this, LockAppsService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startLockAppService);
                } else {
                    startService(startLockAppService);
                }
            }
        }
    }

    /**
     * From Android 11 this means all-files access; below it, read and write must both be granted,
     * and one alone returns false.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The activity and the FAB flag are saved first, because the grant path reads them later:
     * startActivityAfterStoragePermission for the activity, openActivityAfterFab for the flag.
     */
    public void requestPermission(Activity activity, boolean isFromFab) {
        this.tempActivity = activity;
        BaseUtilities.getInstance().isFabPermission = isFromFab;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d("Device", ">10");
            try {
                DialogFragment permissionDialog = DialogNewPermissions.newInstance(R.layout.dialog_new_api_permission, this);
                permissionDialog.setCancelable(false);
                permissionDialog.show(getSupportFragmentManager(), "dialogWarning");

            } catch (Exception exception) {
                // If the dialog cannot be shown, the system settings page opens at once and
                // polling starts after one second.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
                handlerStoragePermission.postDelayed(checkStoragePermission, 1000);
            }

        } else {
            Log.d("Device", "<10");
            // Request code 100 matches the case in onRequestPermissionsResult that handles both
            // permissions.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request 200 only the first result is checked, and a denial only shows a toast.
            case 200:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, R.string.you_cant_app_without_permission, Toast.LENGTH_LONG).show();
                }
                break;
            // Both storage permissions are needed: granting both relaunches through
            // startActivityAfterStoragePermission, and refusing either opens the settings alert.
            case 100:
                if (grantResults.length > 0) {
                    boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE) {
                        startActivityAfterStoragePermission();
                    } else {
                        showSettingsStorageAlert(this);
                    }
                }
                break;

        }
    }

    /**
     * Reads three stored preferences through getCalcAppPrefs, then relaunches in a fresh task and
     * finishes this screen.
     */
    public void startActivityAfterStoragePermission() {
        BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        BaseUtilities.getInstance().getCalcAppPrefs("constant_answer");
        BaseUtilities.getInstance().getCalcAppPrefs("constant_question");
        Intent intent;
        // requestPermission(null, ...) leaves tempActivity null, so a grant that started from
        // onStart lands on the start screen.
        if (tempActivity != null) {
            intent = new Intent(this, tempActivity.getClass());
        } else {
            intent = new Intent(this, Start_Activity.class);
        }

        Log.d(TAG, "run: 4");

        // CLEAR_TASK with NEW_TASK clears the back stack, so every old screen goes and the
        // launched one becomes the root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * Request 100 is handled here only on Android 11 and later, where a granted all-files access
     * reopens the start screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // perform action when allow permission success
                    Intent intent = new Intent(this, Start_Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void goPremium() {
        DialogFragment doPremiuim = DialogPremiumSubscr.newInstance(R.layout.dialog_premuim_new, this);
        doPremiuim.setCancelable(false);
        doPremiuim.show(getSupportFragmentManager(), "PremiumDialogNew");
    }

    public void showErrorDialog(String message) {
        DialogError.newInstance(R.layout.dialog_error, message, this).show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Tries the requested array first, then two smaller built-in arrays, each retried on any
     * exception or OutOfMemoryError; after the third fails it shows a toast and returns null.
     */
    public Drawable[] load_Wallpapers_Images(int int_array_id) {
        try {
            TypedArray imgs = getResources().obtainTypedArray(int_array_id);
            Drawable[] drawables = new Drawable[imgs.length()];
            for (int i = 0; i < imgs.length(); i++) {
                int id = imgs.getResourceId(i, 0);
                // An entry with no resource id leaves a null in the array, so callers must allow
                // null drawables.
                if (id != 0) {
                    drawables[i] = ContextCompat.getDrawable(this, id);
                }
            }
            imgs.recycle();
            return drawables;
        } catch (Exception | OutOfMemoryError e) {
            try {
                TypedArray imgs = getResources().obtainTypedArray(R.array.wallpapers_images_small_size_middle);
                Drawable[] drawables = new Drawable[imgs.length()];
                for (int i = 0; i < imgs.length(); i++) {
                    int id = imgs.getResourceId(i, 0);
                    if (id != 0) {
                        drawables[i] = ContextCompat.getDrawable(this, id);
                    }
                }
                imgs.recycle();
                return drawables;
            } catch (Exception | OutOfMemoryError e2) {
                try {
                    TypedArray imgs = getResources().obtainTypedArray(R.array.wallpapers_images_small_size_small);
                    Drawable[] drawables = new Drawable[imgs.length()];
                    for (int i = 0; i < imgs.length(); i++) {
                        int id = imgs.getResourceId(i, 0);
                        if (id != 0) {
                            drawables[i] = ContextCompat.getDrawable(this, id);
                        }
                    }
                    imgs.recycle();
                    return drawables;

                } catch (Exception | OutOfMemoryError e3) {
                    FirebaseCrashlytics.getInstance().log(e3.toString());
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    return null;
                }
            }
        }

    }

    /**
     * Names come from a fixed array and are not linked to the array passed to
     * load_Wallpapers_Images.
     */
    public String[] load_Images_Titles() {
        return getResources().getStringArray(R.array.wallpapers_images_names);
    }

    public void initHandlers() {
        handlerStoragePermission = new Handler();
        // Polls until all-files access is granted, then continues
        checkStoragePermission = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: 1");

                // From Android 11 only all-files access ends the loop; below it, checkPermission
                // must see both runtime permissions granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        Log.d(TAG, "run: 3");
                        startActivityAfterStoragePermission();

                        return;
                    }
                } else if (checkPermission()) {
                    startActivityAfterStoragePermission();
                    return;
                }
                // The runnable reposts itself every 200 ms. Only a grant stops it by returning,
                // and onDestroy removes it otherwise.
                handlerStoragePermission.postDelayed(this, 200);
            }
        };
    }

    /**
     * Finds the hint views by id; they can be null on screens without them, and the hand hint is
     * shown only while storage access is missing.
     */
    public void checkCaser() {
        hand_gif = findViewById(R.id.hand_gif);
        hand_toolbar_gif = findViewById(R.id.hand_toolbar_create_folder_gif);
        hand_toolbar_edit_menu_gif = findViewById(R.id.hand_toolbar_edit_menu_gif);
        showcase_background = findViewById(R.id.showcase_background);
        showcase_toolbar_background = findViewById(R.id.showcase_toolbar_background);
        toolbar_caser_tv = findViewById(R.id.create_folder_caser_tv);
        if (!checkPermission()) {
            BaseUtilities.getInstance().showHandCaser(hand_gif, showcase_background);
        }
    }

    /**
     * With no folders and the hint not yet marked, the create-folder hint shows and Grid and Edit
     * are disabled; once any folder exists the hint hides and the flag is set for good.
     */
    public void checkCreateFolderCaser(boolean shoudCheck) {
        if (shoudCheck) {
            try {
                Cursor folders = SelectionFolders.getInstance().getFoldersSortedBy(0);
                if (folders != null && folders.getCount() == 0 && !SelfSharedPref.getBoolean("create_folder_caser", false)) {
                    if (hand_toolbar_gif != null) {
                        hand_toolbar_gif.setVisibility(View.VISIBLE);
                        showcase_toolbar_background.setVisibility(View.VISIBLE);
                        toolbar_caser_tv.setVisibility(View.VISIBLE);
                        // menuItemGridSort and menuItemEdit are used without null checks; if
                        // either is null, the exception is reported to Crashlytics and the hint
                        // stays as it was.
                        menuItemGridSort.setEnabled(false);
                        menuItemEdit.setEnabled(false);
                    }
                } else {
                    if (hand_toolbar_gif != null) {
                        hand_toolbar_gif.setVisibility(View.INVISIBLE);
                        showcase_toolbar_background.setVisibility(View.GONE);
                        toolbar_caser_tv.setVisibility(View.GONE);
                        menuItemGridSort.setEnabled(true);
                        menuItemEdit.setEnabled(true);
                    }
                    SelfSharedPref.putBoolean("create_folder_caser", true);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

    }

    /**
     * Shows the edit-menu hint only when that store query returns rows and the flag is unset;
     * otherwise the hint hides and the flag is set so it never returns.
     */
    public void checkEditMenuCaser(boolean shoudCheck) {
        if (shoudCheck) {
            try {
                Cursor files = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 0);
                if (files != null && files.getCount() != 0 && !SelfSharedPref.getBoolean("edit_menu_caser", false)) {
                    if (hand_toolbar_edit_menu_gif != null) {
                        hand_toolbar_edit_menu_gif.setVisibility(View.VISIBLE);
                        showcase_toolbar_background.setVisibility(View.VISIBLE);
                        toolbar_caser_tv.setVisibility(View.VISIBLE);
                        toolbar_caser_tv.setText(R.string.edit_menu_btn_caser);
                        // Grid is disabled while the hint is up, but Edit stays enabled because it
                        // is the item the hint points to.
                        menuItemGridSort.setEnabled(false);
                        menuItemEdit.setEnabled(true);
                    }
                } else {
                    if (hand_toolbar_edit_menu_gif != null) {
                        hand_toolbar_edit_menu_gif.setVisibility(View.INVISIBLE);
                        showcase_toolbar_background.setVisibility(View.INVISIBLE);
                        toolbar_caser_tv.setVisibility(View.INVISIBLE);
                        menuItemGridSort.setEnabled(true);
                        menuItemEdit.setEnabled(true);
                    }
                    SelfSharedPref.putBoolean("edit_menu_caser", true);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

    }


    /**
     * Restores the stored feedback state first, then offers the rate dialog unless a rating was
     * saved or feedback was already given.
     */
    public void checkRateDialog() {
        SelfSharedPref.restoreFeedback();
        if (!SelfSharedPref.getBoolean("save_rate", false) && !SelfSharedPref.getBoolean("set_feedback_done", false)) {
            BaseUtilities.getInstance().show_Rate_Us_Dialog(false, this);
        }
    }

    /**
     * All four must hold: consent not stored, not the first home launch, AppLovin consent not set,
     * and no current purchase; the dialog cannot be closed by a tap outside.
     */
    public void showUserConsern() {


        if (!SelfSharedPref.getBoolean(SelfSharedPref.USER_CONSENT,false) && !ActivityHome.first_time && !AppLovinPrivacySettings.isUserConsentSet(this) && CurrPurchase.current_purchase == null) {

            DialogFragment doPremiuim = DialogUserConsent.newInstance(R.layout.dialog_user_concern, this);
            doPremiuim.setCancelable(false);
            doPremiuim.show(getSupportFragmentManager(), "userConsentDialog");

        }
    }


    /**
     * Replays the add button and then the gallery button after a grant that came from the FAB, and
     * clears the flag only when both buttons exist.
     */
    public void openActivityAfterFab() {
        if (BaseUtilities.getInstance().isFabPermission) {
            if (fabAdd != null && fabGallery != null) {
                fabAdd.performClick();
                fabGallery.performClick();
                BaseUtilities.getInstance().isFabPermission = false;
            }
        }
    }
}
