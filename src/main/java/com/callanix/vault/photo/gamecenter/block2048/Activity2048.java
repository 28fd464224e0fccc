/*
 * Runs the 2048 block game screen. onCreate passes the view and the saved field size to
 * Builder2048, then restores the saved game. User input arrives as Actions values through
 * actionEvent, which changes model2048 and then calls updateView2048 to sync field2048, raise the
 * record and open the revive dialog on game over. The game and the field size are written to the
 * "2048" preferences in onStop and read back on build. Resets and exits first pass through a daily
 * cap of 500 coins: while today's total is below it, a coin dialog appears, and
 * dialogDismissHandler credits the coins and then restarts or leaves.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogBlockTheme;
import com.callanix.vault.photo.dialogs.DialogPlayBlockGames;
import com.callanix.vault.photo.dialogs.DialogWinCoins;
import com.callanix.vault.photo.gamecenter.blockpuzzle.TrackSessionTime;
import com.callanix.vault.photo.models.GamesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * Also receives theme dialog callbacks, which recolour field2048 and view2048 in place.
 */
public class Activity2048 extends ActivityBase implements DialogBlockTheme.ThemeChangeListener {

    public View_2048 view2048;
    /**
     * field2048 draws model2048. updateView2048, reset and the handler dereference both without
     * null checks, so they must be set before any action or reset runs.
     */
    public FieldDrawable field2048;
    public ModelBlock2048 model2048;

    /**
     * Each flag is set when its dialog opens and cleared in that dialog's click listener. This
     * matters because every game-over redraw asks for the revive dialog again and would otherwise
     * stack copies.
     */
    public boolean pauseDialogShown;
    public boolean reviveDialogShown;

    /**
     * Opened lazily by each load and save helper and dropped in onDestroy, so each helper reopens
     * it when it is null.
     */
    public SharedPreferences sharedPreferences;

    public final String SP_NAME = "2048";

    public SoundsBlock2048 sounds2048;
    public TrackSessionTime trackingSessionTime;
    public String TAG = Activity2048.class.getCanonicalName();
    /**
     * Created at the end of checkDailyCoins and passed to DialogWinCoins by reset. Its message's
     * arg1 is the number of coins to credit.
     */
    public Handler dialogDismissHandler;
    /**
     * Remembers whether the last reset was an exit (home or back), so the handler that runs later
     * knows whether to leave or restart.
     */
    public boolean isfinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. The theme is applied first
        // so the layout inflates with it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SelfSharedPref.setThemeFromPreferences(this);
        setContentView(R.layout.activity_block_2048);

