/*
 * Runs a 10×10 block-placement puzzle in one custom view, along with a daily coin reward around
 * it. onCreate sizes the icons, lays out the board in initialize, restores the saved game and
 * checks the daily coin record before the view is attached, and onStop saves the game again. The
 * activity fields hold all shared state: the committed grid temps, the drawn grid cards with its
 * drag preview, the three offered shapes with their positions, and the pending score. Touches on
 * BlockGameView drag a shape, a drop commits it and clears full lines, and onDraw folds in the
 * score, deals new shapes and runs the slide-in and clear animations. Ending or restarting a game
 * goes through reset, which may offer coins in a dialog whose result reaches dialogDismissHandler.
 */
package com.callanix.vault.photo.gamecenter.blockpuzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogBlockTheme;
import com.callanix.vault.photo.dialogs.DialogPlayBlockGames;
import com.callanix.vault.photo.dialogs.DialogWinCoins;
import com.callanix.vault.photo.models.GamesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.FirebaseEvents;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

/**
 * Implements the theme listener so DialogBlockTheme can push text colour, palette and dismiss
 * events back into the running game.
 */
public class BlockPuzzleActivity extends ActivityBase implements DialogBlockTheme.ThemeChangeListener {

    /**
     * Colour for the score, record and coin texts; reloaded from preferences in onThemeChanged.
     */
    public int primaryColor;
    /**
     * The icons are turned into bitmaps once in onCreate, at sizes derived from the exit icon's
     * width, and initialize reads their sizes to place the HUD.
     */
    public Bitmap bitmapPause, bitmapExit;
    public Bitmap recordCup;
    public float recordCupWidth, recordCupHeight;
    public Bitmap totalCoinsImg;


    public long timestart;
    public BlockGameView blockGameView;
    /**
     * True while the clear animation runs; checkRemove sets it, and onDraw clears it once
     * narrowTimes drops below zero.
     */
    public boolean doRemove = false;
    /**
     * When true, the next onDraw zeroes the score and deals a fresh set of three shapes.
     */
    public boolean doReopen = false;
    /**
     * True until the first ACTION_MOVE of a drag, which lifts the shape above the finger;
     * ACTION_UP sets it back to true.
     */
    public boolean firstMove = true;
    public float viewWidth, viewHeight;
    /**
     * Layout values computed in initialize: rectPixLength is the size of one cell in pixels, and
     * (startX, startY) is the board's top-left corner.
     */
    public float startRectWidth, startRectX, startX, startY, rectPixLength;
    /**
     * Grid drawn on screen, indexed [column][row]: 0 is empty, -1 is the drag preview, and 1..13
     * is the shape id of a placed cell, which also picks its colour.
     */
    public int[][] cards = new int[10][10];
    /**
     * Committed grid without any preview; ACTION_MOVE copies it back into cards before marking a
     * new preview, and checkRemove clears full lines in it first.
     */
    public int[][] temps = new int[10][10];
    /**
     * Cells removed by the last clear keep their former value here so onDraw can animate them
     * shrinking; the grid is zeroed when the animation ends.
     */
    public int[][] eliminate = new int[10][10];
    public float narrowTimes = 0.5f; // scale of the cells during the clear animation
    /**
     * preX/preY hold the previous touch point, so each move adds only the finger's delta; animDX
     * is the fast slide-in step set by initStartAnimation.
     */
    public float preX, preY, animDX, textPositionX, textPositionY;
    public float totalCoinsPositionX, totalCoinsPositionY, totalCoinsTextX, totalCoinsTextY;
    public float recordCupX, recordCupY, recordTextX, recordTextY, scoreTextX, scoreTextY;
    public float exitPositionX, exitPositionY, pausePositionX, pausePositionY;
    public int score;
    public SoundPool soundPool;
    public int soundPutId, soundNewId, soundIdWin;
    public int soundClear1Id, soundClear2Id, soundClearIndex;
    public float animSlowDX;
    /**
     * modelMove is -1 when nothing is dragged and 0..2 for the dragged shape; checkWhereInModels
     * also yields 4, 5 and 6 for the pause icon, exit icon and record cup. count is how many
     * offered shapes are still unplaced, and 0 makes onDraw deal a new set.
     */
    public int modelMove = -1, count = 0, sourceX = 0, sourceY = 0, scoreHigh = 0, totalCoins = 0;
    /**
     * Points earned since the last frame, one per placed cell and one per cleared cell; onDraw
     * adds them to score.
     */
    public int addScore;
    public String TAG = BlockPuzzleActivity.class.getCanonicalName();
    /**
     * Holds 1 for each offered shape still available and 0 once it is placed; checkHavePlace tests
     * only shapes marked 1.
     */
    public int[] modelFree = {1, 1, 1};
    public int[] currentPalette;
    /**
     * The three offered shapes as [shape][row][column]; a placed shape is zeroed so it draws
     * nothing.
     */
    public int[][][] models = {{{1, 1, 1},
            {1, 1, 1},
            {1, 1, 1}}, {
            {1, 1, 1},
            {1, 1, 1},
            {1, 1, 1}}, {
            {1, 1, 1},
            {1, 1, 1},
            {1, 1, 1}}};
    /**
     * Shape id (1..13) of each offered shape, used both to build it in getModel and as its colour.
     */
    public int[] random = {0, 0, 0};
    public int[][] modelOne, modelTwo, modelThree;
    public int[][] palettes;
    /**
     * Preferences file that BlockPuzzleSnapshot writes and reads to keep the game between
     * launches.
     */
    public final String SP_NAME = "1010";
    public SharedPreferences sharedPreferences;
    /**
     * Created in checkDailyCoins and handed to DialogWinCoins; its messages carry the coins earned
     * in arg1.
     */
    public Handler dialogDismissHandler;

    public String scoreText = "", recordText = "";
    /**
     * Extra side margin, non-zero only when the screen is too short for the default layout; see
     * initialize.
     */
    public float borderDelta;
    public final int scoreTextSize = 80;
    /**
     * Current top-left corner of each offered shape; modelXInit/modelYInit hold its rest spot, and
     * modelStartAnimX/Y its position during the slide-in.
     */
    public float[] modelX = {0, 0, 0};
    public float[] modelY = {0, 0, 0};
    public float[] modelXInit = {0, 0, 0};
    public float[] modelYInit = {0, 0, 0};
    public float[] modelStartAnimX = {0, 0, 0};
    public float[] modelStartAnimY = {0, 0, 0};
    public boolean startAnimation;

    //to improve the drawing performance saves the previous score values
    public int scorePrevious = Integer.MAX_VALUE;
    public int scoreHighPrevious = Integer.MAX_VALUE;
    /**
     * True until the first set is dealt after onCreate, so no "new shapes" sound plays at launch.
     */
    public boolean onCreateInit;
    public boolean saveInstanceStateInProgress = false;

