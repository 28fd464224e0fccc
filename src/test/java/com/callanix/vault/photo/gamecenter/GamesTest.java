package com.callanix.vault.photo.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.block2048.ModelBlock2048;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    @Test
    public void swipe2048() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("fragments: " + a.getSupportFragmentManager().getFragments());
        ModelBlock2048 m = a.model2048;
        System.out.println("size " + m.getFieldSize() + " view " + a.view2048.getWidth() + "x" + a.view2048.getHeight());
    }
}
