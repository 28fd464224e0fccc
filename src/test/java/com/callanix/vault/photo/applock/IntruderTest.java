package com.callanix.vault.photo.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.clock.clock_fragments.ClockFragment;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.spy.SpyActivity;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullIntruderImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Intruder selfies: no photo on a wrong clock PIN while unpaid (the premium check), the list, the viewer, delete. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    @Before
    public void setUp() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        CurrPurchase.current_purchase = null;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns its item rows (the day headers left out). */
    private static List<View> rows(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            if (r.getChildAt(i).findViewById(R.id.img) != null) rows.add(r.getChildAt(i));
        }
        return rows;
    }

    /** Waits for the photos loaded in the background and returns the rows. */
    private static List<View> loaded(SpyActivity spy, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (spy.images_recycler_adapter == null || spy.images_recycler_adapter.allFiles_modelArrayList.size() != count); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return rows(spy.recyclerView);
    }

    @Test
    public void wrongClockPinTakesNoPhotoWhileUnpaid() {
        SelfSharedPref.putBoolean("constant_intruder_access", true);
        SelfSharedPref.putString("constant_password", "1234");
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        idle(200); // the clock tabs are added after 100 ms
        ClockFragment face = null;
        for (Fragment f : clock.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClockFragment) face = (ClockFragment) f;
        }
        face.startIntent("9999");
        assertEquals(0, face.previousEvent);
        assertNull(new File(Constants.IMAGE_INTRUDER_ACCESS_PATH).list());
    }

    @Test
    public void photosAreListedShownFullScreenAndDeleted() throws Exception {
        File dir = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH);
        dir.mkdirs();
        for (String name : new String[]{"intruder_1.jpg", "intruder_2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        SpyActivity spy = Robolectric.buildActivity(SpyActivity.class).setup().get();
        List<View> rows = loaded(spy, 2);
        assertEquals(2, rows.size());

        rows.get(1).performClick();
        Intent full = shadowOf(spy).getNextStartedActivity();
        assertEquals(ActivityFullIntruderImage.class.getName(), full.getComponent().getClassName());
        ActivityFullIntruderImage viewer = Robolectric.buildActivity(ActivityFullIntruderImage.class, full).setup().get();
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());

        // Long press selects a photo and opens edit mode; delete asks first.
        Thread.sleep(1000); // setupStickyAdapter skips a rebuild within a wall-clock second of the last one
        String picked = ((TextView) rows.get(0).findViewById(R.id.txt_title)).getText().toString();
        rows.get(0).performLongClick();
        assertTrue(spy.images_recycler_adapter.isEditable);
        assertTrue(spy.findViewById(R.id.delete_files).isEnabled());
        spy.findViewById(R.id.delete_files).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        assertFalse(new File(dir, picked).exists());
        assertEquals(1, loaded(spy, 1).size());
        assertFalse(spy.images_recycler_adapter.isEditable);

        // Edit mode left at once, with no rebuild so soon after the last, offers the layout toggle again.
        loaded(spy, 1).get(0).performLongClick();
        assertFalse(spy.menuItemListSort.isVisible());
        shadowOf(spy).clickMenuItem(android.R.id.home);
        assertTrue(spy.menuItemListSort.isVisible());
    }
}
