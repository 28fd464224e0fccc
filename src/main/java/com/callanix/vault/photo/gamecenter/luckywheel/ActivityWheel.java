/*
 * Runs a lucky-wheel reward screen. Holding the power button fills a progress bar, and releasing
 * it starts a decelerating spin whose length grows with the bar level. The landing sector picks a
 * coin prize from a resource array. Coins, remaining spins, level and a seven-day check-in streak
 * are read from and written to SelectionGames. Reward dialogs receive dialogDismissHandler, whose
 * messages carry an amount that addCoins animates and stores. Three main-thread Handlers take work
 * from background threads: bar progress, pointer ticks and dialog results.
 */
package com.callanix.vault.photo.gamecenter.luckywheel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.dialogs.DialogCheckDay;
import com.callanix.vault.photo.dialogs.DialogCheckedDay;
import com.callanix.vault.photo.dialogs.DialogNoSpins;
import com.callanix.vault.photo.dialogs.DialogWinCoins;
import com.callanix.vault.photo.dialogs.DialogWinSurprise;
import com.callanix.vault.photo.dialogs.DialogWinSurpriseOpened;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.gamecenter.blockpuzzle.TrackSessionTime;
import com.callanix.vault.photo.gamecenter.luckywheel.game_util.MyRotateAnimation;
import com.callanix.vault.photo.gamecenter.shop.ActivityShop;
import com.callanix.vault.photo.models.GamesModel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TimeLookup;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityWheel extends ActivityBase implements Animation.AnimationListener {

    /**
     * Cached coin total, reloaded by getCoins after every store; addCoins uses it as the start
     * value of the count animation.
     */
    public int coins;
    public TextView coinsCount;
    public TextView coinsCountAnim;
    public TextView spin_chance;
    public TextView x2;
    /**
     * Spins left today as last read by getSpinChanses; the touch listener and onStart read it to
     * allow a spin and to pulse the button.
     */
    public int spins;
    public ImageView imagePointer;
    public ImageView imageRays;
    public ImageView imageDoubleCoins;
    public ImageView imageShop;
    /**
     * True from startSpinner until onAnimationEnd finishes; onBackPressed ignores back while it is
     * set.
     */
    public boolean isGame;
    public ProgressBar progressBar;
    public ImageView powerButton;
    public ImageView backButton;
    /**
     * Receives the power level from the touch thread in arg1 and moves the progress bar on the
     * main thread.
     */
    public Handler handler;
    /**
     * Receives an award amount in arg1 and passes it to addCoins; it is the handler given to the
     * coin, check-in and surprise-open dialogs.
     */
    public Handler dialogDismissHandler;
    /**
     * Receives the wheel angle from the Timer thread every 50 ms and ticks the pointer when a
     * sector edge is passed.
     */
    public Handler animateHandler;
    public SoundPool sp;
    public int soundIdSurpriseOpen;
    public int soundIdTick;
    public int soundIdWin;
    public ImageView img_day_1;
    public ImageView img_day_2;
    public ImageView img_day_3;
    public ImageView img_day_4;
    public ImageView img_day_5;
    public ImageView img_day_6;
    public ImageView img_day_7;
    public ImageView img_day_checked_1;
    public ImageView img_day_checked_2;
    public ImageView img_day_checked_3;
    public ImageView img_day_checked_4;
    public ImageView img_day_checked_5;
    public ImageView img_day_checked_6;
    public ImageView img_day_checked_7;
    public TextView day_1_tv;
    public TextView day_2_tv;
    public TextView day_3_tv;
    public TextView day_4_tv;
    public TextView day_5_tv;
    public TextView day_6_tv;
    public TextView day_7_tv;
    public Context context;
    /**
     * Power level written by the touch thread: it rises 2, 4, …, 98, wraps to 1 at 100, then runs
     * 3, 5, …, 99 and wraps to 1 again. It stays 0 only until the first step.
     */
    public int count = 0;
    /**
     * Spin length in milliseconds, set by startSpinner from mSpinRevolutions.
     */
    public long mSpinDuration;
    /**
     * Total extra rotation in degrees (count × 60), not a count of turns; getPrizeIndex adds a
     * random angle to it.
     */
    public float mSpinRevolutions;
    public DialogWinSurpriseOpened dialogWinSurpriseOpened;
    /**
     * Final wheel angle in degrees, written by getPrizeIndex and used as the end angle of the spin
     * animation.
     */
    public float all = 0;
    /**
     * Set once a double-coins rewarded ad completes; the next wheel prize is doubled and the flag
     * is cleared in onAnimationEnd.
     */
    public boolean x2Coins = false;
    public int prizeIndex;
    /**
     * Bound to R.id.imageWheel; this is the view that the spin animation rotates.
     */
    public ImageView pointerImageView;
    /**
     * Check-in reward by streak position: day index 0 pays 20 and index 6 pays 200, read by
     * dayChecked.
     */
    public int[] coinsArray = new int[]{20, 50, 80, 120, 150, 180, 200};
    /**
     * Eight wheel slots, so each sector spans 360 / 8 = 45 degrees. Slots beyond the length of the
     * resource array stay null and pay nothing.
     */
    public Integer[] prize_value = new Integer[8];
    /**
     * Angle within the current 45-degree sector at the previous poll; a drop below it means a
     * sector edge was passed.
     */
    public float lastRotation = 0;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * True while the power button is held; the power-bar loop runs only while this and
     * gameAvailable are set.
     */
    public boolean flag;
    public DialogWinCoins dialogWinCoins;
    public TrackSessionTime trackSessionTime;
    /**
     * Blocks a second spin while one is running: it is cleared when a spin starts and set again in
     * onAnimationEnd and onNewIntent.
     */
    public boolean gameAvailable = true;
    public String TAG = ActivityWheel.class.getCanonicalName();
    /**
     * Created on the main thread, so the double-coins poll posted here runs there and may touch
     * views.
     */
    public Handler mHandler = new Handler();
    /**
     * The double-coins poll currently scheduled on mHandler; it is replaced by each
     * checkDoubleCoinsButton call.
     */
    public Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while building views or reading the game state is only logged, and the
        // activity stays open.
        try {
            setContent();
            addGameParams();
            new TimeLookup().execute();
        } catch (Exception exception) {
            Log.d("SetContent exeption: ", exception.toString());
        }
        context = this;
    }


    public void setContent() {
        setContentView(R.layout.activity_game);
        trackSessionTime = new TrackSessionTime();
        imagePointer = findViewById(R.id.imagePointer);
        imageRays = findViewById(R.id.imageRays);
        imageDoubleCoins = findViewById(R.id.imageDoubleCoins);
        imageShop = findViewById(R.id.imageShop);
        coinsCountAnim = findViewById(R.id.coinsCountAnim);
        spin_chance = findViewById(R.id.spin_chance);
        x2 = findViewById(R.id.x2);
        coinsCount = findViewById(R.id.coinsCount);
        progressBar = findViewById(R.id.powerBar);
        img_day_1 = findViewById(R.id.img_day_1);
        img_day_2 = findViewById(R.id.img_day_2);
        img_day_3 = findViewById(R.id.img_day_3);
        img_day_4 = findViewById(R.id.img_day_4);
        img_day_5 = findViewById(R.id.img_day_5);
        img_day_6 = findViewById(R.id.img_day_6);
        img_day_7 = findViewById(R.id.img_day_7);

        // The first day's check mark uses the id without a numeric suffix.
        img_day_checked_1 = findViewById(R.id.img_day_checked);
        img_day_checked_2 = findViewById(R.id.img_day_checked_2);
        img_day_checked_3 = findViewById(R.id.img_day_checked_3);
        img_day_checked_4 = findViewById(R.id.img_day_checked_4);
        img_day_checked_5 = findViewById(R.id.img_day_checked_5);
        img_day_checked_6 = findViewById(R.id.img_day_checked_6);
        img_day_checked_7 = findViewById(R.id.img_day_checked_7);

        day_1_tv = findViewById(R.id.day_1_tv);
        day_2_tv = findViewById(R.id.day_2_tv);
        day_3_tv = findViewById(R.id.day_3_tv);
        day_4_tv = findViewById(R.id.day_4_tv);
        day_5_tv = findViewById(R.id.day_5_tv);
        day_6_tv = findViewById(R.id.day_6_tv);
        day_7_tv = findViewById(R.id.day_7_tv);

        // The bar runs from 0 to 100, while count never goes above 99.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress));
        powerButton = findViewById(R.id.powerButton);
        backButton = findViewById(R.id.backBtn);
        powerButton.setOnTouchListener(new PowerTouchListener());
        pointerImageView = findViewById(R.id.imageWheel);

        // Runs on the main thread because it was created there. Returning false only lets
        // Handler's default handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                progressBar.setProgress(message.arg1);
                return false;
            }
        });

        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                addCoins(message.arg1);
                return false;
            }
        });

        animateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // With 45-degree sectors, degree is the position inside the current sector. For
                // example, 358 % 45 = 43, and then 361 % 45 = 1.
                float degree = message.arg1 % 45;
                // The position fell, as from 43 to 1, so an edge was crossed: a tick plays if
                // sound is on and the pointer tilts back 10 degrees. A jump of a whole sector
                // between polls lands on the same value and gives no tick.
                if (lastRotation > degree) {
                    if (sp != null && SelfSharedPref.getBoolean("soundGame", false)) {
                        sp.play(soundIdTick, 1, 1, 0, 0, 1);
                    }
                    imagePointer.setRotation(-10);
                } else {
                    imagePointer.setRotation(0);
                }

                lastRotation = degree;

                return false;

            }
        });

        // Prize values must be loaded before initData, which rebuilds prize_value from its current
        // contents.
        load_Prize_Values();
        initSound();
        initData();
    }


    /**
     * Shows "+n" floating up at once, then after one second animates the counter from the old
     * total to the new one, stores the total and redraws the check-in strip.
     */
    public void addCoins(int coins) {
        coinsCountAnim.setVisibility(View.VISIBLE);
        coinsCountAnim.setText("+" + coins);
        AnimUtils.getInstance().slideUp(coinsCountAnim);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinsCountAnim.setVisibility(View.INVISIBLE);
                // The parameter shadows the field, so the field is named through
                // ActivityWheel.this. It is read when this runnable runs, and updateCoins reloads
                // it, so two awards close together add up: 100 + 50 + 30 ends at 180.
                AnimUtils.getInstance().animateTextView(ActivityWheel.this.coins, ActivityWheel.this.coins + coins, coinsCount, 1500, "");
                AnimUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);
                updateCoins(ActivityWheel.this.coins + coins);
                // Day checked
                animateDayToCheck(SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED)));


                AdsManager.getInstance(ActivityWheel.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, TAG, TAG);
            }
        }, 1000);

    }

    /**
     * Copies the resource integers into the eight-slot array; the resource must have at most eight
     * entries, or the copy throws.
     */
    public final void load_Prize_Values() {
        int[] s = getResources().getIntArray(R.array.game_gift_value);
        for (int i = 0; i < s.length; ++i) {
            prize_value[i] = s[i];
        }
    }

    public final void initSound() {
        // One pool serves the open, tick and win sounds, with up to 10 streams at once.
        sp = new SoundPool.Builder().setMaxStreams(10).build();
        // Asset names come from string resources. Each descriptor is closed once SoundPool has
        // loaded it. An IOException stops the sequence, so later sounds are not loaded and their
        // ids stay 0.
        try {
            AssetFileDescriptor afd = getAssets().openFd(getString(R.string.loser_sound));
            soundIdSurpriseOpen = sp.load(afd, 1);
            afd.close();
            afd = getAssets().openFd(getString(R.string.tick_sound));
            soundIdTick = sp.load(afd, 1);
            afd.close();
            afd = getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = sp.load(afd, 1);
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void initData() {
        prize_value = Arrays.asList(prize_value).toArray(prize_value);
        initWheel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity brought back by a new intent is allowed to spin again even if a spin had not
        // ended.
        gameAvailable = true;
    }

    public final void initWheel() {
    }


    public final void startSpinner() {
        isGame = true;
        initWheel();
        // Example: count 20 gives 1200 degrees over 7200 ms. The rate is 6 ms per degree, dropping
        // to 4 ms from count 30, so count 29 takes 10440 ms and count 30 takes 7200 ms.
        mSpinRevolutions = count * 60;
        mSpinDuration = (long) (mSpinRevolutions * 6);

        if (count >= 30) {
            mSpinDuration = (long) (mSpinRevolutions * 4);
        }

        // Pick a random landing angle; this also sets the total rotation in "all"
        prizeIndex = getPrizeIndex();

        // Sector 7 is drawn again once; whatever the second draw gives is kept, and all then holds
        // the second angle.
        if (prizeIndex == 7) {
            prizeIndex = getPrizeIndex();
        }

        // The end angle is the one getPrizeIndex drew, so the wheel stops in the sector prizeIndex
        // names. fillAfter keeps it there, and this activity receives onAnimationEnd to pay out.
        MyRotateAnimation rotateAnim = new MyRotateAnimation(0, all
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setRepeatCount(0);
        rotateAnim.setDuration(mSpinDuration);
        rotateAnim.setAnimationListener(this);
        rotateAnim.setFillAfter(true);
        pointerImageView.startAnimation(rotateAnim);


        // Runs on the Timer's own thread, so the angle is handed to animateHandler rather than
        // applied to views here.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = (int) rotateAnim.getDegrees();
                animateHandler.sendMessage(message);

            }
        };

        timer = new Timer();
        // Polls every 50 ms from the start until onAnimationEnd cancels the timer.
        timer.scheduleAtFixedRate(timerTask, 0, 50);


    }

    /*
     * Calculate the prize index
     * */
    public int getPrizeIndex() {
        // The landing angle is 0 to 359. For example, with count 20 and angle 100, section = 1200
        // + 100 = 1300, and 1300 / 45 = 28.9. Then 28.9 % 8 = 4.9, which is cast to index 4.
        int angel = (int) Math.floor(Math.random() * 360);
        int sectorCount = prize_value.length;
        int part = 360 / sectorCount;
        float section;
        section = mSpinRevolutions + angel;
        all = section;
        return (int) ((section / part) % sectorCount);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // when animation start
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // when animation finish
        try {
            // The ticker stops first so that no more pointer messages arrive after the wheel has
            // settled.
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            imagePointer.setRotation((float) 0);
            gameAvailable = true;
            // A null slot pays nothing and keeps x2Coins set, though a spin is still used below.
            if (prize_value[prizeIndex] != null) {
                if (sp != null && SelfSharedPref.getBoolean("soundGame", false)) {
                    sp.play(soundIdWin, 1, 1, 0, 0, 1);
                }
                int cAll = prize_value[prizeIndex];
                if (x2Coins) {
                    cAll = cAll * 2;
                }
                // Sector 5 opens the surprise dialog, which gets no dismiss handler, so no coins
                // are added here. Every other sector shows the coin dialog, which reports through
                // dialogDismissHandler.
                if (prizeIndex == 5) {
                    DialogWinSurprise dialogWinSurprise = DialogWinSurprise.newInstance(R.layout.dialog_win_superprize, cAll, ActivityWheel.this);
                    dialogWinSurprise.setCancelable(false);
                    dialogWinSurprise.show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    dialogWinCoins = DialogWinCoins.newInstance(R.layout.dialog_win_coins, cAll, ActivityWheel.this, dialogDismissHandler);
                    dialogWinCoins.setCancelable(false);
                    dialogWinCoins.show(getSupportFragmentManager(), "dialogWarning");
                }
                x2Coins = false;
            }

            // Runs whether or not a prize was paid. With spins at 0, the -1 is ignored by
            // updateSpinChanses.
            updateSpinChanses(spins - 1);
            isGame = false;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // when animation repeat
    }

    /**
     * The SoundPool is released and set to null, so the null checks before every play skip sound
     * afterwards. The double-coins poll is removed from mHandler.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(runnable);
        if (sp != null) {
            sp.release();
            sp = null;
        }
        if (trackSessionTime != null) {
            trackSessionTime.trackSessionTime(this, "WHEEL_SESSION_TIME");
        }
        trackSessionTime = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops the surprise-open event from reaching a stopped screen; onStart
        // registers again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Moves the pending double-coins poll to 5 seconds after stopping. It keeps rescheduling
        // itself on mHandler until onDestroy removes it.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // bannerView is not declared in this class, so it comes from ActivityBase.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityWheel.this).checkBanner(bannerView);
        // Spins must be loaded before the spins > 0 test below decides whether the power button
        // pulses.
        getSpinChanses();
        getCoins();
        // Restarts the poll at once, replacing the delayed one that onStop scheduled.
        checkDoubleCoinsButton();
        coinsCountAnim.setVisibility(View.INVISIBLE);
        AnimUtils.getInstance().rotationAnim(imageRays, 1.2f, 10000);
        if (spins > 0) {
            AnimUtils.getInstance().scaleAnim(powerButton, 0.8f);
        }
        AnimUtils.getInstance().scaleAnim(imageShop, 0.8f);

    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first shows an interstitial, and the real back press runs in its callback.
        // Returning true consumes the key, so nothing closes before then.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //Back key pressed

            AdsManager.getInstance(ActivityWheel.this).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    } catch (Exception exception) {
                        Log.d(TAG, exception.toString());
                    }
                }
            }, TAG, TAG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the wheel is turning, both from the key path and from the
        // on-screen back button.
        if (!isGame)
            super.onBackPressed();
    }

    public void getSpinChanses() {
        Cursor getSpinValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().SPINS_FOR_TODAY);
        spins = SelectionGames.getInstance().getGameValue(getSpinValue);
        // With no spins left, the button's pulse animation stops.
        if (spins == 0) {
            powerButton.clearAnimation();
        }
        spin_chance.setText(getString(R.string.spin_chance_value, spins));
    }

    public void updateSpinChanses(int spins) {
        // Negative counts are never stored, so the stored spins bottom out at 0. After storing,
        // the count and label are reloaded from the database.
        if (spins > -1) {
            SelectionGames.getInstance().updateSpins(spins);
            getSpinChanses();
        }
    }

    public void getCoins() {
        Cursor getCoinsValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(getCoinsValue);
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * Stores the new total, then raises the level by the band the total falls in. Levels only go
     * up, so 600 coins at level 4 changes nothing. Band ends are excluded, so a total of exactly
     * 1000 matches no band, and totals of 200000 or more never change the level. Only the band of
     * the new total counts: going from 400 to 2500 coins moves level 1 straight to 4.
     */
    public void updateCoins(int coins) {
        SelectionGames.getInstance().updateCoins(coins);
        Cursor gameLevel = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().GAME_LEVEL);
        int level = SelectionGames.getInstance().getGameValue(gameLevel);
        if (coins > 500 && coins < 1000) {
            if (level < 2)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 1000 && coins < 2000) {
            if (level < 3)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 2000 && coins < 5000) {
            if (level < 4)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 5000 && coins < 10000) {
            if (level < 5)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 10000 && coins < 20000) {
            if (level < 6)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 20000 && coins < 30000) {
            if (level < 7)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 30000 && coins < 50000) {
            if (level < 8)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 50000 && coins < 100000) {
            if (level < 9)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        } else if (coins > 100000 && coins < 200000) {
            if (level < 10)
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
        }
        // Refreshes the coins field and label from the stored value.
        getCoins();
    }

    /**
     * The amount is random from 50 to 250 inclusive. A rewarded ad sets it to 100, and the event
     * path sets it to 200, which wins over both. A new dialog is made unless the last one is still
     * showing, so the amount shown and the amount added come from the current call.
     */
    public void showWinSurprizeOpenDialog(boolean flagX2, boolean qureka) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onResume();
                    // Draws 50 to 250 inclusive, since nextInt(201) yields 0 to 200.
                    int coinsWin = new Random().nextInt((250 - 50) + 1) + 50;
                    if (flagX2) {
                        coinsWin = 100;
                    }
                    if (qureka) {
                        coinsWin = 200;
                    }
                    // A dialog that is still visible is kept as it is and not shown again, but the
                    // coins below are added either way.
                    if (dialogWinSurpriseOpened == null || !dialogWinSurpriseOpened.isVisible())
                        dialogWinSurpriseOpened = DialogWinSurpriseOpened.newInstance(R.layout.dialog_win_superprize_open, coinsWin, ActivityWheel.this, dialogDismissHandler);

                    dialogWinSurpriseOpened.setCancelable(true);

                    if (!dialogWinSurpriseOpened.isVisible()) {
                        dialogWinSurpriseOpened.show(getSupportFragmentManager(), "dialogWarning");
                        if (sp != null && SelfSharedPref.getBoolean("soundGame", false)) {
                            sp.play(soundIdSurpriseOpen, 1, 1, 0, 0, 1);
                        }
                    }
                    // The award is added here directly, and the dialog also receives
                    // dialogDismissHandler.
                    addCoins(coinsWin);
                } catch (Exception exception) {
                    Log.d(TAG, exception.toString());
                }
            }
        });


    }

    // Reset today's spins and check the daily check-in state
    public void addGameParams() {
        // If a spins row exists and its date is not today, the count is reset to 10 and dated now.
        // The streak is then judged by the date of its last entry. Yesterday continues the streak
        // and offers the next day; an earlier date restarts it; today only redraws the tiles. With
        // no spins row, this is a first run: it stores 10 spins, 0 coins if no coin row exists and
        // level 1, then does the same streak check.
        try {
            Cursor getSpinValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().SPINS_FOR_TODAY);
            if (getSpinValue.getCount() > 0) {
                GamesModel gamesModel = new GamesModel(getSpinValue);
                Date gameDate = TimeUtils.stringToDate(gamesModel.game_wheel_date, TimeUtils.time_format);
                if (!TimeUtils.isDateToday(gameDate.getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                Cursor getDayValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED);
                if (getDayValue.getCount() > 0) {

                    Date dateToCheck = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(getDayValue), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(dateToCheck.getTime())) {
                        int day = SelectionGames.getInstance().getGameValue(getDayValue);
                        checkDay(day);
                    } else if (!TimeUtils.isDateToday(dateToCheck.getTime())) {
                        setupDaysChecked();
                    } else {
                        int day = SelectionGames.getInstance().getGameValue(getDayValue);
                        animateDayToCheck(day);
                    }
                } else {
                    setupDaysChecked();
                }
            } else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor coins = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
                if (coins != null && coins.getCount() == 0)
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor getDayValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED);

                if (getDayValue.getCount() > 0) {

                    Date dateToCheck = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(getDayValue), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(dateToCheck.getTime())) {
                        int day = SelectionGames.getInstance().getGameValue(getDayValue);
                        checkDay(day);
                    } else if (!TimeUtils.isDateToday(dateToCheck.getTime())) {
                        setupDaysChecked();
                    } else {
                        int day = SelectionGames.getInstance().getGameValue(getDayValue);
                        animateDayToCheck(day);
                    }
                } else {
                    setupDaysChecked();
                }
            }
        } catch (Exception exception) {
            new TimeLookup().execute();
            Log.d(TAG, exception.toString());
        }


    }


    // Reset the days checked counter, dated yesterday
    public void setupDaysChecked() {
        // Uses TrueTime rather than the device clock to date the reset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TrueTime.now());
        calendar.add(Calendar.DATE, -1);
        Date dateWithoutTime = calendar.getTime();
        // Dating the zero entry yesterday makes the day-1 tile pulse. A relaunch on the same day
        // takes the isYesterday path, and checkDay(0) offers day 1 again.
        SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(dateWithoutTime.getTime(), TimeUtils.time_format));
        checkDay(0);
    }

    // Show the daily check-in dialog

    public void checkDay(int days) {
        // A full streak of seven starts over at 0 instead of showing a dialog.
        if (days == 7) {
            setupDaysChecked();
            return;
        }

        DialogCheckDay dialogCheckDay = DialogCheckDay.newInstance(R.layout.dialog_check_day, days, this, dialogDismissHandler);
        dialogCheckDay.setCancelable(false);
        dialogCheckDay.show(getSupportFragmentManager(), "dialogWarning");
        animateDayToCheck(days);
    }

    /**
     * days is the number of completed check-ins. Tiles 1 to days are marked done and stop
     * animating, and tile days + 1 pulses only if the last check-in was not today. For example,
     * days 3 marks tiles 1 to 3 and pulses tile 4. For 7, all tiles are marked and none pulses.
     * Values outside 0 to 7 change nothing.
     */
    public void animateDayToCheck(int days) {
        // The date is read again from the database on every call, so a check-in stored just before
        // is seen here.
        Cursor getDayValue = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED);
        Date dateToCheck = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(getDayValue), TimeUtils.time_format);
        switch (days) {

            case 0: {
                animate(dateToCheck, img_day_1);
                break;
            }
            case 1: {
                img_day_1.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                animate(dateToCheck, img_day_2);
                break;
            }
            case 2: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                animate(dateToCheck, img_day_3);
                break;
            }
            case 3: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                animate(dateToCheck, img_day_4);
                break;
            }
            case 4: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                animate(dateToCheck, img_day_5);
                break;
            }
            case 5: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                animate(dateToCheck, img_day_6);
                break;
            }
            case 6: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                animate(dateToCheck, img_day_7);
                break;
            }
            case 7: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                img_day_7.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                day_7_tv.setVisibility(View.GONE);
                img_day_checked_7.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                img_day_7.clearAnimation();
                break;
            }
        }
    }

    public void animate(Date date, ImageView image) {
        // A null date, or a check-in already made today, leaves the tile still.
        if (date != null && !TimeUtils.isDateToday(date.getTime())) {
            AnimUtils.getInstance().rotationAnim(image, 1.2f, 2000);
        }
    }

    /**
     * Only the next unchecked tile reacts: tile n needs days == n - 1. Tiles 2 to 7 also require
     * that the last check-in was not today. For example, days 2, checked yesterday, lets only tile
     * 3 through. Tile 1 has no date test, because its zero entry is dated yesterday by
     * setupDaysChecked.
     */
    public void checkDayOnclick(View view) {
        int days = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED));
        Date date = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED)), TimeUtils.time_format);

        int id = view.getId();
        if (id == R.id.img_day_1) {
            if (days == 0) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_2) {
            if (days == 1 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_3) {
            if (days == 2 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_4) {
            if (days == 3 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_5) {
            if (days == 4 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_6) {
            if (days == 5 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        } else if (id == R.id.img_day_7) {
            if (days == 6 && !TimeUtils.isDateToday(date.getTime())) {
                dayChecked(days);
            }
        }
    }

    public void dayChecked(int days) {
        try {
            // Without a connection nothing is stored or paid; the network dialog is shown instead.
            if (NetworkState.connectionAvailable(ActivityWheel.this)) {
                if (sp != null && SelfSharedPref.getBoolean("soundGame", false)) {
                    sp.play(soundIdWin, 1, 1, 0, 0, 1);
                }
                // Callers pass 0 to 6, so the streak is stored as days + 1, dated now. The reset
                // branch applies only to 7 or more.
                if (days < 7)
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, days + 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                else
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                // The reward comes from the day index before the increment: checking tile 1 (days
                // 0) pays 20. The amount reaches addCoins through dialogDismissHandler.
                DialogCheckedDay dialogCheckedDay = DialogCheckedDay.newInstance(R.layout.dialog_check_day_success, coinsArray[days], ActivityWheel.this, dialogDismissHandler);
                dialogCheckedDay.setCancelable(false);
                dialogCheckedDay.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                NetworkState.showNetworkDialog(ActivityWheel.this);
            }

        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop while registered. It
     * always awards 200 coins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(EventBusEvents.ShowDialogAfterQureka event) {
        showWinSurprizeOpenDialog(false, true);
    }

    public void spinWheelOnclick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            // The on-screen back button skips the interstitial that the back key shows, and is
            // still blocked during a spin.
            onBackPressed();

        } else if (id == R.id.imageShop) {
            if (NetworkState.connectionAvailable(this)) {
                startActivity(new Intent(ActivityWheel.this, ActivityShop.class));

            } else {
                NetworkState.showNetworkDialog(this);
            }

        } else if (id == R.id.whatch_ads_constr) {
            // After the rewarded ad completes and a one-second delay, the surprise dialog opens
            // with a fixed 100 coins.
            AdsManager.getInstance(ActivityWheel.this).showRewarded(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showWinSurprizeOpenDialog(true, false);
                            } catch (Exception exception) {
                                Log.d(TAG, exception.toString());
                            }
                        }
                    }, 1000);
                }
            });
        } else if (id == R.id.imageDoubleCoins) {
            AdsManager.getInstance(ActivityWheel.this).showRewarded(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Doubling applies to the next wheel prize only; the poll also
                                // shows the x2 label while this flag is set.
                                x2Coins = true;
                                x2.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                Log.d(TAG, exception.toString());
                            }
                        }
                    }, 1000);
                }
            });
        }
    }


    /**
     * Touch handling for the power button: holding it charges count, and lifting it spins. Both
     * DOWN and UP return true, which keeps UP coming to this listener.
     */
    public class PowerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (NetworkState.connectionAvailable(ActivityWheel.this)) {
                        flag = true;
                        count = 0;
                        powerButton.setImageResource(R.drawable.ic_go_button_pressed);
                        // The charge loop runs off the main thread and reports each level through
                        // handler. One pass from 0 to 98 takes 49 steps of about 5 ms, roughly a
                        // quarter second.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (spins > 0) {
                                    while (flag && gameAvailable) {
                                        count = count + 2;
                                        if (count >= 100) {
                                            count = 1;
                                        }
                                        Message message = new Message();
                                        message.arg1 = count;
                                        handler.sendMessage(message);
                                        try {
                                            Thread.sleep(5);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // With no spins left, pressing shows the no-spins dialog
                                    // instead of charging.
                                    DialogNoSpins dialogNoSpins = DialogNoSpins.newInstance(R.layout.dialog_no_spins, ActivityWheel.this);
                                    dialogNoSpins.show(getSupportFragmentManager(), "dialogWarning");
                                }

                            }
                        });
                        thread.start();
                    } else {
                        NetworkState.showNetworkDialog(ActivityWheel.this);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (NetworkState.connectionAvailable(ActivityWheel.this)) {
                        powerButton.setImageResource(R.drawable.ic_go_button);
                        // Clearing flag ends the charge loop, and the spin uses count as it stood
                        // at release.
                        flag = false;
                        // gameAvailable is cleared only when a spin starts. onAnimationEnd and
                        // onNewIntent set it back to true.
                        if (gameAvailable) {
                            if (spins > 0) {
                                startSpinner();
                                gameAvailable = false;
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Polls every 5 seconds through mHandler. While doubling is active, the x2 label shows.
     * Otherwise the double-coins button appears only once a rewarded ad is loaded. A poll left
     * from an earlier call is removed first, so only one runs.
     */
    public void checkDoubleCoinsButton() {
        mHandler.removeCallbacks(runnable);

        runnable = new Runnable() {
            @Override
            public void run() {
                if (x2Coins) {
                    x2.setVisibility(View.VISIBLE);
                    imageDoubleCoins.setVisibility(View.INVISIBLE);
                } else {
                    // The button is only ever made visible here; it is hidden again only once
                    // doubling becomes active.
                    if (AdsManager.getInstance(ActivityWheel.this).isRewardedLoaded()) {
                        imageDoubleCoins.setVisibility(View.VISIBLE);
                        AnimUtils.getInstance().scaleAnim(imageDoubleCoins, 1.2f);
                    }
                    x2.setVisibility(View.INVISIBLE);
                }
                // Reschedules itself, so the check repeats every 5 seconds until removed from
                // mHandler.
                mHandler.postDelayed(this, 5000);
            }
        };
        mHandler.post(runnable);
    }
}
