package com.callanix.vault.photo.mediaedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.trash_bin.ActivityTrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Hidden media in edit mode: unhide, delete to the trash, and the trash screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {

    @Before
    public void freshVault() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        AdsManager.show_Ad_On_Resume = false;
        SelfSharedPref.putBoolean("save_rate", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("primary");
    }

    /** A file as hiding leaves it: renamed into the vault dir of its type, its row in the album. */
    static File hidden(int type, String vaultDir, String album, String name) throws Exception {
        String uuid = UUID.randomUUID() + ".cvault";
        File file = new File(vaultDir, uuid);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        String now = TimeUtils.getFormattedTimestamp(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        DatabaseHelper.getInstance().addNewFile(new HiddenFilesModel(0, type, Environment.getExternalStorageDirectory().getPath(), name, vaultDir,
                uuid, UUID.nameUUIDFromBytes(album.getBytes()).toString(), album, "*/*", file.length(), now, now, now, "", 0, null));
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        idle();
        return activity;
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static String rowsF() {
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase(DatabaseHelper.PASSWORD).rawQuery("select folder_name, folder_type from folders_table", null);
        String r = ""; while (c.moveToNext()) r += c.getString(0) + "/" + c.getInt(1) + ";";
        return r;
    }

    static int rows(String where) {
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase(DatabaseHelper.PASSWORD)
                .rawQuery("select * from vault_files_table where " + where, null);
        return c.getCount();
    }

    @Test
    public void selectAllAndUnhideToTheExportFolder() throws Exception {
        File vaultFile = hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");
        ActivityImages images = open(ActivityImages.class);

        menu(images, R.id.item_edit);
        menu(images, R.id.item_select);
        assertEquals(View.VISIBLE, images.findViewById(R.id.bottom_sheet_files).getVisibility());
        tap(images, R.id.unhide_files);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " folders=" + rowsF() + " listener=" + shadowOf(images.findViewById(R.id.unhide_files)).getOnClickListener() + " " + images.folders_fragment_list);
        shadowOf(dialog).clickOnItem(0); // the export folder
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File back = new File(Constants.IMAGE_EXPORT_PATH, "beach.png");
        waitFor(back::exists);
        assertFalse(vaultFile.exists());
        waitFor(() -> rows("display_name = 'beach.png'") == 0);
    }
}
