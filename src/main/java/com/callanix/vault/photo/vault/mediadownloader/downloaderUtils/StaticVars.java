package com.callanix.vault.photo.vault.mediadownloader.downloaderUtils;

import com.callanix.vault.photo.vault.mediadownloader.models.DownloadableModel;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable media found on the page shown in the downloader, one list per FileType.
 */
public abstract class StaticVars {
    public static final List<DownloadableModel> videos = new ArrayList<>();
    public static final List<DownloadableModel> images = new ArrayList<>();
    public static final List<DownloadableModel> audios = new ArrayList<>();

    /**
     * The list of one type, or null for a type the downloader does not collect.
     */
    public static List<DownloadableModel> get_downloadable_resource_model_By_Type(FileType type) {
        if (type == FileType.VIDEO) return videos;
        if (type == FileType.IMAGE) return images;
        if (type == FileType.AUDIO) return audios;
        return null;
    }

    /**
     * The item at the position in the list of the type, or null when there is none.
     */
    public static DownloadableModel get_by_type_position(FileType type, int position) {
        List<DownloadableModel> list = get_downloadable_resource_model_By_Type(type);
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * Adds the item unless its URL is already listed; true when it was added.
     */
    public static boolean add(DownloadableModel model) {
        List<DownloadableModel> list = get_downloadable_resource_model_By_Type(model.getFile_type());
        if (list == null) {
            return false;
        }
        for (DownloadableModel m : list) {
            if (m.getURL().equals(model.getURL())) {
                return false;
            }
        }
        list.add(model);
        return true;
    }

    public static boolean contains(String url) {
        for (FileType type : FileType.values()) {
            List<DownloadableModel> list = get_downloadable_resource_model_By_Type(type);
            if (list != null) {
                for (DownloadableModel m : list) {
                    if (m.getURL().equals(url)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Forgets the media of the previous page.
     */
    public static void clear() {
        videos.clear();
        images.clear();
        audios.clear();
    }
}
