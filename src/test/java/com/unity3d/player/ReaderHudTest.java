/*
 * Runs UnityBook's reader HUD against a two-page book H1. A plain activity stands in as
 * UnityPlayer.currentActivity, and UnityPlayer.messages collects what is sent to Unity. setUp
 * registers the Unity object Book, inits the bridge and opens the reader with a ReaderUseImpl over
 * it. The tests click HUD views, then check the Book.-prefixed messages, the viewer's page and
 * play mode, and whether the reader finishes.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.quanozo.QuanoZoViewer;

import com.fenlarix.component.cnbook.R;
import com.quanozo.saassdk.EllaReaderActivity;
import com.quanozo.saassdk.EllaReaderApi;
import com.quanozo.saassdk.ReaderHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** UnityBook's reader screen (ReaderUseImpl's HUD), behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHudTest {

    private UnityBook unity;
    private ActivityController<EllaReaderActivity> reader;

    @Before
    public void setUp() throws Exception {
        ReaderHost.startApp();
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = player;
        // messages is static, so it is cleared here; otherwise an earlier test's lines could
        // satisfy got.
        UnityPlayer.messages.clear();
        unity = new UnityBook(player);
        unity.register("Book");
        unity.init("key", "secret", "LinkMode_Api");
        // The book goes under the root path the API holds after init.
        ReaderHost.makeBook(EllaReaderApi.getInstance().getRootPath(), "H1", 2);
        reader = ReaderHost.openBehindCheck(player, new ReaderUseImpl("H1", true, unity), "H1", 0, "BOOK_PLAY,BOOK_READ");
    }

    @After
    public void tearDown() {
        reader.get().finish();
        reader.pause().stop().destroy();
    }

    private boolean got(String line) {
        // Matches the whole line with the object name included, for example Book.PlayEvent().
        return UnityPlayer.messages.contains("Book." + line);
    }

    private void click(int id) {
        View view = reader.get().findViewById(id);
        // performClick returns true only when a click listener is set, so an unwired view fails
        // here; the idle runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseAndPagesToTheBookEnd() {
        assertTrue(got("startReaderEnd({\"status\":\"1\",\"bookCode\":\"H1\",\"message\":\"\"})"));
        assertTrue(got("readRecorderCallback({\"bookCode\":\"H1\",\"bookPage\":1})"));
        click(R.id.pause);
        assertTrue(got("PauseEvent()"));
        assertEquals(View.VISIBLE, reader.get().findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertTrue(got("PlayEvent()"));
        click(R.id.mute);

        // Pages go 1 to 2, back to 1, then 2 again; only a further down on the last page sends
        // ReadEnd.
        click(R.id.down);
        assertTrue(got("readRecorderCallback({\"bookCode\":\"H1\",\"bookPage\":2})"));
        click(R.id.up);
        assertEquals(1, QuanoZoViewer.getCurrentPage());
        click(R.id.down);
        assertFalse(got("ReadEnd(H1)"));
        click(R.id.down);
        assertTrue(got("ReadEnd(H1)"));
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Book.CompleteRead(")));
        // The finish is checked only after 600 ms of idling.
        ReaderHost.idleFor(600);
        assertTrue(reader.get().isFinishing());
    }

    @Test
    public void menuSwitchesToAutoThenManual() {
        ImageView menu = reader.get().findViewById(R.id.menu);
        // Each menu click toggles the viewer's play mode, 0 to 1 and back to 0, and swaps the menu
        // icon to match.
        click(R.id.menu);
        assertEquals(1, QuanoZoViewer.getBookPlayMode());
        assertEquals(R.drawable.cn_bk_reader_menu_auto, shadowOf(menu.getDrawable()).getCreatedFromResId());
        assertTrue(got("AutomaticallyEvent()"));
        click(R.id.menu);
        assertEquals(0, QuanoZoViewer.getBookPlayMode());
        assertEquals(R.drawable.cn_bk_reader_menu_manual, shadowOf(menu.getDrawable()).getCreatedFromResId());
        assertTrue(got("ManuallyEvent()"));
    }

    @Test
    public void exitDialogContinueThenQuit() {
        click(R.id.exit);
        assertTrue(got("BackEvent()"));
        // Continue closes the exit dialog and keeps the reader open; a second exit followed by
        // quit finishes it.
        click(R.id.iv_continue);
        assertTrue(got("ContinueEvent()"));
        assertFalse(reader.get().isFinishing());

        click(R.id.exit);
        click(R.id.iv_quit);
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Book.QuitEvent(")));
        ReaderHost.idleFor(600);
        assertTrue(reader.get().isFinishing());
    }

    @Test
    public void loadingDoneThenTryEnd() {
        // State code 12, then 13; the second is expected to bring onTryEnd with status 1 and then
        // a finish.
        ReaderHost.engine("onStateCodeNotice", 12);
        ReaderHost.engine("onStateCodeNotice", 13);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got("onTryEnd({\"status\":\"1\",\"bookCode\":\"H1\",\"message\":\"\"})"));
        ReaderHost.idleFor(600);
        assertTrue(reader.get().isFinishing());
    }
}
