/*
 * Holds one string field, baseic, and moves it across an Android Parcel: writeToParcel writes it,
 * and the Parcel constructor reads it back, with CREATOR as the entry point the framework uses to
 * rebuild instances.
 */
package com.alleza.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfigEntity implements Parcelable {

    private String baseic;

    @Override
    public String toString() {
        return "AppConfigEntity{" +
                "baseic='" + baseic + '\'' +
                '}';
    }

    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel in) {
            return new AppConfigEntity(in);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };

    public AppConfigEntity() {
    }

    /**
     * Reads back exactly the one string that writeToParcel wrote; a null written there comes back
     * null.
     */
    protected AppConfigEntity(Parcel in) {
        baseic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseic);
    }
}
