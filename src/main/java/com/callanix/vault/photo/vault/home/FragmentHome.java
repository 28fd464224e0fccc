/*
 * Builds the vault home screen and turns taps on its tiles into navigation to the vault sections,
 * the mini games, the shop and the utility shortcuts. onCreateView inflates the layout and hands
 * it to find_Views, which binds the views, shows or hides the first-run hand showcase and calls
 * initUtils. It then attaches click listeners, most of which route through startSelectedActivity
 * to checkViewID, where the tapped view's id picks the destination. Most destinations follow one
 * pattern. If an interstitial is ready, the ad is shown and the target activity starts in its
 * callback. Otherwise the static ActivityBase.activityToGoAfterLoader and ActivityBase.timeLoader
 * are set first, and only then is LoaderActivity started.
 */
package com.callanix.vault.photo.vault.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.base.FragmentBase;
import com.callanix.vault.photo.gamecenter.block2048.Activity2048;
import com.callanix.vault.photo.gamecenter.blockpuzzle.BlockPuzzleActivity;
import com.callanix.vault.photo.gamecenter.dropnumbers.DropNumberActivityBase;
import com.callanix.vault.photo.gamecenter.shop.ActivityShop;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.RemoteConfig;
import com.callanix.vault.photo.vault.applock.ActivityListApps;
import com.callanix.vault.photo.vault.files.ActivityFiles;
import com.callanix.vault.photo.vault.hiddenaudio.AudiosActivity;
import com.callanix.vault.photo.vault.hiddenbrowser.browser.ActivityBrowser;
import com.callanix.vault.photo.vault.hiddencontacts.ActivytyContacts;
import com.callanix.vault.photo.vault.hiddenimages.ActivityImages;
import com.callanix.vault.photo.vault.hiddenvideo.VideosActivity;
import com.callanix.vault.photo.vault.mediadownloader.DownloaderActivity;
import com.callanix.vault.photo.vault.vaultsettings.SettingsActivityBase;
import com.callanix.vault.photo.vault.wallpapers.WallpapersActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every listener here uses getActivity() or requireActivity(), so taps are only expected while the
 * fragment is attached to a host that is an ActivityBase, and for the pictures tile an
 * ActivityHome.
 */
public class FragmentHome extends FragmentBase {
    public int RC_SIGN_IN = 111;


    /**
     * Log tag used by the gamezop launcher when it falls back or fails.
     */
    public String TAG = FragmentHome.class.getCanonicalName();

    public View view;

    /**
     * The field names do not match the ids they are bound to: videos_relative holds
     * R.id.file_constr and files_relative holds R.id.video_constr. Routing in checkViewID goes by
     * id, never by field, so the id decides what a tile opens.
     */
    public ConstraintLayout image_relative, audios_relative, videos_relative, files_relative, app_lock_constr, app_lock_icon,
            games_constr, utils_constr,wallpaper_constr,dowloader_constr;

    /**
     * first_app to fourth_app get their images from the home_utils_1 array in index order 0 to 3.
     * shop is never assigned in this class, so its setup block in find_Views only runs if
     * something else sets it first.
     */
    public ImageView gameBlockPuzzle, game2048, gameZop, gameDropdownBlock, first_app, second_app, third_app, fourth_app,shop;

    public AppCompatButton browser_search;


    /**
     * Filled by initUtils from load_App_Utils_Icons. Slots whose array entry is not a resource
     * stay null.
     */
    public Drawable[] app_Icons;

