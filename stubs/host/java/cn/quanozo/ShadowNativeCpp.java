package cn.quanozo;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native book engine (its .so is not here), as a Robolectric shadow of
 * NativeCpp's natives. The read-permission check stands for a licence server: it always refuses.
 * Books are folders of pages (Iphone1334 or Iphone2208 / page / pageN); nothing is drawn.
 * Natives not written here keep Robolectric's defaults.
 */
@Implements(NativeCpp.class)
public class ShadowNativeCpp {

    private static String bookPath;
    private static int currentPage;
    private static int bookPlayMode;

    @Resetter
    public static void reset() {
        bookPath = null;
        currentPage = 0;
        bookPlayMode = 0;
    }

    @Implementation
    protected static void start(String deviceCode) {
        new Thread(() -> NativeCpp.onReadPermissionNotice(12,
                "{\"code\":12,\"message\":\"no read permission for this sign\"}")).start();
    }

    @Implementation
    protected static void initBook(String path, int page) {
        bookPath = path;
        currentPage = Math.max(1, page);
    }

    @Implementation
    protected static int getBookPages() {
        if (bookPath == null) {
            return 0;
        }
        File pages = new File(bookPath, "Iphone1334/page");
        if (!pages.isDirectory()) {
            pages = new File(bookPath, "Iphone2208/page");
        }
        String[] names = pages.list((dir, name) -> name.matches("page\\d+"));
        return names == null ? 0 : names.length;
    }

    @Implementation
    protected static int getCurrentPage() {
        return currentPage;
    }

    @Implementation
    protected static boolean isLastPage() {
        return currentPage >= getBookPages();
    }

    @Implementation
    protected static void pageDown() {
        gotoPage(currentPage + 1);
    }

    @Implementation
    protected static void pageUp() {
        gotoPage(currentPage - 1);
    }

    @Implementation
    protected static void gotoPage(int page) {
        currentPage = Math.max(1, Math.min(page, getBookPages()));
        NativeCpp.isViewerReady(true);
    }

    @Implementation
    protected static void setBookPlayMode(int mode) {
        bookPlayMode = mode;
    }

    @Implementation
    protected static int getBookPlayMode() {
        return bookPlayMode;
    }

    @Implementation
    protected static int decompressFile(String source, String key) {
        File dest = new File(source.substring(0, source.lastIndexOf('.')));
        try (ZipFile zip = new ZipFile(source)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    @Implementation
    protected static void bookQuit() {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Implementation
    protected static String getVersion() {
        return "engine-stand-in";
    }

    @Implementation
    protected static Object getPageTypeMap() {
        return new HashMap<>();
    }

    @Implementation
    protected static Object getExercisePages() {
        return new HashMap<>();
    }

    @Implementation
    protected static Object getVoiceQuesionPages() {
        return new HashMap<>();
    }

    @Implementation
    protected static Object getQuestionQuantity() {
        return new HashMap<>();
    }
}
