/*
 * Two storage helpers: one returns the context's internal files directory, and the other returns
 * the free space of external storage in whole megabytes.
 */
package com.mivezo.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class AiUtil {

    /**
     * 应用内部 files 目录
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 存储可用空间，单位 MB
     */
    public static long megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product of block size and available blocks is taken before dividing, and the
        // division truncates, so 4096 × 300 = 1,228,800 bytes gives 1.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / (1024 * 1024);
    }
}