        view2048 = findViewById(R.id.view2048);
        // With no game view in the layout, nothing is built, and later actions would hit null
        // model and field references.
        if (view2048 != null) {
            TypeField fieldType = loadCurrentFieldType();
            build2048(view2048, fieldType);
            // Unanimated, so the restored board appears at once instead of sliding in.
            updateView2048(false);
        }
        trackingSessionTime = new TrackSessionTime();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Besides the daily check, this creates dialogDismissHandler, which reset needs before any
        // coin dialog is shown.
        checkDailyCoins();
        setUpBanner();
    }

    /**
     * Builder2048 does the setup for the chosen size. The snapshot is loaded only afterwards, so
     * it is read into the model as the build leaves it.
     */
    public final void build2048(View_2048 view2048, TypeField fieldType) {
        Builder2048 builder = new Builder2048(this, view2048, fieldType);
        builder.build();
        loadModelSnapshot();
    }

    /**
     * Swipes redraw with animation and play the swipe sound. Every other redraw here is
     * unanimated. Values without a case fall through silently.
     */
    public void actionEvent(Actions action) {
        switch (action) {
            case SwipeLeft:
                model2048.moveLeft();
                updateView2048();
                playSoundSwipe();
                break;
            case SwipeRight:
                model2048.moveRight();
                updateView2048();
                playSoundSwipe();
                break;
            case SwipeUp:
                model2048.moveUp();
                updateView2048();
                playSoundSwipe();
                break;
            case SwipeDown:
                model2048.moveDown();
                updateView2048();
                playSoundSwipe();
                break;
            case ShowPauseDialog:
                showPauseDialog();
                break;
            case ResetButtonClick:
                reset(false);
                break;
            case ShowFieldTypeDialog:
                showFieldTypeDialog();
                break;
            case HomeButtonClick:
                reset(true);
                break;
            case ShowThemeDialog:
                // Uses the platform fragment manager. Results return through the
                // ThemeChangeListener methods below.
                DialogBlockTheme newFragment = new DialogBlockTheme();
                newFragment.show(getFragmentManager(), "");
                break;
            case Field4x4ButtonClick:
                // The current game is saved before the rebuild, and build2048 then reloads from
                // the same preferences. Without the save, the reload would return whatever onStop
                // last stored.
                saveModelSnapshot();
                build2048(view2048, TypeField.Field4x4);
                updateView2048(false);
                break;
            case Field5x5ButtonClick:
                saveModelSnapshot();
                build2048(view2048, TypeField.Field5x5);
                updateView2048(false);
                break;
            case Field6x6ButtonClick:
                saveModelSnapshot();
                build2048(view2048, TypeField.Field6x6);
                updateView2048(false);
                break;
            case Revive:
                revive();
                break;
            case Undo:
                // Redraws without animation, since undo replaces the board instead of moving
                // tiles.
                model2048.undo();
                updateView2048(false);
                break;
            case ReviveButtonClick: {
                onReviveButtonClick();
                break;
            }
            case ShowReviveDialog:
                showReviveDialog();
                break;
        }
    }

    public final void updateView2048() {
        updateView2048(true);
    }

    /**
     * Keeps the record at least equal to the score. For example, with score 1200 and record 1000,
     * the model's record becomes 1200 and both values show 1200. A game-over state asks for the
     * revive dialog after every redraw, and reviveDialogShown keeps only one open.
     */
    public final void updateView2048(boolean animated) {
        field2048.sync(model2048, animated);
        int score = model2048.getScore();
        int record = model2048.getRecord();
        if (score > record) {
            record = score;
            model2048.setRecord(record);
        }
        field2048.setScore(score);
        field2048.setRecord(record);
        view2048.invalidate();
        if (model2048.isGameOver()) {
            actionEvent(Actions.ShowReviveDialog);
        }
    }

    /**
     * Grants coins up to a daily total of 500, paying min(score, 500 - earned today). With 300
     * earned, a score of 150 gives 150+300=450<501 and pays 150, while a score of 400 gives 700
     * and pays 500-300=200. When the dialog is shown, the restart or exit is left to
     * dialogDismissHandler. When the cap is reached, it happens here directly.
     */
    public final void reset(boolean isfinish1) {
        this.isfinish = isfinish1;
        // Starting at 500 means a failed read counts as a reached cap, so no coins are offered and
        // the reset goes ahead at once.
        int drawable = 500;
        try {
            drawable = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (drawable < 500) {
            DialogFragment dialogWarning;
            if (field2048.getScore() + drawable < 501) {
                dialogWarning = DialogWinCoins.newInstance(R.layout.dialog_win_coins, field2048.getScore(), this, dialogDismissHandler);
                dialogWarning.setCancelable(false);
                dialogWarning.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                dialogWarning = DialogWinCoins.newInstance(R.layout.dialog_win_coins, 500 - drawable, this, dialogDismissHandler);
                dialogWarning.setCancelable(false);
                dialogWarning.show(getSupportFragmentManager(), "dialogWarning");
            }
            playSoundWin();
        } else {
            try {
                // For an exit the board is left as is and the activity goes back. Otherwise the
                // game restarts at the same field size with undo history, added tiles and the
                // merge maximum cleared.
                if (this.isfinish) {
                    onBackPressed();
                } else {
                    model2048.clearUndoData();
                    model2048.clearAddedTiles();
                    model2048.createField(model2048.getFieldType());
                    model2048.startGame();
                    field2048.clearMergeMaxValue();
                    updateView2048(false);
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    public final void revive() {
        model2048.revive();
        updateView2048(false);
    }

    public final void loadModelSnapshot() {
        // Preferences open lazily, because this can run from onCreate through build2048 before any
        // other helper has opened them.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Snapshot snapshot = new Snapshot();
        snapshot.load(sharedPreferences, model2048);
    }

    public final void saveModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Snapshot snapshot = new Snapshot();
        snapshot.save(sharedPreferences, model2048);
    }

    public final TypeField loadCurrentFieldType() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        TypeField[] values = TypeField.values();
        // Stored as an enum ordinal with Field4x4 as the default. Reordering TypeField would map
        // saved games to other sizes, and an ordinal out of range would throw.
        int index = sharedPreferences.getInt("currentFieldType", TypeField.Field4x4.ordinal());
        return values[index];
    }

    public final void saveCurrentFieldType() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Editor editor = sharedPreferences.edit();
        int ordinal = model2048.getFieldType().ordinal();
        editor.putInt("currentFieldType", ordinal);
        // commit writes synchronously, so the size is on disk before onStop returns.
        editor.commit();
    }

    /**
     * The flag is cleared on any callback before dispatch. A null view only re-hides the system
     * bars.
     */
    public final void showPauseDialog() {
        if (pauseDialogShown) {
            return;
        }

        pauseDialogShown = true;
        Pause2048Dialog pause2048Dialog = new Pause2048Dialog();
        pause2048Dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseDialogShown = false;
                if (view == null) {
                    hideBottomBar();
                    return;
                }

                int id = view.getId();
                if (id == R.id.homeButton) {
                    actionEvent(Actions.HomeButtonClick);
                } else if (id == R.id.paletteButton) {
                    actionEvent(Actions.ShowThemeDialog);
                } else if (id == R.id.fieldTypeButton) {
                    actionEvent(Actions.ShowFieldTypeDialog);
                } else if (id == R.id.resetButton) {
                    actionEvent(Actions.ResetButtonClick);
                    hideBottomBar();
                } else if (id == R.id.continueButton) {
                    actionEvent(Actions.ContinueButtonClick);
                    hideBottomBar();
                }
            }
        });
        pause2048Dialog.show(getFragmentManager(), "");
    }

    /**
     * Each size button rebuilds the game at that size through actionEvent. A null view only
     * re-hides the bars.
     */
    public final void showFieldTypeDialog() {
        FieldTypeDialog fieldTypeDialog = new FieldTypeDialog();
        fieldTypeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    hideBottomBar();
                    return;
                }

                int id = view.getId();
                if (id == R.id.Field4x4) {
                    actionEvent(Actions.Field4x4ButtonClick);
                    hideBottomBar();
                } else if (id == R.id.Field5x5) {
                    actionEvent(Actions.Field5x5ButtonClick);
                    hideBottomBar();
                } else if (id == R.id.Field6x6) {
                    actionEvent(Actions.Field6x6ButtonClick);
                    hideBottomBar();
                }
            }
        });
        fieldTypeDialog.show(getFragmentManager(), "");
    }

    public void showReviveDialog() {
        if (reviveDialogShown) {
            return;
        }
        reviveDialogShown = true;

        Revive2048Dialog revive2048Dialog = new Revive2048Dialog();
        // The dialog is given the record and score as they stand after updateView2048 has raised
        // the record.
        revive2048Dialog.setBestScore(model2048.getRecord());
        revive2048Dialog.setCurrentScore(model2048.getScore());
        revive2048Dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviveDialogShown = false;
                // Any outcome other than the revive button, including a null view, resets the
                // game, then requests an interstitial ad.
                if (view == null) {
                    actionEvent(Actions.ResetButtonClick);
                    AdsManager.getInstance(Activity2048.this).showInterstitial(null, null, null);
                    hideBottomBar();
                    return;
                }

                int id = view.getId();
                // Reviving is deferred to onReviveButtonClick, which runs it only through the
                // rewarded ad's callback.
                if (id == R.id.reviveButton) {
                    actionEvent(Actions.ReviveButtonClick);
                    hideBottomBar();
                } else {
                    actionEvent(Actions.ResetButtonClick);
                    AdsManager.getInstance(Activity2048.this).showInterstitial(null, null, null);
                    hideBottomBar();
                }
            }
        });
        revive2048Dialog.show(getFragmentManager(), "");
    }

    public void setModel2048(ModelBlock2048 model) {
        this.model2048 = model;
    }

    public void setField2048(FieldDrawable field2048) {
        this.field2048 = field2048;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sounds are created once and reused across resumes until onDestroy releases them. Bars
        // are re-hidden because resuming can bring them back.
        loadSounds();
        hideBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop lets the next onCreate restore the exact board and field size.
        saveModelSnapshot();
        saveCurrentFieldType();
    }

    @Override
    public void onDestroy() {
        // The session time is reported once, and the tracker is then nulled so a repeated destroy
        // cannot report it twice.
        if (trackingSessionTime != null) {
            trackingSessionTime.trackSessionTime(this, "BLOCK_2048_SESSION_TIME");
        }
        trackingSessionTime = null;
        sharedPreferences = null;
        releaseSounds();
        super.onDestroy();
    }

    public final void loadSounds() {
        if (sounds2048 == null) {
            sounds2048 = new SoundsBlock2048();
            sounds2048.loadSounds(this);
        }
    }

    public final void releaseSounds() {
        if (sounds2048 != null) {
            sounds2048.releaseSounds();
        }
        sounds2048 = null;
    }

    /**
     * These play methods do nothing before onResume loads the sounds or after onDestroy releases
     * them.
     */
    public final void playSoundSwipe() {
        if (sounds2048 != null) {
            sounds2048.playSoundSwipe();
        }
    }

    public void playSoundMerge() {
        if (sounds2048 != null) {
            sounds2048.playSoundMerge();
        }
    }

    public void playSoundWin() {
        if (sounds2048 != null) {
            sounds2048.playSoundWin();
        }
    }

    @Override
    public void onThemeChanged() {
        if (field2048 != null) {
            // Only the text colour and the background change, and no model sync is needed for
            // them.
            int primaryColor = SelfSharedPref.getBlockPuzzleTextColor(this);
            field2048.setPrimaryColor(primaryColor);
        }

        if (view2048 != null) {
            Drawable background = SelfSharedPref.getBackgroundDrawable(this);
            view2048.setBackground(background);
            view2048.invalidate();
        }
    }

    @Override
    public void onColorAccentChanged() {
        // Tiles take their colours from the palette during sync, so the model is re-synced
        // unanimated after the palette changes.
        if (field2048 != null && model2048 != null) {
            int paletteIndex = SelfSharedPref.getPaletterIndex();
            field2048.setCurrentPalette(paletteIndex);
            field2048.sync(model2048, false);
        }

        if (view2048 != null) {
            view2048.invalidate();
        }
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    /**
     * Immersive sticky mode lets the bars show briefly on a swipe and then hide again. The flags
     * are reapplied after dialogs and on resume.
     */
    public final void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public final void onReviveButtonClick() {
        Runnable adWatchedRunnable = new Runnable() {
            @Override
            public void run() {
                // Revive runs only inside this runnable, which is handed to showRewarded rather
                // than called directly.
                actionEvent(Actions.Revive);
            }
        };
        AdsManager.getInstance(this).showRewarded(adWatchedRunnable);
    }

    /*set up Banner ads*/

    public void setUpBanner() {
        // bannerView is not declared in this class, so it comes from ActivityBase.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);
    }

    /*on key down*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through reset(true) instead of super, so the coin dialog can appear
        // before leaving. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*check for daily rewards*/

    public final void checkDailyCoins() {
        try {
            Cursor totalCursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            // Only the row count is needed, so the cursor is closed before the next query.
            int totalCount = totalCursor.getCount();
            totalCursor.close();
            if (totalCount > 0) {
                Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS);
                GamesModel gamesModel = new GamesModel(cursor);
                String blockDate = gamesModel.game_wheel_date;
                cursor.close();
                Date date = TimeUtils.stringToDate(blockDate, TimeUtils.time_format);
                // A stored date from an earlier day, such as yesterday, resets daily coins to 0
                // with a fresh timestamp and offers the play dialog again.
                if (!TimeUtils.isDateToday(date.getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS,
                            0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                // With no total-coins row yet, both rows are created at 0 and the play dialog is
                // shown.
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS, 0,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Adds arg1 to both counters. For example, with 300 earned today and arg1 150,
                    // daily becomes 450 and the total grows by 150.
                    int coinsValue = msg.arg1;
                    int previousCoinsValue = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS));
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS, previousCoinsValue + coinsValue,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    SelectionGames.getInstance().updateCoins(SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS)) + coinsValue);

                    // An exit restarts the model and then leaves. Otherwise the full restart is
                    // deferred into the runnable given to showInterstitial.
                    if (isfinish) {
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        onBackPressed();
                    } else {
                        AdsManager.getInstance(Activity2048.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                model2048.clearUndoData();
                                model2048.clearAddedTiles();
                                model2048.createField(model2048.getFieldType());
                                model2048.startGame();
                                field2048.clearMergeMaxValue();
                                updateView2048(false);
                            }
                        }, TAG, TAG);
                    }
                } catch (Exception e) {
                    // On any failure the game is restarted and the activity leaves, so a broken
                    // coin update never strands the player on a finished board.
                    model2048.startGame();
                    field2048.clearMergeMaxValue();
                    onBackPressed();
                    Log.d(TAG, e.toString());
                }
                // Returning false lets the Handler's own handleMessage run, which does nothing for
                // a plain Handler.
                return false;
            }
        });

    }

    public void showPlayBloskDialog() {
        // Cannot be cancelled, so the player must use its buttons. It shares the "dialogWarning"
        // tag with the coin dialog.
        DialogFragment dialogPlay2048 = DialogPlayBlockGames.newInstance(R.layout.dialog_play_2048_win_500coins, this);
        dialogPlay2048.setCancelable(false);
        dialogPlay2048.show(getSupportFragmentManager(), "dialogWarning");
    }
}
