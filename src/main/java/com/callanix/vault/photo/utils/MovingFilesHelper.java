/*
 * Moves files into and out of a private vault directory, keeps the database rows for them in step,
 * deletes vault files, and prepares the files that camera captures are written to. Hide and
 * restore runs are driven by a Timer that ticks every 200 ms and walks the shared count index over
 * a list or cursor, while a progress dialog shows how far the run has got. Paths under
 * Constants.ROOT_FOLDER are renamed. Other paths are copied, either with FileChannel or through
 * the document tree of the URI stored under constant_sd_uri. The counter, gate, timer and dialog
 * are fields of one shared instance, so only one run should be active at a time. After a run, the
 * folder lists reload through background tasks and EventBus events.
 */
package com.callanix.vault.photo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.applovin.sdk.AppLovinSdkUtils;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.database.SelectionFolders;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.getfiles_hidden.GetAudioFolders;
import com.callanix.vault.photo.getfiles_hidden.GetImagesFolders;
import com.callanix.vault.photo.getfiles_hidden.GetVideoFolders;
import com.callanix.vault.photo.models.FilesModel;
import com.callanix.vault.photo.models.FolderModel;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.spy.SpyActivity;
import com.callanix.vault.photo.vault.hiddenbrowser.views.WebViewBrowser;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as a single shared instance through getInstance, so the run state, dialog and camera fields
 * below are seen by every caller.
 */
public class MovingFilesHelper {
    public static String TAG = MovingFilesHelper.class.getCanonicalName();
    /**
     * Created by getInstance on first call and never reset in this class.
     */
    public static MovingFilesHelper instance;
    /**
     * Timer of the current hide or restore run. It is replaced on each start and cancelled from
     * its own task once count reaches the total.
     */
    public Timer timer;
    /**
     * Index of the next item to move in the current run. The timer task, the worker and
     * publishProgress all read it, and it is reset to 0 when a run finishes.
     */
    public int count;
    /**
     * Gate between timer ticks: a tick starts the next file only while this is true. It is cleared
     * before a move and set again afterwards.
     */
    public boolean isFileCopied = true;

    /**
     * Progress dialog of the current run, created by showProgressDialog and read by
     * publishProgress and hideProgressDialog.
     */
    public Dialog progress_dialog;
    public ProgressBar progressbar;
    public TextView txtCount;


    public static MovingFilesHelper getInstance() {
        if (instance == null)
            instance = new MovingFilesHelper();
        return instance;
    }

