package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_util;

/**
 * What VideoPlayer reports to the screen that shows it (ActivityPlayer).
 */
public interface PlayerController {

    /**
     * true when the video playing is the last of the list, so there is no next one.
     */
    void disableNextButtonOnLastVideo(boolean disable);

    /**
     * Called before the player is released; the screen stores how far the current video was
     * watched.
     */
    void setVideoWatchedLength();

    void setVideoIndex(int index);

    void setMuteMode(boolean mute);

    void showProgressBar(boolean show);

    /**
     * Called once the player is ready, with whether it is playing.
     */
    void audioFocus(boolean playWhenReady);

    void showRetryBtn(boolean show);

    void videoEnded(boolean isLastVideo);
}
