/*
 * Tests EllaReaderApi against a local BookServer: before each test the root sits under the
 * activity's files dir, with zip download mode 1, link mode 0 and the custom domain pointing at
 * the server. Listeners append short strings to the shared events list, and tests wait or idle the
 * main looper until the expected count arrives, then compare exact sequences of codes and results.
 * The engine helper makes the calls the native engine would, so the licence-check paths run
 * without native code.
 */
package com.quanozo.saassdk;

import static com.quanozo.saassdk.ReaderHost.engine;
import static com.quanozo.saassdk.ReaderHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quanozo.bookserver.BookServer;
import com.quanozo.saassdk.data.BookInfo;
import com.quanozo.saassdk.data.WordDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EllaReaderApiTest {

    /**
     * One singleton shared by every test, so a flag a test sets, such as requesting or reader
     * active, is set back by that same test.
     */
    private final EllaReaderApi api = EllaReaderApi.getInstance();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private BookServer server;
    private File root;

    @Before
    public void setUp() throws Exception {
        ReaderHost.startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new File(activity.getFilesDir(), "books");
        // Settings are applied before init, after which the root directory must exist.
        api.setRootPath(root.getPath()).setDownloadZipMode(1).setLinkMode(0).init(activity);
        server = new BookServer();
        api.setCustomDomainUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset because the singleton outlives the test and the server is now stopped.
        api.setCustomDomainUrl(null);
    }

    /**
     * Each callback becomes one string; an error with code 1021 and its message becomes
     * error:1021:message.
     */
    private final IDownloadListener downloads = new IDownloadListener() {
        @Override
        public void onError(String bookCode, int errorCode, String errMsg) {
            events.add("error:" + errorCode + ":" + errMsg);
        }

        @Override
        public void onStart(String bookCode) {
            events.add("start");
        }

        @Override
        public void onProgress(String bookCode, float progress) {
            events.add("progress:" + progress);
        }

        @Override
        public void onFinish(String bookCode) {
            events.add("finish:" + bookCode);
        }
    };

    private final IDecompressionListener unzips = new IDecompressionListener() {
        @Override
        public void onSuccess(String bookCode, String scrPath, File destFile) {
            events.add("unzipped:" + destFile.getName());
        }

        @Override
        public void onFail(String bookCode, String errorMsg, int errorCode) {
            events.add("fail:" + errorCode);
        }
    };

    private final IRequestListener orders = new IRequestListener() {
        @Override
        public void onSuccess(String bookCode) {
            events.add("ordered:" + bookCode);
        }

        @Override
        public void onError(String bookCode, String errCode, String errMsg) {
            events.add("order error:" + errCode);
        }
    };

    @Test
    public void initGivesRootDeviceIdAndEngineVersion() {
        // Cleared so the assertion sees only log lines written by the calls below with debug on.
        ShadowLog.clear();
        EllaReaderApi.isDebug(true);
        assertTrue(root.isDirectory());
        assertEquals(api.getDeviceId(activity), api.getDeviceId(activity.getApplication()));
        assertEquals("engine-stand-in", api.getReaderVersion());
        // Even with no book and empty download arguments, these calls must write EllaReaderApi log
        // lines.
        api.checkIsDownloaded("nothing", 1);
        api.startDownload(activity, "", "", downloads);
        assertFalse(ShadowLog.getLogsForTag("EllaReaderApi").isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initWithoutContextFails() {
        api.init(null);
    }

    @Test
    public void checkIsDownloadedInBothModes() throws Exception {
        // Mode 1 accepts either A.zip or the unzipped book B; mode 0 needs B's Iphone1334 folder
        // to hold both index.json and md5.json.
        assertFalse(api.checkIsDownloaded("A", 1));
        ReaderHost.zip(new File(root, "A.zip"), "x");
        assertTrue(api.checkIsDownloaded("A", 1));

        File book = ReaderHost.makeBook(root, "B", 1);
        assertTrue(api.checkIsDownloaded("B", 1));
        assertFalse(api.checkIsDownloaded("B", 0));
        new File(book, "Iphone1334/index.json").createNewFile();
        assertFalse(api.checkIsDownloaded("B", 0));
        new File(book, "Iphone1334/md5.json").createNewFile();
        assertTrue(api.checkIsDownloaded("B", 0));
    }

    @Test
    public void startDownloadIsRefusedByTheLicenceCheck() {
        api.startDownload(activity, "D1", "sign", downloads);
        waitUntil(() -> !events.isEmpty());
        // The server's refusal ends as error 1021 with its message; the second call must run
        // again, so the first task no longer blocks.
        assertEquals("error:1021:no read permission for this sign", events.get(0));
        // the task has ended: a new download may start
        api.startDownload(activity, "D1", "sign", downloads);
        waitUntil(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("error:1021"));
    }

    @Test
    public void startDownloadChecks() throws Exception {
        // Empty code and empty sign give 1023 at once, D3 gives 1026 while D2 is under way, and
        // D2's own answer arrives later as the fourth event.
        api.startDownload(activity, "D2", "", downloads);
        api.startDownload(activity, "", "sign", downloads);
        api.startDownload(activity, "D2", "sign", downloads);
        api.startDownload(activity, "D3", "sign", downloads);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(0).startsWith("error:1023"));
        assertTrue(events.get(1).startsWith("error:1023"));
        assertTrue(events.get(2).startsWith("error:1026"));
        waitUntil(() -> events.size() == 4);

        // While a request is marked running, a download gets 1012; an existing D5.zip makes
        // startDownload finish without asking the server.
        api.setRequesting(true);
        api.startDownload(activity, "D4", "sign", downloads);
        api.setRequesting(false);
        ReaderHost.zip(new File(root, "D5.zip"), "x");
        api.startDownload(activity, "D5", "sign", downloads);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(4).startsWith("error:1012"));
        assertEquals("finish:D5", events.get(5));
    }

    @Test
    public void downloadBehindTheLicenceCheck() {
        // The task is set by hand and marked as downloading, so the engine notices below drive the
        // listener directly.
        DownloadControl control = DownloadControl.getInstance();
        control.setDownloadTask("D6", downloads);
        ReaderUtils.setViewerCallback(control);
        api.setDownloading(true);
        // Code 11 gives start, 50 gives progress:50.0, and finish ends the task, so the later
        // progress of 60 adds nothing.
        engine("onReadPermissionNotice", 11, "{}");
        engine("onBookDownloadProgress", 50f);
        engine("onBookDownloadFinish");
        engine("onBookDownloadProgress", 60f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "progress:50.0", "finish:D6"), events);

        control.setDownloadTask("D7", downloads);
        // Code 12 with a text gives 1020 with that text for D7; stopDownload then gives 1022 with
        // download stopped for D8.
        engine("onReadPermissionNotice", 12, "联网超时");
        control.setDownloadTask("D8", downloads);
        api.stopDownload();
        api.stopDownload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error:1020:联网超时", "error:1022:download stopped"), events.subList(3, 5));
    }

    @Test
    public void decompressionAndItsErrors() throws Exception {
        File zip = new File(root, "Z.zip");
        ReaderHost.zip(zip, "Iphone1334/json.txt", "Iphone1334/page/page1/a.json");
        // A valid zip unpacks into root/Z, named by the book code.
        api.decompressionQuanoZo(activity, zip.getPath(), "Z", unzips);
        waitUntil(() -> !events.isEmpty());
        assertEquals("unzipped:Z", events.get(0));
        assertTrue(new File(root, "Z/Iphone1334/page/page1/a.json").exists());

        ReaderHost.makeBook(root, "N", 0);
        File notZip = new File(root, "N/Iphone1334/json.txt");
        // A missing zip gives 1031, a file that is not a zip 1032 and a null activity 1030, in
        // call order.
        api.decompressionQuanoZo(activity, new File(root, "missing.zip").getPath(), "M", unzips);
        api.decompressionQuanoZo(activity, notZip.getPath(), "N", unzips);
        api.decompressionQuanoZo(null, zip.getPath(), "Z", unzips);
        waitUntil(() -> events.size() == 4);
        assertEquals(List.of("fail:1031", "fail:1032", "fail:1030"), events.subList(1, 4));
    }

    private BookInfo book(String code, String sign, ReaderHost.Recorder use) {
        return new BookInfo(code, sign, use);
    }

    @Test
    public void startReaderChecks() throws Exception {
        ReaderHost.Recorder use = new ReaderHost.Recorder();
        // A null book or null use has nowhere to report, so only the last four calls record: null
        // activity, empty code and empty sign give 1042, and a book not on disk gives 1043.
        api.startReader(activity, null);
        api.startReader(activity, book("R", "sign", null));
        api.startReader(null, book("R", "sign", use));
        api.startReader(activity, book("", "sign", use));
        api.startReader(activity, book("R", "", use));
        api.startReader(activity, book("R", "sign", use));
        waitUntil(() -> use.events.size() == 4);
        assertEquals(List.of("error:1042", "error:1042", "error:1042", "error:1043"), use.events);

        // With the book on disk, of two starts in a row one is refused with 1047 and the other
        // reaches the engine, whose licence check gives 1040.
        ReaderHost.makeBook(root, "R", 2);
        ReaderHost.spaceReaderStart();
        api.startReader(activity, book("R", "sign", use));
        api.startReader(activity, book("R", "sign", use));
        waitUntil(() -> use.events.size() == 6);
        assertTrue(use.has("error:1047"));
        // the engine's licence check refuses the sign
        assertTrue(use.has("error:1040"));

        ReaderHost.spaceReaderStart();
        // A running request gives 1012 and an already active reader gives 1042; each flag is
        // cleared again right after.
        api.setRequesting(true);
        api.startReader(activity, book("R", "sign", use));
        waitUntil(() -> use.events.size() == 7);
        api.setRequesting(false);
        assertEquals("error:1012", use.events.get(6));

        ReaderHost.spaceReaderStart();
        api.setReaderActive(true);
        api.startReader(activity, book("R", "sign", use));
        waitUntil(() -> use.events.size() == 8);
        api.setReaderActive(false);
        assertEquals("error:1042", use.events.get(7));
    }

    @Test
    public void engineAnswersBehindTheCheck() {
        ReaderHost.Recorder use = new ReaderHost.Recorder();
        android.os.Bundle params = new android.os.Bundle();
        params.putInt("bookPlayMode", 3);
        // Each pair is a notice code and its text: 11 with a JSON bookMode list gives 10411 under
        // bookPlayMode 3, 12 with plain text 1041, 12 with a JSON message 1040, and 11 with text
        // that is not JSON 1046.
        String[][] answers = {{"11", "{\"data\":{\"bookMode\":\"BOOK_PLAY,BOOK_READ\"}}"},
                {"12", "联网超时"}, {"12", "{\"message\":\"expired\"}"}, {"11", "not json"}};
        for (String[] answer : answers) {
            // Re-initialised before each answer, so every notice is judged against a fresh
            // session.
            ReaderControl.getInstance().init(activity, use, null, params);
            ReaderUtils.setViewerCallback(ReaderControl.getInstance());
            engine("onReadPermissionNotice", Integer.parseInt(answer[0]), answer[1]);
            ReaderHost.idleFor(20);
        }
        assertEquals(List.of("error:10411", "error:1041", "error:1040", "error:1046"), use.events);
    }

    @Test
    public void orders() {
        // Unpaid first gives the server's unpaid code; after setPaid both orders succeed; port 9
        // on the local host, where nothing is expected to answer, gives ERROR_REQUEST_RESULT.
        api.requestOrder(activity, "O1", "bookCode=O1", orders);
        waitUntil(() -> events.size() == 1);
        server.setPaid(true);
        api.requestOrder(activity, "O1", "bookCode=O1", orders);
        waitUntil(() -> events.size() == 2);
        api.requestOrder(activity, "O1", "bookCode=O1", orders);
        waitUntil(() -> events.size() == 3);
        api.setCustomDomainUrl("http://127.0.0.1:9");
        api.requestOrder(activity, "O2", "bookCode=O2", orders);
        waitUntil(() -> events.size() == 4);
        assertEquals(List.of("order error:" + BookServer.CODE_UNPAID, "ordered:O1", "ordered:O1",
                "order error:" + IRequestListener.ERROR_REQUEST_RESULT), events);
    }

    @Test
    public void translateKnownAndUnknownWords() {
        WordDetails[] found = new WordDetails[1];
        api.translate(activity, "apple", "en", 0, new ITranslateListener() {
            @Override
            public void onSuccess(WordDetails details) {
                found[0] = details;
            }

            @Override
            public void onError(String error, String msg) {
                events.add(error);
            }
        });
        waitUntil(() -> found[0] != null);
        assertEquals("apple", found[0].word);
        assertEquals("n. 苹果", found[0].explains);

        // The unknown word must not reach this lambda's onSuccess, so found[0] stays set from
        // apple.
        api.translate(activity, "zzz", "en", 0, details -> found[0] = null);
        api.translate(activity, "zzz", "en", 0, new ITranslateListener() {
            @Override
            public void onSuccess(WordDetails details) {
                events.add("found");
            }

            @Override
            public void onError(String error, String msg) {
                events.add(error);
            }
        });
        waitUntil(() -> !events.isEmpty());
        // Only the second listener records, so there is one entry: the server's word-not-found
        // code.
        assertEquals(List.of(BookServer.CODE_WORD_NOT_FOUND), events);
        assertNotNull(found[0]);
    }
}
