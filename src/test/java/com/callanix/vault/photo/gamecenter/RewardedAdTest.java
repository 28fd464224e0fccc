package com.callanix.vault.photo.gamecenter;

import static com.callanix.vault.photo.gamecenter.GamesTest.chequeredBoard;
import static com.callanix.vault.photo.gamecenter.GamesTest.drag;
import static com.callanix.vault.photo.gamecenter.GamesTest.dropInColumn;
import static com.callanix.vault.photo.gamecenter.GamesTest.frames;
import static com.callanix.vault.photo.gamecenter.GamesTest.idle;
import static com.callanix.vault.photo.gamecenter.GamesTest.shown;
import static com.callanix.vault.photo.gamecenter.GamesTest.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.database.DatabaseHelper;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogWinSurprise;
import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.block2048.ModelBlock2048;
import com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberFieldType;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberModel;
import com.callanix.vault.photo.gamecenter.dropnumbers.StorageDropNumber;
import com.callanix.vault.photo.gamecenter.luckywheel.ActivityWheel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.wheel.WheelShopTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that pay out only after a rewarded ad (the stand-in loads and rewards at once). */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    SelectionGames games;

    @Before
    public void freshStores() {
        DatabaseHelper.DATABASE_PATH = Environment.getExternalStorageDirectory() + "/.hiddenclockphotovault/DB/";
        new java.io.File(DatabaseHelper.DATABASE_PATH).mkdirs();
        DatabaseHelper.instance = null;
        SelectionGames.instance = null;
        SelfSharedPref.prefs = null;
        DropNumberModel.instance = null;
        // the ads are process-wide: the first screen creates and loads them afresh
        AdsManager.instance = null;
        AdsManager.rewardedAd = null;
        games = SelectionGames.getInstance();
    }

    @Test
    public void game2048_reviveRemovesTheFourLowestCellsAndPlayGoesOn() {
        Activity2048 a = Robolectric.buildActivity(Activity2048.class).setup().get();
        idle();
        ModelBlock2048 m = a.model2048;
        // no two neighbours equal; the 2s and 4s are all in the first column
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) m.setFieldTileValue(x, y, (x == 0 ? 2 : 8) * ((x + y) % 2 + 1));
        swipeLeft(a);
        assertTrue(m.isGameOver());

        shown(a).findViewById(R.id.reviveButton).performClick();
        idle();
        assertFalse(m.isGameOver());
        for (int y = 0; y < 4; y++) assertEquals(0, m.getFieldTileValue(0, y));

        frames(a.view2048, 30);
        swipeLeft(a);
        frames(a.view2048, 30);
        for (int y = 0; y < 4; y++) assertEquals(8 * ((1 + y) % 2 + 1), m.getFieldTileValue(0, y));
        assertFalse(m.isGameOver());
    }

    @Test
    public void blockPuzzle_reviveDealsThreeOneCellPieces() {
        BlockPuzzleActivity a = chequeredBoard();
        drag(a, 0, 1, 0);
        frames(a.blockGameView, 1);

        shown(a).findViewById(R.id.reviveButton).performClick();
        idle();
        for (int i = 0; i < 3; i++) assertEquals(8, a.random[i]);
        assertEquals(3, a.count);
        drag(a, 0, 3, 0);
        frames(a.blockGameView, 1);
        assertTrue(a.cards[3][0] != 0);
        assertEquals(2, a.count);
    }

    @Test
    public void dropNumbers_reviveClearsRowsZeroToThree() {
        // a 4 over a full board that nothing merges on: the next number has no room, the game ends
        DropNumberModel saved = new DropNumberModel();
        saved.createField(DropNumberFieldType.Field5x7);
        saved.startGame();
        saved.clearField();
        saved.setMovingTile(saved.addTile(4, 1, 0));
        for (int row = 1; row < 7; row++) for (int col = 0; col < 5; col++) saved.setFieldTileValue(col, row, (col + row) % 2 == 0 ? 256 : 128);
        new StorageDropNumber().save(RuntimeEnvironment.getApplication().getSharedPreferences("DropNumber", Context.MODE_PRIVATE), saved);
        DropNumberActivityBase a = Robolectric.buildActivity(DropNumberActivityBase.class).setup().get();
        idle();
        dropInColumn(a, 1, 100);
        DropNumberModel m = a.dropNumberModel;
        assertTrue(m.isGameOver());

        shown(a).findViewById(R.id.reviveButton).performClick();
        idle();
        assertFalse(m.isGameOver());
        for (int row = 0; row < 4; row++) for (int col = 0; col < 5; col++) assertEquals(0, m.getFieldTileValue(col, row));
        for (int row = 4; row < 7; row++) for (int col = 0; col < 5; col++) assertEquals((col + row) % 2 == 0 ? 256 : 128, m.getFieldTileValue(col, row));
    }

    ActivityWheel wheel(int coins) {
        String today = TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format);
        games.AddGameValue(games.SPINS_FOR_TODAY, 10, today);
        games.AddGameValue(games.DAYS_CHECKED, 0, today);
        games.AddGameValue(games.TOTAL_COINS, coins, today);
        WheelShopTest.online(true);
        return WheelShopTest.open(ActivityWheel.class, null);
    }

    @Test
    public void wheel_doubleCoinsDoublesTheNextPrize() throws Exception {
        ActivityWheel wheel = wheel(0);
        WheelShopTest.idle(5000); // the button shows once the poll sees a loaded rewarded ad
        assertEquals(View.VISIBLE, wheel.imageDoubleCoins.getVisibility());
        wheel.imageDoubleCoins.performClick();
        WheelShopTest.idle(1500);
        assertEquals(View.VISIBLE, wheel.x2.getVisibility());
        WheelShopTest.spin(wheel);
        while (wheel.prizeIndex == 5) { // the surprise shows no amount: another x2, another spin
            WheelShopTest.shown(wheel).findViewById(R.id.no_thanks).performClick();
            wheel.imageDoubleCoins.performClick();
            WheelShopTest.idle(1500);
            WheelShopTest.spin(wheel);
        }
        int prize = wheel.getResources().getIntArray(R.array.game_gift_value)[wheel.prizeIndex];
        assertEquals("+" + 2 * prize, ((TextView) WheelShopTest.shown(wheel).findViewById(R.id.coinsQuantity)).getText().toString());
    }

    @Test
    public void wheel_openedSurpriseAddsFiftyToTwoHundredFiftyCoinsThenAnAdOneHundred() {
        ActivityWheel wheel = wheel(30);
        DialogWinSurprise.newInstance(R.layout.dialog_win_superprize, 100, wheel).show(wheel.getSupportFragmentManager(), "dialogWarning");
        WheelShopTest.idle(0);
        WheelShopTest.shown(wheel).findViewById(R.id.open_btn).performClick();
        WheelShopTest.idle(1500);
        int won = games.getGameValue(games.getValueByName(games.TOTAL_COINS)) - 30;
        assertTrue(won >= 50 && won <= 250);
        assertEquals("+" + won, ((TextView) WheelShopTest.shown(wheel).findViewById(R.id.coinsQuantity)).getText().toString());

        // then watch an ad: its own amount is shown, not the surprise's
        WheelShopTest.shown(wheel).findViewById(R.id.ok_btn).performClick();
        WheelShopTest.idle(0);
        wheel.findViewById(R.id.whatch_ads_constr).performClick();
        WheelShopTest.idle(2500);
        assertEquals("+100", ((TextView) WheelShopTest.shown(wheel).findViewById(R.id.coinsQuantity)).getText().toString());
        assertEquals(30 + won + 100, games.getGameValue(games.getValueByName(games.TOTAL_COINS)));
    }
}
