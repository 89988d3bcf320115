/*
 * Sets up a Robolectric app the way the SDK expects on a device, and drives the reader from the
 * tests' side. startApp prepares providers, signature and storage, and makeBook and zip put books
 * on disk. openBehindCheck stands in for the licence check by calling the engine's static
 * callbacks through engine, in the order a start needs. waitUntil and idleFor advance the main
 * looper and also sleep real time, so the SDK's own threads can finish. Recorder is the
 * IEllaReaderUse whose events and fields the tests assert on.
 */
package com.quanozo.saassdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cn.quanozo.QuanoZoViewer;

import com.blankj.utilcode.util.UtilsFileProvider;

import com.quanozo.saassdk.data.BookInfo;
import com.quanozo.saassdk.data.QuestResult;
import com.quanozo.saassdk.data.Sentence;
import com.quanozo.saassdk.tts.TTSConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helper: the app's start as a device has it, books on disk, waiting for the SDK's threads,
 * and opening the reader behind the licence check (the test makes the engine's grant itself).
 */
public final class ReaderHost {

    /**
     * Wall-clock time of the last start spaced by spaceReaderStart. It is static, so it spans
     * every test in the JVM, and it starts at 0, which makes the first wait negative and skips it.
     */
    private static long lastReaderStart;

    private ReaderHost() {
    }

    /** the app's start: the providers run, the app is signed, storage has room */
    public static void startApp() {
        Robolectric.setupContentProvider(MyContentProvider.class);
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        // The package info gets one signature, so code that reads the app's signatures finds one;
        // the value is used as it stands.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        // The arguments are block count, free blocks and available blocks, so both external and
        // internal storage report free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000000, 2000000, 2000000);
    }

    /** runs the main looper until the condition holds (5 s at most) */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is real time, not looper time; a condition that already holds returns at
        // once without any idling.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    /** lets the main looper run for ms milliseconds */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // This is a do-while, so an ms of 0 or less still runs one step.
        do {
            // Each step advances the looper's virtual clock by 10 ms and runs what is due, then
            // sleeps 10 ms of real time so background threads get to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** the reader refuses starts closer than 1 s apart */
    public static void spaceReaderStart() {
        // 1100 leaves 100 ms over the 1 s limit; for example, a last start at 10 000 and now at 10
        // 400 give a wait of 700.
        long wait = lastReaderStart + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            idleFor(wait);
        }
        lastReaderStart = System.currentTimeMillis();
    }

    /** an unzipped book of the given pages under root/code */
    public static File makeBook(File root, String code, int pages) throws Exception {
        // The layout is root/code/Iphone1334, holding page/page1 to page/pageN and an empty
        // json.txt; pages of 3 gives page1, page2 and page3, and 0 gives none.
        File dir = new File(root, code + "/Iphone1334");
        dir.mkdirs();
        for (int i = 1; i <= pages; i++) {
            new File(dir, "page/page" + i).mkdirs();
        }
        new FileOutputStream(new File(dir, "json.txt")).close();
        // Returns root/code, the same folder openBehindCheck hands the viewer as the book path.
        return dir.getParentFile();
    }

    /**
     * Writes a zip whose entries are the given names, each holding its own name's bytes in the
     * platform charset; try-with-resources closes the stream, which finishes the archive.
     */
    public static void zip(File zip, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
    }

    /**
     * Opens the reader as EllaReaderApi.startReader does, but behind the licence check: the
     * engine's grant (11) and its start-up callbacks are made here.
     */
    public static ActivityController<EllaReaderActivity> openBehindCheck(Activity launcher, IEllaReaderUse use,
                                                                         String code, int playMode, String bookMode) {
        // Same keys as the start bundle; linkMode is read from the API singleton, so it follows
        // whatever the test set there.
        Bundle params = new Bundle();
        params.putString("bookCode", code);
        params.putInt("bookPlayMode", playMode);
        params.putInt("linkMode", EllaReaderApi.getInstance().getLinkMode());
        ReaderControl control = ReaderControl.getInstance();
        // ReaderControl is a singleton, so each open re-initialises it with this launcher and use;
        // the sign comes from a BookInfo built with the literal sign-<code>.
        control.init(launcher, use, new BookInfo(code, "sign-" + code, use).getEllaSign(), params);
        // Set before the engine calls below, so their callbacks have the control to reach.
        ReaderUtils.setViewerCallback(control);
        QuanoZoViewer.setBookPath(new File(EllaReaderApi.getInstance().getRootPath(), code).getPath(), 1);
        QuanoZoViewer.setBookPlayMode((byte) playMode);
        // The grant. A null bookMode sends "{}", which grantWithoutBookModes expects to leave no
        // read modes; otherwise the listed modes and FORMAL_READ go in data.
        engine("onReadPermissionNotice", 11, bookMode == null ? "{}"
                : "{\"data\":{\"bookMode\":\"" + bookMode + "\",\"readType\":\"FORMAL_READ\"}}");
        // Runs what the grant posted, which should start the reader from the launcher; the intent
        // read next is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // setup takes the activity through create, start and resume, and the start-up callbacks
        // follow once it exists.
        ActivityController<EllaReaderActivity> reader = Robolectric.buildActivity(EllaReaderActivity.class, intent).setup();
        engine("onStateCodeNotice", 0);
        engine("renderEnd");
        engine("isViewerReady", true);
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** a call of the native engine into Java: NativeCpp's callback of that name (NativeCpp is package-private) */
    public static void engine(String callback, Object... args) {
        try {
            // The first declared method of that name is taken, so overloads are not told apart.
            // invoke with a null receiver needs a static method, and callers must cast an array
            // argument to Object so varargs keeps it as one argument.
            for (Method method : Class.forName("cn.quanozo.NativeCpp").getDeclaredMethods()) {
                if (method.getName().equals(callback)) {
                    method.setAccessible(true);
                    method.invoke(null, args);
                    return;
                }
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("no engine callback " + callback);
    }

    /** an IEllaReaderUse that records what the reader tells it */
    public static class Recorder implements IEllaReaderUse {
        public final List<String> events = new ArrayList<>();
        public IEllaReaderControl control;
        public List<Sentence> sentences;
        public QuestResult[] results;
        public boolean exitWithBackKey;
        public TTSConfig ttsConfig;

        @Override
        public boolean canExitWithKEYBACK() {
            return exitWithBackKey;
        }

        public boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public View genControlView(Context context) {
            return new FrameLayout(context);
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error:" + code);
        }

        @Override
        public void onBookEnd() {
            events.add("bookEnd");
        }

        @Override
        public void onTryEnd() {
            events.add("tryEnd");
        }

        @Override
        public void onClassModeResult(QuestResult[] result) {
            results = result;
        }

        @Override
        public void onClassModeEnd() {
            events.add("classEnd");
        }

        @Override
        public void onSubtitleStart() {
        }

        @Override
        public TTSConfig getSubtitleDeaconConfig() {
            return ttsConfig;
        }

        @Override
        public void onSubtitleErr(String err) {
            events.add("subtitleErr");
        }

        @Override
        public void onReaderSuccess() {
            events.add("readerSuccess");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onViewerReady(boolean isSuccess) {
            events.add("viewerReady:" + isSuccess);
        }

        @Override
        public void onReaderModeChanged(int mode) {
            events.add("mode:" + mode);
        }

        @Override
        public void onMediaPlay(boolean play) {
        }

        @Override
        public void onLoadComplete(View view) {
            events.add("loadComplete");
        }

        @Override
        public void onProgressChanged(String bookCode, int current, int total) {
            events.add("progress:" + current + "/" + total);
        }

        @Override
        public void onControllerReady(IEllaReaderControl control) {
            this.control = control;
        }

        @Override
        public int logoTopMargin() {
            return 0;
        }

        @Override
        public int logoRightMargin() {
            return 0;
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        @Override
        public void onSubtitleSentence(List<Sentence> sentenceList) {
            sentences = sentenceList;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }
    }
}
