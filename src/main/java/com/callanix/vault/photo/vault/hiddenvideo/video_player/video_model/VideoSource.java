package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist handed to ActivityPlayer (extra "videoSource"): every video of the list the user
 * tapped in, and the index of the tapped one.
 */
public class VideoSource implements Parcelable {

    public List<SingleVideo> videos;
    public int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    public VideoSource(Parcel in) {
        videos = new ArrayList<>();
        in.readTypedList(videos, SingleVideo.CREATOR);
        selectedSourceIndex = in.readInt();
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(videos);
        dest.writeInt(selectedSourceIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSource> CREATOR = new Creator<VideoSource>() {
        @Override
        public VideoSource createFromParcel(Parcel in) {
            return new VideoSource(in);
        }

        @Override
        public VideoSource[] newArray(int size) {
            return new VideoSource[size];
        }
    };

    /**
     * One video: its file path or URL and the watched length in seconds to resume at. A null
     * watched length (no saved value) counts as 0.
     */
    public static class SingleVideo implements Parcelable {

        public String url;
        public long watchedLength;

        public SingleVideo(String url, Long watchedLength) {
            this.url = url;
            this.watchedLength = watchedLength == null ? 0 : watchedLength;
        }

        public SingleVideo(Parcel in) {
            url = in.readString();
            watchedLength = in.readLong();
        }

        public String getUrl() {
            return url;
        }

        public long getWatchedLength() {
            return watchedLength;
        }

        public void setWatchedLength(long watchedLength) {
            this.watchedLength = watchedLength;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeLong(watchedLength);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SingleVideo> CREATOR = new Creator<SingleVideo>() {
            @Override
            public SingleVideo createFromParcel(Parcel in) {
                return new SingleVideo(in);
            }

            @Override
            public SingleVideo[] newArray(int size) {
                return new SingleVideo[size];
            }
        };
    }
}
