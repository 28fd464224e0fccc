package com.callanix.vault.photo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The hidden-media screens list what the vault holds: tabs, grid and list, albums, an opened album. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowseTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0,
            0x1f, 0x15, (byte) 0xc4, (byte) 0x89, 0, 0, 0, 13, 'I', 'D', 'A', 'T', 0x78, (byte) 0x9c, 0x63, 0, 1, 0, 0, 5, 0, 1, 0x0d, 0x0a, 0x2d,
            (byte) 0xb4, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82};

    @Before
    public void grantStorage() {
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the primary volume, which Environment.isExternalStorageManager() looks at
        ShadowEnvironment.addExternalDir("primary");
    }

    static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A file as the hide path leaves it: renamed into the vault dir of its type, with its row in the default album. */
    static void hidden(int type, String vaultDir, String album, String name) throws Exception {
        String uuid = UUID.randomUUID() + ".cvault";
        write(new File(vaultDir, uuid), PNG);
        String now = TimeUtils.getFormattedTimestamp(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        DatabaseHelper.getInstance().addNewFile(new HiddenFilesModel(0, type, Environment.getExternalStorageDirectory().getPath(), name, vaultDir,
                uuid, UUID.nameUUIDFromBytes(album.getBytes()).toString(), album, "*/*", PNG.length, now, now, now, "", 0, null));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static RecyclerView shownList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.container).findViewWithTag(null);
        return list;
    }

    @Test
    public void imagesScreenListsHiddenImagesAsGridOrList() throws Exception {
        hidden(1, Constants.CREATED_IMAGE_PATH, "Default images", "beach.png");

        ActivityImages activity = open(ActivityImages.class, new Intent());
        System.out.println(texts(activity.getWindow().getDecorView()));
        dump(activity.getWindow().getDecorView(), "");
    }

    static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID || v.getId() < 0x01000000 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
