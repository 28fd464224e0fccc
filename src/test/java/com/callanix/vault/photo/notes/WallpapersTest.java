package com.callanix.vault.photo.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.wallpapers.WallpaperItemActivity;
import com.callanix.vault.photo.vault.wallpapers.WallpapersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Wallpapers for the vault home, picked from the grid the home tile opens. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    @Before
    public void freshPrefs() {
        SelfSharedPref.prefs = null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View tile(Activity a, int position) {
        RecyclerView r = a.findViewById(R.id.recyclerview);
        r.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pressOk(FragmentActivity a) {
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setABuiltInWallpaper() {
        WallpapersActivity grid = open(WallpapersActivity.class, null);
        assertEquals(10, ((RecyclerView) grid.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Nothing chosen yet: tile 6 is the current one.
        assertEquals(View.VISIBLE, tile(grid, 6).findViewById(R.id.wallpaper_img_selection).getVisibility());

        tile(grid, 3).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(3, preview.getIntExtra("wallpaper_position", 0));
        WallpaperItemActivity item = open(WallpaperItemActivity.class, preview);
        assertNotNull(((ImageView) item.findViewById(R.id.wallpaper_img)).getDrawable());

        item.findViewById(R.id.set_wallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressOk(item);
        assertEquals(3, SelfSharedPref.getInt("wallpapers", 6));
        assertEquals("", SelfSharedPref.getString("wallpaper_path", "x"));
        Intent back = shadowOf(item).getNextStartedActivity();
        assertEquals(WallpapersActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("set_wallpaper", false));
    }

    @Test
    public void setAnOwnPicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[100]);
        }
        WallpapersActivity grid = open(WallpapersActivity.class, null);
        tile(grid, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        pressOk(grid);
        assertEquals(0, SelfSharedPref.getInt("wallpapers", 6));
        assertEquals(picture.getAbsolutePath(), SelfSharedPref.getString("wallpaper_path", ""));
    }
}
