/*
 * Board sizes; Snapshot appends the constant's name to its preference keys.
 */
package com.callanix.vault.photo.gamecenter.block2048;

public enum TypeField {
    Field4x4,
    Field5x5,
    Field6x6;

    TypeField() {

    }
}
