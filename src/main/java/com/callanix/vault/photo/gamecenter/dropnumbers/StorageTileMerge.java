package com.callanix.vault.photo.gamecenter.dropnumbers;

import java.io.Serializable;

/**
 * One tile taking part in a merge: its field cell and value. Serializable like the rest of the
 * saved drop-numbers state.
 */
public class StorageTileMerge implements Serializable {
    public final int x;
    public final int y;
    public final int value;

    public StorageTileMerge(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