    /**
     * Each flag keeps its dialog from opening twice; reviveDialogShown is also saved across
     * recreation so the revive dialog can be reopened.
     */
    public boolean reviveDialogShown = false;
    public boolean pauseDialogShown = false;
    public TrackSessionTime trackSessionTime;


    /**
     * Read from the intent; when true, the exit icon, coin total and every coin dialog are
     * skipped, and reset does nothing beyond storing its flag.
     */
    public boolean isStartActivity = false;
    /**
     * Set by reset: true when the player is leaving, false when restarting; dialogDismissHandler
     * reads it after the coin dialog.
     */
    public boolean isfinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        saveInstanceStateInProgress = false;
        onCreateInit = true;
        if (getIntent().getExtras() != null) {
            // The extra is read only when the intent carries extras; otherwise the flag stays
            // false.
            isStartActivity = getIntent().getBooleanExtra("constant_start_act", false);
        }
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SelfSharedPref.setThemeFromPreferences(this);

        // Reference size is the exit icon's own pixel width: pause gets that width, the cup 1.5
        // times pause, the coin half of pause (integer division) times 1.5, and exit half. For a
        // 48-px icon this gives pause 48, cup 72, coin 36 and exit 24.
        int tileTextSize = BitmapFactory.decodeResource(getResources(), R.drawable.ic_exit_to_app_black_mir_24dp).getWidth();
        bitmapPause = getBitmap(R.drawable.ic_pause, tileTextSize, this);
        recordCup = getBitmap(R.drawable.ic_vip_30_days, (int) (1.5f * bitmapPause.getWidth()), this);
        totalCoinsImg = getBitmap(R.drawable.ic_coin, (int) (bitmapPause.getWidth() / 2 * 1.5f), this);
        // These bitmaps must exist before initialize, which places the cup and coin text from
        // their sizes.
        recordCupWidth = recordCup.getWidth();
        recordCupHeight = recordCup.getHeight();
        primaryColor = SelfSharedPref.getBlockPuzzleTextColor(this);
        bitmapExit = getBitmap(R.drawable.ic_back, tileTextSize / 2, this);

        // Order matters: initialize lays out a fresh board, the palette is loaded, and then the
        // saved snapshot overwrites the fresh state. The daily check may open a dialog and also
        // creates dialogDismissHandler.
        initialize();
        setCurrentPalette();
        loadPuzzleSnapshot();
        checkDailyCoins();
        startAnimation = false;

        // The view is made only after the state is ready, because its first onDraw deals shapes
        // when count is 0.
        blockGameView = new BlockGameView(this);
        setContentView(blockGameView);
        trackSessionTime = new TrackSessionTime();

