/*
 * Robolectric tests that check the finer rules behind MainActivity: how history lists are trimmed,
 * how scraped audio and stored shortcuts lose repeats, how page, bookmark and history stores are
 * compacted, and how the history lock and audio seek bar behave. Every test uses the helpers
 * imported from MainActivityTest. It seeds SharedPreferences stores or files first, so the
 * activity reads them when start builds it. It then acts through the activity's own controls and
 * waits on a busy flag or a stored value before asserting, because much of the work settles only
 * after the main looper has run.
 */
package sites.google.com.insta.photovideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sites.google.com.insta.photovideo.MainActivityTest.menu;
import static sites.google.com.insta.photovideo.MainActivityTest.nextStarted;
import static sites.google.com.insta.photovideo.MainActivityTest.openPages;
import static sites.google.com.insta.photovideo.MainActivityTest.prefs;
import static sites.google.com.insta.photovideo.MainActivityTest.start;
import static sites.google.com.insta.photovideo.MainActivityTest.type;
import static sites.google.com.insta.photovideo.MainActivityTest.visit;
import static sites.google.com.insta.photovideo.MainActivityTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The rules MainActivity's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

    /**
     * Builds one line per number, from `from` toward `to` with `to` left out, stepping up or down
     * as the bounds require; lines("p", 3, 0) gives "p3\np2\np1\n" and equal bounds give an empty
     * string.
     */
    private static String lines(String prefix, int from, int to) {
        StringBuilder text = new StringBuilder();
        // The loop ends on equality rather than on a comparison, so the same exclusive end holds
        // in both directions; from and to never change, so the step keeps one sign for the whole
        // loop.
        for (int i = from; i != to; i += from < to ? 1 : -1) {
            text.append(prefix).append(i).append("\n");
        }
        return text.toString();
    }

    @Test
    public void backAndForwardListsAreTrimmedWithoutBlankPagesOrRepeats() throws Exception {
        MainActivity activity = start();
        // Entries 0..59 in all, where index 5 is about:blank and index 41 repeats the address of
        // index 40, which gives the trimming both a blank page and a repeat to drop.
        for (int i = 0; i < 60; i++) {
            shadowOf(activity.webView).pushEntryToHistory(i == 5 ? "about:blank" : "https://s.org/" + (i == 41 ? 40 : i));
        }
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        // index 19: items 0..19 back (about:blank dropped), 20..43 forward (the repeat of 40 dropped)
        activity.webView.goBackOrForward(-40);
        // Reporting 100% progress is what this test uses to make the activity write both lists to
        // the BkPage0 store; the current item before the jump was the last one pushed, 59, so -40
        // lands on 19.
        client.onProgressChanged(activity.webView, 100);
        // Newest first: 19 down to 6, then 4 down to 0, which is 19 lines because the blank entry
        // at 5 is skipped.
        String back = lines("https://s.org/", 19, 5) + lines("https://s.org/", 4, -1);
        // The lists show up in the store only after the looper has run, so the test polls rather
        // than reading at once.
        waitFor(() -> back.equals(prefs("BkPage0").getString("BackwardHistory", "")));
        // Forward from 20: 20..40, then 42 and 43; index 41 repeats 40's address, so it appears
        // only once, and the list ends at 43.
        assertEquals(lines("https://s.org/", 20, 41) + lines("https://s.org/", 42, 44),
                prefs("BkPage0").getString("ForwardHistory", ""));
        // index 49: 25 items back from it, the 10 later ones forward
        activity.webView.goBackOrForward(30);
        // 19 + 30 lands on index 49; the new progress report makes the activity rewrite both lists
        // for that position.
        client.onProgressChanged(activity.webView, 100);
        // 49 down to 42, then 40 down to 24: 8 + 17 = 25 lines, with the doubled 40 counted once.
        String back2 = lines("https://s.org/", 49, 41) + lines("https://s.org/", 40, 23);
        waitFor(() -> back2.equals(prefs("BkPage0").getString("BackwardHistory", "")));
        // Only 10 entries, 50..59, lie past index 49, so the forward list holds all of them.
        assertEquals(lines("https://s.org/", 50, 60), prefs("BkPage0").getString("ForwardHistory", ""));
    }

    @Test
    public void historyLineOfARevisitMovesToTheTop() throws Exception {
        MainActivity activity = start();
        visit(activity, "https://a.org/");
        visit(activity, "https://b.org/");
        visit(activity, "https://a.org/");
        // historyText keeps one line per address, newest first, so revisiting a.org leaves two
        // lines with a.org on top.
        String[] log = activity.historyText.split("\n");
        assertEquals(2, log.length);
        assertTrue(log[0].startsWith("IFBUrlhttps://a.org/IFB_Title"));
        assertTrue(log[1].startsWith("IFBUrlhttps://b.org/IFB_Title"));
        // historyUrls is a separate record that keeps every visit in order, repeats included.
        assertEquals("[https://a.org/, https://b.org/, https://a.org/]", activity.historyUrls.toString());
    }

    @Test
    public void audioAddressesAndTitlesAreTakenOnceFromATiktokPage() throws Exception {
        // Four playUrl objects: a.mp3 inside a script tag, b.m4a, a repeat of a.mp3 titled Again,
        // and c.mp4, whose later "x" field holds ".mp3"; only the first two may be taken.
        String page = "<html>\n"
                + "<script>{\"id\":\"1\",\"title\":\"Song A\",\"playUrl\":\"https://c.org/a.mp3\",\"cover\":\"x\"}</script>\n"
                + "<p>no audio here</p>\n"
                + "{\"title\":\"Song B\",\"playUrl\":\"https://c.org/b.m4a\",\"x\":\"y\"}"
                + "{\"title\":\"Again\",\"playUrl\":\"https://c.org/a.mp3\",\"x\":\"y\"}\n"
                + "{\"title\":\"Clip\",\"playUrl\":\"https://c.org/c.mp4\",\"x\":\".mp3\"}\n";
        // Port 0 lets the system choose a free port, which is read back when the address is built;
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            MainActivity activity = start();
            visit(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/v/tiktok.page");
            // First-seen order and newline-terminated: the repeated a.mp3 and the .mp4 address are
            // absent.
            assertEquals("https://c.org/a.mp3\nhttps://c.org/b.m4a\n", activity.audioUrls.toString());
            // Only the start of the title record is checked, one line per taken address in the
            // same order.
            assertTrue(activity.audioTitles.toString().startsWith("AIFbr*Song AETitleEhttps://c.org/a.mp3\n"
                    + "AIFbr*Song BETitleEhttps://c.org/b.m4a\n"));
            // visit returns once the stop button is disabled, and the fetch must be finished by
            // then.
            assertFalse(activity.tikTokFetching);
        } finally {
            // In finally, so the port is released even when an assertion fails; 0 means no delay
            // for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void loaderDropsRepeatsAndRewritesTheStore() throws Exception {
        // Five stored slots: slot 2 repeats slot 0's address, slot 3 is empty, and slot 1 is
        // google.com.
        prefs("URLHOMESHORTCUT").edit()
                .putString("Name0", "Example").putString("URL0", "https://e.org/")
                .putString("Name1", "G").putString("URL1", "https://www.google.com")
                .putString("Name2", "Again").putString("URL2", "https://e.org/")
                .putString("Name3", "").putString("URL3", "")
                .putString("Name4", "Other").putString("URL4", "https://www.other.net/")
                .putInt("SIZE", 5).commit();
        MainActivity activity = start();
        // 9 = the six fixed shortcuts + Example + Other + the blank end item; the repeat, the
        // empty slot and google.com are not listed, so Other moves up to 7.
        assertEquals(9, activity.pages.size());
        assertEquals("Other", activity.pages.get(7).name);
        assertEquals("", activity.pages.get(8).url);
        SharedPreferences store = prefs("URLHOMESHORTCUT");
        // The store is rewritten to match the kept list: Example, Other and the blank end make 3
        // slots.
        assertEquals(3, store.getInt("SIZE", 0));
        assertEquals("https://www.other.net/", store.getString("URL1", ""));
        assertEquals("other.net", store.getString("Host1", ""));
        assertEquals("Other", store.getString("Cap1", ""));
        // The default here is null, so the assert proves that slot 2 was written as an empty
        // string rather than left missing.
        assertEquals("", store.getString("URL2", null));
    }

    @Test
    public void iconsOfExcludedHostsAreNotSaved() throws Exception {
        MainActivity activity = start();
        // Taps the first grid item and delivers an icon; the file named for google.com must never
        // be written.
        activity.pagesGrid.performItemClick(null, 0, 0);
        shadowOf(activity.webView).getWebChromeClient().onReceivedIcon(activity.webView,
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // Waiting for the pending flag to clear first means that the missing file is not just a
        // save still in progress.
        waitFor(() -> !activity.thumbnailPending);
        assertFalse(activity.loadingIcon);
        assertFalse(new File(activity.getFilesDir(), "google.com.jpg").exists());
    }

    @Test
    public void reloadOfNoPageOrABlankPageShowsTheHomeGrid() throws Exception {
        MainActivity activity = start();
        View reload = activity.findViewById(R.id.mainReload);
        // With no page loaded, a reload shows the home grid instead.
        reload.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
        // about:blank counts as loaded for showing the WebView, yet a reload on it hides the
        // WebView and brings back the grid.
        type(activity, "about:blank");
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        reload.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
    }

    @Test
    public void deletingAPageShiftsLaterSlotsAndClampsTheCounts() throws Exception {
        // Three pages with page 2 current; currpageNo counts from 1, so the current page lives in
        // slot 1.
        prefs("PAGESTORE").edit().putInt("totalpage", 3).putInt("currpageNo", 2).commit();
        for (int i = 0; i < 3; i++) {
            prefs("PAGESTORE").edit().putString("PageUrl" + i, "https://p.org/" + i).putString("PageTitle" + i, "T" + i).commit();
            prefs("BkPage" + i).edit().putString("BackwardHistory", "b" + i).putString("ForwardHistory", "f" + i).commit();
        }
        MainActivity activity = start();
        // Deletes slot 1, so slot 2's address, title and BkPage2 lists must move down into slot 1.
        menu(activity, R.id.mainDeletePage);
        waitFor(() -> !activity.deletingPage);
        SharedPreferences store = prefs("PAGESTORE");
        assertEquals("https://p.org/2", store.getString("PageUrl1", ""));
        assertEquals("T2", store.getString("PageTitle1", ""));
        assertEquals("b2", prefs("BkPage1").getString("BackwardHistory", ""));
        assertEquals("f2", prefs("BkPage1").getString("ForwardHistory", ""));
        // The vacated last slot is removed from PAGESTORE, and its BkPage2 store is emptied.
        assertFalse(store.contains("PageUrl2"));
        assertTrue(prefs("BkPage2").getAll().isEmpty());
        assertEquals(2, store.getInt("totalpage", 0));
        // totalpage 3 becomes 2, and currpageNo 2 becomes 1.
        assertEquals(1, store.getInt("currpageNo", 0));
        // The new counts are also sent as extras of the next activity the deletion starts.
        Intent intent = nextStarted(activity);
        assertEquals(2, intent.getIntExtra("totalpage", 0));
        assertEquals(1, intent.getIntExtra("currpageNo", 0));
        assertEquals(1, activity.pagesRequest);

        // page 1 of 2: the current page would be 0, it stays 1
        menu(activity, R.id.mainDeletePage);
        waitFor(() -> !activity.deletingPage);
        assertEquals(1, activity.currentPage);
        assertEquals(1, store.getInt("totalpage", 0));
        assertEquals(1, store.getInt("currpageNo", 0));
        assertEquals("https://p.org/2", store.getString("PageUrl0", ""));
    }

    @Test
    public void removingABookmarkCompactsTheStore() throws Exception {
        // Three bookmarks, each with a name, an address and an added time of 100 + i.
        for (int i = 0; i < 3; i++) {
            prefs("URLLIST").edit().putString("Name" + i, "N" + i).putString("URL" + i, "https://" + i + ".org/")
                    .putLong("addedDate" + i, 100 + i).commit();
        }
        prefs("URLLIST").edit().putInt("SIZE", 3).commit();
        MainActivity activity = start();
        // 1.org is bookmarked, so the bookmark button removes it.
        type(activity, "https://1.org/");
        activity.bookmarkButton.performClick();
        waitFor(() -> !activity.bookmarkTaskRunning);
        SharedPreferences store = prefs("URLLIST");
        // Slot 2 moves into slot 1 with all its keys, its added time 102 included, and the old
        // slot 2 keys are deleted.
        assertEquals("N0", store.getString("Name0", ""));
        assertEquals("N2", store.getString("Name1", ""));
        assertEquals("https://2.org/", store.getString("URL1", ""));
        assertEquals(102, store.getLong("addedDate1", 0));
        assertFalse(store.contains("URL2") || store.contains("Name2"));
        assertEquals(2, store.getInt("SIZE", 0));
        // The in-memory list is rebuilt from the compacted store.
        assertEquals("https://0.org/\nhttps://2.org/\n", activity.bookmarkedUrls);

        // SIZE 0 with the address still listed: the store is cleared at once
        store.edit().putInt("SIZE", 0).commit();
        type(activity, "https://0.org/");
        activity.bookmarkButton.performClick();
        // No waiting: the store is already empty and no task is running right after the click.
        assertTrue(store.getAll().isEmpty());
        assertFalse(activity.bookmarkTaskRunning);
    }

    @Test
    public void historyPasswordIsTrimmedAndAWrongOneShowsTheFailureView() throws Exception {
        // The password is set on the Pages screen with spaces on both sides.
        MainActivity activity = start();
        ((EditText) openPages(activity).findViewById(R.id.pages_password)).setText(" secret ");
        menu(activity, R.id.mainHistory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.mainHistoryBar);
        View scroll = dialog.findViewById(R.id.mainHistoryScroll);
        View positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        EditText box = dialog.findViewById(R.id.mainHistoryPassword);
        View unlock = dialog.findViewById(R.id.mainHistoryUnlock);
        // While locked, the list bar, the scroll view and the positive button are all hidden.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, scroll.getVisibility());
        assertEquals(View.GONE, positive.getVisibility());

        // "secrets" differs from "secret" even after trimming, so the failure view replaces the
        // prompt and the list stays hidden.
        box.setText("secrets");
        unlock.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mainHistoryWrong).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mainHistoryAsk).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // "secret  " matches the saved " secret " only once the spaces around both are trimmed, so
        // the list and both buttons appear and the lock view goes away.
        box.setText("secret  ");
        unlock.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, scroll.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mainHistoryLock).getVisibility());
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals(View.VISIBLE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void removingHistoryEditsOnlyTheFirstPageFileHoldingIt() throws Exception {
        // PAGELIMIT 2, with history files pp0..pp2 in VisitedPath; x.org is in pp0 and pp1, and
        // y.org is in pp1 and pp2.
        prefs("VisitedPage").edit().putInt("PAGELIMIT", 2).commit();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VisitedPath");
        folder.mkdirs();
        String other = "IFBUrlhttps://y.org/IFB_TitleYIFB_DATE1\n";
        String entry = "IFBUrlhttps://x.org/IFB_TitleXIFB_DATE2\n";
        Files.write(new File(folder, "pp2.txt").toPath(), other.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "pp1.txt").toPath(), (entry + other).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "pp0.txt").toPath(), entry.getBytes(StandardCharsets.UTF_8));
        MainActivity activity = start();
        // At start only pp2 is read into historyText.
        assertEquals(other, activity.historyText);
        visit(activity, "https://x.org/");
        // The new visit is written to pp2 as well.
        assertTrue(MainActivity.readFile(folder + "/pp2.txt").contains("https://x.org/"));
        menu(activity, R.id.mainHistory);
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.mainHistoryList);
        // Row 0 is the newest visit, x.org; its removal edits pp2, the first file that holds it,
        // and pp1 and pp0 keep their x.org lines.
        list.getChildAt(0).findViewById(R.id.mainHistoryDelete).performClick();
        waitFor(() -> !activity.isRemovingHistory);
        assertEquals(other, activity.historyText);
        assertEquals(other, MainActivity.readFile(folder + "/pp2.txt"));
        assertEquals(entry + other, MainActivity.readFile(folder + "/pp1.txt"));
        assertEquals(entry, MainActivity.readFile(folder + "/pp0.txt"));
    }

    @Test
    public void releasingTheThumbSeeksToThePercentOfTheDuration() throws Exception {
        String url = "https://c.org/a.mp3";
        // The shadow player reports a 120000 ms duration for this address and prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MainActivity activity = start();
        activity.audioUrls.append(url).append("\n");
        menu(activity, R.id.mainPlayAudio);
        // Gives the player 200 ms of looper time to prepare and start.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        SeekBar bar = activity.mediaSeekBar;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        // 50% of 120000 ms is 60000 ms, taken when the thumb is released.
        assertEquals(60000, activity.mediaPosition);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The player has reached the seek point and may have moved past it.
        assertTrue(activity.mediaPlayer.getCurrentPosition() >= 60000);
        // Later ticks do not move the bar away from the released value.
        assertEquals(50, bar.getProgress());
    }
}
