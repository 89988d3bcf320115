/*
 * Content provider that serves no data: delete and update return 0, and getType, insert and query
 * return null. Its only work is in onCreate, which passes the application context to
 * SdkInitializer.init and returns true so the system counts the provider as loaded. The cast
 * requires the application context to be an Application instance.
 */
package com.quanozo.saassdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyContentProvider extends ContentProvider {
    public MyContentProvider() {
    }
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        //ContentProvider 使用 onCreate 来进行初始化操作，
        // 因为 Android 的机制 ContentProvider 的 onCreate 比 Application 的 onCreate 先执行
        // 所以我们需要在这里手动初始化我们的 SDK

        SdkInitializer.init((Application) getContext().getApplicationContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
