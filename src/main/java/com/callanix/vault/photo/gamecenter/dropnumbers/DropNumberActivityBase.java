/*
 * Runs the drop-numbers game screen. It inflates the layout, builds the model and drawable field
 * once the game view has been posted, and launches each falling tile as an animated block. Input
 * and dialog buttons all pass through actionEvent. That method forwards moves to the field only
 * while dropBlockActionDone is set; other actions open dialogs, revive or reset. After each
 * change, updateViewDn syncs the field from the model, refreshes score, record and coins, and
 * opens the revive dialog on game over. Coins live in SelectionGames rows for a total and a dated
 * daily counter, and the dismissal of the win dialog, through dialogDismissHandler, credits them
 * and then restarts or leaves.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogBlockTheme;
import com.callanix.vault.photo.dialogs.DialogPlayBlockGames;
import com.callanix.vault.photo.dialogs.DialogWinCoins;
import com.callanix.vault.photo.gamecenter.blockpuzzle.TrackSessionTime;
import com.callanix.vault.photo.gamecenter.dropnumbers.animations.AnimationStep;
import com.callanix.vault.photo.models.GamesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the theme listener so that a theme or accent change reinflates the whole game view
 * through initGameView.
 */
public class DropNumberActivityBase extends ActivityBase implements DialogBlockTheme.ThemeChangeListener{

    /**
     * Game state read by every refresh and action; it and fieldDn must be assigned before
     * updateViewDn or startFallingBlock run.
     */
    public DropNumberModel dropNumberModel;
    public DrawableFieldDropNumber fieldDn;
    public ViewDropNumber viewDropNumber;
    public final List<StorageTileMerge> mergeTiles = new ArrayList<>();
    /**
     * Gate for column taps, drops and swipes in actionEvent; while it is false those inputs are
     * dropped, not queued.
     */
    public boolean dropBlockActionDone = true;
    /**
     * Last values written to the score and record labels; initGameView resets them to MAX_VALUE so
     * the first setScore and setRecord after an inflation see a difference and write the text.
     */
    public int score = Integer.MIN_VALUE, record = Integer.MIN_VALUE;
    public TextView scoreText, recordText,coinsCount;
    public AnimationStep animationStep;
    public boolean pauseDialogShown;
    public boolean reviveDialogShown;
    public boolean themeDialogShown;
    public SoundsDropNumber soundsDropNumber;
    public final String SP_NAME = "DropNumber";
    public SharedPreferences sharedPreferences;
    public TrackSessionTime trackingSessionTime;
    /**
     * Set when a layout is inflated and cleared by setUpBanner, so closing the theme dialog
     * rebinds the banner only after a theme change has reinflated the screen.
     */
    public boolean layoutUpdate = false;
    public String TAG = DropNumberActivityBase.class.getCanonicalName();
    /**
     * Last total read from the TOTAL_COINS row, kept by setCoinsCount.
     */
    public int coins=0;
    /**
     * Built at the end of checkDailyCoins and handed to the win-coins dialog in reset; its
     * callback credits msg.arg1 coins and then restarts the game or leaves.
     */
    public Handler dialogDismissHandler;
    /**
     * Set by reset: true when the game ends by home or back, which makes the coin handler leave
     * the screen instead of starting a new round.
     */
    public boolean isfinish =false;
    public DropNumberActivityBase() {
    }

