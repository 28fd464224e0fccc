/*
 * Holds one downloadable item: its title, URL, media type, size text, quality label and an
 * optional preview bitmap.
 */
package com.callanix.vault.photo.vault.mediadownloader.models;

import android.graphics.Bitmap;

import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.DownloaderUtils;

public class DownloadableModel {
    public String Title;
    public String file_size;
    public String URL;
    public FileType FileType;
    /**
     * The constructor does not set the preview, so it stays null until code assigns it directly.
     */
    public Bitmap preview;
    public String quality;

    public DownloadableModel(String title, String url, FileType fileType,String file_size,String quality) {
        this.Title = title;
        this.URL = url;
        this.FileType = fileType;
        this.file_size = file_size;
        this.quality = quality;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getURL() {
        return URL;
    }

    public FileType getFile_type() {
        return FileType;
    }

    /**
     * "2048" parses as a long and goes to DownloaderUtils.formatFileSize. Text such as "2 MB"
     * makes parseLong throw and comes back unchanged, as do null and empty values.
     */
    public String getFile_size() {
        if(file_size!=null&&!file_size.equals("")){
            try {
              return DownloaderUtils.formatFileSize(Long.parseLong(file_size));
            }catch (Exception e){
                return file_size;
            }
        }

        return this.file_size;
    }

    public String getQuality() {
        return quality;
    }
    public Bitmap getPreview(){
        return preview;
    }

}
