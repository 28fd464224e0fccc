/*
 * Serializable record of a file path and its last-edit time, plus two UI flags that both start
 * false.
 */
package com.callanix.vault.photo.models;

import java.io.Serializable;

public class FilesModel implements Serializable {

    public String file_Path;
    public long last_Edited;

    public boolean isEditable = false;
    public boolean isSelected = false;

    public FilesModel(String file_Path, long last_Edited) {

        this.file_Path = file_Path;
        this.last_Edited = last_Edited;
    }

}