    /**
     * tap_tv, hand_gif and showcase_background form the first-run hint, shown or hidden together
     * in find_Views.
     */
    public TextView tap_tv;
    public GifImageView hand_gif;
    public View showcase_background;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.home_laoyut, container, false);


        // Binding and listener setup run before the view is returned, so every field below is
        // populated by the time onCreateView completes.
        find_Views(view);
        return view;
    }

    /**
     * Lookups come first and listener setup after them. Several views are null-checked because the
     * layout may not contain them; the four tiles and app_lock_constr are dereferenced unguarded,
     * so the layout must provide them.
     */
    public final void find_Views(View view) {

        image_relative = view.findViewById(R.id.pictures_constr);
        audios_relative = view.findViewById(R.id.audio_constr);
        videos_relative = view.findViewById(R.id.file_constr);
        files_relative = view.findViewById(R.id.video_constr);

        app_lock_constr = view.findViewById(R.id.app_lock_constr);
        app_lock_icon = view.findViewById(R.id.app_lock_icon);

        gameBlockPuzzle = view.findViewById(R.id.gameBlockPuzzle);
        games_constr = view.findViewById(R.id.games_constr);

        game2048 = view.findViewById(R.id.game2048);
        gameZop = view.findViewById(R.id.gameZop);
        gameDropdownBlock = view.findViewById(R.id.gameDropdownBlock);

        first_app = view.findViewById(R.id.first_app);
        second_app = view.findViewById(R.id.second_app);
        third_app = view.findViewById(R.id.third_app);
        fourth_app = view.findViewById(R.id.fourth_app);
        utils_constr = view.findViewById(R.id.utils_constr);
        wallpaper_constr = view.findViewById(R.id.wallpaper_constr);
        dowloader_constr = view.findViewById(R.id.dowloader_constr);


        browser_search = view.findViewById(R.id.browser_search);

        hand_gif = view.findViewById(R.id.hand_gif);

        showcase_background = view.findViewById(R.id.showcase_background);

        tap_tv = view.findViewById(R.id.tap_tv);

        // The static first_time flag on ActivityHome decides whether the tap hint and hand
        // animation appear. tap_tv is null-checked, but hand_gif and showcase_background go
        // straight to BaseUtilities.
        if(ActivityHome.first_time){
            if(tap_tv != null){
                tap_tv.setVisibility(View.VISIBLE);
            }
            BaseUtilities.getInstance().showHandCaser(hand_gif,showcase_background);
        }else {
            if(tap_tv != null){
                tap_tv.setVisibility(View.GONE);
            }
            BaseUtilities.getInstance().hideHandCaser(hand_gif,showcase_background);
        }

        // Called after all findViewById calls so that first_app to fourth_app are already bound
        // when icons and listeners are set.
        initUtils();



        // Each tile listener passes the clicked view itself, so checkViewID sees that view's id
        // and picks the destination from it.
        image_relative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });


        audios_relative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startSelectedActivity(view);
            }
        });
        videos_relative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startSelectedActivity(view);
            }
        });


        files_relative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startSelectedActivity(view);
            }
        });


        app_lock_constr.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                startSelectedActivity(view);
            }
        });

        // wallpaper_constr and dowloader_constr are optional in the layout; without them no
        // listener is set and their checkViewID branches are never reached.
        if (wallpaper_constr != null) {
            wallpaper_constr.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    startSelectedActivity(view);
                }
            });
        }

        if (dowloader_constr != null) {
            dowloader_constr.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    startSelectedActivity(view);
                }
            });
        }

        if (browser_search != null) {
            browser_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without permission the tap only requests it and returns. Navigation happens
                    // on a later tap once checkPermission passes.
                    if (!((ActivityBase) requireActivity()).checkPermission()) {
                        Log.d("Permission", "Nothing");
                        ((ActivityBase) requireActivity()).requestPermission(requireActivity(), false);
                    } else {

                        // Ad path: the interstitial is shown and the browser opens from the
                        // Runnable. Loader path: no ad is ready, so navigation goes through
                        // LoaderActivity instead.
                        if (AdsManager.getInstance().isInterstitialReady()) {
                            AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    // The resume flag is raised inside the callback, right before
                                    // leaving for the browser.
                                    AdsManager.setShowInterstitialOnResume(true);
                                    startActivity(new Intent(getActivity(), ActivityBrowser.class));
                                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                                }
                            }, "Browser", "Browser");

                        } else {
                            // Both statics must be written before startActivity, since
                            // LoaderActivity is started with a bare Intent carrying no extras. The
                            // target class and a delay of 2500 are passed only through these
                            // shared fields.
                            ActivityBase.activityToGoAfterLoader = ActivityBrowser.class;
                            ActivityBase.timeLoader = 2500;
                            startActivity(new Intent(getActivity(), LoaderActivity.class));
                            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                        }

                    }
                }
            });

        }
        // When shop is present it gets the same scale animation and a plain launch of
        // ActivityShop, with no ad or loader step.
        if(shop!=null){
            AnimUtils.getInstance().scaleAnim(shop,1.2f);
            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(requireContext(), ActivityShop.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }

        // The game tiles pulse with a 1.2 scale animation and open their activity directly, then
        // raise the resume interstitial flag.
        if(game2048!=null){
            AnimUtils.getInstance().scaleAnim(game2048,1.2f);
            game2048.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Activity2048.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }
        if(gameZop!=null){
            AnimUtils.getInstance().scaleAnim(gameZop,1.2f);
            gameZop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three-level fallback: first a Chrome custom tab, then if that throws a
                    // generic VIEW intent for any browser, and if that also throws a toast saying
                    // no app was found.
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        // The toolbar takes colorPrimary so the tab matches the app theme.
                        builder.setToolbarColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));


                        CustomTabsIntent customTabsIntent = builder.build();
                        // Pinning the package to Chrome makes launchUrl throw
                        // ActivityNotFoundException on devices without Chrome, which sends control
                        // to the catch block below.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        Log.d(TAG, e.toString());
                        try {
                            // No package is set here, so the system resolves any app that handles
                            // the VIEW action for this URL.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));

                            startActivity(intent);
                        } catch (Exception exception) {
                            // Reached only when neither Chrome nor any other handler accepted the
                            // URL.
                            Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, exception.toString());
                        }

                    }
                }
            });

        }
        // Same direct-launch pattern as game2048, here for BlockPuzzleActivity.
        if(gameBlockPuzzle!=null){
            AnimUtils.getInstance().scaleAnim(gameBlockPuzzle,1.2f);
            gameBlockPuzzle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BlockPuzzleActivity.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }
        // Opens DropNumberActivityBase directly with the same animation and resume flag handling.
        if(gameDropdownBlock!=null){
            AnimUtils.getInstance().scaleAnim(gameDropdownBlock,1.2f);
            gameDropdownBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), DropNumberActivityBase.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }



    }

    /**
     * Sets up the four shortcut icons below the utilities section, each with an icon and a
     * destination. The views are optional, but the ones present rely on fixed indices into
     * app_Icons.
     */
    public void initUtils() {

        // Indices 0 to 3 are read below. The home_utils_1 array therefore needs at least four
        // entries, or a present view will throw ArrayIndexOutOfBoundsException.
        app_Icons = load_App_Utils_Icons();

        if (first_app != null) {
            // Index 0 opens ActivytyContacts. An entry that resolved to no resource gives null
            // here, which leaves the view without an image.
            first_app.setImageDrawable(app_Icons[0]);
            first_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.setShowInterstitialOnResume(true);
                    startActivity(new Intent(getActivity(), ActivytyContacts.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });

        }

        if (second_app != null) {
            // Index 1 opens SettingsActivityBase directly, with no ad or loader step.
            second_app.setImageDrawable(app_Icons[1]);
            second_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.setShowInterstitialOnResume(true);
                    startActivity(new Intent(getActivity(), SettingsActivityBase.class));
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }
        if (third_app != null) {
            // Index 2 opens the browser through the same ad-or-loader flow as browser_search, but
            // without the permission check that browser_search does first.
            third_app.setImageDrawable(app_Icons[2]);
            third_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (AdsManager.getInstance().isInterstitialReady()) {
                        AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                AdsManager.setShowInterstitialOnResume(true);
                                startActivity(new Intent(getActivity(), ActivityBrowser.class));
                                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                            }
                        }, "Browser", "Browser");

                    } else {
                        // Same shared-field handoff as the browser_search button: target and delay
                        // are written before LoaderActivity starts.
                        ActivityBase.activityToGoAfterLoader = ActivityBrowser.class;
                        ActivityBase.timeLoader = 2500;
                        startActivity(new Intent(getActivity(), LoaderActivity.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                    }

                }
            });
        }
        if(fourth_app!=null){
            // Index 3 opens ActivityShop directly.
            fourth_app.setImageDrawable(app_Icons[3]);


            fourth_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdsManager.setShowInterstitialOnResume(true);
                    startActivity(new Intent(getActivity(), ActivityShop.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }

    }


    /**
     * Single entry point for the tile listeners; all routing is left to checkViewID.
     */
    public void startSelectedActivity(View view_selected) {
        checkViewID(view_selected);

    }

    /**
     * Check view id from view sent to start matched activity
     *
     * @param view_id view id
     */
    public void checkViewID(View view_id) {

        // Branches compare the view id against layout ids in order. Any id that matches none of
        // them falls through to the final else, which opens VideosActivity.
        if (view_id.getId() == R.id.pictures_constr) {
            ActivityHome activityHome = (ActivityHome) requireActivity();
            // On first run, images open at once with no interstitial and no loader, so the first
            // visit is not interrupted. first_time is static on ActivityHome and is read through
            // the instance here.
            if (activityHome.first_time) {
                startActivity(new Intent(getActivity(), ActivityImages.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            } else {
                if (AdsManager.getInstance().isInterstitialReady()) {
                    AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.setShowInterstitialOnResume(true);
                            startActivity(new Intent(getActivity(), ActivityImages.class));
                            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                        }
                    }, "All Images", "All Images");

                } else {
                    ActivityBase.activityToGoAfterLoader = ActivityImages.class;
                    ActivityBase.timeLoader = 2500;
                    startActivity(new Intent(getActivity(), LoaderActivity.class));
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }

            }

        } else if (view_id.getId() == R.id.audio_constr) {

            // Audio always opens directly, with no ad or loader step.
            startActivity(new Intent(getActivity(), AudiosActivity.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        } else if (view_id.getId() == R.id.file_constr) {

            // R.id.file_constr is the view held in videos_relative, and it leads to ActivityFiles.
            if (AdsManager.getInstance().isInterstitialReady()) {
                AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.setShowInterstitialOnResume(true);
                        startActivity(new Intent(getActivity(), ActivityFiles.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                    }
                }, "All Files", "All Files");

            } else {
                ActivityBase.activityToGoAfterLoader = ActivityFiles.class;
                ActivityBase.timeLoader = 2500;
                startActivity(new Intent(getActivity(), LoaderActivity.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            }


        } else if (view_id.getId() == R.id.app_lock_constr) {

            if (AdsManager.getInstance().isInterstitialReady()) {
                AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        // Here the resume flag is raised after startActivity and the transition,
                        // whereas the other callbacks raise it first.
                        startActivity(new Intent(getActivity(), ActivityListApps.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                        AdsManager.setShowInterstitialOnResume(true);
                    }
                }, "App Lock", "App Lock");

            } else {
                ActivityBase.activityToGoAfterLoader = ActivityListApps.class;
                ActivityBase.timeLoader = 2500;
                startActivity(new Intent(getActivity(), LoaderActivity.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            }


        } else if (view_id.getId() == R.id.wallpaper_constr) {


            if (AdsManager.getInstance().isInterstitialReady()) {
                AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), WallpapersActivity.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                        AdsManager.setShowInterstitialOnResume(true);
                    }
                }, "Wallpapers", "Wallpapers");

            } else {
                ActivityBase.activityToGoAfterLoader = WallpapersActivity.class;
                // Wallpapers, the downloader and videos take their loader delay from
                // RemoteConfig.loaderTime(); the other branches use the fixed 2500.
                ActivityBase.timeLoader = RemoteConfig.loaderTime();
                startActivity(new Intent(getActivity(), LoaderActivity.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            }


        } else if (view_id.getId() == R.id.dowloader_constr) {
            if (AdsManager.getInstance().isInterstitialReady()) {
                AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.setShowInterstitialOnResume(true);
                        startActivity(new Intent(getActivity(), DownloaderActivity.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());

                    }
                }, "Downloader", "Downloader");

            } else {
                ActivityBase.activityToGoAfterLoader = DownloaderActivity.class;
                ActivityBase.timeLoader = RemoteConfig.loaderTime();
                startActivity(new Intent(getActivity(), LoaderActivity.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            }
        } else {
            // Catch-all branch. In practice it handles R.id.video_constr, the view held in
            // files_relative, and opens VideosActivity.
            if (AdsManager.getInstance().isInterstitialReady()) {
                AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.setShowInterstitialOnResume(true);
                        startActivity(new Intent(getActivity(), VideosActivity.class));
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());

                    }
                }, "All Videos", "All Videos");

            } else {
                ActivityBase.activityToGoAfterLoader = VideosActivity.class;
                ActivityBase.timeLoader = RemoteConfig.loaderTime();
                startActivity(new Intent(getActivity(), LoaderActivity.class));
                BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
            }
        }
    }

    /**
     * Resolves each entry of home_utils_1 to a Drawable. The result has exactly
     * typedArray.length() slots, one per entry, in array order.
     */
    public final Drawable[] load_App_Utils_Icons() {

        // Get the array of drawable resource IDs
        TypedArray typedArray = getResources().obtainTypedArray(R.array.home_utils_1);

        // Load Drawable objects from resource IDs

        Drawable[] drawables = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            // getResourceId returns the default 0 when entry i is not a resource reference. That
            // slot is skipped and stays null; for example, an array of four with a non-reference
            // at index 2 yields a null at drawables[2].
            int drawableId = typedArray.getResourceId(i, 0);
            if (drawableId != 0) {
                drawables[i] = ContextCompat.getDrawable(getContext(), drawableId);
            }
        }

        // The TypedArray is recycled only after the loop, because reading from it after recycle is
        // not allowed.
        typedArray.recycle();
        return drawables;
    }
}
