/*
 * Plays a list of videos from a VideoSource in an ExoPlayer bound to a PlayerView. It starts at
 * the source's selected index and resumes from that video's stored watched length. The constructor
 * builds the player right away. Each video's URL becomes a DASH, SmoothStreaming, HLS or
 * progressive media source, and all of them read through one shared cache data source factory. The
 * navigation methods move the shared index, re-prepare the player and report the new index to the
 * PlayerController, which also gets UI updates from the nested listener. releasePlayer hands the
 * watched position and index back to the controller before it discards the player.
 */
package com.callanix.vault.photo.vault.hiddenvideo.video_player;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_util.CacheDataSourceFact;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_util.PlayerController;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayer {
    public static final String TAG = "com.callanix.vault.photo.vault.hiddenvideo.video_player.VideoPlayer";

    public PlayerView playerView;
    public Context context;
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer exoPlayer;
    public VideoSource videoSource;
    public MediaSource mediaSource;
    /**
     * Position in videoSource.getVideos() of the loaded video; the navigation methods only move it
     * while it stays between 0 and size - 1.
     */
    public int index;
    public PlayerController playerController;
    public ComponentListener componentListener;
    /**
     * Screen width in pixels, filled by getWidthOfScreen and used to split double taps into left
     * and right halves.
     */
    public int widthOfScreen;
    public boolean isLock = false;

    // for cache
    public CacheDataSourceFact cacheDataSourceFact;

    public VideoPlayer(PlayerView playerView, Context context, VideoSource videoSource, PlayerController playerController) {
        this.playerView = playerView;
        this.context = context;
        this.playerController = playerController;
        this.videoSource = videoSource;
        // The index must be set before initializePlayer, which uses it to pick the first video and
        // its resume position.
        index = videoSource.getSelectedSourceIndex();
        initializePlayer();
    }

    public final void initializePlayer() {
        playerView.requestFocus();
        componentListener = new ComponentListener();
        // Cache Size in Bytes and Max File in Bytes
        cacheDataSourceFact = new CacheDataSourceFact(context, 100 * 1024 * 1024, 5 * 1024 * 1024);
        trackSelector = new DefaultTrackSelector(context);
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build();
        this.exoPlayer = exoPlayer;
        playerView.setPlayer(exoPlayer);
        playerView.setKeepScreenOn(true);
        exoPlayer.setPlayWhenReady(true);
        // The listener is added before prepare, so the buffering and ready states from the first
        // load reach the controller.
        exoPlayer.addListener(componentListener);
        mediaSource = buildMediaSource(videoSource.getVideos().
                        get(index),
                cacheDataSourceFact);
        exoPlayer.prepare(mediaSource);
        // The stored watched length is in seconds and is scaled to milliseconds by
        // seekToSelectedPosition, so 90 seeks to 90000 ms.
        seekToSelectedPosition(videoSource.getVideos().get(index).getWatchedLength(), false);

        // The next button is disabled at start when nothing follows the selected video.
        if (videoSource.getVideos().size() == 1 || isLastVideo()) {
            playerController.disableNextButtonOnLastVideo(true);
        }
    }

    /**
     * Util.inferContentType guesses the format from the URI, so a path ending in .m3u8 gives HLS
     * and a plain .mp4 gives TYPE_OTHER, which is played progressively. Any other type value
     * throws IllegalStateException.
     */
    public final MediaSource buildMediaSource(VideoSource.SingleVideo singleVideo, CacheDataSourceFact cacheDataSourceFact) {
        Uri uri = Uri.parse(singleVideo.getUrl());
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                Log.d(TAG, "buildMediaSource() C.TYPE_DASH = [" + type + "]");
                return new DashMediaSource.Factory(cacheDataSourceFact).createMediaSource(uri);
            case C.TYPE_SS:
                Log.d(TAG, "buildMediaSource() C.TYPE_SS = [" + type + "]");
                return new SsMediaSource.Factory(cacheDataSourceFact).createMediaSource(uri);
            case C.TYPE_HLS:
                Log.d(TAG, "buildMediaSource() C.TYPE_HLS = [" + type + "]");
                return new HlsMediaSource.Factory(cacheDataSourceFact).createMediaSource(uri);
            case C.TYPE_OTHER:
                Log.d(TAG, "buildMediaSource() C.TYPE_OTHER = [" + type + "]");
                return new ProgressiveMediaSource.Factory(cacheDataSourceFact).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + uri);
            }
        }
    }

    /**
     * Only sets playWhenReady. It does nothing after release, and any exception is logged instead
     * of thrown.
     */
    public void resumePlayer() {
        try {
            if (exoPlayer != null)
                exoPlayer.setPlayWhenReady(true);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * The watched length and index are saved to the controller while the player still exists. A
     * second call returns early because exoPlayer is already null.
     */
    public void releasePlayer() {
        if (exoPlayer == null) return;
        playerController.setVideoWatchedLength();
        playerController.setVideoIndex(index);
        playerView.setPlayer(null);
        exoPlayer.release();
        exoPlayer.removeListener(componentListener);
        exoPlayer = null;
    }

    public SimpleExoPlayer getPlayer() {
        return exoPlayer;
    }

    public VideoSource.SingleVideo getCurrentVideo() {
        return videoSource.getVideos().get(index);
    }

    /**
     * Acts only on a change of state: it mutes only from a volume above zero and unmutes only from
     * exactly zero. Unmuting restores full volume (1f), not the earlier level. Repeated calls with
     * the same flag leave the controller untouched.
     */
    public void setMute(boolean isMute) {
        float getVolumeFromExo = exoPlayer.getVolume();
        if (getVolumeFromExo > 0 && isMute) {
            exoPlayer.setVolume(0);
            playerController.setMuteMode(true);
        } else if (!isMute && getVolumeFromExo == 0) {
            exoPlayer.setVolume(1f);
            playerController.setMuteMode(false);
        }
    }

    /**
     * With seekBack the position argument is ignored and playback jumps back 15000 ms, so 20000 ms
     * becomes 5000 ms. Otherwise the position is taken as seconds.
     */
    public void seekToSelectedPosition(long position, boolean seekBack) {
        if (seekBack) {
            exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 15000);
        } else {
            exoPlayer.seekTo(position * 1000);
        }
    }

    /**
     * Installs a touch listener that feeds the view's events to a gesture detector. A double tap
     * left of the screen's midpoint rewinds 5 s, and one on the right skips ahead 5 s. The width
     * is read once, when the listener is installed.
     */
    public void seekToOnDoubleTap() {
        try {
            getWidthOfScreen();
            GestureDetector gd = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    float positionOfDoubleTapX = e.getX();
                    if (exoPlayer != null) {
                        // The integer division sets the split point, so a 1080-pixel screen splits
                        // at 540.
                        if (positionOfDoubleTapX < widthOfScreen / 2) {
                            exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 5000);
                        } else {
                            exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 5000);
                        }
                        Log.d(TAG, "onDoubleTap(): widthOfScreen >> " + widthOfScreen + " " + "positionOfDoubleTapX >>" + positionOfDoubleTapX);
                    }
                    return true;
                }
            });

            // Replaces any touch listener the view already had and returns whether the detector
            // consumed the event.
            playerView.setOnTouchListener((v, event) -> gd.onTouchEvent(event));
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Stores the default display's width in widthOfScreen instead of returning it.
     */
    public final void getWidthOfScreen() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        widthOfScreen = outMetrics.widthPixels;
    }

    /**
     * Moves to the next video in the source list, if there is one
     */
    public void seekToNext() {
        try {
            // Advances only when a later video exists. With 3 videos at index 1, it moves to index
            // 2 and then disables next.
            if (index < videoSource.getVideos().size() - 1) {
                ++index;
                mediaSource = buildMediaSource(videoSource.getVideos()
                                .get(index),
                        cacheDataSourceFact);
                // Resetting position and state starts the new video from 0; its stored watched
                // length is not applied here.
                exoPlayer.prepare(mediaSource, true, true);
                playerController.setVideoIndex(index);
                if (isLastVideo()) {
                    playerController.disableNextButtonOnLastVideo(true);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public final boolean isLastVideo() {
        return (index == videoSource.getVideos().size() - 1);
    }

    /**
     * Moves to the previous video, or restarts the first one
     */
    public void seekToPrevious() {
        try {
            // Next is re-enabled before the branch, so both restarting and stepping back enable
            // it.
            playerController.disableNextButtonOnLastVideo(false);
            // At the first video there is nothing before it, so the same video restarts from 0
            // seconds.
            if (index == 0) {
                seekToSelectedPosition(0, false);
            } else if (index > 0) {
                --index;
                mediaSource = buildMediaSource(videoSource.getVideos()
                                .get(index),
                        cacheDataSourceFact);
                exoPlayer.prepare(mediaSource, true, true);
                playerController.setVideoIndex(index);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }


    /**
     * Returns whole seconds, dropping milliseconds, so 90,999 ms gives 90. This matches the
     * seconds unit that seekToSelectedPosition expects.
     */
    public long getWatchedLength() {
        if (getCurrentVideo() == null) return 0;
        return exoPlayer.getCurrentPosition() / 1000;
    }

    /**
     * Only records the flag; the code here does not read it when handling touches.
     */
    public void lockScreen(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Reacts to player state changes
     */
    public class ComponentListener implements Player.EventListener {

        /**
         * Maps each playback state to progress bar, retry, audio focus and end-of-video calls on
         * the controller.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "onPlayerStateChanged: playWhenReady: " + playWhenReady + " playbackState: " + playbackState);

            switch (playbackState) {
                case ExoPlayer.STATE_READY:
                    playerController.showProgressBar(false);
                    // Passes playWhenReady on, so audio focus follows whether playback is meant to
                    // run once ready.
                    playerController.audioFocus(playWhenReady);
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    playerController.showProgressBar(true);
                    break;
                case ExoPlayer.STATE_IDLE:
                    playerController.showProgressBar(false);
                    // Idle shows the retry button and hides the progress bar.
                    playerController.showRetryBtn(true);
                    break;
                case ExoPlayer.STATE_ENDED:
                    playerController.showProgressBar(true);
                    // Tells the controller whether the finished video was the last one in the
                    // list.
                    playerController.videoEnded(isLastVideo());
                    break;
                default:
                    break;
            }
        }
    }
}
