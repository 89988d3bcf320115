/*
 * Holds a loggerUrl string plus three nested Parcelable beans, each a small set of int settings,
 * and round-trips all of it through a Parcel. The outer writeToParcel writes loggerUrl and then
 * each bean in a fixed order, and the Parcel constructor reads them in the same order, handing
 * each bean to its own CREATOR. Each nested bean in turn writes and reads its int fields in
 * matching order. Beans that were never set are written and read back as null.
 */
package com.alleza.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceConfigEntity implements Parcelable {
    /**
     * Starts as an empty string for a default-constructed instance, but the Parcel constructor
     * overwrites it with whatever was written, so a null set through setLoggerUrl survives a round
     * trip as null.
     */
    private String loggerUrl = "";

    private GingerAppSdkBean ginger_app_sdk;
    private GingerDynamicRouteBean ginger_dynamic_route;
    private GingerSdkBean ginger_sdk;

    public void setGinger_app_sdk(GingerAppSdkBean ginger_app_sdk) {
        this.ginger_app_sdk = ginger_app_sdk;
    }

    public void setGinger_dynamic_route(GingerDynamicRouteBean ginger_dynamic_route) {
        this.ginger_dynamic_route = ginger_dynamic_route;
    }

    public void setGinger_sdk(GingerSdkBean ginger_sdk) {
        this.ginger_sdk = ginger_sdk;
    }

    public GingerAppSdkBean getGinger_app_sdk() {
        return ginger_app_sdk;
    }

    public GingerDynamicRouteBean getGinger_dynamic_route() {
        return ginger_dynamic_route;
    }

    public GingerSdkBean getGinger_sdk() {
        return ginger_sdk;
    }

    public String getLoggerUrl() {
        return loggerUrl;
    }

    public void setLoggerUrl(String loggerUrl) {
        this.loggerUrl = loggerUrl;
    }

    /**
     * Lets the framework rebuild the outer object; the nested beans are rebuilt through their own
     * CREATOR fields when the constructor calls readParcelable.
     */
    public static final Creator<ServiceConfigEntity> CREATOR = new Creator<ServiceConfigEntity>() {
        @Override
        public ServiceConfigEntity createFromParcel(Parcel in) {
            return new ServiceConfigEntity(in);
        }

        @Override
        public ServiceConfigEntity[] newArray(int size) {
            return new ServiceConfigEntity[size];
        }
    };

    public ServiceConfigEntity() {
    }

    /**
     * The string comes first, then the three beans; this must mirror writeToParcel exactly, since
     * Parcel data carries no field names and a mismatch would read one field's bytes as another.
     */
    protected ServiceConfigEntity(Parcel in) {
        loggerUrl = in.readString();
        ginger_app_sdk = in.readParcelable(GingerAppSdkBean.class.getClassLoader());
        ginger_dynamic_route = in.readParcelable(GingerDynamicRouteBean.class.getClassLoader());
        ginger_sdk = in.readParcelable(GingerSdkBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is forwarded to each nested bean unchanged.
        dest.writeString(loggerUrl);
        dest.writeParcelable(ginger_app_sdk, flags);
        dest.writeParcelable(ginger_dynamic_route, flags);
        dest.writeParcelable(ginger_sdk, flags);
    }

    /**
     * Wraps a single int log_level; an instance built with the no-argument constructor holds 0
     * until setLog_level is called.
     */
    public static class GingerAppSdkBean implements Parcelable {

        private int log_level;

        public void setLog_level(int log_level) {
            this.log_level = log_level;
        }

        public int getLog_level() {
            return log_level;
        }

        public static final Creator<GingerAppSdkBean> CREATOR = new Creator<GingerAppSdkBean>() {
            @Override
            public GingerAppSdkBean createFromParcel(Parcel in) {
                return new GingerAppSdkBean(in);
            }

            @Override
            public GingerAppSdkBean[] newArray(int size) {
                return new GingerAppSdkBean[size];
            }
        };

        public GingerAppSdkBean() {
        }

        /**
         * Reads the one int that writeToParcel writes.
         */
        protected GingerAppSdkBean(Parcel in) {
           log_level = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(log_level);
        }
    }

    /**
     * Holds two ints, log_level and force_renew, both 0 until set.
     */
    public static class GingerDynamicRouteBean implements Parcelable {

        private int log_level;
        private int force_renew;

        public int getForce_renew() {
            return force_renew;
        }

        public void setForce_renew(int force_renew) {
            this.force_renew = force_renew;
        }

        public void setLog_level(int log_level) {
            this.log_level = log_level;
        }

        public int getLog_level() {
            return log_level;
        }

        public static final Creator<GingerDynamicRouteBean> CREATOR = new Creator<GingerDynamicRouteBean>() {
            @Override
            public GingerDynamicRouteBean createFromParcel(Parcel in) {
                return new GingerDynamicRouteBean(in);
            }

            @Override
            public GingerDynamicRouteBean[] newArray(int size) {
                return new GingerDynamicRouteBean[size];
            }
        };

        public GingerDynamicRouteBean() {
        }

        /**
         * log_level is read before force_renew, matching writeToParcel; for example, log_level 2
         * and force_renew 1 are written as 2 then 1 and read back into the same fields.
         */
        protected GingerDynamicRouteBean(Parcel in) {
            log_level = in.readInt();
            force_renew = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(log_level);
            dest.writeInt(force_renew);
        }
    }

    /**
     * Holds two ints, is_auto_upload_crash_log and log_level, both 0 until set. Here the crash-log
     * field comes first in the Parcel, unlike the log_level-first order of GingerDynamicRouteBean.
     */
    public static class GingerSdkBean implements Parcelable {

        private int is_auto_upload_crash_log;
        private int log_level;

        public void setIs_auto_upload_crash_log(int is_auto_upload_crash_log) {
            this.is_auto_upload_crash_log = is_auto_upload_crash_log;
        }

        public void setLog_level(int log_level) {
            this.log_level = log_level;
        }

        public int getIs_auto_upload_crash_log() {
            return is_auto_upload_crash_log;
        }

        public int getLog_level() {
            return log_level;
        }

        public static final Creator<GingerSdkBean> CREATOR = new Creator<GingerSdkBean>() {
            @Override
            public GingerSdkBean createFromParcel(Parcel in) {
                return new GingerSdkBean(in);
            }

            @Override
            public GingerSdkBean[] newArray(int size) {
                return new GingerSdkBean[size];
            }
        };

        public GingerSdkBean() {
        }

        /**
         * Reads is_auto_upload_crash_log first, then log_level, the same order that writeToParcel
         * uses.
         */
        protected GingerSdkBean(Parcel in) {
            is_auto_upload_crash_log = in.readInt();
            log_level = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(is_auto_upload_crash_log);
            dest.writeInt(log_level);
        }
    }
}