    /**
     * Restores every row of the cursor, one row per tick, with the file work run on the serial
     * executor. When original_path is true, each file returns to its row's ori_Path; when false,
     * it goes to the export folder for its type. With a null or empty cursor, the only effect is a
     * toast whose text is activity_name, so that argument is a message, not a screen name.
     */
    public void restore_Cursor_file(final Cursor cursor, final Activity activity, String activity_name, boolean original_path) {
        if (cursor != null && cursor.getCount() > 0) {
            // The dialog is a view, so it is built on the UI thread while the timer ticks on its
            // own thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(cursor, null, activity);
                }
            });
            timer = new Timer();
            // Each tick runs every 200 ms but starts a new file only while isFileCopied is true.
            // move_Restore_File sets it back to true whether or not the move succeeded.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // All rows are handled, so ticking stops and count is reset, letting the next
                    // run start at row 0.
                    if (count == cursor.getCount()) {
                        timer.cancel();
                        count = 0;
                        // Only the first row's file_type chooses which folder list reloads: 2
                        // reloads videos, 1 reloads images, 3 reloads audio, and any other type
                        // reloads nothing.
                        cursor.moveToPosition(0);

                        HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(cursor);
                        if (hiddenFilesModel.file_type == 2) {
                            new GetVideoFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                        } else if (hiddenFilesModel.file_type == 1) {
                            new GetImagesFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[0]);
                        } else if (hiddenFilesModel.file_type == 3) {
                            new GetAudioFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                        }
                        // Closing the dialog here also posts SetupUdapter through
                        // hideProgressDialog.
                        hideProgressDialog();
                    } else if (isFileCopied) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows count+1 of the total: with count 0 and 4 rows it reads
                                // Moving 1 of 4.
                                publishProgress(cursor.getCount());
                            }
                        });
                        // Cleared before the work is queued, so later ticks skip until
                        // move_Restore_File reopens the gate.
                        isFileCopied = false;
                        // In restore mode the moves run one after another on a background thread,
                        // inside this submitted runnable.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (cursor.getCount() >= count) {
                                    try {
                                        // Rows are taken by the shared count, so files are
                                        // restored in cursor order.
                                        cursor.moveToPosition(count);
                                        HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(cursor);
                                        File file = new File(hiddenFilesModel.path + File.separator, hiddenFilesModel.encrypted_name);

                                        File destinationFileExport = null;
                                        File destinationPathExport = null;
                                        // The destination is either the saved original folder plus
                                        // the display name, or a per-type export folder: type 1
                                        // image, 2 video, 3 audio, and any other value goes to
                                        // FILE_EXPORT_PATH.
                                        if (original_path) {
                                            destinationFileExport = new File(hiddenFilesModel.ori_Path + File.separator, hiddenFilesModel.display_name);
                                            destinationPathExport = new File(hiddenFilesModel.ori_Path);
                                        } else {
                                            if (hiddenFilesModel.file_type == 1) {
                                                destinationFileExport = new File(Constants.IMAGE_EXPORT_PATH + File.separator, hiddenFilesModel.display_name);
                                                destinationPathExport = new File(Constants.IMAGE_EXPORT_PATH);
                                            } else if (hiddenFilesModel.file_type == 2) {
                                                destinationFileExport = new File(Constants.VIDEO_EXPORT_PATH + File.separator, hiddenFilesModel.display_name);
                                                destinationPathExport = new File(Constants.VIDEO_EXPORT_PATH);
                                            } else if (hiddenFilesModel.file_type == 3) {
                                                destinationFileExport = new File(Constants.AUDIO_EXPORT_PATH + File.separator, hiddenFilesModel.display_name);
                                                destinationPathExport = new File(Constants.AUDIO_EXPORT_PATH);
                                            } else {
                                                destinationFileExport = new File(Constants.FILE_EXPORT_PATH + File.separator, hiddenFilesModel.display_name);
                                                destinationPathExport = new File(Constants.FILE_EXPORT_PATH);
                                            }
                                        }

                                        // Missing destination folders, parents included, are
                                        // created before the move.
                                        if (!destinationPathExport.exists()) {
                                            destinationPathExport.mkdirs();
                                        }
                                        move_Restore_File(file, destinationFileExport, activity, hiddenFilesModel);
                                        // count advances after move_Restore_File returns, whether
                                        // or not the file moved, because that method handles its
                                        // own failures.
                                        count++;
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                }
                            }
                        });
                    }
                }
            }, 0, 200);
        } else {
            // No rows means only the given message is shown and no timer starts.
            Toast.makeText(activity, activity_name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides each entry of selectedFiles into folder_model's folder, one file per tick, with the
     * move done on the timer thread itself. When the run ends, it dismisses the dialog and posts
     * AllFilesHidden. Then, if the shared-in path list for this folder type was non-empty, it
     * clears that list and starts again with the next non-empty type list. A null or empty list
     * only shows no_file_selected.
     */
    public void hideFile(final List selectedFiles, final FolderModel folder_model, final Activity activity, String no_file_selected) {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            // Posted to the main looper so the dialog is built on the UI thread whatever thread
            // calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showProgressDialog(null, selectedFiles, activity);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Run finished: the timer stops and the gate reopens here, while count is
                    // reset later on the UI thread, together with the dialog and the chaining
                    // work.
                    if (count == selectedFiles.size()) {
                        timer.cancel();
                        isFileCopied = true;
                        AppLovinSdkUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                EventBus.getDefault().post(new EventBusEvents.AllFilesHidden());
                                count = 0;
                                if (null != folder_model) {
                                    // Each type reloads its folder list. If that type's shared-in
                                    // list was being hidden, the list is cleared and the next
                                    // non-empty list is hidden, in the order images, videos,
                                    // audio, files, wrapping round. Example: after images, with
                                    // videos empty and audio non-empty, audio is hidden next into
                                    // Default audios.
                                    if (folder_model.folder_type == 1) {
                                        new GetImagesFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[0]);
                                        if (App.stringArrayListPathImages.size() > 0) {
                                            App.stringArrayListPathImages.clear();
                                            if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            } else if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            } else if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            }
                                        }
                                    } else if (folder_model.folder_type == 2) {
                                        new GetVideoFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                                        if (App.stringArrayListPathVideos.size() > 0) {
                                            App.stringArrayListPathVideos.clear();
                                            if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            } else if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            } else if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            }
                                        }
                                    } else if (folder_model.folder_type == 3) {
                                        new GetAudioFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Activity[0]);
                                        if (App.stringArrayListPathAudio.size() > 0) {
                                            App.stringArrayListPathAudio.clear();

                                            if (App.stringArrayListPathFiles.size() > 0) {
                                                hideFileFromShare(activity, "Default files", 4, App.stringArrayListPathFiles);
                                            } else if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            } else if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            }
                                        }

                                    } else if (folder_model.folder_type == 4) {
                                        // Type 4 starts no folder list task here, so only the
                                        // chaining step runs.
                                        if (App.stringArrayListPathFiles.size() > 0) {
                                            App.stringArrayListPathFiles.clear();
                                            if (App.stringArrayListPathImages.size() > 0) {
                                                hideFileFromShare(activity, "Default images", 1, App.stringArrayListPathImages);
                                            } else if (App.stringArrayListPathVideos.size() > 0) {
                                                hideFileFromShare(activity, "Default videos", 2, App.stringArrayListPathVideos);
                                            } else if (App.stringArrayListPathAudio.size() > 0) {
                                                hideFileFromShare(activity, "Default audios", 3, App.stringArrayListPathAudio);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    } else if (isFileCopied) {
                        // activity may be null here, so the progress update is skipped rather than
                        // posted.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    publishProgress(selectedFiles.size());
                                }
                            });
                        }
                        isFileCopied = false;

                        // Unlike restore, the move runs right here on the timer thread, so a new
                        // tick cannot begin until it returns.
                        if (selectedFiles.size() > count) {
                            File file;
                            // Entries from getSelectedFilesToHide and from the shared lists are
                            // path strings, while File entries are used as given.
                            if (selectedFiles.get(count) instanceof File) {
                                file = (File) selectedFiles.get(count);
                            } else {
                                file = new File((String) selectedFiles.get(count));
                            }
                            String file_mime_type = MovingFilesHelper.getInstance().getMimeType(file);
                            // folder_type picks both the vault directory and the stored file_type:
                            // 1 image, 2 video, 3 audio, and anything else counts as files with
                            // type 4.
                            if (folder_model.folder_type == 1) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, file_mime_type, Constants.CREATED_IMAGE_PATH, 1);
                            } else if (folder_model.folder_type == 2) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, file_mime_type, Constants.CREATED_VIDEO_PATH, 2);
                            } else if (folder_model.folder_type == 3) {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, file_mime_type, Constants.CREATED_AUDIO_PATH, 3);
                            } else {
                                newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, file_mime_type, Constants.CREATED_FILES_PATH, 4);
                            }

                            // Advances whether or not the move succeeded, so a file that failed is
                            // skipped rather than retried.
                            count++;
                            isFileCopied = true;
                        }
                    }
                }
            }, 0, 200);

        } else {
            if (activity != null) {
                Toast.makeText(activity, no_file_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds the database row for one file and moves it into the vault. The vault copy gets a
     * random UUID name ending in .cvault inside path_exportExist. The original folder and display
     * name are stored so restore can rebuild the path. Two timestamps come from the source file's
     * lastModified and the third from the current time.
     */
    public void newFileToBeHidded(Activity activity, String folder_id, String folder_name, File file, String file_mime_type, String path_exportExist, int file_type) {
        // The folder is the absolute path without its last segment: /storage/emulated/0/DCIM/a.jpg
        // gives /storage/emulated/0/DCIM.
        String file_path = deleteLastWord(file.getAbsolutePath(), "/");
        String file_display_name = file.getName();
        String file_actual_name = UUID.randomUUID().toString() + ".cvault";
        String file_destination_path = path_exportExist;
        File file_to_be_hidded = new File(file_destination_path, file_actual_name);
        // Size and lastModified are read before the move, while the source file still exists.
        long file_size = file.length();
        HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(0, file_type, file_path, file_display_name, file_destination_path, file_actual_name, folder_id, folder_name, file_mime_type, file_size,
                TimeUtils.getFormattedTimestamp(activity, file.lastModified()), TimeUtils.getFormattedTimestamp(activity, file.lastModified()), TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()), "", 0, null);
        move_Hide_File(file, file_to_be_hidded, activity, hiddenFilesModel);
    }

    /**
     * Finds the folder named folder_name with folder_type, or creates it, then hides the given
     * paths into it. A null cursor from the search ends the call with nothing done.
     */
    public void hideFileFromShare(Activity activity, String folder_name, int folder_type, List<String> stringArrayList) {
        String folder_id;
        String created_date;
        String modified_ate;
        FolderModel folderModel;
        Cursor cursor = SelectionFolders.getInstance().searchFolder(folder_name, folder_type);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                folderModel = new FolderModel(cursor);
            } else {
                String uid = folder_name;
                // The id is a name-based UUID, so the same folder name always yields the same id;
                // every run that creates Default images gets one fixed id.
                folder_id = UUID.nameUUIDFromBytes(uid.getBytes()).toString();
                created_date = TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis());
                modified_ate = TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis());
                folderModel = new FolderModel(folder_id, folder_name, folder_type, created_date, modified_ate, 0);
                DatabaseHelper.getInstance().addFolder(folderModel);
            }
            cursor.close();
            // The list is passed by reference, so hideFile's finish step later clears the same App
            // list it is hiding.
            hideFile(stringArrayList, folderModel, activity, activity.getString(R.string.please_select_at_least_one_file));
        }
    }

    // Restore hidden file to its export path
    public void move_Restore_File(File sourceFile, File destinationFile, Activity activity, HiddenFilesModel hiddenFilesModel) {
        // Moves one vault file out to destinationFile and, only once it exists there, drops the
        // vault file and its database row.
        try {
            // Destinations under ROOT_FOLDER are reached by rename. Others are copied through the
            // document tree, and the method returns early if that copy fails.
            if (destinationFile.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                sourceFile.renameTo(destinationFile);
            } else {
                if (!copyToSdCard(sourceFile, destinationFile, activity)) {
                    return;
                }
            }
            // a file that could not be moved stays in the vault with its row
            if (!destinationFile.exists()) {
                return;
            }
            // Gives the restored file the current modification time.
            setLastModifiedTimeNow(destinationFile);

            // deleteRecursive acts only on directories, so for a regular vault file this returns
            // at once.
            deleteRecursive(sourceFile, activity);

            // Asks the media scanner to index the restored file at its new path.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile)));
            // The vault row is removed by stored name and type, and only after the file is
            // confirmed at the destination.
            SelectionFiles.getInstance().deleFileByName(hiddenFilesModel.encrypted_name, hiddenFilesModel.file_type);
            if (sourceFile != null) {
                sourceFile.delete();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            // Reopens the gate on every path out of this method, early returns and exceptions
            // included, so one failed file does not halt the restore timer.
            isFileCopied = true;
        }
    }

    // Hide file to new path
    public void move_Hide_File(File sourceFile, File destinationPath, Activity activity, HiddenFilesModel hiddenFilesModel) {
        // Moves one file into the vault, then records it and removes the original.
        try {
            // Sources under ROOT_FOLDER are renamed into the vault. Others are copied with
            // FileChannel, and any exception from copyFromSdCard lands in the catch below.
            if (sourceFile.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                sourceFile.renameTo(destinationPath);
            } else {
                copyFromSdCard(sourceFile, destinationPath);
            }
            // a file that could not be moved stays where it was
            if (!destinationPath.exists()) {
                return;
            }
            // now Modify file timeLastModified to current time stamp
            setLastModifiedTimeNow(destinationPath);

            deleteRecursive(sourceFile, activity);

            // The row is inserted only after the vault copy is confirmed to exist.
            DatabaseHelper.getInstance().addNewFile(hiddenFilesModel);
            // Sources outside ROOT_FOLDER are also deleted through the document tree before the
            // plain delete.
            if (!sourceFile.getAbsolutePath().contains(Constants.ROOT_FOLDER)) {
                deletefilesfromSDcard(activity, sourceFile);
            }
            sourceFile.delete();
            // The browser's shared path list is cleared after every hidden file, whichever list
            // the run came from.
            WebViewBrowser.stringArrayListPath.clear();
            isFileCopied = true;
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationPath)));
            // A scan is requested for the vacated source path as well as for the new vault file.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile)));

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes sourceFile through the document tree rooted at the URI saved under constant_sd_uri.
     * Nothing happens when the file is not on a secondary volume. getDocumentFile creates missing
     * path parts, so for a path that no longer exists an empty file is created there and then
     * deleted.
     */
    public void deletefilesfromSDcard(Activity activity, File sourceFile) {
        String file_mime_type = getMimeType(sourceFile);
        DocumentFile sourceDocumentFile = getDocumentFile(sourceFile, file_mime_type, false);
        if (sourceDocumentFile != null) {
            sourceDocumentFile.delete();

            Log.d(TAG, "Found file " + sourceDocumentFile.getName() + " with size " + sourceDocumentFile.length());
            try {
                activity.getContentResolver().openOutputStream(sourceDocumentFile.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies sourceFile to destinationFile on a secondary volume through the document tree,
     * creating the target document and any missing folders. Returns false when opening or copying
     * throws an IOException, FileNotFoundException included, or when closing fails. In that case
     * the destination document may be left partly written.
     */
    public boolean copyToSdCard(File sourceFile, File destinationFile, Context context) {
        InputStream in = null;
        OutputStream out = null;
        String file_mime_type = getMimeType(sourceFile);
        DocumentFile destinationDocumentFile = getDocumentFile(destinationFile, file_mime_type, false);
        try {
            in = new FileInputStream(sourceFile);
            out = context.getContentResolver().openOutputStream(destinationDocumentFile.getUri());

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failure while closing either stream also makes the copy count as failed.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a File on a secondary volume to a DocumentFile under the tree URI saved under
     * constant_sd_uri, walking one path segment at a time. Missing segments are created: every
     * segment but the last as a directory, and the last as a file with file_mime_type unless
     * isDirectory is set. Returns null when the file is on no secondary volume or its canonical
     * path cannot be read.
     */
    public static DocumentFile getDocumentFile(File file, String file_mime_type, boolean isDirectory) {
        String baseFolder = getExtSdCardFolder(file);
        if (baseFolder == null) {
            return null;
        }
        String relativePath;
        try {
            String fullPath = file.getCanonicalPath();
            // Example: with base /storage/CARD and file /storage/CARD/Pictures/a.jpg, relativePath
            // is Pictures/a.jpg, since the +1 drops the separator.
            relativePath = fullPath.substring(baseFolder.length() + 1);
        } catch (IOException e) {
            return null;
        }
        String as = SelfSharedPref.getString("constant_sd_uri", "");
        Uri treeUri = Uri.parse(as);

        if (treeUri == null) {
            return null;
        }

        // start with root of SD card and then parse through document tree.
        DocumentFile document = DocumentFile.fromTreeUri(App.getInstance(), treeUri);
        // Pictures/a.jpg splits into Pictures and a.jpg. Pictures is found or created as a
        // directory, then a.jpg is found or created as a file.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile(file_mime_type, parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * Returns the root of the secondary volume whose path is a prefix of the file's canonical
     * path. Returns null for primary storage, for an unlisted volume or on an I/O error.
     */
    public static String getExtSdCardFolder(File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Lists the roots of secondary storage volumes. getExternalFilesDirs gives one app directory
     * per volume, with a null entry for an unavailable volume, and the primary one equals
     * getExternalFilesDir and is skipped. Each root is the part before /Android/data, so
     * /storage/CARD/Android/data/<package>/files/external becomes /storage/CARD, canonicalised
     * where possible.
     */
    public static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        for (File file : App.getInstance().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(App.getInstance().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * SneakyThrows lets the checked IOException from the streams escape without a throws clause,
     * and move_Hide_File catches it as Exception. transferTo copies the source's full size,
     * starting at position 0, into a new or truncated destination.
     */
    @SneakyThrows
    public static void copyFromSdCard(File sourceFile, File destinationFile) {
        FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(destinationFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }


    /**
     * Bumps the file's modification time by growing it by one byte and shrinking it back, leaving
     * content and length unchanged. Needs write access to the file, and any failure is only
     * logged.
     */
    public void setLastModifiedTimeNow(File file) {
        try {
            long timeLastModified;
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                // Get the current file length
                timeLastModified = raf.length();
                // Grow and shrink the file so its modification time is updated
                raf.setLength(timeLastModified + 1);
                raf.setLength(timeLastModified);
            } finally {
                // Close the file
                raf.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Builds and shows the non-cancellable progress dialog for a run. The total comes from the
     * cursor when it is non-null, otherwise from arrayList. Must run on the UI thread, and
     * activity must be an ActivityBase, because the dialog's banner view is stored on it and
     * filled by AdsManager.
     */
    public void showProgressDialog(Cursor cursor, List arrayList, Activity activity) {
        progress_dialog = new Dialog(activity);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.dialog_progress);
        if (progress_dialog.getWindow() != null) {
            progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progress_dialog.setCancelable(false);
            progress_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        progressbar = progress_dialog.findViewById(R.id.progress_bar);
        // The bar tint is the saved theme colour, or a fixed default when none is stored.
        progressbar.setProgressTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));

        txtCount = progress_dialog.findViewById(R.id.txt_count);
        TextView txt_title = progress_dialog.findViewById(R.id.txt_title);
        txt_title.setText(activity.getString(R.string.moving_files));
        final ActivityBase baseActivity = (ActivityBase) activity;
        baseActivity.bannerView = progress_dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(activity).checkBanner(baseActivity.bannerView);

        if (cursor != null) {
            // The first text is the localized moving_1_of prefix followed by the total;
            // publishProgress later replaces it with a plain English string.
            txtCount.setText(activity.getString(R.string.moving_1_of) + cursor.getCount());
            progressbar.setMax(cursor.getCount());
        } else {
            txtCount.setText(activity.getString(R.string.moving_1_of) + arrayList.size());
            progressbar.setMax(arrayList.size());
        }
        // Skipped for a finishing activity; publishProgress and hideProgressDialog then see
        // isShowing false and do nothing.
        if (!activity.isFinishing())
            progress_dialog.show();
    }

    /**
     * Shows the item about to move as count+1: count 2 with total 5 gives Moving 3 of 5 and
     * progress 3. When count+1 exceeds the total, the text stays as it was but the bar is still
     * set, and ProgressBar keeps the value within its max.
     */
    public void publishProgress(int totalFilesSize) {
        if (progress_dialog != null) {
            if (progress_dialog.isShowing()) {
                if (totalFilesSize >= (count + 1)) {
                    txtCount.setText("Moving " + (count + 1) + " of " + totalFilesSize);
                }
                progressbar.setProgress(count + 1);
            }
        }
    }

    /**
     * Dismisses the dialog only if it is showing, and only then posts SetupUdapter, so the lists
     * refresh once per run. Errors while dismissing are logged and swallowed.
     */
    public void hideProgressDialog() {
        try {
            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                    EventBus.getDefault().post(new EventBusEvents.SetupUdapter());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Asks where to unhide the cursor's files and starts restore_Cursor_file with the choice.
     * Option 0 exports to the per-type folders, and any other option restores to the original
     * paths. Pressing Unhide with nothing picked starts nothing, and a null cursor shows no
     * dialog.
     */
    public void showUnhideAlertDialog(Cursor cursor, Activity activity) {
        if (cursor != null) {
            // A one-element array lets the anonymous listeners update the chosen index; -1 means
            // nothing has been picked yet.
            final int[] which_option = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                    .setTitle(activity.getResources().getString(R.string.unhide_to))
                    .setPositiveButton(activity.getResources().getString(R.string.unhide), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which_option[0] != -1) {
                                if (which_option[0] == 0) {
                                    MovingFilesHelper.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), false);
                                } else {
                                    MovingFilesHelper.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), true);
                                }
                                ((ActivityBase) activity).showBottomSheetFiles(false, false);
                            }
                        }
                    }).setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .setSingleChoiceItems(activity.getResources().getStringArray(R.array.unhide_dialog), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            which_option[0] = which;
                            Log.d(TAG, String.valueOf(which));
                        }
                    });
            if (!activity.isFinishing())
                builder.show();
        }
    }

    /**
     * Confirms deletion, then picks how to delete based on the calling screen. The contacts, notes
     * and spy screens get a DeleteSelectedFiles event and do their own deleting. The trash screen
     * removes files for good. Other screens either delete files or only mark them, as the
     * preference says.
     */
    public void showDeleteAlertDialog(boolean isFolder, Activity activity, FolderModel folderModel) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.warning));
        alertDialog.setMessage(activity.getString(R.string.delete_selected_files));
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof ActivytyContacts || activity instanceof NotesListActivyty || activity instanceof SpyActivity) {
                            EventBus.getDefault().post(new EventBusEvents.DeleteSelectedFiles());
                        } else if (activity instanceof ActivityTrash) {
                            // In the trash branch folderModel must be non-null, because its
                            // folder_type selects which rows are deleted.
                            Cursor cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(folderModel.folder_type);
                            deleteSelectedFilesFromCursor(cursor, isFolder, activity);
                            if (cursor != null)
                                cursor.close();
                        } else {
                            // With the recycle bin (Settings, on by default) turned off, files are
                            // deleted from disk at once; with it on, they are only marked deleted.
                            if (!SelfSharedPref.getBoolean("constant_recently_deleted", true)) {
                                // Without isFolder, the selected files of folderModel's type are
                                // removed, and nothing happens when folderModel is null. With
                                // isFolder, the selected folders and every file in them are
                                // removed.
                                if (!isFolder) {
                                    if (null != folderModel) {
                                        Cursor cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(folderModel.folder_type);
                                        deleteSelectedFilesFromCursor(cursor, isFolder, activity);
                                        if (cursor != null)
                                            cursor.close();
                                    }
                                } else {
                                    Cursor cursor = SelectionFolders.getInstance().getAllSelectedFolders();
                                    deleteSelectedFilesFromCursor(cursor, isFolder, activity);
                                    if (cursor != null)
                                        cursor.close();
                                }
                            } else {
                                markFilesDeleted(isFolder, activity, folderModel);
                            }
                        }
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        if (!activity.isFinishing())
            alertDialog.show();
    }


    /**
     * Soft delete: marks rows as deleted without touching the disk, then posts
     * DeleteSelectedFiles. It marks either the selected files of folderModel's type or every file
     * of each selected folder. The four default folders are never removed, though their files are
     * still marked, and each one that is selected shows a toast.
     */
    public void markFilesDeleted(boolean isFolder, Activity activity, FolderModel folderModel) {
        //if files
        if (!isFolder) {
            if (null != folderModel) {
                // For plain files the mark is applied by type, with no folder id passed.
                SelectionFiles.getInstance().markFilesDeleted(null, folderModel.folder_type);
            }
            //if folders
        } else {
            Cursor cursor = SelectionFolders.getInstance().getAllSelectedFolders();
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    FolderModel folderModel1 = new FolderModel(cursor);
                    SelectionFiles.getInstance().markFilesDeleted(folderModel1.folder_id, folderModel1.folder_type);
                    if (folderModel1.folder_name.equals("Default images") || folderModel1.folder_name.equals("Default videos")
                            || folderModel1.folder_name.equals("Default audios") || folderModel1.folder_name.equals("Default files")) {
                        Toast.makeText(activity, activity.getString(R.string.cant_delete_default_folder), Toast.LENGTH_LONG).show();
                    } else {
                        SelectionFolders.getInstance().deleteFolder(folderModel1);
                    }
                }
                cursor.close();
            }
        }
        EventBus.getDefault().post(new EventBusEvents.DeleteSelectedFiles());
    }

    /**
     * Hard delete of the vault files behind the cursor's rows and of their database rows. With
     * isFolder false the cursor holds file rows; with true it holds folder rows, and each folder's
     * files and the folder row are removed too. Any exception stops the remaining work and is only
     * logged.
     */
    public void deleteSelectedFilesFromCursor(Cursor cursor, boolean isFolder, Activity activity) {
        try {
            //if files
            if (!isFolder) {
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(cursor);
                        File file = new File(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name);
                        file.delete();
                    }
                    // After the loop the cursor sits on its last row, so that row's file_type
                    // decides which selected rows are deleted.
                    SelectionFiles.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("file_type")));
                }
            } else {
                //delete folders
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        FolderModel folderModel = new FolderModel(cursor);
                        //get all files on this folder then delete files from internal storage
                        Cursor cursor1 = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folderModel.folder_id, folderModel.folder_type);
                        if (cursor1 != null) {
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                cursor1.moveToPosition(j);
                                HiddenFilesModel hiddenFilesModel1 = new HiddenFilesModel(cursor1);
                                File file = new File(hiddenFilesModel1.path + File.separator + hiddenFilesModel1.encrypted_name);
                                file.delete();
                                SelectionFiles.getInstance().deleFileByName(hiddenFilesModel1.encrypted_name, hiddenFilesModel1.file_type);
                            }
                            // folder_type is read from the folder row currently under the outer
                            // cursor.
                            SelectionFiles.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")));
                            // A folder row is removed only when its file query returned a cursor.
                            SelectionFolders.getInstance().deleteFolder(folderModel);
                            cursor1.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


    }

    /**
     * Deletes from disk the vault file of every row in the cursor, then lets
     * SelectionFiles.deleteOldFiles clear the rows. The cursor is not closed here.
     */
    public void deleteOldFiles(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(cursor);
                File file = new File(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name);
                file.delete();
            }
            SelectionFiles.getInstance().deleteOldFiles();
        }
    }

    /**
     * Deletes each path directly; delete results are ignored, so missing files are passed over
     * silently.
     */
    public void deleteSelectedFiles(List<String> list) {
        if (list != null && list.size() > 0) {
            for (String string : list) {
                File file = new File(string);
                file.delete();
            }
        }
    }

    /**
     * Collects the paths of the selected items in list order, as plain strings, which is a form
     * hideFile accepts.
     */
    public List getSelectedFilesToHide(ArrayList<FilesModel> filesModels) {
        List list = new ArrayList();
        for (FilesModel filesModel : filesModels) {
            if (filesModel.isSelected) {
                list.add(filesModel.file_Path);
            }
        }
        return list;
    }

    /**
     * Marks every item as selected and posts NotifyDataChanged 200 ms later. new Handler() binds
     * to the calling thread's Looper, so the caller must be on a thread that has one, such as the
     * UI thread.
     */
    public void selectAllItem(ArrayList<FilesModel> filesModels) {
        for (FilesModel filesModel : filesModels) {
            filesModel.isSelected = true;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusEvents.NotifyDataChanged());
            }
        }, 200);
    }

    /**
     * Clears every selection and notifies at once, without the delay that selectAllItem uses.
     */
    public void unSelectAllItem(ArrayList<FilesModel> filesModels) {
        for (FilesModel filesModel : filesModels) {
            filesModel.isSelected = false;
        }
        EventBus.getDefault().post(new EventBusEvents.NotifyDataChanged());
    }

    /**
     * Deletes a directory's contents depth first, asking the media scanner about each child before
     * that child is deleted. A regular file or an unreadable directory is left alone. An empty
     * directory is deleted here, while a non-empty one loses its children but not itself in this
     * call; errors on a child are ignored.
     */
    public void deleteRecursive(File sourceLocation, Activity activity) {

        if (!sourceLocation.isDirectory()) {
            return;
        }
        File[] files = sourceLocation.listFiles();
        if (files == null) {
            return;
        }
        if (files.length == 0) {
            // empty directory
            sourceLocation.delete();
        } else {
            for (File child : files) {
                try {
                    deleteRecursive(child, activity);
                    deleteAndScanFile(activity, child.getPath(), child);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scans the path, then, once the scanner reports back, deletes any media store row it returned
     * and then the file itself. This deletion happens in the scan callback, after this method has
     * returned.
     */
    public final void deleteAndScanFile(final Activity activity, String uri, final File file) {
        String fileName = uri.substring(uri.lastIndexOf("/") + 1);
        try {
            MediaScannerConnection.scanFile(activity, new String[]{
                            uri},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                activity.getContentResolver().delete(uri, null, null);
                            }
                            file.delete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMimeType(File sourceFile) {
        String name = sourceFile.getName();
        String type = null;
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = "*/*"; // fallback type
        }
        return type;
    }

    /**
     * Returns the segment after the last slash, so a/b/c.jpg gives c.jpg. split drops trailing
     * empty segments, so a/b/ gives b.
     */
    public String getLastWord(String path) {
        String last_word = "";
        String[] separated = path.split("/");
        last_word = separated[separated.length - 1];
        return last_word;
    }

    /**
     * Cuts the path before the last splitter, so /x/y/a.jpg gives /x/y. The path must contain
     * splitter; otherwise substring gets -1 and throws.
     */
    public String deleteLastWord(String path, String splitter) {
        return path.substring(0, path.lastIndexOf(splitter));
    }


    /**
     * Set by getImageUriFile: the vault file the camera writes to, its date-based display name and
     * its final stored name.
     */
    public File image_file = null;
    public String imageFileName;
    public String encrypted_imageFileName;
    /**
     * file Uri of image_file that launch_image_camera hands to the camera app.
     */
    public Uri imageUriFile;

    /**
     * Creates an empty .cvault file in CREATED_IMAGE_PATH for a camera shot. The date-based name
     * becomes a name-based UUID prefix, and createTempFile adds random digits before .cvault, so
     * the stored name is read back from the file. mkdir creates one level only. If creation fails,
     * the field keeps its earlier value, and that value is returned.
     */
    public File getImageUriFile() {
        File path = new File(Constants.CREATED_IMAGE_PATH);
        if (!path.exists()) {
            path.mkdir();
        }
        imageFileName = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date()) + ".jpg";
        encrypted_imageFileName = UUID.nameUUIDFromBytes(imageFileName.getBytes()).toString();
        try {
            image_file = File.createTempFile(encrypted_imageFileName, ".cvault", path);
            encrypted_imageFileName = image_file.getName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image_file;
    }

    /**
     * Video counterparts of the image fields, set by getVideoUriFile and launch_video_camera.
     */
    public File video_file = null;
    public Uri videoUriFile;
    public String videoFileName;
    public String encrypted_VideoFileName;

    /**
     * Same steps as getImageUriFile, but with an .mp4 display name, CREATED_VIDEO_PATH and the
     * video fields.
     */
    public File getVideoUriFile() {
        File path = new File(Constants.CREATED_VIDEO_PATH);
        if (!path.exists()) {
            path.mkdir();
        }
        videoFileName = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date()) + ".mp4";
        encrypted_VideoFileName = UUID.nameUUIDFromBytes(videoFileName.getBytes()).toString();
        try {
            video_file = File.createTempFile(encrypted_VideoFileName, ".cvault", path);
            encrypted_VideoFileName = video_file.getName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return video_file;
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new vault file, and the result comes back
     * with SelfSharedPref.CAMERA_REQUEST. When no camera app resolves, nothing starts but the
     * empty file stays. Any exception shows a toast.
     */
    public void launch_image_camera(Activity activity) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUriFile = Uri.fromFile(getImageUriFile());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(cameraIntent, SelfSharedPref.CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Video version with CAMERA_VIDEO_REQUEST. It has no try block, so exceptions reach the
     * caller.
     */
    public void launch_video_camera(Activity activity) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoUriFile = Uri.fromFile(getVideoUriFile());
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUriFile);
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takeVideoIntent, SelfSharedPref.CAMERA_VIDEO_REQUEST);
        }
    }

    //Create Camera folder if there is not
    public void createCameraFolder(int folder_type) {
        // Creates a Camera folder of this type, with a random id, when the search finds none. A
        // null cursor does nothing.
        Cursor cursor = SelectionFolders.getInstance().searchFolder("Camera", folder_type);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                String folder_id = UUID.randomUUID().toString();
                String folder_created_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                String last_modified_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                FolderModel folderModel = new FolderModel(folder_id, "Camera", folder_type, folder_created_at, last_modified_at, 0);
                DatabaseHelper.getInstance().addFolder(folderModel);
            }
            cursor.close();
        }
    }

    //Create Downloads folder if there is not
    public void createDownloadsFolder(int folder_type) {
        // Same as createCameraFolder, but for a folder named Downloads.
        Cursor cursor = SelectionFolders.getInstance().searchFolder("Downloads", folder_type);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                String folder_id = UUID.randomUUID().toString();
                String folder_created_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                String last_modified_at = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
                FolderModel folderModel = new FolderModel(folder_id, "Downloads", folder_type, folder_created_at, last_modified_at, 0);
                DatabaseHelper.getInstance().addFolder(folderModel);
            }
            cursor.close();
        }
    }


    /**
     * Adds a database row for a file already in the vault, filed under the Downloads folder of
     * folder_type, with all three timestamps set to now. Nothing is recorded when that folder does
     * not exist, so createDownloadsFolder has to run first.
     */
    public void addFileToDownloads(int folder_type, String file_path, String encrypted_path, String display_name, String encrypted_name, String mime_type, long file_size) {

        //Find folder from database
        Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(folder_type, "Downloads");
        if (cursor != null && cursor.getCount() > 0) {
            FolderModel folderModel = new FolderModel(cursor);
            HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(SelfSharedPref.CURRENT_ACCOUNT, folder_type, file_path, display_name, encrypted_path, encrypted_name, folderModel.folder_id, folderModel.folder_name, mime_type, file_size,
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()), "", 0, null);
            DatabaseHelper.getInstance().addNewFile(hiddenFilesModel);
        }
        if (cursor != null)
            cursor.close();

    }

    /**
     * Like addFileToDownloads, but files the row under the folder named folder_camera, or Camera
     * when that is null or empty.
     */
    public void addFileFromCamera(int folder_type, String file_path, String encrypted_path, String display_name, String encrypted_name, String mime_type, long file_size, String folder_camera) {

        //Find folder from database
        Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(folder_type, folder_camera == null || folder_camera.isEmpty() ? "Camera" : folder_camera);
        if (cursor != null && cursor.getCount() > 0) {
            FolderModel folderModel = new FolderModel(cursor);
            HiddenFilesModel hiddenFilesModel = new HiddenFilesModel(SelfSharedPref.CURRENT_ACCOUNT, folder_type, file_path, display_name, encrypted_path, encrypted_name, folderModel.folder_id, folderModel.folder_name, mime_type, file_size,
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(App.getInstance(), Calendar.getInstance().getTimeInMillis()), "", 0, null);
            DatabaseHelper.getInstance().addNewFile(hiddenFilesModel);
            // the open lists rebuild, as after a hide
            EventBus.getDefault().post(new EventBusEvents.SetupUdapter());
        }
        if (cursor != null)
            cursor.close();

    }

    public int getFileTypeByMime(String mime_type) {
        if (mime_type.startsWith("image/")) {
            return 1;
        } else if (mime_type.startsWith("video/")) {
            return 2;
        } else if (mime_type.startsWith("audio/")) {
            return 3;
        } else {
            return 4;
        }
    }

}
