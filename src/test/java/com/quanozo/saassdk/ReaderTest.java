/*
 * Drives the reader screen in Robolectric against a local BookServer, set as the SDK's custom
 * domain, and a three-page book R made on disk. Each test opens the reader with
 * ReaderHost.openBehindCheck, plays the engine's side through ReaderHost.engine, and checks what
 * the Recorder got and what the IEllaReaderControl reports. Posted work runs only when a test
 * idles the main looper. Subtitle results are awaited with waitUntil.
 */
package com.quanozo.saassdk;

import static com.quanozo.saassdk.ReaderHost.engine;
import static com.quanozo.saassdk.ReaderHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.KeyEvent;

import cn.quanozo.SplitedSentences;

import com.quanozo.bookserver.BookServer;
import com.quanozo.saassdk.data.QuestResult;
import com.quanozo.saassdk.tts.TTSConfig;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The reader screen, behind the licence check: the tests make the engine's grant themselves. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * A fresh Recorder per test, since JUnit makes a new instance for each test method.
     */
    private final ReaderHost.Recorder use = new ReaderHost.Recorder();
    private Activity launcher;
    private BookServer server;
    private ActivityController<EllaReaderActivity> reader;

    @Before
    public void setUp() throws Exception {
        ReaderHost.startApp();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        EllaReaderApi api = EllaReaderApi.getInstance();
        // Books live in books under the launcher's files dir; the root is set in the same chain,
        // before init runs.
        api.setRootPath(new File(launcher.getFilesDir(), "books").getPath()).init(launcher);
        server = new BookServer();
        // Points the SDK's server calls at the local server; tearDown resets it to null because
        // the API is a singleton shared by every test.
        api.setCustomDomainUrl(server.getUrl());
        ReaderHost.makeBook(api.getRootPath(), "R", 3);
    }

    @After
    public void tearDown() {
        server.stop();
        EllaReaderApi.getInstance().setCustomDomainUrl(null);
        // reader stays null if a test failed before opening it.
        if (reader != null) {
            reader.get().finish();
            reader.pause().stop().destroy();
        }
    }

    @Test
    public void controlPagesModesAndExit() {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 1, "BOOK_PLAY,BOOK_READ");
        // The exact order of the start-up events; page 1 of 3 is reported once the viewer is
        // ready.
        assertEquals(List.of("success", "readerSuccess", "loadComplete", "viewerReady:true", "progress:1/3"), use.events);
        IEllaReaderControl control = use.control;
        assertEquals(reader.get(), control.getReaderActivity());
        assertTrue(control.nextPage());
        shadowOf(Looper.getMainLooper()).idle();
        // From page 2 straight to 3, the last page.
        control.gotoPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isInLastPage());
        // lastPage steps back one page, 3 to 2, as the asserts below show.
        assertTrue(control.lastPage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, control.getCurrentPage());
        assertEquals(3, control.getTotalPage());
        assertTrue(use.has("progress:3/3"));
        // The grant's BOOK_PLAY,BOOK_READ gives read modes 0 and 1, so 4 is refused.
        assertArrayEquals(new int[]{0, 1}, control.getSupportedReadMode());
        assertTrue(control.setReadMode(0));
        assertFalse(control.setReadMode(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, control.getReadMode());
        assertTrue(use.has("mode:0"));
        assertTrue(control.pause());
        assertTrue(control.resume());

        // the back key leaves only when the reader use allows it
        reader.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(reader.get().isFinishing());
        use.exitWithBackKey = true;
        reader.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.get().isFinishing());
    }

    @Test
    public void controlWaitsForTheViewer() {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, "BOOK_PLAY");
        // With the viewer reported not ready, page turns and mode changes return false and exit
        // does nothing; once it is ready again, exit finishes the activity.
        engine("isViewerReady", false);
        assertFalse(use.control.nextPage());
        assertFalse(use.control.setReadMode(1));
        use.control.exit();
        assertFalse(reader.get().isFinishing());
        engine("isViewerReady", true);
        use.control.exit();
        assertTrue(reader.get().isFinishing());
    }

    @Test
    public void grantWithoutBookModes() {
        // A null bookMode makes the grant "{}": the reader still starts, but has no read modes to
        // switch to.
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, null);
        assertTrue(use.has("readerSuccess"));
        assertArrayEquals(new int[0], use.control.getSupportedReadMode());
        assertFalse(use.control.setReadMode(1));
    }

    @Test
    public void bookEndInReadModeOnlyAndTryEnd() {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, "BOOK_PLAY,BOOK_READ");
        // Before the switch to read mode 1, the book-end callback does not reach the use; the 700
        // ms idle gives any delayed delivery time to run.
        engine("bookEndCallback");
        ReaderHost.idleFor(700);
        assertFalse(use.has("bookEnd"));
        use.control.setReadMode(1);
        // After the switch it does, and state code 13 is expected to end in onTryEnd.
        engine("bookEndCallback");
        engine("onStateCodeNotice", 13);
        ReaderHost.idleFor(700);
        assertTrue(use.has("bookEnd"));
        assertTrue(use.has("tryEnd"));
    }

    @Test
    public void classModeNeedsTheMicrophoneAndGivesResults() {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, "BOOK_PLAY,BOOK_CLASS");
        // setReadMode(5) returns true but first asks for RECORD_AUDIO; a denial leaves the mode
        // unchanged, with no mode:5 event.
        assertTrue(use.control.setReadMode(5));
        ShadowActivity.PermissionsRequest asked = shadowOf(reader.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        reader.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(use.has("mode:5"));

        // With the permission already granted, the switch goes through on the next idle.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        use.control.setReadMode(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(use.has("mode:5"));

        // Each array element is one result as JSON, and the cast keeps the String[] as one
        // argument; "{}" still yields a non-null result.
        engine("classModeResultCallback", (Object) new String[]{"{\"pageid\":1,\"questionid\":2,\"result\":\"right\","
                + "\"timeoutnumber\":3,\"wrongnumber\":4}", "{}"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, use.results.length);
        QuestResult first = use.results[0];
        assertEquals(List.of(1, 2, "right", 3, 4), List.of(first.getPageId(), first.getQuestionId(),
                first.getResult(), first.getTimeOutNumber(), first.getWrongNumber()));
        assertNotNull(use.results[1]);
        // A null result array reaches the use as an empty one.
        engine("classModeResultCallback", (Object) null);
        engine("classEndCallback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, use.results.length);
        assertTrue(use.has("classEnd"));
        // After class end the reader is expected on page 2.
        assertEquals(2, use.control.getCurrentPage());
    }

    @Test
    public void subtitlesChineseSegmentedByTheServerAndSpoken() throws Exception {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, "BOOK_PLAY");
        // An English sentence keeps the words as the engine split them: a, cat.
        engine("subtitleSelect", (Object) new Object[]{new SplitedSentences(0, 1, new String[]{"a", "cat"})});
        waitUntil(() -> use.sentences != null);
        assertEquals(List.of("a", "cat"), use.sentences.get(0).wordList);

        use.sentences = null;
        // Chinese sentences go to the server, which the test expects to split into single
        // characters, so 小猫 and 跑 become 小, 猫, 跑; each SplitedSentences gives one Sentence.
        engine("subtitleSplit", 0, 0, new Object[]{new SplitedSentences(0, 1, new String[]{"小猫", "跑"}),
                new SplitedSentences(1, 2, new String[]{"好"})}, "a.mp3");
        waitUntil(() -> use.sentences != null);
        assertEquals(2, use.sentences.size());
        assertEquals(List.of("小", "猫", "跑"), use.sentences.get(0).wordList);
        assertEquals(List.of("好"), use.sentences.get(1).wordList);

        // With the server down a Chinese sentence cannot be segmented, so onSubtitleErr follows; a
        // new server is started so tearDown has one to stop.
        server.stop();
        engine("subtitleSelect", (Object) new Object[]{new SplitedSentences(0, 1, new String[]{"小猫"})});
        waitUntil(() -> use.has("subtitleErr"));
        server = new BookServer();

        // US English is marked available to the speech shadow before the reader is asked to speak.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        engine("subtitleDeacon", "hello");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void speechKeepsTheConfiguredVoiceAndEngine() {
        EllaReaderApi.isDebug(true);
        Voice voice = new Voice("zh-voice", Locale.CHINA, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null);
        use.ttsConfig = new TTSConfig();
        use.ttsConfig.voice = voice;
        use.ttsConfig.enginePackageName = "com.example.tts";
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 0, "BOOK_PLAY");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // the speech service answers the start, and again after the switch to the configured engine
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The init listener fires twice, yet exactly one engine switch is logged under EllaTTs.
        assertEquals(1, ShadowLog.getLogsForTag("EllaTTs").stream()
                .filter(log -> log.msg.startsWith("setEngineByPackageName")).count());

        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        engine("subtitleDeacon", "hello");
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
        // The configured voice is the one in use while speaking.
        assertEquals(voice, shadowOf(tts).getCurrentVoice());
        // no language is set over the voice (a real engine would replace the voice with the language's)
        assertNull(shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void saveAndRestore() {
        reader = ReaderHost.openBehindCheck(launcher, use, "R", 1, "BOOK_PLAY,BOOK_READ");
        use.control.gotoPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that only the events caused by the recreate are compared.
        use.events.clear();
        // a recreate is no exit: the page, the read mode and the book's modes stay
        reader.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("viewerReady:true"), use.events);
        assertEquals(reader.get(), use.control.getReaderActivity());
        // The new activity's control still reports page 3 and read mode 1 from before the
        // recreate.
        assertEquals(3, use.control.getCurrentPage());
        assertEquals(1, use.control.getReadMode());
        assertArrayEquals(new int[]{0, 1}, use.control.getSupportedReadMode());
        assertTrue(use.control.setReadMode(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(use.has("mode:0"));
    }
}
