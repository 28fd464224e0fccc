package com.callanix.vault.photo.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.block2048.ModelBlock2048;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipe2048() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        ModelBlock2048 m = a.model2048;
        m.clearField();
        m.setFieldTileValue(0, 0, 2);
        m.setFieldTileValue(1, 0, 2);
        m.setFieldTileValue(3, 0, 4);
        View v = a.view2048;
        float y = a.field2048.fieldStartY + a.field2048.tileSize;
        touch(v, MotionEvent.ACTION_DOWN, 250, y);
        touch(v, MotionEvent.ACTION_MOVE, 150, y);
        touch(v, MotionEvent.ACTION_UP, 150, y);
        System.out.println(m.getFieldTileValue(0,0)+" "+m.getFieldTileValue(1,0)+" score "+a.field2048.getScore());
        Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) v.draw(new Canvas(b));
        // undo
        touch(v, MotionEvent.ACTION_DOWN, a.field2048.undoPositionX + 2, a.field2048.undoPositionY + 2);
        System.out.println(m.getFieldTileValue(0,0)+" "+m.getFieldTileValue(1,0)+" score "+a.field2048.getScore());
        // pause
        touch(v, MotionEvent.ACTION_DOWN, a.field2048.pausePositionX + 2, a.field2048.pausePositionY + 2);
        idle();
        System.out.println(a.getFragmentManager().findFragmentByTag(""));
    }
}
