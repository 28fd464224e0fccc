/*
 * Account record with id, token, name, email, drive_file_id, three db_ fields and a verification
 * code. It is Parcelable so it can travel in Intents and Bundles, and it is the type held by
 * CurrentFirebaseUser.user.
 */
package com.callanix.vault.photo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public String id;
    public String token;
    public String name;
    public String email;
    public String drive_file_id;

    public String db_key;
    public String db_SecQuestion;
    public String db_SecAnswer;

    /**
     * Not set by the eight-argument constructor, so it stays 0 there; it is the last value in the
     * parcel.
     */
    public long verification_code;

    /**
     * For Firestore's toObject, which fills the public fields afterwards.
     */
    public User() {
    }

    public User(String id, String token, String name, String email, String drive_file_id, String db_key, String db_SecQuestion, String db_SecAnswer) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.email = email;
        this.drive_file_id = drive_file_id;

        this.db_key = db_key;
        this.db_SecQuestion = db_SecQuestion;
        this.db_SecAnswer = db_SecAnswer;
    }

    /**
     * Reads the nine fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together, or every later value is read into the wrong
     * field.
     */
    public User(Parcel in) {
        this.id = in.readString();
        this.token = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.drive_file_id = in.readString();

        this.db_key = in.readString();
        this.db_SecQuestion = in.readString();
        this.db_SecAnswer = in.readString();

        this.verification_code = in.readLong();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(drive_file_id);

        dest.writeString(db_key);
        dest.writeString(db_SecQuestion);
        dest.writeString(db_SecAnswer);

        dest.writeLong(verification_code);
    }
}
