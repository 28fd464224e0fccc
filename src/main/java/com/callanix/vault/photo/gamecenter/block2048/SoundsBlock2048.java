/*
 * Wraps a SoundPool holding four game sound effects: loadSounds creates the pool and loads them,
 * the play methods fire them, and releaseSounds frees the pool. Playing before loading or after
 * release does nothing, and loadSounds can rebuild the pool after a release.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.callanix.vault.photo.R;

import java.io.IOException;

public class SoundsBlock2048 {
    public int soundSwipeId;
    public int soundMergeId;
    public int soundMerge2Id;
    public int soundIdWin;
    /**
     * Counts merge plays so playSoundMerge can alternate between two clips.
     */
    public int soundMergeIndex;
    public SoundPool soundPool;

    public SoundsBlock2048() { }

    public void loadSounds(Context context) {
        if(soundPool != null) {
            return;
        }
        // At most three clips sound at once, on the music stream.
        final int MAX_STREAMS = 3;
        soundPool         = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);
        soundSwipeId      = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId      = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id     = soundPool.load(context, R.raw.clearrow2, 1);
        try {
            // The win clip comes from an asset whose file name is a string resource; if opening it
            // fails, soundIdWin stays 0.
            AssetFileDescriptor afd = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if(soundPool == null) {
            return;
        }

        soundPool.release();
        soundPool = null;
    }

    public void playSoundSwipe() {
        playSoundId(soundSwipeId);
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    public void playSoundMerge() {
        soundMergeIndex++;
        // The first call makes the index 1 and plays soundMerge2Id, the second plays soundMergeId,
        // and so on alternately.
        if (soundMergeIndex % 2 == 0) {
            playSoundId(soundMergeId);
        } else {
            playSoundId(soundMerge2Id);
        }
    }

    public final void playSoundId(int soundId) {
        if(soundPool == null) {
            return;
        }
        soundPool.play(soundId, 1.0f, 1.0f, 10, 0, 1.0f);
    }
}
