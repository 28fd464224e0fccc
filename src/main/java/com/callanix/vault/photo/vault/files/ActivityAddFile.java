/*
 * An activity for browsing external storage and picking document files to move into a chosen
 * hidden folder. The current directory is held in mainPath, and loadLists rebuilds the directory
 * and file lists for it, then hands them to iconload. iconload shows directories first and files
 * after them in one list, so list positions below directory_List.size() are folders and the rest
 * are files. Clicking a folder row goes into it, and back goes up one level until the storage
 * root, where the activity closes. The selected files build up in selectedFiles across
 * directories, and the hide button sends them with hide_folder_model to MovingFilesHelper. The
 * AllFilesHidden event then opens the target folder's contents.
 */
package com.callanix.vault.photo.vault.files;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.ActivityFilesFromFolder;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.files_hidden.adapters.MergeAdapter;
import com.callanix.vault.photo.getfiles_hidden.CompratorAddFiles;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.CustomConstraitLayout;
import com.callanix.vault.photo.utils.CustomOnClickListener;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.TitleToolbar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAddFile extends ActivityBase {
    public static final String TAG = ActivityAddFile.class.getCanonicalName();
    public static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    public ListView directory_View;
    public ArrayList directory_List = new ArrayList();
    public ArrayList directory_Names = new ArrayList();
    public ArrayList file_List = new ArrayList();
    public ArrayList file_Names = new ArrayList();
    public String choiceMode;
    public ArrayList selectedFiles = new ArrayList();
    public FolderModel hide_folder_model;
    public TextView selectedfolderName;
    public Boolean Switch = false;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);
        context = ActivityAddFile.this;
        // This must be read before findViews, which uses it for the folder label and the
        // selected-folder click listener.
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        findViews();
        setHeaderInfo();
    }

    public final void findViews() {
        if (getIntent().getExtras() != null) {
            choiceMode = getIntent().getStringExtra("choiceMode");
        }
        this.directory_View = findViewById(R.id.directorySelectionList);
        // Any "choiceMode" extra, whatever its value, switches the list to single-choice mode.
        if (choiceMode != null) {
            this.directory_View.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // Runs before btn_Hide and toolbar are assigned here, so it only touches the list view and
        // base-class helpers.
        loadLists();
        this.directory_View.setOnItemClickListener(new directoryOnClick());
        this.btn_Hide = findViewById(R.id.btn_hide);
        this.btn_Hide.setEnabled(false);
        this.selectedfolderName = findViewById(R.id.folder_name);
        if (hide_folder_model != null) {
            this.selectedfolderName.setText(hide_folder_model.folder_name);
        }
        this.fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        this.selected_folder_constr = findViewById(R.id.selected_folder_constr);
        this.selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        enableSelectedFolderConstr(false);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.item_select) {
            if (!Switch) {
                selectAllButtonClickedInFiles();
                // Positions from directory_List.size() upward are file rows, because iconload adds
                // the directory adapter first. For example, 3 folders and 5 files give getCount()
                // 8, so rows 3 to 7 are checked.
                for (int i = directory_List.size(); i < directory_View.getCount(); i++) {
                    directory_View.setItemChecked(i, true);
                }
                // Removing first keeps files from being listed twice when select-all runs again in
                // a directory that already has picked files.
                selectedFiles.removeAll(file_List);
                selectedFiles.addAll(file_List);
                Switch = true;
            } else {
                for (int i = directory_List.size(); i < directory_View.getCount(); i++) {
                    directory_View.setItemChecked(i, false);
                }
                // Only this directory's files are cleared; selections made in other directories
                // stay.
                selectedFiles.removeAll(file_List);
                Switch = false;
                selectAllButtonClickedInFiles();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void setHeaderInfo() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.select_file));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Starts at the external storage root. onBackPressed compares against that root to decide
     * between going up a level and leaving.
     */
    public File mainPath = new File("" + (Environment.getExternalStorageDirectory()));
    public Boolean switcher = false;
    /**
     * Scroll offset of the first visible row, saved on a folder click. Together with index it
     * restores the parent list's position when going back, and only one level is remembered.
     */
    public int top = 0;
    public int index = 0;

    @Override
    public void onBackPressed() {
        try {
            if (mainPath.equals((Environment.getExternalStorageDirectory()))) {
                super.onBackPressed();
                BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddFile.this);
            } else {
                // Goes up one level and reloads. The hide button is recomputed because the
                // selection survives directory changes.
                mainPath = mainPath.getParentFile();
                loadLists();
                directory_View.setSelectionFromTop(index, top);
                btn_Hide.setEnabled(selectedFiles.size() > 0);
            }
        } catch (Throwable throwable) {
        }
    }

    public void hide_files() {
        MovingFilesHelper.getInstance().hideFile(
                selectedFiles, hide_folder_model, ActivityAddFile.this, getString(R.string.please_select_at_least_one_file));
    }

    public class directoryOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The scroll position is saved before the list is replaced, so onBackPressed can
            // return to it.
            index = directory_View.getFirstVisiblePosition();
            View v = directory_View.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop());
            File previousPath = mainPath;
            try {
                // Only folder rows navigate. File rows, at or past directory_List.size(), do
                // nothing here.
                if (position < directory_List.size()) {
                    mainPath = (File) directory_List.get(position);
                    loadLists();
                }
            } catch (Throwable throwable) {
                // If reading the clicked directory throws, the previous directory is restored and
                // reloaded.
                mainPath = previousPath;
                loadLists();
            }
        }
    }

    public final void loadLists() {
        FileFilter Directory_filter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        FileFilter file_filter = new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        };
        // listFiles returns null when the path is not a readable directory, which leaves both
        // lists empty.
        File[] dir_list = mainPath.listFiles(Directory_filter);
        if (dir_list != null) {
            if (dir_list.length > 1) {
                Arrays.sort(dir_list, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        // A plain String compareTo sorts case-sensitively, so "Zeta" comes before
                        // "alpha".
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            }
        }
        // New lists are made rather than the old ones cleared, so references taken before this
        // call still hold the previous directory's contents.
        directory_List = new ArrayList();
        directory_Names = new ArrayList();
        if (dir_list != null) {
            for (File file : dir_list) {
                // hidden directories are skipped
                if (!(String.valueOf(file.getName().charAt(0))).equals(".")) {
                    directory_List.add(file);
                    directory_Names.add(file.getName());
                }
            }
        }
        File[] file_list = mainPath.listFiles(file_filter);
        if (file_list != null) {
            if (file_list.length > 1) {
                Arrays.sort(file_list, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            }
        }

        file_List = new ArrayList();
        file_Names = new ArrayList();
        if (file_list != null) {
            for (File file : file_list) {
                // Only these document extensions are kept. The check is case-sensitive, so
                // "REPORT.PDF" is left out.
                if (file.getAbsolutePath().endsWith(".pps") ||
                        file.getAbsolutePath().endsWith(".ppt") ||
                        file.getAbsolutePath().endsWith(".pptx") ||
                        file.getAbsolutePath().endsWith(".xls") ||
                        file.getAbsolutePath().endsWith(".xlsx") ||
                        file.getAbsolutePath().endsWith(".pdf") ||
                        file.getAbsolutePath().endsWith(".doc") ||
                        file.getAbsolutePath().endsWith(".docx") ||
                        file.getAbsolutePath().endsWith(".rtf") ||
                        file.getAbsolutePath().endsWith(".txt")) {
                    file_List.add(file);
                }
            }
        }
        if (file_List.size() > 0) {
            // The final file order comes from CompratorAddFiles, applied after the name sort
            // above. file_Names is built afterwards so it matches file_List one to one.
            Collections.sort(file_List, new CompratorAddFiles());
            for (Object o : file_List) {
                if (((File) o).getName() != null) {
                    file_Names.add(((File) o).getName());
                }
            }
        }
        // The folder bar and select-all menu item are shown only when this directory has files to
        // pick.
        if (file_List.size() > 0) {
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
        } else {
            enableSelectedFolderConstr(false);
            showMenuItemSelect(false);
        }
        iconload();
        setTitle(mainPath.getName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    public void iconload() {
        String[] file_list = (String[]) file_Names.toArray(new String[file_Names.size()]);
        String[] dir_list = (String[]) directory_Names.toArray(new String[directory_Names.size()]);
        // The directory adapter is added before the file adapter. The position checks in
        // onItemClick and select-all depend on this order.
        ListSingle direc = new ListSingle(this, dir_list, mainPath.getPath());
        CustomFileList sublist = new CustomFileList(this, file_list, mainPath.getPath());
        MergeAdapter adapter = new MergeAdapter();
        adapter.add_Adapter(direc);
        adapter.add_Adapter(sublist);
        this.directory_View.setAdapter(adapter);
    }

    /**
     * Matches by file name within the current directory's file_List. It adds the file when
     * isSelectionMode is true and removes it otherwise. The hide button is enabled while at least
     * one file is selected.
     */
    public void setFiles(boolean isSelectionMode, String path) {

        if (isSelectionMode) {
            for (int i = 0; i < file_List.size(); i++) {
                File a = (File) file_List.get(i);
                if (a.getName().equals(path)) {
                    selectedFiles.add(file_List.get(i));

                    Log.e("FILE SELECTED ", path);

                }
            }
        } else {
            for (int i = 0; i < file_List.size(); i++) {
                File a = (File) file_List.get(i);
                if (a.getName().equals(path)) {
                    selectedFiles.remove(file_List.get(i));
                    Log.e("FILE REMOVED ", path);

                }
            }
        }

        this.btn_Hide.setEnabled(selectedFiles.size() > 0);
    }

    public void hideClick(View v) {
        hide_files();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events are received only between onStart and onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(EventBusEvents.AllFilesHidden event) {

        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                Cursor folder_cursor = null;
                try {
                    // The folder is read again from the database by type and name, so the next
                    // activity gets its current record rather than the model passed in. The cursor
                    // is closed in finally even if opening the activity fails.
                    folder_cursor = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(folder_cursor);
                    Intent intent = new Intent(ActivityAddFile.this, ActivityFilesFromFolder.class);
                    intent.putExtra("folder_model", folder_model);
                    startActivity(intent);
                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddFile.this);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                } finally {
                    if (folder_cursor != null) {
                        folder_cursor.close();
                    }
                }
            }
        }, TAG, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents.CreateFolder event) {
        FolderModel folderModel = event.getFolder();
        // A newly created folder becomes the hide target, and the folder panel is slid away.
        this.hide_folder_model = folderModel;
        if (folderModel != null) {
            this.selectedfolderName.setText(folderModel.folder_name);
        }
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);
                // A touch outside the open folder panel closes it and is consumed, so it does not
                // reach the views under it.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    AnimUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
