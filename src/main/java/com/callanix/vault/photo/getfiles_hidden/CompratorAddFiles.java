package com.callanix.vault.photo.getfiles_hidden;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the document files offered for hiding newest first, by last-modified time. Files with
 * the same time keep the order they came in.
 */
public class CompratorAddFiles implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // The arguments are swapped so that larger lastModified values sort first.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }
}
