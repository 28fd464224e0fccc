/*
 * Parcelable holder for an app's name, description, package name and icon Bitmap, so that lists of
 * apps can be passed through Intents or Bundles.
 */
package com.callanix.vault.photo.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppsModel implements Parcelable {

    public String app_name;
    public String app_description;
    public String package_name;
    public Bitmap icon;


    public AppsModel(String app_name, String app_description, String package_name, Bitmap icon) {

        this.app_name = app_name;
        this.app_description = app_description;
        this.package_name = package_name;
        this.icon = icon;
    }

    /**
     * Reads fields in the order writeToParcel writes them, package name first and icon last. This
     * differs from the other constructor's parameter order, and the two Parcel methods must always
     * change together.
     */
    public AppsModel(Parcel in) {
        this.package_name = in.readString();
        this.app_name = in.readString();
        this.app_description = in.readString();
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild single AppsModel instances and arrays of them.
     */
    public static final Creator<AppsModel> CREATOR = new Creator<AppsModel>() {
        @Override
        public AppsModel createFromParcel(Parcel in) {
            return new AppsModel(in);
        }

        @Override
        public AppsModel[] newArray(int size) {
            return new AppsModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(app_name);
        dest.writeString(app_description);
        // The icon is written as a nested Parcelable, so a null icon is written as null and read
        // back as null.
        dest.writeParcelable(icon, flags);
    }
}
