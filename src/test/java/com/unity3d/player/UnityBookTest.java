package com.unity3d.player;

import static com.quanozo.saassdk.ReaderHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.util.ResourceUtil;
import com.quanozo.bookserver.BookServer;
import com.quanozo.saassdk.EllaReaderApi;
import com.quanozo.saassdk.ReaderHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Unity's calls on UnityBook, read back from what UnityPlayer received. */
@RunWith(RobolectricTestRunner.class)
public class UnityBookTest {

    /**
     * A fresh activity built for each test; it also serves as the Context for files, toasts and
     * system services.
     */
    private Activity player;
    private UnityBook unity;
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        ReaderHost.startApp();
        player = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = player;
        UnityPlayer.messages.clear();
        server = new BookServer();
        unity = new UnityBook(player);
        // Every answer goes to this object name, which is why each expected line starts with Book.
        unity.register("Book");
        unity.init("key", "secret", "LinkMode_Api");
        // This is set after init, so the SDK sends its requests to the local server. tearDown sets
        // it back to null so that no later test reaches a stopped server.
        EllaReaderApi.getInstance().setCustomDomainUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        EllaReaderApi.getInstance().setCustomDomainUrl(null);
    }

    /**
     * Copies the list under its lock because UnitySendMessage can append from other threads while
     * a test reads. The copy lets callers iterate without holding the lock.
     */
    private List<String> received() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    /**
     * Prefixes the registered object name, so got("LoadEnd()") matches the recorded line
     * Book.LoadEnd(). The whole line must match, not just part of it.
     */
    private boolean got(String line) {
        return received().contains("Book." + line);
    }

    private void waitFor(String line) {
        waitUntil(() -> got(line));
    }

    private File zipBook(String code) throws Exception {
        File zip = new File(unity.getBaseDir(), code + ".zip");
        ReaderHost.zip(zip, "Iphone1334/json.txt", "Iphone1334/page/page1/p.json", "Iphone1334/page/page2/p.json");
        return zip;
    }

    @Test
    public void initSetsRootLinkModeAndLogo() {
        assertEquals(new File(player.getFilesDir(), "quanozo").getPath(), unity.getBaseDir());
        // LinkMode_Api is expected to map to 0 and LinkMode_Out to 2, and a second init replaces
        // the first mode.
        assertEquals(0, EllaReaderApi.getInstance().getLinkMode());
        assertTrue(new File(EllaReaderApi.getInstance().getLaunchPath()).exists());
        unity.init("key", "secret", "LinkMode_Out");
        assertEquals(2, EllaReaderApi.getInstance().getLinkMode());
        assertEquals("Book", unity.getUnityObject());

        // a copy that fails leaves no empty file that the next init would take as the logo
        File missing = new File(player.getFilesDir(), "missing.png");
        ResourceUtil.copyFileFromAssets(player, "missing.png", missing.getPath());
        assertFalse(missing.exists());
    }

    @Test
    public void requestOrderIsAPurchase() {
        // Unpaid: the server answers 40001001, which must arrive both as requestOrderEnd and as an
        // ErrorData line, after a requestOrderStart that is the very first line.
        unity.requestOrder("O1");
        waitFor("requestOrderEnd({\"status\":\"40001001\",\"bookCode\":\"O1\",\"message\":\"order not paid\"})");
        assertEquals("Book.requestOrderStart()", received().get(0));
        assertTrue(got("ErrorData(租书订单失败：bookCode=O1  code=40001001,  msg=order not paid)"));

        // The server stores a book only when the order is paid, so the earlier unpaid O1 was never
        // stored and O1 can still succeed here. A repeat of O2 would get 40001005 instead.
        server.setPaid(true);
        // Unlike requestOrder, this call is expected to start no download, which is why exactly
        // one DownloadError is counted below.
        unity.requestOrderNoDownload("O2");
        waitFor("requestOrderEnd({\"status\":\"1\",\"bookCode\":\"O2\",\"message\":\"\"})");
        unity.requestOrder("O1");
        waitFor("requestOrderEnd({\"status\":\"1\",\"bookCode\":\"O1\",\"message\":\"\"})");
        // a successful order starts the download, which the licence check refuses
        waitFor("DownloadError(code=1021  msg=no read permission for this sign)");
        assertEquals(1, received().stream().filter(m -> m.contains("DownloadError")).count());
    }

    @Test
    public void startDownloadRefusedOrFinishedGoesOnToUnzip() throws Exception {
        // BORROW is refused during the call with code -1, so got needs no wait. TRIAL_READ passes
        // that check and fails later, at the licence check, with 1021.
        unity.startDownload("D1", "BORROW");
        assertTrue(got("DownloadError(code=-1  msg=阅读模式参数错误)"));
        unity.startDownload("D1", "TRIAL_READ");
        waitFor("DownloadError(code=1021  msg=no read permission for this sign)");
        unity.stopDownload();

        // With the zip already in the base dir, a download of D1 is expected to go on to unzipping
        // and end with status 1 followed by LoadEnd.
        zipBook("D1");
        unity.startDownload("D1");
        waitFor("decompressionBookEnd({\"status\":\"1\",\"bookCode\":\"D1\",\"message\":\"\"})");
        assertTrue(got("LoadEnd()"));
    }

    @Test
    public void decompressionOfABookAndOfAMissingZip() throws Exception {
        zipBook("Z1");
        unity.decompressionQuanoZo("Z1");
        waitFor("decompressionBookEnd({\"status\":\"1\",\"bookCode\":\"Z1\",\"message\":\"\"})");
        assertTrue(got("LoadEnd()"));
        assertTrue(new File(unity.getBaseDir(), "Z1/Iphone1334/page/page2/p.json").exists());

        // There is no Z2.zip, so status 1031 comes back as an unquoted number, unlike the quoted
        // "1" of success, together with a DownloadError carrying the same code.
        unity.decompressionQuanoZo("Z2");
        waitFor("decompressionBookEnd({\"status\":1031,\"bookCode\":\"Z2\",\"message\":\"\"})");
        assertTrue(received().stream().anyMatch(m -> m.startsWith("Book.DownloadError(code=1031")));
    }

    @Test
    public void checkIsDownloadedAndDeleteBook() throws Exception {
        // The first check is false while nothing exists. After zipBook the zip alone counts as
        // downloaded.
        assertFalse(unity.checkIsDownloaded("C1"));
        zipBook("C1");
        assertTrue(unity.checkIsDownloaded("C1"));
        ReaderHost.makeBook(new File(unity.getBaseDir()), "C1", 1);
        // The first deleteBook shows a toast but C1 still counts as downloaded. Only the second
        // delete removes it along with its folder.
        unity.deleteBook("C1");
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(unity.checkIsDownloaded("C1"));
        unity.deleteBook("C1");
        assertFalse(unity.checkIsDownloaded("C1"));
        assertFalse(new File(unity.getBaseDir(), "C1").exists());
    }

    @Test
    public void startReaderIsRefusedByTheLicenceCheck() throws Exception {
        // BORROW fails during the call with the status -1 quoted as a string.
        unity.startReader("R1", "BORROW");
        assertTrue(got("startReaderEnd({\"status\":\"-1\",\"bookCode\":\"R1\",\"message\":\"阅读模式参数错误\"})"));
        ReaderHost.makeBook(new File(unity.getBaseDir()), "R1", 2);
        ReaderHost.spaceReaderStart();
        // The refusal arrives later, on another thread, as an unquoted 1040, and must come after
        // startReaderStart.
        unity.startReaderTo("R1", "TRIAL_READ", 2);
        waitFor("startReaderEnd({\"status\":1040,\"bookCode\":\"R1\",\"message\":\"no read permission for this sign\"})");
        assertTrue(got("startReaderStart()"));
    }

    @Test
    public void loggerToastsAndDeviceInfo() {
        // Clearing the log makes index 0 this test's print. With the logger off the second print
        // adds nothing, leaving one entry under the tag print.
        ShadowLog.clear();
        unity.setLogger(true);
        assertFalse(Unity.IS_RELEASE);
        Unity.print("from the plug-in");
        assertEquals("from the plug-in", ShadowLog.getLogsForTag("print").get(0).msg);
        unity.setLogger(false);
        Unity.print("hidden");
        assertEquals(1, ShadowLog.getLogsForTag("print").size());

        unity.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Index 1 gives true and index 2 gives false. Index 2 is then expected to send ShowLoad
        // after a delay, so the main looper is advanced 3 seconds before the check.
        assertTrue(unity.showToast(1, "doc"));
        assertFalse(unity.showToast(2, "doc"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(got("ShowLoad(Hello Unity! I'm Android. Index=2)"));

        // The UUID must be the same on every call. Memory sizes are digits, one decimal, then GB,
        // for example 3.7GB.
        assertEquals(unity.getDeviceUUID(), unity.getDeviceUUID());
        assertTrue(unity.getTotalMemorySize().matches("\\d+\\.\\dGB"));
        assertTrue(unity.getAvailableMemorySize().matches("\\d+\\.\\dGB"));
    }

    @Test
    public void paySubsChecksThenPlayAnswersHere() {
        ConnectivityManager connectivity = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so it can be restored after the offline case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, both calls are expected to answer status 2 during the call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        unity.toPaySubs("order", "sku");
        unity.queryPaySubs();
        assertEquals(List.of("Book.PaySubsStatusInfo(2)", "Book.PaySubsStatusInfo(2)"), received());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        UnityPlayer.messages.clear();

        // Each line answers during the call. An empty second argument to toPaySubs gives 3 and an
        // empty first gives 4, an empty key gives 3, and toUpgradeSubs gives 9, 10 or 4 for an
        // empty second, third or first argument. Only the full call reaches billing and gets 5.
        unity.toPaySubs("order", "");
        unity.toPaySubs("", "sku");
        unity.queryPayItemSubs("");
        unity.toUpgradeSubs("order", "", "sku", "DEFERRED");
        unity.toUpgradeSubs("order", "token", "", "DEFERRED");
        unity.toUpgradeSubs("", "token", "sku", "DEFERRED");
        // Play Billing has no service on this host: BILLING_UNAVAILABLE
        unity.toPaySubs("order", "sku");
        assertEquals(List.of("Book.PaySubsStatusInfo(3)", "Book.PaySubsStatusInfo(4)", "Book.PaySubsStatusInfo(3)",
                "Book.PaySubsStatusInfo(9)", "Book.PaySubsStatusInfo(10)", "Book.PaySubsStatusInfo(4)",
                "Book.PaySubsStatusInfo(5)"), received());
    }

    @Test
    public void experimentVariantWithNothingAssigned() {
        // before initExperiment nothing is attached to answer
        unity.getExperimentVariant("section");
        assertEquals(List.of(), received());
        unity.initExperiment("{\"apiKey\":\"k\",\"userId\":\"u\"}");
        unity.getExperimentVariant("");
        assertEquals(List.of("Book.onExperimentVariant({})"), received());
        unity.getExperimentVariant("section");
        waitUntil(() -> received().size() == 2);
        assertEquals("Book.onExperimentVariant({})", received().get(1));
    }

    @Test
    public void shareTextAndImage() throws Exception {
        // A null image path gives a plain-text share: a chooser wrapping a text/plain intent that
        // carries the message.
        unity.share("read with me", null);
        Intent chooser = shadowOf(player.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("read with me", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", text.getType());

        // An empty file is enough. Its path must reach the share as a content URI of the file
        // provider authority, not as a file path, and each share sends one shareCallback with
        // status 1.
        File image = new File(player.getFilesDir(), "shot.png");
        new FileOutputStream(image).close();
        unity.share("look", image.getPath());
        Intent withImage = shadowOf(player.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = withImage.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.quanozo.saassdk.utilcode.fileprovider", uri.getAuthority());
        assertEquals(List.of("Book.shareCallback({\"status\":\"1\",\"message\":\"\"})",
                "Book.shareCallback({\"status\":\"1\",\"message\":\"\"})"), received());
    }
}
