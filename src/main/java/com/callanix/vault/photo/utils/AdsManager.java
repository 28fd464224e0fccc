package com.callanix.vault.photo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.vault.home.LoaderActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder for one interstitial and one rewarded ad. Both ads, act and the resume flag
 * are static and shared across activities. act is the last activity passed to
 * getInstance(Activity), and it is the one used for SDK calls, UI-thread posting, toasts and the
 * loader screen.
 */
public class AdsManager {

    public static final String TAG = "AdsManager";
    public static AdsManager instance;
    public static Activity act;

    public static boolean show_Ad_On_Resume = false;
    /**
     * Holds a single pending continuation. Every path runs it at most once and then clears it. A
     * new show call replaces a command that is still pending.
     */
    public Runnable commandAfterAd;

    public static MaxInterstitialAd interstitialAd;
    public static MaxRewardedAd rewardedAd;
    /**
     * Shared by the interstitial and rewarded load retries. It is reset to zero only in an
     * onAdLoaded callback.
     */
    public int retryAttempt;
    public boolean adIsPlaying = false;

    //время последней попытки показа интерстишла
    public long lastTime = -99999;

    //конструктор без активити
    public AdsManager() {
    }

    //конструктор с активити
    public AdsManager(Activity activity) {
        act = activity;
    }

    //записываем первый инстанс без активити
    public static AdsManager getInstance() {
        // This overload neither sets act nor creates any ads.
        if (instance == null) {
            instance = new AdsManager();
        }

        return instance;
    }

    //записываем первый инстанс с активити, при смене активити пересоздаём рекламу
    public static AdsManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdsManager(activity);

