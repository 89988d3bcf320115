/*
 * Streams an asset into a file on disk through a 1 KB buffer. Errors are printed, not thrown, so a
 * caller can only tell whether the copy worked by checking the file.
 */
package com.fenlarix.component.cnbook.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtil {
    //copy an asset file to newPath unless it already exists
    public static void copyFileFromAssets(Context context, String oldPath, String newPath) {
        File file = new File(newPath);
        // Only existence is checked, not size or content, so a file that is already there is never
        // rewritten.
        if (file.exists()) {
            return;
        }
        try {
            // A failure here is only printed; opening the output stream below still tries to
            // create the file.
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream is = null;
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            is = context.getAssets().open(oldPath);
            int byteCount;
            byte[] buffer = new byte[1024];
            // The loop ends when read returns -1 at the end of the asset, and also on a read of 0
            // bytes.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // 复制失败不留下空的或不完整的文件，下次重新复制
            file.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