    /**
     * Order matters: the layout must exist before the banner lookup, and checkDailyCoins creates
     * dialogDismissHandler, which reset needs later.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SelfSharedPref.setThemeFromPreferences(this);
        initGameView();
        checkDailyCoins();
        setUpBanner();
        trackingSessionTime = new TrackSessionTime();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    public final void initGameView() {
        layoutUpdate = true;
        setContentView(R.layout.activity_dropnumber);
        score = Integer.MAX_VALUE;
        record = Integer.MAX_VALUE;
        scoreText = findViewById(R.id.scoreNumber);
        recordText = findViewById(R.id.recordNumber);
        coinsCount = findViewById(R.id.coinsCount);



        // The build is posted to the game view's queue, so it runs after setContentView returns
        // and the view is attached; the refresh and the first falling tile then use the model and
        // field it sets up.
        viewDropNumber = findViewById(R.id.viewDropNumber);
        if (viewDropNumber != null) {
            viewDropNumber.post(() -> {
                buildDn(viewDropNumber, DropNumberFieldType.Field5x7);
                updateViewDn();
                startFallingBlock();
            });
        }
    }
    public final void buildDn (@NonNull ViewDropNumber gameView, @NonNull DropNumberFieldType type) {
        final DropNumberBuilder builder = new DropNumberBuilder(this, gameView, type);
        builder.build();
    }

    /**
     * Reads the two line colours from the current theme attributes; a null field is ignored.
     */
    public void setFieldDnColors (DrawableFieldDropNumber fieldDn) {
        if (fieldDn == null) {
            return;
        }
        final int themeId1 = SelfSharedPref.getThemeColor(this, R.attr.dropNFieldLine1);
        final int themeId2 = SelfSharedPref.getThemeColor(this, R.attr.dropNFieldLine2);

        fieldDn.setLineColor1(themeId1);
        fieldDn.setLineColor2(themeId2);
    }

    /**
     * Turns the model's moving tile into an animated drawable that falls from its cell to the
     * bottom row; nothing happens when there is no moving tile, and on game over only the view is
     * refreshed.
     */
    public void startFallingBlock () {
        final DropNumberModel.Tile tile = dropNumberModel.getMovingTile();
        if (tile == null) {
            return;
        }
        if (dropNumberModel.isGameOver()) {
            updateViewDn();
            return;
        }
        final int x = tile.getX();
        final int y = tile.getY();
        final RectF   rect   = new RectF();

        // The cell is cleared in the model so the tile is drawn only by the moving drawable, not
        // also as a fixed tile.
        dropNumberModel.setFieldTileValue(x, y, 0);
        final float startX = fieldDn.getFieldStartX ();
        final float startY = fieldDn.getFieldStartY ();

        final DrawableTileDropNumber drawable = fieldDn.formDrawableTile(rect, x, y, startX, startY, tile.getValue());
        final BlockMovingDown moving = new BlockMovingDown(this, drawable, x, y);
        moving.setToX(x);
        // The target is the last row, so a field 7 cells high gives toY 6, while the column stays
        // x.
        moving.setToY(dropNumberModel.getFieldHeight() - 1);
        moving.setSwipe(DropNumberActions.MovingDown);

        fieldDn.formMovingTile(moving);
        fieldDn.setMovingDownBlock(moving);
        fieldDn.setMovingDownAnimation(true);
        updateViewDn();
    }
    /**
     * Copies model state into the field drawable, then lifts the record when the score passes it;
     * for example, a score of 120 with a record of 100 stores a record of 120 before the labels
     * refresh.
     */
    public void updateViewDn () {
        fieldDn.sync(dropNumberModel);

        final int score = dropNumberModel.getScore();
        final int record = dropNumberModel.getRecord();

        if (score > record) {
            dropNumberModel.setRecord(score);
        }
        setScore();
        setRecord();
        setCoinsCount();
        viewDropNumber.invalidate();
        // Every refresh on a lost game requests the revive dialog, and the flag in
        // showReviveDialog keeps it from opening twice.
        if (dropNumberModel.isGameOver()) {
            actionEvent(DropNumberActions.ShowReviveDialog);
        }
    }
    public void setScore () {
        if (scoreText == null) {
            return;
        }
        // Writes the label only on a change; the MAX_VALUE sentinel from initGameView forces the
        // first write.
        if (score != dropNumberModel.getScore()) {
            score = dropNumberModel.getScore();
            scoreText.setText(String.valueOf(score));
        }
    }
    public void setCoinsCount () {
        if (coinsCount == null) {
            return;
        }
        // Reads the stored total on each refresh; a failing read is swallowed and the label keeps
        // its old text.
        try {
            Cursor getValueByName = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            coins =  SelectionGames.getInstance().getGameValue(getValueByName);
            coinsCount.setText(String.valueOf(coins));
        }catch (Exception e){

        }


    }

    public void setRecord () {
        if (recordText == null) {
            return;
        }
        if (record != dropNumberModel.getRecord()) {
            record = dropNumberModel.getRecord();
            recordText.setText(String.valueOf(record));
        }
    }
    public void repaintViewDn () {
        viewDropNumber.invalidate();
    }

