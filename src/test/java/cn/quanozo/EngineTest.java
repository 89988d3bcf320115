/*
 * Drives the engine's Java bridge the way native code would and checks where each call lands. The
 * first test routes NativeCpp callbacks to a recording proxy BookViewerCallback, then uses the
 * page API over a two-page book and the voice-evaluation callback chain. The other tests feed the
 * shadow microphone silent or loud samples for AudioBlow, and run NetSpeedMeasure against a local
 * file, an unknown scheme and a slow local HTTP server, reading the outcomes from lists kept by
 * shadow classes.
 */
package cn.quanozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quanozo.saassdk.ReaderHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

/** The Java side of the engine, called as the native engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Each proxied call appends its method name followed by its arguments, as in
     * onStateCodeNotice[12], so the list keeps the order of calls.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void callbacksReachTheViewerCallbackInCharge() throws Exception {
        // Called before any callback is set: it must not throw, and the expected list shows it
        // records nothing.
        NativeCpp.bookEndCallback();
        BookViewerCallback callback = (BookViewerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{BookViewerCallback.class}, (proxy, method, args) -> {
                    // Arrays.deepToString prints null for a call without arguments, which is why
                    // the first entry reads onBookEndnull.
                    calls.add(method.getName() + Arrays.deepToString(args));
                    return null;
                });
        QuanoZoViewer.setBookViewerCallback(callback);
        NativeCpp.bookEndCallback();
        NativeCpp.onStateCodeNotice(12);
        NativeCpp.classModeResultCallback(new String[]{"{}"});
        NativeCpp.subtitleSplit(1, 2, new Object[]{"a"}, "s.mp3");
        NativeCpp.onBookDownloadProgress(0.5f);
        // Gives the permission notice an activity to clear; the assertion below expects it to be
        // null afterwards.
        Cocos2dxHelper.sActivity = Robolectric.buildActivity(Activity.class).get();
        NativeCpp.onReadPermissionNotice(12, "refused");
        assertNull(Cocos2dxHelper.sActivity);
        assertEquals(List.of("onBookEndnull", "onStateCodeNotice[12]", "onClassModeResult[[{}]]",
                "onSubtitleSplit[1, 2, [a], s.mp3]", "onBookDownloadProgress[0.5]",
                "onViewerReadPermissionNotice[12, refused]"), calls);

        // the engine's API over a book of two pages
        File book = ReaderHost.makeBook(RuntimeEnvironment.getApplication().getFilesDir(), "E", 2);
        // Opening two pages lands on the last page, and one pageUp from there gives current page
        // 1.
        QuanoZoViewer.setBookPath(book.getPath(), 2);
        assertEquals(2, QuanoZoViewer.getBookPages());
        assertTrue(QuanoZoViewer.isLastPage());
        QuanoZoViewer.pageUp();
        assertEquals(1, QuanoZoViewer.getCurrentPage());
        // Setting the book path makes the engine report readiness through the viewer callback, so
        // that is the latest entry.
        assertEquals("isViewerReady[true]", calls.get(calls.size() - 1));

        XSVoiceEvaluationCallback evaluation = (XSVoiceEvaluationCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{XSVoiceEvaluationCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.deepToString(args));
                    return null;
                });
        // The callback passed here is the one the four NativeCpp voice-evaluation calls below must
        // reach, in the same order.
        QuanoZoViewer.startVoiceEvaluation("aGk=", QuanoZoViewer.XSOralType.TypeWord, evaluation);
        NativeCpp.setVoiceEvaluationCallSuccess("{\"score\":90}");
        NativeCpp.setVoiceEvaluationCallFailure(3, "no voice");
        NativeCpp.setVoiceEvaluationCallVolumeChange(40);
        NativeCpp.setVoiceEvaluationCallState(1);
        assertEquals(List.of("success[{\"score\":90}]", "failure[3, no voice]", "volumeChange[40]",
                "voiceEvaluationState[1]"), calls.subList(calls.size() - 4, calls.size()));
    }

    /**
     * Replaces the shadow microphone's source: every read fills the requested range with the one
     * level and reports all size samples as read.
     */
    private static void microphone(short level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    @Test
    public void blowsOnlyOnLoudMicrophoneInput() throws Exception {
        // Silence for about 300 ms must produce no blow; the extra 200 ms after end leaves time
        // for the recording to stop before the check.
        microphone((short) 0);
        AudioBlow.blow();
        Thread.sleep(300);
        AudioBlow.end();
        Thread.sleep(200);
        assertTrue(ShadowAudioBlowNative.blows.isEmpty());

        // A loud constant level must give a first blow value above 0.7; waitUntil polls until one
        // arrives.
        microphone((short) 20000);
        AudioBlow.blow();
        ReaderHost.waitUntil(() -> !ShadowAudioBlowNative.blows.isEmpty());
        AudioBlow.end();
        assertTrue(ShadowAudioBlowNative.blows.get(0) > 0.7f);
    }

    @Test
    public void speedMeasureOfALocalFileAndABadAddress() throws Exception {
        // 3000 bytes of value 7 read through a file URL must come back equal, and the first
        // recorded call must be finishMeasure.
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 7);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speed.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        assertArrayEquals(bytes, NetSpeedMeasure.getFileFromUrl(file.toURI().toString(), new NetWorkSpeedInfo()));
        assertTrue(ShadowXSNativeVoiceEvaluation.received.get(0).startsWith("finishMeasure("));

        // An unknown scheme gives null and a measureFailure with code 10000 and the URL
        // exception's message.
        assertNull(NetSpeedMeasure.getFileFromUrl("nowhere://speed.bin", new NetWorkSpeedInfo()));
        assertEquals("measureFailure(10000, unknown protocol: nowhere)", ShadowXSNativeVoiceEvaluation.received.get(1));

        // a slow download: the network rate is that of the bytes the device received in the second
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sends one byte and waits 300 ms, then sets the received-bytes total to 3000 and moves
        // the shadow clock on by 1500 ms before the second byte, so the measurer sees traffic
        // while the download is still running.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            OutputStream body = exchange.getResponseBody();
            body.write(1);
            body.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowTrafficStats.setTotalRxBytes(3000);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
            body.write(2);
            exchange.close();
        });
        server.start();
        try {
            NetSpeedMeasure.getFileFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/", new NetWorkSpeedInfo());
        } finally {
            server.stop(0);
        }
        String speed = ShadowXSNativeVoiceEvaluation.received.get(2);
        // Only the shape is checked: currentSpeed ending in a positive whole number; a mismatch
        // fails with the text itself as the message.
        assertTrue(speed, speed.matches("currentSpeed\\(.+, [1-9]\\d*\\)"));
    }
}
