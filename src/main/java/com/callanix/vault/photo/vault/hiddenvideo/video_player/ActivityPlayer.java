package com.callanix.vault.photo.vault.hiddenvideo.video_player;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionFiles;
import com.callanix.vault.photo.models.HiddenFilesModel;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.AppDatabase;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db.Video;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model.VideoSource;
import com.callanix.vault.photo.vault.hiddenvideo.video_player.video_util.PlayerController;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.List;

/**
 * Full-screen player for the playlist in the extra "videoSource". It starts at the selected video,
 * resumes each video at the watched length saved in the player database (PLAYER_DB) and saves it
 * again whenever the player is released. The top bar (back, title, previous, next, mute, lock)
 * shows and hides with the player's own controls; a locked screen shows only the unlock button.
 */
public class ActivityPlayer extends ActivityBase implements PlayerController, View.OnClickListener,
        AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = ActivityPlayer.class.getCanonicalName();
    public PlayerView playerView;
    public VideoPlayer videoPlayer;
    public VideoSource videoSource;
    public int videoIndex;
    public AudioManager audioManager;
    public View toolbar_layout;
    public TextView toolbar_name, buffering_textview;
    public ImageView btn_back, btn_prev, btn_next, btn_mute, btn_unMute, btn_lock, btn_unLock, retry_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        videoSource = getIntent().getParcelableExtra("videoSource");
        videoIndex = videoSource.getSelectedSourceIndex();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        findViews();
        loadWatchedLengths();
    }

    public final void findViews() {
        playerView = findViewById(R.id.demo_player_view);
        toolbar_layout = findViewById(R.id.toolbar_layout);
        toolbar_name = findViewById(R.id.toolbar_name);
        buffering_textview = findViewById(R.id.buffering_textview);
        btn_back = findViewById(R.id.btn_back);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        btn_mute = findViewById(R.id.btn_mute);
        btn_unMute = findViewById(R.id.btn_unMute);
        btn_lock = findViewById(R.id.btn_lock);
        btn_unLock = findViewById(R.id.btn_unLock);
        retry_btn = findViewById(R.id.retry_btn);

        btn_back.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_mute.setOnClickListener(this);
        btn_unMute.setOnClickListener(this);
        btn_lock.setOnClickListener(this);
        btn_unLock.setOnClickListener(this);
        retry_btn.setOnClickListener(this);

        // The top bar follows the player's controls, which show on a tap and hide after a while.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                toolbar_layout.setVisibility(visibility);
            }
        });
    }

    /**
     * Copies the watched length saved for each video in the player database into the playlist, so
     * the player seeks there when it starts the video.
     */
    public void loadWatchedLengths() {
        try {
            AppDatabase appDatabase = AppDatabase.Companion.getDatabase(this);
            for (VideoSource.SingleVideo singleVideo : videoSource.getVideos()) {
                List<Video> saved = appDatabase.videoDao().getItemByUrl(singleVideo.getUrl());
                if (!saved.isEmpty() && saved.get(0).getWatchedLength() != null) {
                    singleVideo.setWatchedLength(saved.get(0).getWatchedLength());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void initPlayer() {
        videoPlayer = new VideoPlayer(playerView, this, new VideoSource(videoSource.getVideos(), videoIndex), this);
        videoPlayer.seekToOnDoubleTap();
        setVideoIndex(videoIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer == null) {
            initPlayer();
        } else {
            videoPlayer.resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing saves the watched length and the index, so onResume starts a new player where
        // this one stopped.
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
            videoPlayer = null;
        }
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (videoPlayer == null) {
            return;
        } else if (id == R.id.btn_prev) {
            videoPlayer.seekToPrevious();
        } else if (id == R.id.btn_next) {
            videoPlayer.seekToNext();
        } else if (id == R.id.btn_mute) {
            videoPlayer.setMute(true);
        } else if (id == R.id.btn_unMute) {
            videoPlayer.setMute(false);
        } else if (id == R.id.btn_lock) {
            lock(true);
        } else if (id == R.id.btn_unLock) {
            lock(false);
        } else if (id == R.id.retry_btn) {
            showRetryBtn(false);
            videoPlayer.releasePlayer();
            initPlayer();
        }
    }

    /**
     * A locked screen ignores taps: the controls and the top bar are hidden and only the unlock
     * button stays.
     */
    public void lock(boolean isLock) {
        videoPlayer.lockScreen(isLock);
        playerView.setUseController(!isLock);
        toolbar_layout.setVisibility(isLock ? View.GONE : View.VISIBLE);
        btn_unLock.setVisibility(isLock ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While locked, Back unlocks instead of leaving.
        if (videoPlayer != null && videoPlayer.isLock()) {
            lock(false);
            return;
        }
        super.onBackPressed();
    }

    public void saveWatchedLength(VideoSource.SingleVideo video, long watchedLength) {
        video.setWatchedLength(watchedLength);
        try {
            AppDatabase.Companion.getDatabase(this).videoDao().updateWatchedLength(video.getUrl(), watchedLength);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // PlayerController ****************************************************************************

    @Override
    public void disableNextButtonOnLastVideo(boolean disable) {
        btn_next.setEnabled(!disable);
        btn_next.setImageResource(disable ? R.drawable.exo_disable_next_btn : R.drawable.exo_next_btn);
    }

    @Override
    public void setVideoWatchedLength() {
        // A video played to its end starts from the beginning next time.
        long watched = videoPlayer.getPlayer().getPlaybackState() == Player.STATE_ENDED ? 0 : videoPlayer.getWatchedLength();
        saveWatchedLength(videoPlayer.getCurrentVideo(), watched);
    }

    @Override
    public void setVideoIndex(int index) {
        videoIndex = index;
        String url = videoSource.getVideos().get(index).getUrl();
        String title = new File(url).getName();
        // Hidden videos are stored under a random name; the title is the name the file had.
        Cursor cursor = SelectionFiles.getInstance().getFilesByName(title);
        if (cursor != null && cursor.getCount() > 0) {
            title = new HiddenFilesModel(cursor).display_name;
        }
        if (cursor != null) {
            cursor.close();
        }
        toolbar_name.setText(title);
    }

    @Override
    public void setMuteMode(boolean mute) {
        btn_mute.setVisibility(mute ? View.GONE : View.VISIBLE);
        btn_unMute.setVisibility(mute ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressBar(boolean show) {
        buffering_textview.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void audioFocus(boolean playWhenReady) {
        if (playWhenReady) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void showRetryBtn(boolean show) {
        retry_btn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void videoEnded(boolean isLastVideo) {
        if (isLastVideo) {
            finish();
        } else {
            saveWatchedLength(videoPlayer.getCurrentVideo(), 0);
            videoPlayer.seekToNext();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Another app took the sound (a call, another player): playback pauses.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (videoPlayer != null && videoPlayer.getPlayer() != null) {
                videoPlayer.getPlayer().setPlayWhenReady(false);
            }
        }
    }
}
