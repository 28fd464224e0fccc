/*
 * Board layouts the model accepts; the only one is five columns by seven rows.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

public enum DropNumberFieldType {
    Field5x7;
}
