/*
 * Holds process-wide storage paths and mutable UI settings used by the rest of the app. Every path
 * is a string concatenation rooted at the external storage directory. The paths split between a
 * dot-prefixed hidden vault folder for stored media and a visible export folder. One archive path
 * serves both local backup and local restore.
 */
package com.callanix.vault.photo.app;

import android.os.Environment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.io.File;

public abstract class Constants {

    /**
     * Mutable static flag shared across the process. It starts false, and nothing in this class
     * changes it.
     */
    public static boolean IsDownloadComplete = false;

    /**
     * Computed once at class load from the external storage directory and ends with a separator.
     * Every path below derives from it, so changing it moves all of them.
     */
    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Built the same way as ROOT_FOLDER and holds the same value.
     */
    public static final String ROOT_FOLDER_ROOT = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Hidden vault root. The CREATED_* paths and the intruder path all sit under this dot-prefixed
     * folder.
     */
    public static final String HIDDEN_FOLDER_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault";
    /**
     * Visible export root. The *_EXPORT_PATH folders and the backup folder sit under it.
     */
    public static final String EXPORT_EFOLDER_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" ;

    public static final String AUDIO_EXPORT_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" + File.separator + "AUDIOS";
    public static final String CREATED_DEFAULT_AUDIO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "AUDIOS" + File.separator + "Default audios";
    public static final String CREATED_AUDIO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "AUDIOS";
    public static final String ZIP_FOLDER_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" + File.separator + "Clock_Backup";
    /**
     * The local backup archive. BackupLisrAdapter checks that it exists before a local restore and
     * unzips it into ROOT_FOLDER.
     */
    public static final String ZIP_FILE_PATH = ZIP_FOLDER_PATH + File.separator + "clock_vault.db";

    public static final String FILE_EXPORT_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" + File.separator + "FILES";
    public static final String CREATED_DEFAULT_FILE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "FILES" + File.separator + "Default files";
    public static final String CREATED_FILES_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "FILES";

    public static final String IMAGE_EXPORT_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" + File.separator + "IMAGES";
    public static final String CREATED_IMAGE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "IMAGES";
    public static final String CREATED_DEFAULT_IMAGE_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "IMAGES" + File.separator + "Default images";
    public static final String IMAGE_INTRUDER_ACCESS_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "INTRUDER";

    public static final String VIDEO_EXPORT_PATH = ROOT_FOLDER + File.separator + "Vault_Clock" + File.separator + "VIDEOS";
    public static final String CREATED_DEFAULT_VIDEO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "VIDEOS" + File.separator + "Default videos";
    public static final String CREATED_VIDEO_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "VIDEOS";

    public static final String CREATED_BOOKMARKS_PATH = ROOT_FOLDER + File.separator + ".hiddenclockphotovault" + File.separator + "BOOKMARKS";

    /**
     * Mutable static colour value, shared across the process.
     */
    public static int color = -12887656;
    /**
     * Read from SelfSharedPref once, when the class initialises, with AppThemeDark as the default.
     * A later change to the stored preference does not reach this field unless something reassigns
     * it.
     */
    public static int theme = SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark);

}
