/*
 * Carries four string lists (ws, wss, http and https) with the same layout and Parcel format as
 * GingerEndpointsEntity: each list is written in that order and read back in the same order by the
 * Parcel constructor that CREATOR invokes.
 */
package com.alleza.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StaticGingerEndpointsEntity implements Parcelable {

    private ArrayList<String> ws;
    private ArrayList<String> wss;
    private ArrayList<String> http;
    private ArrayList<String> https;

    public static final Creator<StaticGingerEndpointsEntity> CREATOR = new Creator<StaticGingerEndpointsEntity>() {
        @Override
        public StaticGingerEndpointsEntity createFromParcel(Parcel in) {
            return new StaticGingerEndpointsEntity(in);
        }

        @Override
        public StaticGingerEndpointsEntity[] newArray(int size) {
            return new StaticGingerEndpointsEntity[size];
        }
    };

    public void setWs(ArrayList<String> ws) {
        this.ws = ws;
    }

    public void setWss(ArrayList<String> wss) {
        this.wss = wss;
    }

    public void setHttp(ArrayList<String> http) {
        this.http = http;
    }

    public void setHttps(ArrayList<String> https) {
        this.https = https;
    }

    public StaticGingerEndpointsEntity() {
    }

    /**
     * Each call to createStringArrayList consumes one list from the Parcel; a list written as null
     * comes back null, so an unset field stays unset.
     */
    protected StaticGingerEndpointsEntity(Parcel in) {
        ws = in.createStringArrayList();
        wss = in.createStringArrayList();
        http = in.createStringArrayList();
        https = in.createStringArrayList();
    }

    public ArrayList<String> getHttp() {
        return http;
    }

    public ArrayList<String> getHttps() {
        return https;
    }

    public ArrayList<String> getWs() {
        return ws;
    }

    public ArrayList<String> getWss() {
        return wss;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here must be mirrored in the Parcel constructor, or wss data would land
        // in ws and so on.
        dest.writeStringList(ws);
        dest.writeStringList(wss);
        dest.writeStringList(http);
        dest.writeStringList(https);
    }
}
