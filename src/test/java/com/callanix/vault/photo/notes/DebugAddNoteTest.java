package com.callanix.vault.photo.notes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.models.NotesModel;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.hiddennotes.ActivityAddNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugAddNoteTest {
    static int frames;
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
                + " lr=" + v.isLayoutRequested() + " dirty=" + v.isDirty() + " anim=" + (v.getAnimation() != null) + " ts=" + v.hasTransientState();
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof Animatable) s += " animatable=" + ((Animatable) ((ImageView) v).getDrawable()).isRunning();
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void open() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Plan", "text", 1000L, 1000L, 0));
        ActivityController<com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty> c = Robolectric.buildActivity(com.callanix.vault.photo.vault.hiddennotes.NotesListActivyty.class).create().start().postCreate(null).resume();
        View decor = c.get().getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(() -> {
            frames++;
            if (frames == 50) { dump(decor, ""); new Throwable("frame 50").printStackTrace(System.out); }
            if (frames == 60) throw new RuntimeException("too many frames");
            return true;
        });
        c.visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("frames: " + frames);
    }
}
