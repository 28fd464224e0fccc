package com.callanix.vault.photo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogPlayBlockGames;
import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.block2048.ModelBlock2048;
import com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberFieldType;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;
import com.callanix.vault.photo.gamecenter.dropnumbers.StorageDropNumber;
import com.callanix.vault.photo.gamecenter.shop.ActivityShop;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The three block games as the home tiles start them (no extras). TrueTime asks this machine's NTP server (chrony, see
 * README), so the daily-coins bookkeeping runs: the intro dialog, coins stored.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Before
    public void freshStores() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        DropNumberModel.instance = null;
        // network time from this machine's server, carried forward by this test's clock (as App.onCreate asks it)
        new TimeLookup().doInBackground();
        assertTrue("no NTP server answers on 127.0.0.1 (tools/ntp.sh)", TrueTime.isInitialized());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** The games animate frame by frame in onDraw (drop numbers by the clock): n frames of 16 ms. */
    static void frames(View v, int n) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // the falling tile moves by the wall-clock time between frames (System.currentTimeMillis)
            try { Thread.sleep(18); } catch (InterruptedException e) { throw new RuntimeException(e); }
            v.draw(canvas);
        }
        idle();
    }

    /** The last framework DialogFragment the game showed (pause, revive, field type, theme). */
    static View shown(Activity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag("");
        return f == null || !f.isAdded() ? null : f.getView();
    }

    static DialogFragment coinsDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogWarning");
    }

    /** The drop-numbers header buttons (android:onClick onPauseClick / onExitClick) by their description. */
    static View button(Activity a, String description) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** A swipe to the left over two tiles of the 2048 board, in its second row. */
    static void swipeLeft(Activity2048 a) {
        float x = a.field2048.fieldStartX + 3 * a.field2048.tileSize, y = a.field2048.fieldStartY + 1.5f * a.field2048.tileSize;
        touch(a.view2048, MotionEvent.ACTION_DOWN, x, y);
        touch(a.view2048, MotionEvent.ACTION_MOVE, x - 2 * a.field2048.tileSize, y);
        touch(a.view2048, MotionEvent.ACTION_UP, x - 2 * a.field2048.tileSize, y);
    }

    static int totalCoins() {
        SelectionGames g = SelectionGames.getInstance();
        return g.getGameValue(g.getValueByName(g.TOTAL_COINS));
    }

    @Test
    public void game2048_swipeMergesAndScores_undoRestoresTheStep() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        ModelBlock2048 m = a.model2048;
        m.clearField();
        m.setFieldTileValue(0, 0, 2);
        m.setFieldTileValue(1, 0, 2);
        m.setFieldTileValue(3, 0, 4);

        swipeLeft(a);
        frames(a.view2048, 30);

        assertEquals(4, m.getFieldTileValue(0, 0));
        assertEquals(4, m.getFieldTileValue(1, 0));
        assertEquals(4, a.field2048.getScore());

        touch(a.view2048, MotionEvent.ACTION_DOWN, a.field2048.undoPositionX + 2, a.field2048.undoPositionY + 2);
        assertEquals(2, m.getFieldTileValue(0, 0));
        assertEquals(4, m.getFieldTileValue(3, 0));
        assertEquals(0, a.field2048.getScore());
    }

    static String daysAgo(int days) {
        return TimeUtils.formatTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days), TimeUtils.time_format);
    }

    @Test
    public void game2048_dailyIntroShowsOnTheFirstGameOfTheDayOnly() {
        SelectionGames g = SelectionGames.getInstance();
        g.AddGameValue(g.TOTAL_COINS, 0, daysAgo(1));
        g.AddGameValue(g.BLOCK_2048_DAILY_COINS, 300, daysAgo(1));
        Activity2048 first = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        DialogFragment intro = coinsDialog(first);
        assertTrue(intro instanceof DialogPlayBlockGames);
        intro.getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertNull(coinsDialog(first));
        assertEquals(0, g.getGameValue(g.getValueByName(g.BLOCK_2048_DAILY_COINS)));  // today's 500 start anew

        Activity2048 second = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        assertNull(coinsDialog(second));
    }

    @Test
    public void game2048_pauseFieldSizeSwitchesBoardsAndKeepsEachGame() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        a.model2048.setFieldTileValue(3, 3, 64);

        touch(a.view2048, MotionEvent.ACTION_DOWN, a.field2048.pausePositionX + 2, a.field2048.pausePositionY + 2);
        shown(a).findViewById(R.id.fieldTypeButton).performClick();
        idle();
        shown(a).findViewById(R.id.Field5x5).performClick();
        idle();
        assertEquals(5, a.model2048.getFieldSize());

        touch(a.view2048, MotionEvent.ACTION_DOWN, a.field2048.pausePositionX + 2, a.field2048.pausePositionY + 2);
        shown(a).findViewById(R.id.fieldTypeButton).performClick();
        idle();
        shown(a).findViewById(R.id.Field4x4).performClick();
        idle();
        assertEquals(4, a.model2048.getFieldSize());
        assertEquals(64, a.model2048.getFieldTileValue(3, 3));
    }

    @Test
    public void game2048_gameOverOffersRevive_backCashesOutAndLeaves() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        ModelBlock2048 m = a.model2048;
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) m.setFieldTileValue(x, y, (x + y) % 2 == 0 ? 2 : 4);
        m.setScore(120);
        swipeLeft(a);

        View revive = shown(a);
        assertEquals("120", ((TextView) revive.findViewById(R.id.currentScoreNumber)).getText().toString());

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        DialogFragment coins = coinsDialog(a);
        assertEquals("+120", ((TextView) coins.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
        coins.getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(120, totalCoins());
        assertTrue(a.isFinishing());
        ActivityShop shop = Robolectric.buildActivity(ActivityShop.class).setup().get();
        assertEquals("120", shop.coinsCount.getText().toString());
    }

    @Test
    public void game2048_reviveStillAnswersAfterTheAppComesBackFromTheBackground() {
        ActivityController<Activity2048> c = Robolectric.buildActivity(Activity2048.class).setup();
        Activity2048 a = c.get();
        idle();
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) a.model2048.setFieldTileValue(x, y, (x + y) % 2 == 0 ? 2 : 4);
        swipeLeft(a);
        View revive = shown(a);

        c.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        idle();
        revive.findViewById(R.id.cancelButton).performClick();
        idle();
        assertNull(shown(a));
    }

    /** The board array is [column][row]; the pieces wait under the board. */
    static void drag(BlockPuzzleActivity a, int piece, int column, int row) {
        View v = a.blockGameView;
        float r = a.rectPixLength;
        float x = a.modelX[piece] + r / 2, y = a.modelY[piece] + r / 2;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x, y); // the first move lifts the piece 200 px above the finger
        float dx = a.startX + column * r - a.modelX[piece], dy = a.startY + row * r - a.modelY[piece];
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static void givePiece(BlockPuzzleActivity a, int piece, int shape) {
        a.random[piece] = shape;
        a.models[piece] = a.getModel(shape, null);
        if (piece == 0) a.modelOne = a.models[0];
        if (piece == 1) a.modelTwo = a.models[1];
        if (piece == 2) a.modelThree = a.models[2];
    }

    /** A block puzzle on a chequered board dealt a 1-cell piece and two 3x3 blocks, which fit nowhere on it. */
    static BlockPuzzleActivity chequeredBoard() {
        BlockPuzzleActivity a = Robolectric.buildActivity(BlockPuzzleActivity.class).setup().get();
        frames(a.blockGameView, 40);
        for (int i = 0; i < 10; i++) for (int j = 0; j < 10; j++) a.cards[i][j] = a.temps[i][j] = (i + j) % 2 == 0 ? 1 : 0;
        givePiece(a, 0, 8);
        givePiece(a, 1, 3); // 3x3 blocks fit nowhere on a chequered board
        givePiece(a, 2, 3);
        return a;
    }

    @Test
    public void blockPuzzle_placedPieceThatCompletesARowClearsIt() {
        BlockPuzzleActivity a = Robolectric.buildActivity(BlockPuzzleActivity.class).setup().get();
        frames(a.blockGameView, 40); // deal and slide in the three pieces
        for (int i = 0; i < 9; i++) a.cards[i][9] = a.temps[i][9] = 1;
        givePiece(a, 0, 8); // one cell

        drag(a, 0, 9, 9);
        frames(a.blockGameView, 1);

        for (int i = 0; i < 10; i++) assertEquals(0, a.cards[i][9]);
        assertEquals(11, a.score); // 1 cell placed + 10 cells cleared
        assertEquals(2, a.count);
    }

    @Test
    public void blockPuzzle_noPlaceLeftOffersRevive_noThanksCashesOutAndDealsANewBoard() {
        BlockPuzzleActivity a = chequeredBoard();
        a.score = 30;

        drag(a, 0, 1, 0);
        frames(a.blockGameView, 1);
        assertEquals(a.getString(R.string.block_no_more), ShadowToast.getTextOfLatestToast());
        View revive = shown(a);
        assertEquals("31", ((TextView) revive.findViewById(R.id.currentScoreNumber)).getText().toString());
        revive.findViewById(R.id.cancelButton).performClick();
        idle();

        DialogFragment coins = coinsDialog(a);
        assertEquals("+31", ((TextView) coins.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
        coins.getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        frames(a.blockGameView, 40);
        assertEquals(31, totalCoins());
        assertEquals(0, a.score);
        assertEquals(0, a.cards[0][0]);
        assertEquals(3, a.count);
    }

    @Test
    public void blockPuzzle_pauseThemeDialogStoresThemeAndPalette() {
        BlockPuzzleActivity a = Robolectric.buildActivity(BlockPuzzleActivity.class).setup().get();
        frames(a.blockGameView, 40);
        touch(a.blockGameView, MotionEvent.ACTION_DOWN, a.pausePositionX + 2, a.pausePositionY + 2);
        shown(a).findViewById(R.id.paletteButton).performClick();
        idle();
        View theme = shown(a);
        theme.findViewById(R.id.radioButton23).performClick();
        theme.findViewById(R.id.radioButton3).performClick();
        theme.findViewById(R.id.buttonThemeOk).performClick();
        idle();

        assertEquals(R.style.BlockII, SelfSharedPref.getThemeId());
        assertEquals(2, SelfSharedPref.getPaletterIndex());
        assertEquals(a.getResources().getIntArray(R.array.blockPalette3)[1], a.selectColor(0));
        assertNull(shown(a));
    }

    /** A saved game (as StorageDropNumber keeps it) with a 4 falling in column 1 and a 4 at the bottom of column 3. */
    static void saveDropGame(Context c) {
        DropNumberModel m = new DropNumberModel();
        m.createField(DropNumberFieldType.Field5x7);
        m.startGame();
        m.clearField();
        m.setMovingTile(m.addTile(4, 0, 0));
        m.setFieldTileValue(2, 6, 4);
        new StorageDropNumber().save(c.getSharedPreferences("DropNumber", Context.MODE_PRIVATE), m);
    }

    /** A tap on the column (0-based) drops the moving number there; then n frames. */
    static void dropInColumn(DropNumberActivityBase a, int column, int n) {
        View v = a.viewDropNumber;
        float columnX = a.fieldDn.getFieldStartX() + a.fieldDn.tileDx * (column + 1) + a.fieldDn.tileSize * (column + 0.5f);
        touch(v, MotionEvent.ACTION_DOWN, columnX, v.getHeight() / 2f);
        frames(v, 1);
        touch(v, MotionEvent.ACTION_UP, columnX, v.getHeight() / 2f);
        frames(v, n);
    }

    @Test
    public void dropNumbers_numberDroppedOnItsEqualMergesAndScores() {
        saveDropGame(org.robolectric.RuntimeEnvironment.getApplication());
        DropNumberActivityBase a = Robolectric.buildActivity(DropNumberActivityBase.class).setup().get();
        idle();
        dropInColumn(a, 2, 200);

        DropNumberModel m = a.dropNumberModel;
        assertEquals(8, m.getFieldTileValue(2, 6));
        assertEquals(0, m.getFieldTileValue(2, 5));
        assertEquals(8, m.getScore());
        assertEquals("8", a.scoreText.getText().toString());
    }

    @Test
    public void dropNumbers_homeCashesOutOnlyUpTo500CoinsADay() {
        SelectionGames g = SelectionGames.getInstance();
        g.AddGameValue(g.TOTAL_COINS, 0, daysAgo(0));
        g.AddGameValue(g.DROPDOWN_DAILY_COINS, 420, daysAgo(0));
        DropNumberActivityBase a = Robolectric.buildActivity(DropNumberActivityBase.class).setup().get();
        idle();
        a.dropNumberModel.setScore(200);

        button(a, "Pause").performClick();
        idle();
        shown(a).findViewById(R.id.homeButton).performClick();
        idle();
        assertEquals("+80", ((TextView) coinsDialog(a).getDialog().findViewById(R.id.coinsQuantity)).getText().toString());

        // once 500 are reached today, leaving shows no coin dialog
        g.AddGameValue(g.DROPDOWN_DAILY_COINS, 500, daysAgo(0));
        DropNumberActivityBase b = Robolectric.buildActivity(DropNumberActivityBase.class).setup().get();
        idle();
        button(b, "Exit").performClick();
        idle();
        assertNull(coinsDialog(b));
        assertTrue(b.isFinishing());
    }
}
