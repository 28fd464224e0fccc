/*
 * Declares an empty abstract class with no fields or methods, so it has no behaviour.
 */
package com.callanix.vault.photo.backup_zip.adapter;

public abstract class BackupLisrAdapter$$ExternalSyntheticApiModelOutline0 {
}