    /**
     * Ends a round. While the daily total is under the cap, it shows a win dialog and leaves the
     * restart or exit to dialogDismissHandler; once the cap is reached it exits or restarts at
     * once.
     */
    public final void reset(boolean finish) {
        isfinish =finish;
        // Daily coins earnable in this game are capped at this amount
        final int defaultCoin = 500;
        int coins = defaultCoin;

        try {
            Cursor dailycoins = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS);
            coins = SelectionGames.getInstance().getGameValue(dailycoins);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (coins < 500) {
            // The award is the score, trimmed to what is left of the cap. With 450 earned today, a
            // score of 30 gives 480, which is under 501, so 30 is offered; a score of 80 gives
            // 530, so 500 minus 450, that is 50, is offered.
            if (dropNumberModel.getScore() + coins < (defaultCoin+1)) {
                DialogFragment frag = DialogWinCoins.newInstance(R.layout.dialog_win_coins, dropNumberModel.getScore(), this, dialogDismissHandler);
                frag.setCancelable(false);
                frag.show(getSupportFragmentManager(), "dialogWarning");

            } else {
                DialogFragment frag = DialogWinCoins.newInstance(R.layout.dialog_win_coins, defaultCoin - coins, this, dialogDismissHandler);
                frag.setCancelable(false);
                frag.show(getSupportFragmentManager(), "dialogWarning");

            }
            playSoundWin();

        } else {
            // The cap has been reached, so no coins are offered and the finish flag alone decides
            // between closing and a fresh field.
            if (isfinish) {
                finish();
            } else {
                dropNumberModel.createField(dropNumberModel.getFieldType());
                dropNumberModel.startGame();
                updateViewDn();
                startFallingBlock();
            }
        }
    }


    /**
     * Lets the model continue the lost game, then redraws and starts a new falling tile.
     */
    public final void revive () {
        dropNumberModel.revive();
        updateViewDn();
        startFallingBlock();
    }

    public void onStart () {
        super.onStart();
    }
    public void onResume () {
        super.onResume();
        loadSounds();
        hideBottomBar();
    }
    public void onPause () {
        super.onPause();
    }

    public void onStop () {
        super.onStop();
        // Saving here keeps the current board in preferences whenever the screen leaves view.
        saveModelSnapshot();
    }

    public void onDestroy () {

        // Session time is recorded once; the field is then cleared so a repeated destroy call does
        // not report again.
        if (trackingSessionTime != null) {
            trackingSessionTime.trackSessionTime(this, "DROP_NUMBER_SESSION_TIME");
        }
        trackingSessionTime = null;

        releaseSounds();
        super.onDestroy();
    }

    public void onExitClick (View view) {
        actionEvent(DropNumberActions.HomeButtonClick);
    }
    public void onPauseClick (View view) {
        actionEvent(DropNumberActions.ShowPauseDialog);
    }

    public void onThemeChanged () {
        initGameView();
    }
    public void onColorAccentChanged () {
        initGameView();
    }
    /**
     * Clears the flag set by showThemeDialog so the theme dialog can open again, and rebinds the
     * banner only if the layout was reinflated in the meantime.
     */
    public void onThemeDialogDismiss () {
        themeDialogShown = false;
        hideBottomBar();
        if(layoutUpdate){
            setUpBanner();
        }
        repaintViewDn();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; it is called on resume and
     * after dialog clicks.
     */
    public final void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow()
                .getDecorView()
                .
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Clears layoutUpdate so the banner is set up once per inflated layout.
     */
    public void setUpBanner() {

        layoutUpdate = false;

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

    }

    public void setModelDn (DropNumberModel model) {
        dropNumberModel = model;
    }

    public DropNumberModel getModelDn () {
        return dropNumberModel;
    }

    public void setFieldDn (DrawableFieldDropNumber field) {
        fieldDn = field;
    }

    public DrawableFieldDropNumber getFieldDn () {
        return fieldDn;
    }

    /**
     * Single dispatcher for input and dialog results. Moves and drops go to the field only while
     * dropBlockActionDone is true; the rest open dialogs, revive, continue or end the game, where
     * ResetButtonClick keeps playing afterwards and HomeButtonClick exits.
     */
    public void actionEvent (DropNumberActions action) {
        switch (action) {
            case TouchDownColumn1:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn1);
                break;

            case TouchDownColumn2:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn2);
                break;

            case TouchDownColumn3:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn3);
                break;

