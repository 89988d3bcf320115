/*
 * Groups four nested Parcelable objects (app config, static ginger endpoints, ginger endpoints and
 * logger endpoints) behind getters and setters, and flattens them into a Parcel one after another.
 * writeToParcel and the Parcel constructor walk the fields in the same order, so each nested
 * object is rebuilt by its own CREATOR. Any field may be null and stays null across the round
 * trip.
 */
package com.alleza.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicUrlsEntity implements Parcelable {
    private AppConfigEntity appConfig;
    private StaticGingerEndpointsEntity staticGingerEndpoints;
    private GingerEndpointsEntity gingerEndpoints;
    private LoggerEndpointsEntity loggerEndpoints;

    public static final Creator<BasicUrlsEntity> CREATOR = new Creator<BasicUrlsEntity>() {
        @Override
        public BasicUrlsEntity createFromParcel(Parcel in) {
            return new BasicUrlsEntity(in);
        }

        @Override
        public BasicUrlsEntity[] newArray(int size) {
            return new BasicUrlsEntity[size];
        }
    };

    public BasicUrlsEntity() {
    }

    /**
     * Reads in the same order as writeToParcel; reordering either side would feed one type's bytes
     * to another type's creator. Each class loader comes from the field's own class so that the
     * nested CREATOR can be found.
     */
    protected BasicUrlsEntity(Parcel in) {
        appConfig = in.readParcelable(AppConfigEntity.class.getClassLoader());
        staticGingerEndpoints = in.readParcelable(StaticGingerEndpointsEntity.class.getClassLoader());
        gingerEndpoints = in.readParcelable(GingerEndpointsEntity.class.getClassLoader());
        loggerEndpoints = in.readParcelable(LoggerEndpointsEntity.class.getClassLoader());
    }

    public void setAppConfig(AppConfigEntity appConfig) {
        this.appConfig = appConfig;
    }

    public void setStaticGingerEndpoints(StaticGingerEndpointsEntity staticGingerEndpoints) {
        this.staticGingerEndpoints = staticGingerEndpoints;
    }

    public void setGingerEndpoints(GingerEndpointsEntity gingerEndpoints) {
        this.gingerEndpoints = gingerEndpoints;
    }

    public void setLoggerEndpoints(LoggerEndpointsEntity loggerEndpoints) {
        this.loggerEndpoints = loggerEndpoints;
    }

    public AppConfigEntity getAppConfig() {
        return appConfig;
    }

    public LoggerEndpointsEntity getLoggerEndpoints() {
        return loggerEndpoints;
    }

    public GingerEndpointsEntity getGingerEndpoints() {
        return gingerEndpoints;
    }

    public StaticGingerEndpointsEntity getStaticGingerEndpoints() {
        return staticGingerEndpoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed down unchanged, so the nested objects see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appConfig, flags);
        dest.writeParcelable(staticGingerEndpoints, flags);
        dest.writeParcelable(gingerEndpoints, flags);
        dest.writeParcelable(loggerEndpoints, flags);
    }
}
