/*
 * The media kinds that a DownloadableModel can be tagged with.
 */
package com.callanix.vault.photo.vault.mediadownloader.models;

public enum  FileType  {
    VIDEO,AUDIO,IMAGE,DOCUMENT
}