            case TouchDownColumn4:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn4);
                break;

            case TouchDownColumn5:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn5);
                break;

            case DropBlock:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.DropBlock);
                break;

            case SwipeLeft:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.SwipeLeft);
                break;

            case SwipeRight:
                if (isDropBlockActionDone())
                    fieldDn.setMovingDownInputEvent(DropNumberActions.SwipeRight);
                break;

            case ShowReviveDialog:
                showReviveDialog();
                break;

            case ReviveButtonClick:
                onReviveButtonClick();
                break;

            case Revive:
                revive();
                break;

            case ResetButtonClick:
                reset(false);
                break;

            case ShowPauseDialog:
                showPauseDialog();
                break;

            // Continuing after a pause starts a new falling tile from the model's moving tile.
            case ContinueButtonClick:
                startFallingBlock();
                break;

            case ShowThemeDialog:
                showThemeDialog();
                break;

            case HomeButtonClick:
                reset(true);
                break;
        }
    }

    /**
     * Passes completion on to the current animation step and does nothing when none has been set.
     */
    public void animationStepDone () {
        if (animationStep != null) {
            animationStep.stepDone(this);
        }
    }

    public void setAnimationStep (AnimationStep step) {
        animationStep = step;
    }

    public boolean isDropBlockActionDone () {
        return dropBlockActionDone;
    }

    public void setDropBlockActionDone (boolean done) {
        dropBlockActionDone = done;
    }

    /**
     * The flag prevents a second dialog while one is open, and every click path clears it first.
     */
    public void showReviveDialog () {
        if (reviveDialogShown) {
            return;
        }
        reviveDialogShown = true;
        final DialogDropNumberRevive dialog = new DialogDropNumberRevive();
        dialog.setBestScore(dropNumberModel.getRecord());
        dialog.setCurrentScore(dropNumberModel.getScore());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviveDialogShown = false;
                // A null view is handled like the restart button: reset, an interstitial ad and
                // immersive mode.
                if (v == null) {
                    actionEvent(DropNumberActions.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();
                    return;
                }
                if (v.getId() == R.id.reviveButton) {
                    // Revive goes through a rewarded ad, and the revive itself runs only from the
                    // reward callback.
                    actionEvent(DropNumberActions.ReviveButtonClick);
                    hideBottomBar();
                } else {
                    actionEvent(DropNumberActions.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();

                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public final void showPauseDialog () {
        if (pauseDialogShown) {
            return;
        }

        pauseDialogShown = true;
        // Saves the model before the dialog opens so the board is stored while paused.
        saveModelSnapshot();

        final DialogDropNumberPause dialog = new DialogDropNumberPause();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialogShown = false;
                // A null view only restores immersive mode and starts no game action.
                if (v == null) {
                    hideBottomBar();
                    return;
                }
                final int id = v.getId ();

                if (id == R.id.homeButton) {
                    actionEvent(DropNumberActions.HomeButtonClick);
                } else if (id == R.id.paletteButton) {
                    actionEvent(DropNumberActions.ShowThemeDialog);
                } else if (id == R.id.resetButton) {
                    actionEvent(DropNumberActions.ResetButtonClick);
                    hideBottomBar();
                } else if (id == R.id.continueButton) {
                    actionEvent(DropNumberActions.ContinueButtonClick);
                    hideBottomBar();

                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void showThemeDialog () {
        // The flag is cleared again by onThemeDialogDismiss.
        if (!themeDialogShown) {
            themeDialogShown = true;

            final DialogBlockTheme dialog = new DialogBlockTheme();
            dialog.show(getFragmentManager(), "");
        }
    }

    public boolean isDialogShown () {
        // True while any of the three dialogs is marked open.
        return (pauseDialogShown || reviveDialogShown || themeDialogShown);
    }

    public final void saveModelSnapshot () {
        // Preferences are opened lazily under SP_NAME on the first save or load.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        final StorageDropNumber storage = new StorageDropNumber();
        storage.save(sharedPreferences, dropNumberModel);
    }

    public boolean loadModelSnapshot () {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        final StorageDropNumber storage = new StorageDropNumber();
        final DropNumberModel    model   = storage.load(sharedPreferences);

        // Returns true and passes the stored model to DropNumberModel.restoreInstance when storage
        // yields one, and false when it returns null.
        if (model != null) {
            DropNumberModel.restoreInstance(model);
            return true;
        }
        return false;
    }

    public final void loadSounds () {
        // Sounds are loaded only when none are held, so repeated resumes reuse the loaded set.
        if (soundsDropNumber == null) {
            soundsDropNumber = new SoundsDropNumber();
            soundsDropNumber.loadSounds(this);
        }
    }

    public final void releaseSounds () {
        if (soundsDropNumber != null) {
            soundsDropNumber.releaseSounds();
        }
        soundsDropNumber = null;
    }

    public void playSoundMerge () {
        // Sound calls do nothing until loadSounds has run or after releaseSounds.
        if (soundsDropNumber != null) {
            soundsDropNumber.playSoundMerge();
        }
    }
    public void playSoundWin () {
        if (soundsDropNumber != null) {
            soundsDropNumber.playSoundWin();
        }
    }

    public final void showInterstitial() {
        // The after-ad callback is empty, so nothing follows the ad.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        },TAG,TAG);
    }

    public final void onReviveButtonClick() {
        Runnable action = new Runnable() {
            @Override
            public void run() {

                actionEvent(DropNumberActions.Revive);
            }
        };

        // Revive is wrapped as the reward action and runs only when AdsManager invokes it.
        AdsManager.getInstance(this).showRewarded(action);

    }
    /**
     * Makes sure the daily counter belongs to today. A missing total creates both rows at zero,
     * and a daily row dated another day is reset to zero; both cases show the play dialog.
     */
    public final void checkDailyCoins() {
        try {

            Cursor getTotalCoins = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            boolean hasTotalCoins = getTotalCoins.getCount() > 0;
            getTotalCoins.close();
            if (hasTotalCoins) {
                Cursor getValueByName = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS);
                GamesModel dailyTodayModel = new GamesModel(getValueByName);
                getValueByName.close();
                // The stored date is parsed with the same time_format used when the row is written
                // with TrueTime's clock.
                Date date = TimeUtils.stringToDate(dailyTodayModel.game_wheel_date, TimeUtils.time_format);
                if (!TimeUtils.isDateToday(date.getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();

                }
            } else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();

            }


        } catch (Exception e2) {
            // Any failure in the check, whether from the database, the date parse or the clock,
            // starts a TimeLookup and is logged, and the counters stay as they were.
            TimeLookup timeLookup = new TimeLookup();
            timeLookup.execute();
            Log.d(TAG, e2.toString());

        }
        // Created after the check so it exists whichever path ran.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    // msg.arg1 is taken as the coins won and is added both to the daily counter,
                    // with a fresh timestamp, and to the total.
                    int winCoins = msg.arg1;
                    Cursor getValueByName = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS);
                    int game_coins = SelectionGames.getInstance().getGameValue(getValueByName);

                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, game_coins + winCoins, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                    Cursor totalcoins = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
                    int coin = SelectionGames.getInstance().getGameValue(totalcoins);
                    SelectionGames.getInstance().updateCoins(coin + winCoins);
                    setCoinsCount();

                } catch (Exception e) {
                    try {
                        Log.d(TAG, e.toString());
                    } catch (Exception e2) {
                        Log.d(TAG, e2.toString());
                        return false;
                    }
                }
                // Runs even when crediting failed. When finishing, it restarts the model and goes
                // back; otherwise a new field starts after the interstitial.
                try {
                    if(isfinish){
                        dropNumberModel.startGame();
                        updateViewDn();
                        onBackPressed();
                    }else{
                        AdsManager.getInstance(DropNumberActivityBase.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                dropNumberModel.createField(dropNumberModel.getFieldType());
                                dropNumberModel.startGame();
                                updateViewDn();
                                startFallingBlock();

                            }
                        },TAG,TAG);
                    }

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                return false;
            }
        });

    }

    public void showPlayBloskDialog() {
        DialogFragment frag = DialogPlayBlockGames.newInstance(R.layout.dialog_play_dropdown_win_500coins, this);
        // Not cancelable, so back or outside taps do not close it.
        frag.setCancelable(false);
        frag.show(getSupportFragmentManager(), "dialogWarning");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
