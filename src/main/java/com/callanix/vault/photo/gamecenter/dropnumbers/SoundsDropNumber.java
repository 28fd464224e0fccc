/*
 * Loads and plays the game's sound effects through one shared SoundPool. loadSounds must run
 * before anything is heard; until then, and after releaseSounds, every play call does nothing.
 * Merge sounds rotate: the drop sound twice, then the two merge sounds in turn.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.callanix.vault.photo.R;

import java.io.IOException;

public class SoundsDropNumber {
    public SoundPool soundPool;
    public int soundDropId;
    public int soundMergeId;
    public int soundMerge2Id;
    public int soundIdWin;
    public int soundMergeIndex1;
    public int soundMergeIndex2;

    public void loadSounds(Context context) {
        // Does nothing while a pool already exists, so repeated calls don't reload the sounds.
        if (soundPool != null) return;
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundDropId = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);
        try {
            // The win sound comes from an asset whose name is stored in a string resource. If it
            // fails to open, soundIdWin stays 0 and the other sounds still work.
            AssetFileDescriptor descriptor = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(descriptor, 1);
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if (soundPool == null) return;
        soundPool.release();
        soundPool = null;
    }

    /**
     * Call sequence: drop, drop, merge2, drop, drop, merge, and then repeat. The third call resets
     * the first counter and advances the second; an odd second count plays merge2, an even one
     * plays merge.
     */
    public void playSoundMerge() {
        if (++soundMergeIndex1 <= 2) {
            playSoundId(soundDropId);
        } else {
            soundMergeIndex1 = 0;
            if (++soundMergeIndex2 % 2 == 0) {
                playSoundId(soundMergeId);
            } else {
                playSoundId(soundMerge2Id);
            }
        }
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    public final void playSoundId(int soundId) {
        if (soundPool == null) return;
        soundPool.play(soundId, 1, 1, 10, 0, 1f);
    }

}