            show_Ad_On_Resume = false;
            instance.lastTime = -99999;
            createInterstitialAd();
            createRewardedAd();
        }
        else {
            // If the no-argument overload created the instance first, act is still null here. The
            // first call with an activity then takes this branch and creates the ads.
            if (activity != act) {
                act = activity;
                // The create methods only act while their ad field is null. Switching activity
                // therefore never replaces an existing ad; it only retries creation that was
                // skipped or failed earlier.
                createInterstitialAd();
                createRewardedAd();
            }
        }

        return instance;
    }

    // Функция createInterstitialAd используется для создания и загрузки полноэкранного объявления. Он выполняет следующие основные функциональные возможности:
    // - Он проверяет, был ли инициализирован AppLovinSdk.
    // - В случае, если interstitialAd имеет значение null, создается новый MaxInterstitialAd с идентификатором из ресурсов.
    // - Вызывает метод loadAd() для загрузки содержимого рекламы.
    public static void createInterstitialAd() {
        try {
            // Nothing is created until the SDK reports it is initialized. Exceptions leave the
            // field null, so a later call can try again.
            if (AppLovinSdk.getInstance(act).isInitialized()) {
                if (interstitialAd == null) {
                    interstitialAd = new MaxInterstitialAd(act.getString(R.string.max_interstitial_id), act);
                    interstitialAd.loadAd();
                }
            }
        } catch (Exception ex) {
            // ошибки создания рекламы игнорируются
        }

    }

    // Функция createRewardedAd() используется для создания и загрузки вознаграждаемой рекламы. Он выполняет следующие основные функции:
    // - Он проверяет, был ли инициализирован AppLovinSdk.
    // - Затем он проверяет, является ли объект rewardedAd null.
    // - Если объект rewardedAd null, затем он устанавливает для него новый объект MaxRewardedAd, используя идентификатор ad unit из ресурсов приложения.
    // - Наконец, он загружает объект rewardedAd.
    public static void createRewardedAd() {
        try {
            if (AppLovinSdk.getInstance(act).isInitialized()) {
                if (rewardedAd == null) {
                    rewardedAd = MaxRewardedAd.getInstance(act.getString(R.string.max_rewarded_id), act);
                    rewardedAd.loadAd();
                }
            }
        } catch (Exception ex) {
            // ошибки создания рекламы игнорируются
        }
    }

    // Эта функция возвращает логическое значение, указывающее, готов ли интерстициальный рекламный блок к отображению.
    // Он выполняет следующие основные функции:
    // - Он проверяет, не является ли интерстициальная реклама null и готова ли она к использованию.
    // - Если все проверки пройдены, он возвращает true, в противном случае он возвращает false.
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    // Эта функция возвращает true, если вознаграждаемая реклама создана и готова к показу, в противном случае она возвращает значение false.
    // Он выполняет следующие основные функции:
    // - Проверяет, не является ли rewardedAd пустым.
    // - Проверяет, готова ли вознаграждаемая реклама к показу.
    public boolean isRewardedLoaded() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    //setter переменной, которая показывает нужно ли нам окно с рекламой при возврате в приложение
    public static void setShowInterstitialOnResume(boolean flag) {
        show_Ad_On_Resume = flag;
    }

    // Эта функция используется для отображения полноэкранной рекламы.
    // Она принимает три аргумента: Runnable commandAfterAd (действие, выполняемое после рекламы), String adId
    // (идентификатор события рекламы) и String eventName; всегда возвращает false.
    // Он выполняет следующие основные функции:
    // - Если есть текущая покупка, пользователь VIP или RemoteConfig.showInterstitial() запрещает показ, сразу выполняет commandAfterAd.
    // - Иначе, если interstitialAd не равен null и готов, показывает рекламу и устанавливает слушателя,
    // который выполняет commandAfterAd после закрытия рекламы.
    // - Если реклама не готова, пытается её подгрузить и сразу выполняет commandAfterAd.
    public boolean showInterstitial(Runnable commandAfterAd,
                                    String adId, String eventName) {

        this.commandAfterAd = commandAfterAd;

        try {
            if (act != null) {

                // Paying, VIP and "No ads" users skip the ad, and their command runs immediately.
                if ((CurrPurchase.current_purchase == null)
                        && (!PremiumUser.getInstance().getVipPremiumUser())
                        && (!PremiumUser.getInstance().getNoAdsPremiumUser())) {

                    if (RemoteConfig.showInterstitial()) {

                        if (interstitialAd != null && interstitialAd.isReady()) {

                            interstitialAd.showAd();
                            interstitialAd.setListener(new MaxAdListener() {
                                @Override
                                public void onAdLoaded(MaxAd ad) {
                                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

                                    // Reset retry attempt
                                    retryAttempt = 0;

                                }

                                @Override
                                public void onAdDisplayed(MaxAd ad) {
                                    App.getInstance().setNotShowAdOnResume (false);
                                    logAdsCost(ad);
                                    adIsPlaying = true;
                                }

                                @Override
                                public void onAdHidden(MaxAd ad) {
                                    // Interstitial ad is hidden
                                    if (act != null) {
                                        if (AdsManager.this.commandAfterAd != null) {
                                            App.getInstance().setNotShowAdOnResume (false);
                                            act.runOnUiThread(AdsManager.this.commandAfterAd);
                                            AdsManager.this.commandAfterAd = null;
                                            }
                                    }
                                    adIsPlaying = false;
                                }

                                @Override
                                public void onAdClicked(MaxAd ad) {
                                    adIsPlaying = false;
                                }

                                @Override
                                public void onAdLoadFailed(String adUnitId, MaxError error) {
                                    // Interstitial ad failed to load
                                    // Retry with exponentially higher delays up to a maximum delay (64 seconds)

                                    retryAttempt++;
                                    // The delay in seconds is 2 to the power of the attempt count,
                                    // capped at 6. Attempt 1 waits 2 s, attempt 3 waits 8 s, and
                                    // attempt 6 or higher waits 64 s.
                                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                                    // new Handler() binds to the calling thread's Looper. This
                                    // callback must arrive on a thread that has one.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryToLoadInter();
                                        }
                                    }, delayMillis);

                                    adIsPlaying = false;
                                }

                                @Override
                                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                    // Если реклама не получилось открыся первый раз, то попробуем выполнить все действия еще раз
                                    if (!adId.contains("again")) {
                                        // This passes the commandAfterAd given to this call, not
                                        // the field, so the retry carries the same continuation.
                                        tryToShowAdAgain(commandAfterAd,
                                                adId + "_again", eventName + "_again");

                                        //Также перезагрузим рекламу
                                        tryToLoadInter();

                                    } else {
                                        // Interstitial ad failed to show. Load the next ad

                                        if (act != null) {
                                            if (AdsManager.this.commandAfterAd != null) {
                                                App.getInstance().setNotShowAdOnResume(false);
                                                act.runOnUiThread(AdsManager.this.commandAfterAd);
                                                AdsManager.this.commandAfterAd = null;
                                            }
                                        }
                                        tryToLoadInter();

                                        adIsPlaying = false;
                                    }
                                }
                            });

                        } else {

                            //тоже подгрузим
                            tryToLoadInter();

                            // When the ad is not ready, the command runs right away instead of
                            // waiting for the load requested above.
                            if (this.commandAfterAd != null) {
                                App.getInstance().setNotShowAdOnResume (false);
                                act.runOnUiThread(this.commandAfterAd);
                                this.commandAfterAd = null;
                            }

                            adIsPlaying = false;

                        }
                        lastTime =  System.currentTimeMillis();

                    } else {
                        // интерстишл не показываем
                        if (this.commandAfterAd != null) {
                            act.runOnUiThread(this.commandAfterAd);
                            this.commandAfterAd = null;
                        }

                    }

                } else {
                    // текущая покупка активна или пользователь VIP
                    if (this.commandAfterAd != null) {
                        act.runOnUiThread(this.commandAfterAd);
                        this.commandAfterAd = null;
                    }
                }
            }

        }
        catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return false;
    }

    // метод для попытки показа рекламы еще раз после неудачи
    public void tryToShowAdAgain(Runnable commandAfterAd, String adId, String eventName) {
        // Задержка перед повторным показом
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial(commandAfterAd, adId, eventName);
            }
        }, 500);
    }

    //попытаться подгрузить интерстишл
    public void tryToLoadInter() {
        try {
            // Loads only when the ad exists and is not ready. Repeated calls never reload an ad
            // that is already ready.
            if (interstitialAd != null && !interstitialAd.isReady()) {
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // Эта функция вызывает loadAd() для rewardedAd. Он выполняет следующие основные функции:
    // - Проверяет, что экземпляр rewardedAd существует и ещё не готов к показу.
    // - В этом случае вызывает метод loadAd(), чтобы загрузить объект rewardedAd.
    // Исключения записываются в лог.
    public void tryToLoadReward() {
        try {
            if (rewardedAd != null && !rewardedAd.isReady()) {
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    //возврат пользователя в приложение
    public void onResume(Activity activity) {
        //Если нужно показать рекламу при возврате, открываем LoaderActivity
        if (show_Ad_On_Resume) {
            // The loader wait is 500 when an interstitial is already ready and 2500 otherwise.
            // Both values go to LoaderActivity through a static field on ActivityBase.
            if (interstitialAd != null && interstitialAd.isReady()) {
                ActivityBase.timeLoader = 500;
            } else {
                ActivityBase.timeLoader = 2500;
            }

            // The loader returns to this class afterwards. The start and finish calls below use
            // act, not the activity argument.
            ActivityBase.activityToGoAfterLoader = activity.getClass();

            Intent loaderIntent = new Intent(act, LoaderActivity.class);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(act,loaderIntent);

            act.finish();

            //Сбрасываем флаг, чтобы не показывать рекламу повторно
            show_Ad_On_Resume = false;
        }
    }

    public void checkBanner(MaxAdView adView){

        if (adView != null) {
            //Показываем баннер, если покупки нет и пользователь не VIP
            if (CurrPurchase.current_purchase == null
                    && (!PremiumUser.getInstance().getVipPremiumUser())
                    && (!PremiumUser.getInstance().getNoAdsPremiumUser())
                            ) {

                // The view is made visible before loading. The listener below only logs.
                adView.setVisibility(View.VISIBLE);
                // Load the ad
                adView.loadAd();
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.d(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d(TAG, "onAdDisplayed");
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        Log.d(TAG, "onAdHidden");
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.d(TAG, "onAdLoadFailed");
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.d(TAG, "onAdDisplayFailed");
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        Log.d(TAG, "onAdExpanded");
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        Log.d(TAG, "onAdCollapsed");
                    }
                });

            }
            // Если покупка активна, то нам не нужно показыить рекламу, поетому прячем адвью
            else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    // Эта функция используется для отображения вознаграждаемой рекламы и выполнения действия по завершении рекламы.
    // Он выполняет следующие основные функции:
    // Он принимает параметр Runnable commandAfterAd, который является действием, которое должно выполняться после завершения рекламы.
    // Он пытается показать рекламу с помощью объекта rewardedAd MaxRewardedAd, если он загружен и не равен нулю.
    // Затем реализуется блок прослушивателя
    // onAdLoaded, onAdDisplayed, onAdHidden, onAdLoadFailed, onAdDisplayFailed.
    // Внутри блока прослушивателя обрабатываются различные сценарии загрузки рекламы и отображения рекламы.
    // После того, как реклама показана и закрыта, она выполняет команду, указанную в параметре commandAfterAd, и пытается загрузить новую рекламу.
    // Если реклама не готова, он показывает сообщение об отсутствии рекламы и пытается перезагрузить ее, используя tryToLoadReward().
    public void showRewarded(Runnable commandAfterAd) {
        this.commandAfterAd = commandAfterAd;

        // Unlike showInterstitial, this path does not check purchase or VIP status.
        if (rewardedAd != null && rewardedAd.isReady()) {

            rewardedAd.showAd();
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

                    // Reset retry attempt
                    retryAttempt = 0;

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    App.getInstance().setNotShowAdOnResume (false);
                    logAdsCost(ad);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Rewarded ad is hidden. Pre-load the next ad
                    if (AdsManager.this.commandAfterAd != null) {
                        App.getInstance().setNotShowAdOnResume (false);
                        act.runOnUiThread(AdsManager.this.commandAfterAd);
                        AdsManager.this.commandAfterAd = null;
                    }

                    tryToLoadReward();
                }

                @Override
                public void onAdClicked(MaxAd ad) {}

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Rewarded ad failed to load
                    // Retry with exponentially higher delays up to a maximum delay (64 seconds)

                    retryAttempt++;
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryToLoadReward();
                        }
                    }, delayMillis);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Rewarded ad failed to display. Load the next ad
                    tryToLoadReward();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Rewarded ad was displayed and user should receive the reward
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {}

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {}

            });


        } else{
            // When no ad is ready, the user sees a toast and a load is requested. The stored
            // command is not run on this path.
            Toast.makeText(act, R.string.no_ads_available, Toast.LENGTH_LONG).show();

            tryToLoadReward();
        }
    }

    public void logAdsCost(MaxAd ad) {
        // Failures go to the Crashlytics log and are swallowed, so the display callback continues.
        try {
            FirebaseEvents.getInstance().ads_cost_Event(act, ad);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.toString());

        }
    }

    /**
     * Logs the call, ignores a null intent and otherwise starts the activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        activity.startActivity(intent);
    }
}