        // The volume keys then adjust the music stream, which the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies immersive full screen each time the activity returns to the front; loadSounds
        // returns at once if the pool already exists.
        hideBottomBar();
        loadSounds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The game is saved whenever the activity stops, so loadPuzzleSnapshot in a later onCreate
        // can resume it.
        savePuzzleSnapshot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
        // Only the revive-dialog flag goes into the bundle; the board relies on the snapshot saved
        // in onStop.
        outState.putBoolean("reviveDialogShown", reviveDialogShown);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        saveInstanceStateInProgress = false;
        boolean dialogShown = savedInstanceState.getBoolean("reviveDialogShown", false);
        // The new view's guard flag starts false, so showReviveDialog opens the dialog again after
        // recreation.
        if (dialogShown) {
            if (blockGameView != null) {
                blockGameView.showReviveDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Session time is tracked before the sounds are released and the activity goes down.
        if (trackSessionTime != null) {
            trackSessionTime.trackSessionTime(BlockPuzzleActivity.this, "BLOCK_SESSION_TIME");
        }
        trackSessionTime = null;
        releaseSounds();
        super.onDestroy();
    }

    /**
     * Writes 0 to the daily coin record when its stored date is not today by TrueTime, or creates
     * both coin records on first run, showing the play dialog in either case. Any exception, such
     * as from the time source or the database, starts a TimeLookup instead. It then builds
     * dialogDismissHandler, so it has to run before reset can show DialogWinCoins.
     */
    public final void checkDailyCoins() {

        try {
            // The row count of the total-coins record tells a first run (0 rows) from later runs.
            Cursor totalCursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            int totalRows = totalCursor.getCount();
            totalCursor.close();
            if (totalRows > 0) {
                Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS);
                GamesModel gamesModel;
                try {
                    gamesModel = new GamesModel(cursor);
                } finally {
                    cursor.close();
                }

                // The stored date string is parsed with TimeUtils.time_format and compared with
                // today.
                if (!TimeUtils.isDateToday(TimeUtils.stringToDate(gamesModel.game_wheel_date, TimeUtils.time_format).getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        } catch (Exception e) {
            TimeLookup timeLookup = new TimeLookup();
            timeLookup.execute();
            Log.d(TAG, e.toString());
        }

        // The handler is bound to the looper of the thread running onCreate, so its callback runs
        // on the main thread.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {

                    // Both totals grow by the earned coins; for example, a daily value of 300 with
                    // 120 earned stores 420.
                    int earned = msg.arg1;
                    int todayTotal = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS));
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, earned + todayTotal, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    int TOTAL_COINS = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS));
                    SelectionGames.getInstance().updateCoins(earned + TOTAL_COINS);
                    modelMove = -1;

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                try {

                    // Leaving: the board is cleared and that empty state is saved before going
                    // back, so the next launch starts fresh.
                    if (isfinish) {
                        score = 0;
                        doReopen = false;
                        modelMove = -1;
                        initialize();
                        if (blockGameView != null) {
                            blockGameView.invalidate();
                        }
                        savePuzzleSnapshot();

                        onBackPressed();

                    } else {
                        // Restarting: the board reset waits for the interstitial's callback, and
                        // doReopen makes the next onDraw zero the score and deal new shapes.
                        AdsManager.getInstance(BlockPuzzleActivity.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                score = 0;
                                doReopen = true;
                                modelMove = -1;
                                initialize();
                                if (blockGameView != null) {
                                    blockGameView.invalidate();
                                }
                            }
                        }, TAG, TAG);
                    }

                } catch (Exception e) {
                    Log.d(TAG, e.toString());

                }
                return false;
            }
        });

    }

    public void showPlayBloskDialog() {
        // Skipped when the activity was opened with the start flag; the dialog can't be cancelled
        // by back or an outside tap.
        if (!isStartActivity) {
            DialogFragment newFragment = DialogPlayBlockGames.newInstance(R.layout.dialog_play_block_win_500coins, BlockPuzzleActivity.this);
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "dialogWarning");
        }
    }


    /**
     * Preferences are fetched lazily and shared with loadPuzzleSnapshot.
     */
    public final void savePuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        }
        BlockPuzzleSnapshot blockPuzzleSnapshot = new BlockPuzzleSnapshot();
        blockPuzzleSnapshot.save(sharedPreferences, this);
    }

    public final void loadPuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        }
        BlockPuzzleSnapshot blockPuzzleSnapshot = new BlockPuzzleSnapshot();
        blockPuzzleSnapshot.load(sharedPreferences, this);
    }

    @Override
    public void onThemeChanged() {
        primaryColor = SelfSharedPref.getBlockPuzzleTextColor(this);
        if (blockGameView != null) {
            blockGameView.setBackground(SelfSharedPref.getBackgroundDrawable(this));
        }
        setCurrentPalette();
    }

    @Override
    public void onColorAccentChanged() {
        if (blockGameView != null) {
            blockGameView.invalidate();
        }
        setCurrentPalette();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    public final void setCurrentPalette() {
        int index;

        // palettes are loaded lazily
        if (palettes == null) {
            // All five palettes are read once from resources and kept for later theme changes.
            palettes = new int[5][];
            palettes[0] = getResources().getIntArray(R.array.blockPalette1);
            palettes[1] = getResources().getIntArray(R.array.blockPalette2);
            palettes[2] = getResources().getIntArray(R.array.blockPalette3);
            palettes[3] = getResources().getIntArray(R.array.blockPalette4);
            palettes[4] = getResources().getIntArray(R.array.blockPalette5);
        }
        index = SelfSharedPref.getPaletterIndex();
        // An out-of-range stored index falls back to the first palette; for example, index 7 with
        // five palettes uses palette 0.
        if (index < 0 || index >= palettes.length) {
            index = 0;
        }
        currentPalette = palettes[index];
    }

    public final void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode hides the status and navigation bars, and they come back only
        // transiently on a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }


    @SuppressWarnings("deprecation")
    public final void loadSounds() {
        if (soundPool != null) {
            return;
        }

        // At most two streams play at the same time.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundPutId = soundPool.load(this, R.raw.put_figures, 1);
        soundNewId = soundPool.load(this, R.raw.new_figures, 1);
        soundClear1Id = soundPool.load(this, R.raw.clearrow1, 1);
        soundClear2Id = soundPool.load(this, R.raw.clearrow2, 1);


        try {
            // The win sound comes from the assets, named by a string resource; an IOException only
            // prints the stack trace and leaves soundIdWin unchanged.
            AssetFileDescriptor afd = this.getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        soundPool = null;
    }

    public final void playSoundPut() {
        playSoundId(soundPutId);
    }

    public final void playSoundNew() {
        playSoundId(soundNewId);
    }

    public final void playSoundClear() {
        // The index is incremented before the test, so the first clear plays soundClear2Id, the
        // second soundClear1Id, and so on.
        soundClearIndex++;
        if (soundClearIndex % 2 == 0) {
            playSoundId(soundClear1Id);
        } else {
            playSoundId(soundClear2Id);
        }
    }

    public final void playSoundId(final int soundId) {
        if (soundPool == null) {
            return;
        }

        // Plays at full volume on both channels, priority 10, no loop and normal rate; it does
        // nothing once the pool is released.
        soundPool.play(soundId, 1.0f, 1.0f, 10, 0, 1.0f);
    }

    public final void onReviveClick() {
        // revive runs only from the rewarded ad's callback, and only if the view still exists.
        Runnable onRewarded = new Runnable() {
            @Override
            public void run() {
                if (blockGameView != null) {
                    blockGameView.revive();
                }
            }
        };
        AdsManager.getInstance(this).showRewarded(onRewarded);
    }

    /**
     * Plain accessors over the shared game state; each setter keeps the array it is given and does
     * not copy it.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    public void setModels(int[][][] models) {
        this.models = models;
    }

    public int[][][] getModels() {
        return models;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setRandom(int[] random) {
        this.random = random;
    }

    public int[] getRandom() {
        return random;
    }

    public void setModelX(float[] modelX) {
        this.modelX = modelX;
    }

    public float[] getModelX() {
        return modelX;
    }

    public void setModelY(float[] modelY) {
        this.modelY = modelY;
    }

    public float[] getModelY() {
        return modelY;
    }

    public void setModelXInit(float[] modelXInit) {
        this.modelXInit = modelXInit;
    }

    public float[] getModelXInit() {
        return modelXInit;
    }

    public void setModelYInit(float[] modelYInit) {
        this.modelYInit = modelYInit;
    }

    public float[] getModelYInit() {
        return modelYInit;
    }

    public void setCards(int[][] cards) {
        this.cards = cards;
    }

    public int[][] getCards() {
        return cards;
    }

    public void setTemps(int[][] temps) {
        this.temps = temps;
    }

    public int[][] getTemps() {
        return temps;
    }

    public void setEliminate(int[][] eliminate) {
        this.eliminate = eliminate;
    }

    public int[][] getEliminate() {
        return eliminate;
    }

    public void setModelOne(int[][] modelOne) {
        this.modelOne = modelOne;
    }

    public int[][] getModelOne() {
        return modelOne;
    }

    public void setModelTwo(int[][] modelTwo) {
        this.modelTwo = modelTwo;
    }

    public int[][] getModelTwo() {
        return modelTwo;
    }

    public void setModelThree(int[][] modelThree) {
        this.modelThree = modelThree;
    }

    public int[][] getModelThree() {
        return modelThree;
    }

    public void setModelFree(int[] modelFree) {
        this.modelFree = modelFree;
    }

    public int[] getModelFree() {
        return modelFree;
    }

    /**
     * Draws the whole game and handles touch, reading and writing the activity's fields directly.
     */
    public class BlockGameView extends View {

        public Context context;

        public BlockGameView(Context context) {
            super(context);
            this.context = context;
            // Lets onDraw run even though the view has a background and no children.
            setWillNotDraw(false);
            this.setBackground(SelfSharedPref.getBackgroundDrawable(context));
        }

        /**
         * Empty because the view has no child views to place.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        }

        @Override
        public void onDraw(Canvas canvas) {
            // Points from the last drop or clear are added here, one frame later, so
            // showReviveDialog adds them itself when it runs first.
            if (addScore != 0) {
                score = score + addScore;
                addScore = 0;
            }

            // A pending restart shows 0 at once, before new shapes are dealt.
            if (doReopen) {
                score = 0;
            }
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            // game background
            paint.setColor(Color.GRAY);
            // Cell (i, j) spans from start + i·cell to start + (i+1)·cell, minus a 3-px gap; with
            // cell 90 and startX 90, column 2 covers x 270..357.
            for (int j = 0; j < 10; j++) {
                for (int i = 0; i < 10; i++) {
                    paint.setColor(selectColor(cards[i][j]));
                    canvas.drawRoundRect(new RectF(
                                    startX + rectPixLength * i,
                                    startY + rectPixLength * j,
                                    startX + rectPixLength * (i + 1) - 3,
                                    startY + rectPixLength * (j + 1) - 3),
                            10, 10, paint);
                    paint.setColor(Color.GRAY);
                }
            }

            paint.setTextSize(scoreTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, paint);
            if (!isStartActivity) {

                canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, paint);
                canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY, paint);
                try {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // The coin total is read from the database on every frame, and any failure
                    // only skips the text.
                    canvas.drawText("Total: " + String.valueOf(SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS))), totalCoinsTextX, totalCoinsTextY, paint);
                } catch (Exception e) {

                    Log.d(TAG, e.toString());
                }
            }


            // The record follows the score live, so it rises while the player beats it.
            if (score > scoreHigh) {
                scoreHigh = score;
            }

            paint.setColor(primaryColor);
            // The strings are rebuilt only when a value changed since the last frame.
            if ((score != scorePrevious || scoreHigh != scoreHighPrevious)) {
                scorePrevious = score;
                scoreHighPrevious = scoreHigh;
                scoreText = String.valueOf(score);
                recordText = String.valueOf(scoreHigh);
            }

            canvas.drawBitmap(recordCup, recordCupX, recordCupY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(scoreText, scoreTextX, scoreTextY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(recordText, recordTextX, recordTextY, paint);

            paint.setColor(Color.GRAY);

            // Stops once shape 0 has reached its rest X; until then all three shapes are drawn at
            // their slide-in positions and move left together.
            if (startAnimation) {
                if (modelStartAnimX[0] <= modelXInit[0]) {
                    startAnimation = false;
                } else {
                    for (int i = 0; i < 3; i++) {
                        paint.setColor(selectColor(random[i]));
                        for (int j = 0; j < 3; j++) {
                            for (int k = 0; k < 3; k++) {
                                if (models[i][j][k] > 0) {
                                    canvas.drawRoundRect(new RectF(
                                                    modelStartAnimX[i] + rectPixLength * (int) (k),//(int) is type transform
                                                    modelStartAnimY[i] + rectPixLength * (int) (j),
                                                    modelStartAnimX[i] + rectPixLength * (int) (k + 1) - 3,
                                                    modelStartAnimY[i] + rectPixLength * (int) (j + 1) - 3),
                                            10, 10, paint);
                                }
                            }
                        }
                    }
                    // Steps are one cell until shape 0 is within one cell of rest, then a fifth of
                    // a cell. With rest 200 and cell 90, the start is 490: 400, 310, 220 and 130
                    // follow at full step, then 112, 94 and 76 at 18 each, and the next frame
                    // stops.
                    float dX = animDX;
                    if (modelStartAnimX[0] <= modelXInit[0] + rectPixLength) {
                        dX = animSlowDX;
                    }
                    modelStartAnimX[0] -= dX;
                    modelStartAnimX[1] -= dX;
                    modelStartAnimX[2] -= dX;
                    invalidate();
                    // Returns early, so dealing and the normal shape drawing wait until the
                    // slide-in ends.
                    return;
                }
            }

            //随机生成三个模块
            if (count == 0 || doReopen) {
                // (int)(random*20) gives 0..19, and %13 folds 13..19 onto 0..6, so +1 gives ids
                // 1..13 with 1..7 twice as likely. The *21 and *22 lines double 1..8 and 1..9 in
                // the same way.
                random[0] = ((int) (Math.random() * 20)) % 13 + 1;
                random[1] = ((int) (Math.random() * 21)) % 13 + 1;
                random[2] = ((int) (Math.random() * 22)) % 13 + 1;
                modelOne = getModel(random[0], modelOne);
                modelTwo = getModel(random[1], modelTwo);
                modelThree = getModel(random[2], modelThree);
                //随机的model保存到models中，便于操作
                models[0] = modelOne;
                models[1] = modelTwo;
                models[2] = modelThree;
                // Stays true unless the new set can't be placed anywhere.
                boolean isReOpened = true;
                //标记三个model中哪个被使用掉了，没有被使用掉的同时显示到面板上
                for (int i = 0; i < 3; i++) {
                    modelFree[i] = 1;
                }
                //计算三个model应该位于屏幕中的哪个位置
                countModelStartXY_V3(modelOne, modelTwo, modelThree);
                //总数
                count = 3;
                // The new set is tested at once; if none fits, the revive dialog opens and the
                // shapes are drawn at rest without the slide-in.
                if (!checkHavePlace(false)) {
                    String noPlace = BlockPuzzleActivity.this.getString(R.string.block_failed);
                    Toast.makeText(getApplicationContext(), noPlace, Toast.LENGTH_SHORT).show();
                    isReOpened = false;
                    doReopen = true;
                    invalidate();
                    showReviveDialog();
                }
                // Cleared on both paths so that later frames don't deal again.
                doReopen = false;
                if (isReOpened) {
                    // The first deal after onCreate is silent; every later deal plays the "new
                    // shapes" sound.
                    if (!onCreateInit) {
                        playSoundNew();
                    }
                    onCreateInit = false;
                    // Returns before drawing, because the slide-in frames draw the shapes until
                    // they reach rest.
                    initStartAnimation();
                    return;
                }

            }
            // Placed shapes are all zeros, so only the unplaced ones appear.
            for (int i = 0; i < 3; i++) {
                paint.setColor(selectColor(random[i]));
                for (int j = 0; j < 3; j++) {
                    for (int k = 0; k < 3; k++) {
                        if (models[i][j][k] > 0) {
                            //(int) is type transform
                            canvas.drawRoundRect(new RectF(
                                            modelX[i] + rectPixLength * (int) (k),
                                            modelY[i] + rectPixLength * (int) (j),
                                            modelX[i] + rectPixLength * (int) (k + 1) - 3,
                                            modelY[i] + rectPixLength * (int) (j + 1) - 3),
                                    10, 10, paint);
                        }
                    }
                }
            }

            // cards already has the cleared cells emptied, so these shrinking squares are drawn
            // over empty board cells.
            if (doRemove) {
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (eliminate[i][j] > 0) {
                            paint.setColor(selectColor(eliminate[i][j]));
                            // s = narrowTimes + 0.04 × the Manhattan distance from the drop origin
                            // (sourceX, sourceY); below 0.5 the cell is a square of half-width s
                            // cells around its centre. At narrowTimes 0.34 a cell 3 away is drawn
                            // at s 0.46, while one 10 away is still full size (s 0.74), so the
                            // clear ripples outward.
                            if (narrowTimes + (Math.abs(sourceX - i) +
                                    Math.abs(sourceY - j)) * 0.04f < 0.5f) {
                                canvas.drawRoundRect(new RectF(
                                                startX + rectPixLength * (float) (i - (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f) + 0.5f),
                                                startY + rectPixLength * (float) (j - (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f) + 0.5f),
                                                startX + rectPixLength * (float) (i + 0.5f + (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f)) - 3,
                                                startY + rectPixLength * (float) (j + 0.5f + (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f)) - 3),
                                        10, 10, paint);
                            } else {
                                canvas.drawRoundRect(new RectF(
                                                startX + rectPixLength * (int) (i),
                                                startY + rectPixLength * (int) (j),
                                                startX + rectPixLength * (int) (i + 1) - 3,
                                                startY + rectPixLength * (int) (j + 1) - 3),
                                        10, 10, paint);
                            }
                        }
                    }
                }
                //消除完毕，清空标记
                narrowTimes -= 0.04f;
                // After 13 frames narrowTimes falls to about -0.02 and the animation ends; cells
                // 13 or more away from the drop never go below the 0.5 threshold and just vanish
                // then.
                if (narrowTimes < 0) {
                    doRemove = false;
                    narrowTimes = 0.5f;
                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 10; j++) {
                            eliminate[i][j] = 0;
                        }
                    }
                }
                invalidate();
            }
        }

        /**
         * Does nothing beyond storing the flag in start mode. Once today's 500-coin cap is
         * reached, it finishes (leaving) or restarts at once. Below the cap it opens
         * DialogWinCoins with the coins to award and dialogDismissHandler. A daily value that
         * can't be read counts as the cap being reached.
         */
        public void reset(boolean isfinish) {
            BlockPuzzleActivity.this.isfinish = isfinish;
            if (!isStartActivity) {
                int dailyGoalTemp;
                try {
                    dailyGoalTemp = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS));
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    dailyGoalTemp = 500;
                }

                if (dailyGoalTemp >= 500) {
                    try {
                        if (isfinish) {
                            BlockPuzzleActivity.this.finish();
                        } else {
                            score = 0;
                            doReopen = true;
                            modelMove = -1;
                            initialize();
                            invalidate();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }

                } else {
                    // The offer is capped so that the day never passes 500: with 420 earned today
                    // and score 130, 550 ≥ 501, so 80 is offered; with score 60 the whole 60 is.
                    if (score + dailyGoalTemp < 501) {
                        DialogFragment newFragment = DialogWinCoins.newInstance(R.layout.dialog_win_coins, score, BlockPuzzleActivity.this, dialogDismissHandler);
                        newFragment.setCancelable(false);
                        newFragment.show(getSupportFragmentManager(), "dialogWarning");
                    } else {
                        DialogFragment newFragment = DialogWinCoins.newInstance(R.layout.dialog_win_coins, 500 - dailyGoalTemp, BlockPuzzleActivity.this, dialogDismissHandler);
                        newFragment.setCancelable(false);
                        newFragment.show(getSupportFragmentManager(), "dialogWarning");
                    }
                    // The win sound plays along with the coin dialog, on a released pool not at
                    // all.
                    if (soundPool != null) {
                        soundPool.play(soundIdWin, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            }
        }

        public void revive() {
            // The revive deals three copies of shape 8, a single cell. After any drop checkRemove
            // empties every full line, so such a board keeps at least one empty cell, where one
            // cell fits.
            random[0] = 8;
            random[1] = 8;
            random[2] = 8;
            modelOne = getModel(random[0], modelOne);
            modelTwo = getModel(random[1], modelTwo);
            modelThree = getModel(random[2], modelThree);
            //随机的model保存到models中，便于操作
            models[0] = modelOne;
            models[1] = modelTwo;
            models[2] = modelThree;
            for (int i = 0; i < 3; i++) {
                modelFree[i] = 1;
            }
            //计算三个model应该位于屏幕中的哪个位置
            countModelStartXY_V3(modelOne, modelTwo, modelThree);
            // Unlike a normal deal there is no slide-in: the shapes appear at once at their
            // computed rest spots.
            playSoundNew();
            //总数
            count = 3;
            doReopen = false;
            invalidate();
        }

        public final void showPauseDialog() {
            // The flag is cleared only when the dialog's listener fires.
            if (pauseDialogShown) {
                return;
            }
            pauseDialogShown = true;
            BlockPauseDialog blockPauseDialog = new BlockPauseDialog();
            blockPauseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseDialogShown = false;
                    // Any button or a null view closes the dialog; home leaves through
                    // reset(true), reset restarts through reset(false), and the palette button
                    // opens the theme dialog.
                    hideBottomBar();
                    if (view == null) {
                        return;
                    }
                    int id = view.getId();
                    if (id == R.id.homeButton) {
                        reset(true);
                    } else if (id == R.id.paletteButton) {
                        new DialogBlockTheme().show(getFragmentManager(), "");
                    } else if (id == R.id.resetButton) {
                        reset(false);
                    }
                }
            });
            blockPauseDialog.show(getFragmentManager(), "");
        }

        public void showReviveDialog() {
            if (reviveDialogShown) {
                return;
            }
            reviveDialogShown = true;
            BlockReviveDialog blockReviveDialog = new BlockReviveDialog();
            blockReviveDialog.setBestScore(scoreHigh);
            // Pending addScore is included because onDraw has not yet added the points from the
            // drop that ended the game.
            int currentScore = score;
            if (addScore != 0) {
                currentScore += addScore;
            }
            blockReviveDialog.setCurrentScore(currentScore);
            blockReviveDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviveDialogShown = false;
                    hideBottomBar();
                    // A dismissal with no view counts as declining and restarts the game, as does
                    // any button other than revive.
                    if (view == null) {
                        reset(false);
                        return;
                    }
                    int id = view.getId();
                    if (id == R.id.reviveButton) {
                        onReviveClick();
                    } else {
                        reset(false);
                    }
                }
            });
            blockReviveDialog.show(getFragmentManager(), "");
        }


        //触屏事件监听
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down picks what was touched, move drags the picked shape and previews where it would
            // snap, and up commits the shape or sends it back. Every event ends in invalidate and
            // is consumed.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //判断是哪个模块
                    modelMove = checkWhereInModels(x, y);
                    // The pause icon opens the pause dialog and starts no drag.
                    if (modelMove == 4) {
                        doReopen = false;
                        modelMove = -1;
                        showPauseDialog();
                        return true;
                    }
                    // The exit icon leaves through reset(true), the same path as the back key.
                    if (modelMove == 5) {
                        reset(true);
                        doReopen = false;
                        modelMove = -1;
                        return true;
                    }
                    // The start point is recorded only for a shape (0..2); a miss leaves modelMove
                    // at -1.
                    if (modelMove != 6 && modelMove != -1) {
                        preX = x;
                        preY = y;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    try {
                        if (modelMove == -1) {
                            break;
                        }
                        int tempX, tempY;
                        //去掉上次填充的颜色
                        for (int i = 0; i < 10; i++) {
                            for (int j = 0; j < 10; j++) {
                                cards[i][j] = temps[i][j];
                            }
                        }
                        if (firstMove) {
                            //如果是第一次滑动，将选中的块移动到手指位置
                            modelX[modelMove] += (x - preX);
                            modelY[modelMove] += (y - preY - 200);
                            firstMove = false;
                        }
                        modelX[modelMove] += (x - preX);
                        modelY[modelMove] += (y - preY);
                        //区分具体在第几行，第几列
                        tempX = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1 + 0.5f);

                        tempY = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);
                        //判断是否可以在此处放入方块
                        boolean doSign = true;
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 3; j++) {
                                if (models[modelMove][i][j] > 0) {
                                    // A preview needs every filled cell of the shape inside the
                                    // board and on a cell that is not occupied; -1 preview cells
                                    // count as free.
                                    if (tempX + j >= 10 || tempY + i >= 10 || tempY < 0 || tempX < 0
                                            || cards[tempX + j][tempY + i] > 0) {
                                        doSign = false;
                                    }
                                }
                            }
                        }
                        //可以在这个地方填充，否则继续显示
                        if (doSign) {
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 3; j++) {
                                    if (models[modelMove][i][j] > 0) {
                                        if (tempX + j < 10 && tempY + i < 10) {
                                            // Preview cells are marked -1, which selectColor maps
                                            // to its own colour.
                                            cards[tempX + j][tempY + i] = -1;
                                        }
                                    }
                                }
                            }
                        }

                        preX = x;
                        preY = y;
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Same snapping as ACTION_MOVE, so a drop lands where the last preview was
                    // drawn.
                    timestart = 0;
                    try {
                        if (modelMove == -1) {
                            break;
                        }
                        //判断是否可以在此处放入方块
                        int tempX = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1 + 0.5f);
                        int tempY = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);
                        //判断是否可以放置在此处
                        boolean doRemove = true;
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 3; j++) {
                                if (models[modelMove][i][j] > 0) {
                                    if (tempX + j < 0 || tempX + j >= 10 || tempY + i < 0 ||
                                            tempY + i >= 10 || cards[tempX + j][tempY + i] > 0) {
                                        doRemove = false;
                                    }

                                }
                            }
                        }
                        // place the block into cards if possible, otherwise send it back to its start
                        if (doRemove) {
                            //在选中的x、y放置
                            sourceX = tempX;
                            sourceY = tempY;
                            // Each placed cell takes the shape id as its colour and earns one
                            // point; for example, shape 10 has five cells and adds 5.
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 3; j++) {
                                    if (models[modelMove][i][j] > 0) {
                                        if (tempX + j < 10 && tempY + i < 10) {
                                            cards[tempX + j][tempY + i] = random[modelMove];
                                            addScore++;
                                        }
                                    }
                                }
                            }
                            //将保持现在状态
                            for (int i = 0; i < 10; i++) {
                                for (int j = 0; j < 10; j++) {
                                    // The placement is committed to temps before checkRemove,
                                    // which compares the two grids to find what it cleared.
                                    temps[i][j] = cards[i][j];
                                }
                            }
                            //标记有一块被选中使用，不要再显示了
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 3; j++) {
                                    models[modelMove][i][j] = 0;
                                }
                            }
                            //填充过之后，model少了一个，数量减一
                            count--;
                            // The placed shape is marked used and moved to (viewWidth,
                            // viewHeight), where the hit test can't pick it.
                            modelFree[modelMove] = 0;
                            modelX[modelMove] = viewWidth;
                            modelY[modelMove] = viewHeight;
                            //三个模块都用完，放到初始位置重新填充。
                            if (count == 0) {
                                // With all three placed, the positions return to rest before
                                // onDraw deals and lays out the next set.
                                modelX[0] = modelXInit[0];
                                modelY[0] = modelYInit[0];
                                modelX[1] = modelXInit[1];
                                modelY[1] = modelYInit[1];
                                modelX[2] = modelXInit[2];
                                modelY[2] = modelYInit[2];
                            }
                            //判断是否需要去除
                            if (checkRemove()) {
                                playSoundClear();
                            } else {
                                playSoundPut();
                            }
                            // Checked after the clear, so freed lines count; with count 0 this is
                            // true and the next deal is checked in onDraw.
                            if (!checkHavePlace(false)) {
                                String noPlace = BlockPuzzleActivity.this.getString(R.string.block_no_more);
                                Toast.makeText(getApplicationContext(), noPlace, Toast.LENGTH_SHORT).show();
                                FirebaseEvents.trackItem("FIREBASE_BLOCK_PUZZLE_GAME_END");
                                showReviveDialog();
                            }

                        } else {
                            //不能放置，就重置现在的位置为未放置状态
                            for (int i = 0; i < 10; i++) {
                                for (int j = 0; j < 10; j++) {
                                    cards[i][j] = temps[i][j];
                                }
                            }
                            modelX[modelMove] = modelXInit[modelMove];
                            modelY[modelMove] = modelYInit[modelMove];
                        }

                        // Ends the drag on both paths, so the next drag lifts the shape again.
                        firstMove = true;
                        modelMove = -1;
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * With a palette, the value is offset by one: -1 (preview) uses entry 0, 0 (empty) entry 1,
     * and shape ids 1..13 entries 2..14. Indexes outside the array give blue.
     */
    public final int selectColor(int number) {

        if (currentPalette != null) {
            int numberIndex = number + 1;
            int fallbackColor = Color.BLUE;
            if (numberIndex < 0 || numberIndex >= currentPalette.length) {
                return fallbackColor;
            }
            return currentPalette[numberIndex];
        }

        // Built-in colours are used only before any palette is loaded; values not listed stay
        // blue.
        int c = Color.BLUE;
        switch (number) {
            case -1:
                c = Color.rgb(207, 201, 207);
                break;
            case 0:
                c = Color.GRAY;
                break;
            case 1:
                c = Color.rgb(255, 211, 155);
                break;
            case 2:
                c = Color.rgb(124, 100, 224);
                break;
            case 3:
                c = Color.rgb(142, 233, 233);
                break;
            case 4:
                c = Color.rgb(243, 167, 148);
                break;
            case 5:
                c = Color.rgb(160, 231, 160);
                break;
            case 6:
                c = Color.rgb(213, 121, 198);
                break;
            case 7:
                c = Color.rgb(140, 198, 196);
                break;
            case 8:
                c = Color.rgb(161, 255, 145);
                break;
            case 9:
                c = Color.rgb(168, 232, 37);
                break;
            case 10:
                c = Color.rgb(55, 113, 186);
                break;
            case 11:
                c = Color.rgb(111, 240, 249);
                break;
            case 12:
                c = Color.rgb(255, 194, 204);
                break;
            case 13:
                c = Color.rgb(65, 255, 221);
                break;

        }
        return c;
    }

    //初始化方法
    public final void initialize() {
        // all position,matrix initialize here

        // Manual correction, adaptive some different size screens
        float correction;

        // Computes all layout from the display size and empties the grids and score; count and the
        // offered shapes are left as they are.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenHeight = dm.heightPixels;
        borderDelta = 0f;
        // Checks whether the board top (H/6) plus 11 cells of W/12 passes the tray line at 3H/4.
        // For 1080×1920: 320 + 990 − 1440 = −130, so there is no margin and the cell is 90 px. For
        // 1080×1600: 266.7 + 990 − 1200 = 56.7, so each side gets 28.3 px and the cell is (1080 −
        // 56.7)/12 ≈ 85.3.
        correction = screenHeight / 6.0f + (dm.widthPixels / 12.0f) * 11 - (screenHeight * 3.0f / 4);
        // Modify less than the display range
        if (correction > 0) {
            borderDelta = correction / 2.0f;
        }

        // the size of one cell
        rectPixLength = (dm.widthPixels - 2.0f * borderDelta) / 12.0f;

        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;

        //cell Start
        startX = borderDelta + rectPixLength;
        // The board sits one cell in from the left margin and starts a sixth of the way down the
        // screen.
        startY = (screenHeight / 6.0f);

        startRectX = borderDelta + rectPixLength;
        startRectWidth = (viewWidth - 2 * (borderDelta + rectPixLength)) / 3;

        // The record cup is centred, with the score right-aligned to its left and the record
        // left-aligned to its right, just above the board.
        textPositionX = viewWidth * 1 / 2f;
        textPositionY = screenHeight * 1 / 8f;
        recordCupX = textPositionX - recordCupWidth / 2;
        recordCupY = screenHeight * 1 / 6f - rectPixLength / 2 - recordCupHeight;
        scoreTextX = (recordCupX - (rectPixLength / 5));
        scoreTextY = screenHeight * 1 / 6f - rectPixLength / 1.55f;
        recordTextX = (recordCupX + (recordCupWidth) + (rectPixLength / 5));
        recordTextY = scoreTextY;
        pausePositionX = (viewWidth) * 5.0f / 6.0f;
        pausePositionY = screenHeight / 13.0f;
        exitPositionX = startRectX / 3;
        exitPositionY = startRectX / 3;
        totalCoinsPositionY = exitPositionY;
        totalCoinsPositionX = (viewWidth) * 5.0f / 6.0f;
        totalCoinsTextX = (totalCoinsPositionX - rectPixLength / 5);
        totalCoinsTextY = totalCoinsPositionY + totalCoinsImg.getHeight() - rectPixLength / 5;
        //model初始位置
        modelX[0] = viewWidth / 7f;
        // These X values are provisional: countModelStartXY_V3 sets real ones when a set is dealt.
        modelX[1] = viewWidth * 2f / 5f;
        modelX[2] = viewWidth * 2f / 3f;
        // Trays sit at 3/4 of the height, or one cell below the board when margins were needed.
        if (correction <= 0) {
            modelY[0] = screenHeight * 3f / 4f;
            modelY[1] = screenHeight * 3f / 4f;
            modelY[2] = screenHeight * 3f / 4f;
        } else {
            modelY[0] = startY + rectPixLength * 11;
            modelY[1] = startY + rectPixLength * 11;
            modelY[2] = startY + rectPixLength * 11;
        }

        score = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                cards[i][j] = 0;
                temps[i][j] = 0;
                eliminate[i][j] = 0;
            }
        }
        // Rest spots start as these layout positions.
        for (int i = 0; i < 3; i++) {
            modelXInit[i] = modelX[i];
            modelYInit[i] = modelY[i];
        }

    }

    /**
     * Each shape starts cell + modelXInit[0] to the right of its rest spot, so all three shapes
     * share the same offset while sliding.
     */
    public final void initStartAnimation() {
        //rectPixLength see initialize
        float rectLength = rectPixLength + modelXInit[0];
        animDX = rectPixLength;
        animSlowDX = rectPixLength / 5;
        modelStartAnimX[0] = rectLength + modelXInit[0];
        modelStartAnimY[0] = modelYInit[0];
        modelStartAnimX[1] = rectLength + modelXInit[1];
        modelStartAnimY[1] = modelYInit[1];
        modelStartAnimX[2] = rectLength + modelXInit[2];
        modelStartAnimY[2] = modelYInit[2];
        if (blockGameView != null) {
            // The animation flag is set only when the view exists.
            blockGameView.invalidate();
            startAnimation = true;
        }
    }

    // calculate the original coordinates of the card located in the middle
    public final void countModelStartXY_V3(int[][] model1, int[][] model2, int[][] model3) {
        // Lays the shapes out in a row with one-cell gaps, centred on the board. With widths 2, 1,
        // 3 the sum is 6 and the gap 10 − 2 − 6 = 2, so the middle shape goes at startX + (1 + 1 +
        // 2)·cell, the left at startX + 1·cell, and the right ends at startX + 9·cell. A sum of 9
        // centres the middle shape on the screen instead.
        int length1, length2, length3;
        length1 = getModelBlocksWidth(model1);
        length2 = getModelBlocksWidth(model2);
        length3 = getModelBlocksWidth(model3);
        int sum = length1 + length2 + length3;

        //middle start position
        if (sum == 9) {
            modelX[1] = (viewWidth - (3 * rectPixLength)) / 2;
        } else {
            if ((10 - 2 - sum) / 2 == 0 && (10 - 2 - sum) != 0) {
                modelX[1] = startX + (2 + length1) * rectPixLength;
            } else if ((10 - 2 - sum) / 2 == 0 && (10 - 2 - sum) == 0) {
                modelX[1] = startX + (1 + length1) * rectPixLength;
            } else {
                modelX[1] = startX + (1 + (10 - 2 - sum) / 2 + length1) * rectPixLength;
            }
        }
        //left to the middle block
        modelXInit[1] = modelX[1];
        modelY[1] = modelYInit[1];
        // Left and right shapes sit one empty cell away from the middle one, and these spots also
        // become their rest spots.
        modelXInit[0] = modelX[0] = modelX[1] - rectPixLength * (1 + length1);
        modelY[0] = modelYInit[0];
        //right to the middle block
        modelXInit[2] = modelX[2] = modelX[1] + rectPixLength * (1 + length2);
        modelY[2] = modelYInit[2];
    }

    /**
     * Counts which of the three columns hold any cell, so 0 for a zeroed shape; shape 13
     * ({0,i,0},{i,i,0}) uses columns 0 and 1, giving 2.
     */
    public final int getModelBlocksWidth(int[][] model1) {
        int length1 = 0;
        boolean isLeftAdded = false;
        boolean isRightAdded = false;
        boolean isCenterAdded = false;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {

                if (!isLeftAdded && j == 0 && model1[i][j] > 0) {
                    length1++;
                    isLeftAdded = true;

                }

                if (!isCenterAdded && j == 1 && model1[i][j] > 0) {
                    length1++;
                    isCenterAdded = true;
                }

                if (!isRightAdded && j == 2 && model1[i][j] > 0) {
                    length1++;
                    isRightAdded = true;
                }

            }

            if (isLeftAdded && isCenterAdded && isRightAdded)
                break;

        }

        // Filled first and last columns always mean a span of 3.
        if (isLeftAdded && isRightAdded) {
            length1 = 3;
        }

        return length1;
    }

    //检查是否可以填充的方法

    public final boolean checkHavePlace(boolean isReset) {
        // Returns true as soon as any unplaced shape fits somewhere, sliding each over all 100
        // origins; count 0 means nothing is left to place.
        if (count == 0) {
            return true;
        }
        // true as soon as any unused model fits somewhere on the board
        int tempX, tempY;
        boolean canDo;
        for (int i = 0; i < 3; i++) {
            // Placed shapes are all zeros and would fit anywhere, so without this check the answer
            // would always be true.
            if (modelFree[i] == 1) {

                // traverse all cell, to check if there is any enough box size.
                for (int j = 0; j < 10; j++) {
                    for (int k = 0; k < 10; k++) {
                        tempX = j;
                        tempY = k;
                        canDo = true;

                        for (int x = 0; x < 3; x++) {
                            for (int y = 0; y < 3; y++) {
                                if (models[i][x][y] > 0) {
                                    // Origins run from 0, so only the far edges need testing;
                                    // cells holding -1 count as free.
                                    if (tempX + y >= 10 || tempY + x >= 10
                                            || cards[tempX + y][tempY + x] > 0) {
                                        canDo = false;
                                    }
                                }
                            }
                        }
                        if (canDo) {
                            return true;
                        }
                    }
                }
            }
        }
        // With isReset the board is also wiped and a new deal requested.
        if (isReset) {
            initialize();
            doReopen = true;
        }
        return false;
    }

    /**
     * Empties every full line in temps, then records each cell that differs in eliminate and
     * scores it once, so a crossing row and column clear 19 cells for 19 points. cards then takes
     * the cleared grid.
     */
    public final boolean checkRemove() {
        //消去整行
        //行检查
        for (int i = 0; i < 10; i++) {
            boolean isOk = true;
            for (int j = 0; j < 10; j++) {
                if (cards[i][j] == 0) {
                    isOk = false;
                }
            }
            if (isOk) {
                for (int j = 0; j < 10; j++) {
                    temps[i][j] = 0;
                }
            }
        }

        //列检查
        for (int j = 0; j < 10; j++) {
            boolean isOk = true;
            for (int i = 0; i < 10; i++) {
                if (cards[i][j] == 0) {
                    isOk = false;
                }
            }
            if (isOk) {
                for (int i = 0; i < 10; i++) {
                    temps[i][j] = 0;
                }
            }
        }
        //标记并计分
        boolean removed = false;
        // A cell cleared by both a row and a column differs only once, so it is counted once.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (cards[i][j] != temps[i][j]) {
                    eliminate[i][j] = cards[i][j];
                    addScore++;
                    doRemove = true;
                    removed = true;
                }
            }

        }

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                cards[i][j] = temps[i][j];
            }
        }
        return removed;
    }

    //check the touch positon is in one of 3 models
    public final int checkWhereInModels(float x, float y) {

        // Returns the first shape whose box holds the point, unless the pause icon, exit icon or
        // record cup is hit, which returns 4, 5 or 6 instead.
        int touchedModel = -1;
        int currentLength = 0;
        for (int i = 0; i < 3; i++) {

            if (i == 0 && modelOne != null) {
                currentLength = getModelBlocksWidth(modelOne);
                // Hit boxes are at least two cells wide so thin shapes are easy to grab; the
                // height is always three cells.
                currentLength = Math.max(2, currentLength);

            } else if (i == 1 && modelTwo != null) {
                currentLength = getModelBlocksWidth(modelTwo);
                currentLength = Math.max(2, currentLength);

            } else {
                // Shape 2, and any shape whose array is still null, gets a full three-cell box.
                currentLength = 3;

            }

            int modelSize = currentLength;

            if (x - modelX[i] > 0 && x - modelX[i] < rectPixLength * modelSize
                    && y - modelY[i] > 0 && y - modelY[i] < rectPixLength * 3) {
                touchedModel = i;
                break;
            }
        }
        // Icons are tested after the shapes and take precedence over a shape hit.
        if (x > pausePositionX && x < pausePositionX + bitmapPause.getWidth()
                && y > pausePositionY && y < pausePositionY + bitmapPause.getHeight()) {
            return 4;
        }
        if (x > exitPositionX && x < exitPositionX + bitmapExit.getWidth()
                && y > exitPositionY && y < exitPositionY + bitmapExit.getHeight()) {
            return 5;
        }
        if (x > recordCupX && x < recordCupX + recordCup.getWidth()
                && y > recordCupY && y < recordCupY + recordCup.getHeight()) {
            return 6;
        }
        return touchedModel;
    }

    // shape of the given model index, its cells hold the index
    public final int[][] getModel(int index, int[][] model) {

        // Each case builds a new 3×3 array whose filled cells hold the id; any other id returns
        // the given array unchanged.
        switch (index) {
            case 1:
                model = new int[][]{{index, 0, 0},
                        {index, index, 0},
                        {0, 0, 0}};
                break;
            case 2:
                model = new int[][]{{index, index, 0},
                        {index, index, 0},
                        {0, 0, 0}};
                break;
            case 3:
                model = new int[][]{{index, index, index},
                        {index, index, index},
                        {index, index, index}};
                break;
            case 4:
                model = new int[][]{{index, 0, 0},
                        {index, 0, 0},
                        {index, 0, 0}};
                break;
            case 5:
                model = new int[][]{{index, index, index},
                        {0, 0, 0},
                        {0, 0, 0}};
                break;
            case 6:
                model = new int[][]{{index, index, 0},
                        {0, 0, 0},
                        {0, 0, 0}};
                break;
            case 7:
                model = new int[][]{{index, 0, 0},
                        {index, 0, 0},
                        {0, 0, 0}};
                break;
            case 8:
                model = new int[][]{{index, 0, 0},
                        {0, 0, 0},
                        {0, 0, 0}};
                break;
            case 9:
                model = new int[][]{{index, index, 0},
                        {index, 0, 0},
                        {0, 0, 0}};
                break;
            case 10:
                model = new int[][]{{index, index, index},
                        {index, 0, 0},
                        {index, 0, 0}};
                break;
            case 11:
                model = new int[][]{{index, 0, 0},
                        {index, 0, 0},
                        {index, index, index}};
                break;
            case 12:
                model = new int[][]{{index, index, 0},
                        {0, index, 0},
                        {0, 0, 0}};
                break;
            case 13:
                model = new int[][]{{0, index, 0},
                        {index, index, 0},
                        {0, 0, 0}};
                break;

        }
        return model;
    }

    /**
     * Renders a drawable into a new ARGB_8888 bitmap of the given width, keeping its aspect ratio.
     */
    public static Bitmap getBitmap(int drawableRes, int iconWidth, Activity activity) {
        Drawable d = activity.getResources().getDrawable(drawableRes);
        Drawable drawable;
        Canvas canvas = new Canvas();
        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        ScaleDrawable sd = new ScaleDrawable(d,
                0, intrinsicWidth, intrinsicHeight);
        int mScaledWidth = iconWidth;
        // For example, a 24×24 drawable at width 48 gives 24 × (48/24) = 48, so 48×48.
        int mScaledHeight = (int) (intrinsicHeight * (mScaledWidth / (float) intrinsicWidth));
        sd.setBounds(0, 0, mScaledWidth, mScaledHeight);
        drawable = sd.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(mScaledWidth, mScaledHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, mScaledWidth, mScaledHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Back goes through reset(true) and returns false without calling super, so the default back
     * handling does not run for this key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                blockGameView.reset(true);
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
