/*
 * Holds http and https string lists and round-trips them through a Parcel, writing http then https
 * and reading them back in that order. No setters exist; the fields are assigned only in the
 * Parcel constructor, so a default-constructed instance keeps both lists null.
 */
package com.alleza.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoggerEndpointsEntity implements Parcelable {

    private ArrayList<String> http;
    private ArrayList<String> https;

    @Override
    public String toString() {
        return "LoggerEndpointsEntity{" +
                "http=" + http +
                ", https=" + https +
                '}';
    }

    public static final Creator<LoggerEndpointsEntity> CREATOR = new Creator<LoggerEndpointsEntity>() {
        @Override
        public LoggerEndpointsEntity createFromParcel(Parcel in) {
            return new LoggerEndpointsEntity(in);
        }

        @Override
        public LoggerEndpointsEntity[] newArray(int size) {
            return new LoggerEndpointsEntity[size];
        }
    };

    public LoggerEndpointsEntity() {
    }

    /**
     * A list written as null is read back as null, not as an empty list.
     */
    protected LoggerEndpointsEntity(Parcel in) {
        http = in.createStringArrayList();
        https = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(http);
        dest.writeStringList(https);
    }
}
