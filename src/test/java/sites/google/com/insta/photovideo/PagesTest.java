/*
 * Robolectric tests for the per-page browsing views of Pages: address and search boxes,
 * suggestions, back and forward, page-load callbacks, home grid and history. The static helpers
 * here (waitFor, icon and others) are also used by PagesShortcutsTest. start launches the activity
 * with a page count and a shown page and keeps the controller so that tests can drive the
 * lifecycle. Views are found on the shown page through v. Suggestion tests start a local
 * SuggestServer, point the SETTINGS "suggestServer" entry at its port, and stop it in finally.
 */
package sites.google.com.insta.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.pagetasks.SuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Kept so that a test can move the activity on, e.g. pause() to make Pages save its state.
     */
    ActivityController<Pages> controller;

    Pages start(int total, int current) {
        // "totalpage" is the page count and "currpageNo" the 1-based shown page, so start(3, 2)
        // shows the middle of three pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pages.class)
                .putExtra("totalpage", total).putExtra("currpageNo", current);
        controller = Robolectric.buildActivity(Pages.class, intent).setup();
        return controller.get();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A view of the page shown. */
    static <T extends View> T v(Pages p, int id) {
        // currentPage counts from 1 and pageView from 0, so page 2 maps to pageView(1).
        return p.pageView(p.currentPage - 1).findViewById(id);
    }

    static String loaded(Pages p) {
        // Null until that web view has loaded anything; the search test relies on this.
        return shadowOf((WebView) v(p, R.id.pg_web)).getLastLoadedUrl();
    }

    static String text(Pages p, int id) {
        return ((TextView) v(p, id)).getText().toString();
    }

    static void key(View view, int code) {
        // A down event then an up event make a full key press through the view's normal dispatch.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 seconds: each round advances the main-looper clock by 100 ms, so
        // delayed posts run, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever the finished work posted, and the assert makes a timeout fail
        // instead of passing silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static int icon(ImageView view) {
        // Icons are compared by the drawable resource they were created from, e.g.
        // R.drawable.ic_bookmark.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String texts(List<SuggestionItem> items) {
        List<String> list = new ArrayList<>();
        for (SuggestionItem item : items) {
            list.add(item.text);
        }
        // List.toString gives "[a, b]", so a single assertion checks both content and order.
        return list.toString();
    }

    static void swipe(View pager, float from, float to) {
        // Down at x = from, then move and up at x = to, all at y = 200; going from 300 to 20 moves
        // to the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 200, 0));
    }

    /**
     * Overwrites VisitedPath/pp0.txt with one record per address, using the address as its own
     * title.
     */
    static void history(String... urls) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String url : urls) {
            text.append("IFBUrl").append(url).append("IFB_Title").append(url).append("IFB_DATE1\n");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VisitedPath/pp0.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes());
    }

    @Test
    public void opensPageNOfMAndSwipes() {
        // Store keys use the 0-based page index, so page 2 of 3 reads PageUrl1 and BkPage1.
        prefs("PAGESTORE").edit().putString("PageUrl1", "https://example.org/one").commit();
        prefs("BkPage1").edit().putString("ForwardHistory", "https://example.org/two\n").commit();
        Pages p = start(3, 2);
        LockableViewPager pager = p.findViewById(R.id.pages_pager);
        // Every page is a child of the pager, but only the shown one is visible.
        assertEquals(3, pager.getChildCount());
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Each web view is tagged with its 0-based page index.
            assertEquals(i, pager.getChildAt(i).findViewById(R.id.pg_web).getTag());
        }
        assertEquals("https://example.org/one", loaded(p));
        assertEquals("https://example.org/one", text(p, R.id.pg_url));
        // Only page index 1 had a saved forward list; the others start empty.
        assertEquals(Arrays.asList("", "https://example.org/two\n", ""), p.savedForwardUrls);
        assertEquals(3, p.forwardUrls.size());
        swipe(pager, 300, 20);
        assertEquals(3, p.currentPage);
        assertEquals(View.VISIBLE, pager.getChildAt(2).getVisibility());
        // Once swiping is locked, a swipe back must leave page 3 shown.
        pager.setSwipeLocked(true);
        swipe(pager, 20, 300);
        assertEquals(3, p.currentPage);
    }

    @Test
    public void addressBoxLoadsTypedAddressAndTogglesSearchPanel() throws Exception {
        Pages p = start(1, 1);
        EditText url = v(p, R.id.pg_url);
        url.setText("https://example.org/typed");
        // Enter loads the typed address and records it, newline-terminated, under "urls" in
        // OTHERURLS.
        key(url, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> "https://example.org/typed".equals(loaded(p))
                && prefs("OTHERURLS").getString("urls", "").equals("https://example.org/typed\n"));
        assertEquals(View.VISIBLE, v(p, R.id.pg_web_panel).getVisibility());
        url.setText("");
        // Enter on an empty box loads nothing new.
        key(url, KeyEvent.KEYCODE_ENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/typed", loaded(p));
        // The first BACK leaves the search bar showing; only the second hides it.
        key(url, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, v(p, R.id.pg_search_bar).getVisibility());
        key(url, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, v(p, R.id.pg_search_bar).getVisibility());
    }

    @Test
    public void searchBoxLoadsSearchAfter100msAndBackGoesBack() throws Exception {
        Pages p = start(1, 1);
        EditText search = v(p, R.id.pg_search);
        search.setText("red cats");
        // Enter schedules the search 100 ms later: a plain idle leaves nothing loaded, and
        // advancing the clock by 100 ms runs it.
        key(search, KeyEvent.KEYCODE_ENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded(p));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The query becomes a Google search address with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=red%20cats", loaded(p));
        assertEquals(View.VISIBLE, v(p, R.id.pg_web_panel).getVisibility());
        waitFor(() -> prefs("OTHERURLS").getString("urls", "").equals("red cats\n"));
        WebView web = v(p, R.id.pg_web);
        shadowOf(web).pushEntryToHistory("https://a.test/");
        shadowOf(web).pushEntryToHistory("https://b.test/");
        key(search, KeyEvent.KEYCODE_BACK); // the load made search active again: one press only closes it
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        // With search closed, BACK calls goBack on the web view.
        key(search, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void suggestionsFromDefaultsListsServiceAndHistoryOpenOnTap() throws Exception {
        HttpServer server = SuggestServer.start(0);
        try {
            // The query text is appended to this prefix, so the service is the local test server.
            prefs("SETTINGS").edit().putString("suggestServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/?q=").commit();
            prefs("URLLIST").edit().putInt("SIZE", 1).putString("URL0", "https://exams.test/").commit();
            history("https://visited.test/");
            Pages p = start(1, 1);
            EditText url = v(p, R.id.pg_url);
            key(url, KeyEvent.KEYCODE_ENTER); // turns suggestMode off; tapping the box turns it on again
            // An ACTION_UP touch on the box is the tap that turns suggestMode on.
            url.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            waitFor(() -> !p.suggestionsLoading);
            assertEquals(6, p.shownSuggestions.size());
            assertEquals(View.VISIBLE, v(p, R.id.pg_suggest_panel).getVisibility());
            url.setText("exa");
            waitFor(() -> !p.suggestionsLoading);
            // A bookmark matching the query comes before the service results.
            assertEquals("[https://exams.test/, example, example.com, examples of browsers, exam, exact]", texts(p.shownSuggestions));
            url.setText("exam");
            waitFor(() -> !p.suggestionsLoading);
            assertEquals("[https://exams.test/, example, example.com, examples of browsers, exam]", texts(p.shownSuggestions));
            url.setText("");
            waitFor(() -> !p.suggestionsLoading);
            // An empty box shows only the history entry.
            assertEquals("[https://visited.test/]", texts(p.shownSuggestions));
            ListView list = v(p, R.id.pg_suggest_list);
            // Tapping a row loads its address, records it as typed, fills the address box and
            // hides the search bar.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor(() -> "https://visited.test/".equals(loaded(p))
                    && prefs("OTHERURLS").getString("urls", "").equals("https://visited.test/\n"));
            assertEquals("https://visited.test/", text(p, R.id.pg_url));
            assertEquals(View.GONE, v(p, R.id.pg_search_bar).getVisibility());
            url.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            url.setText("exam");
            waitFor(() -> !p.suggestionsLoading);
            // Row 3 is plain text, not an address, so it is loaded as a Google search.
            list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
            waitFor(() -> "https://www.google.com/search?q=examples%20of%20browsers".equals(loaded(p)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void forwardGoesForwardElsePopsSavedList() throws Exception {
        prefs("PAGESTORE").edit().putString("PageUrl0", "https://example.org/").commit();
        // Two saved forward entries for page 0, used once the web view cannot go forward.
        prefs("BkPage0").edit().putString("ForwardHistory", "https://c.test/\nhttps://d.test/\n").commit();
        Pages p = start(1, 1);
        WebView web = v(p, R.id.pg_web);
        ImageView forward = v(p, R.id.pg_forward);
        shadowOf(web).pushEntryToHistory("https://a.test/");
        shadowOf(web).pushEntryToHistory("https://b.test/");
        // After goBack the web view can go forward, so the button calls goForward and shows
        // b.test.
        web.goBack();
        forward.performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals("https://b.test/", text(p, R.id.pg_url));
        // With no web-view forward left, the button pops the first saved entry, c.test, leaving
        // d.test.
        forward.performClick();
        waitFor(() -> "https://c.test/".equals(loaded(p)) && !p.forwardLoading);
        assertEquals("https://c.test/", text(p, R.id.pg_url));
        assertEquals("https://d.test/\n", p.savedForwardUrls.get(0));
        // The button stays enabled with the forward icon because one saved entry remains.
        assertTrue(forward.isEnabled());
        assertEquals(R.drawable.ic_moveforward, icon(forward));
    }

    @Test
    public void pageLoadCompletionAlertVideoAndFileChooser() throws Exception {
        Pages p = start(1, 1);
        WebView web = v(p, R.id.pg_web);
        PageChromeClient client = (PageChromeClient) shadowOf(web).getWebChromeClient();
        // While loading, stop shows and reload hides; at 100 this flips and the address box shows
        // the current history entry.
        client.onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, v(p, R.id.pg_stop).getVisibility());
        assertEquals(View.GONE, v(p, R.id.pg_reload).getVisibility());
        shadowOf(web).pushEntryToHistory("https://a.test/");
        shadowOf(web).pushEntryToHistory("https://b.test/");
        client.onProgressChanged(web, 100);
        assertEquals(View.GONE, v(p, R.id.pg_stop).getVisibility());
        assertEquals(View.VISIBLE, v(p, R.id.pg_reload).getVisibility());
        assertEquals("https://b.test/", text(p, R.id.pg_url));
        // On completion the address is stored as PageUrl0 and, with nothing ahead, the forward
        // icon turns disabled.
        waitFor(() -> "https://b.test/".equals(prefs("PAGESTORE").getString("PageUrl0", ""))
                && icon(v(p, R.id.pg_forward)) == R.drawable.forwarddisable);
        assertEquals(R.drawable.ic_movebackward, icon(v(p, R.id.pg_back)));
        assertTrue(p.historyUrls.contains("https://b.test/"));
        // Pausing stores the shown page number and writes the history file with the newest visit
        // first.
        controller.pause();
        assertEquals(1, prefs("PAGESTORE").getInt("currpageNo", 0));
        File file = new File(p.getFilesDir(), "VisitedPath/pp0.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("IFBUrlhttps://b.test/IFB_Title"));

        // An alert message is kept in alertMessages and shows the alert button.
        client.onJsAlert(web, "https://b.test/", "https://v.test/video_mp4", new JsResult(r -> { }));
        assertEquals(View.VISIBLE, v(p, R.id.pg_alert).getVisibility());
        assertEquals("https://v.test/video_mp4", p.alertMessages.get(0));

        View video = new View(p);
        boolean[] hidden = {false};
        // The custom view is attached to the window's decor view; hiding detaches it and calls the
        // callback.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(p.getWindow().getDecorView(), video.getParent());
        client.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);

        Uri[][] chosen = {null};
        client.onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        // The chooser is started for a result with request code 1; the chosen Uri reaches the
        // callback, which is then cleared.
        ShadowActivity.IntentForResult sent = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        shadowOf(p).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), chosen[0][0]);
        assertNull(p.fileChooserCallback);
    }

    @Test
    public void homeButtonTogglesWebAndGridPanels() throws Exception {
        history("https://visited.test/");
        prefs("PAGESTORE").edit().putString("PageUrl0", "https://example.org/").commit();
        Pages p = start(1, 1);
        ImageView home = v(p, R.id.pg_home);
        GridView grid = v(p, R.id.pg_grid);
        // Home hides the web panel and shows the grid; with no stored shortcuts it has the 6 fixed
        // entries, and homeVisible for page 0 becomes false.
        home.performClick();
        assertEquals(View.GONE, v(p, R.id.pg_web_panel).getVisibility());
        assertEquals(View.VISIBLE, v(p, R.id.pg_grid_panel).getVisibility());
        assertSame(p.gridAdapter, grid.getAdapter());
        assertEquals(6, grid.getAdapter().getCount());
        assertFalse(p.homeVisible.get(0));
        home.performClick();
        assertEquals(View.VISIBLE, v(p, R.id.pg_web_panel).getVisibility());
        assertTrue(p.homeVisible.get(0));

        ((CheckBox) p.findViewById(R.id.pages_recent_grid)).performClick();
        ((CheckBox) p.findViewById(R.id.pages_menu_enabled)).performClick();
        ListView list = v(p, R.id.pg_history);
        waitFor(() -> list.getAdapter() != null);
        Adapter before = list.getAdapter();
        home.performClick();
        // In recent-grid mode the grid takes half the screen height and the history list gets a
        // new adapter with the one stored visit.
        assertEquals(p.screenHeight / 2, grid.getLayoutParams().height);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        home.performClick();
        // With the menu enabled, the menu button shows one of these four icons.
        assertTrue(Arrays.asList(R.drawable.ic_ms, R.drawable.ic_mt, R.drawable.ic_mv, R.drawable.ic_mg).contains(icon(p.menuButton)));
    }

    // Rules

    @Test
    public void onlyTheShownPageActs() throws Exception {
        // Two pages with the first shown, so events on the second page's views must be ignored.
        Pages p = start(2, 1);
        View second = p.pageView(1);
        EditText url = second.findViewById(R.id.pg_url);
        WebView web = second.findViewById(R.id.pg_web);
        url.setText("https://two.test/");
        key(url, KeyEvent.KEYCODE_ENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web).getLastLoadedUrl());
        ((PageChromeClient) shadowOf(web).getWebChromeClient()).onProgressChanged(web, 50);
        assertEquals(View.GONE, second.findViewById(R.id.pg_stop).getVisibility());
        ((LockableViewPager) p.findViewById(R.id.pages_pager)).setCurrentItem(1);
        assertEquals(2, p.currentPage);
        // The same Enter works once that page is shown.
        key(url, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> "https://two.test/".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void rewriteRuleFollowsUrlRewriteMode() throws Exception {
        Pages p = start(1, 1);
        EditText url = v(p, R.id.pg_url);
        url.setText("https://example.org/?app=desktop");
        key(url, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> "https://example.org/".equals(loaded(p)));
        ((CheckBox) p.findViewById(R.id.pages_url_rewrite)).performClick();
        url.setText("https://www.example.org/x");
        key(url, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> "https://m.example.org/x".equals(loaded(p)));
        assertEquals("https://m.example.org/x", url.getText().toString());
        url.setText("https://example.org/?app=desktop");
        key(url, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> "https://example.org/?app=desktop".equals(loaded(p)));
    }

    @Test
    public void suggestionSourcesInOrderWithCaps() throws Exception {
        HttpServer server = SuggestServer.start(0);
        try {
            prefs("SETTINGS").edit().putString("suggestServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/?q=")
                    .putBoolean("extraListEnabled", true).commit();
            // SIZE 2 is one shortcut plus the blank slot.
            prefs("URLHOMESHORTCUT").edit().putInt("SIZE", 2).putString("URL0", "https://web-home.test/").commit();
            prefs("URLLIST").edit().putInt("SIZE", 2).putString("URL0", "https://web-mark.test/")
                    .putString("URL1", "https://web-mark2.test/").commit();
            prefs("OTHERURLS").edit().putString("urls", "web-typed.test\nweb-typed2.test\n").commit();
            Pages p = start(1, 1);
            EditText url = v(p, R.id.pg_url);
            url.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            waitFor(() -> !p.suggestionsLoading);
            url.setText("o");
            waitFor(() -> !p.suggestionsLoading);
            assertEquals("[https://www.google.com, https://twitter.com, https://www.youtube.com, https://www.facebook.com]",
                    texts(p.shownSuggestions));
            url.setText("web");
            waitFor(() -> !p.suggestionsLoading);
            // Sources come in a fixed order: shortcuts, bookmarks, typed addresses, then service
            // results; only the first typed address appears.
            assertEquals("[https://web-home.test/, https://web-mark.test/, https://web-mark2.test/, web-typed.test, "
                    + "web browser, web mail, web design, web hosting, web fonts, web server, web radio, web games]",
                    texts(p.shownSuggestions));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void blockedForwardAddressesShowErrorAndSingleEntryStaysAsWritten() throws Exception {
        prefs("PAGESTORE").edit().putString("PageUrl0", "https://example.org/").commit();
        prefs("BkPage0").edit().putString("ForwardHistory", "https://www.blocked.test/x\nhttps://ok.test/\n").commit();
        // Pages is opened through the main activity here.
        Pages p = MainActivityTest.openPages(MainActivityTest.start());
        ((EditText) p.findViewById(R.id.pages_blocked_hosts)).setText("blocked.test\nother.test");
        WebView web = v(p, R.id.pg_web);
        ImageView forward = v(p, R.id.pg_forward);
        TextView error = p.findViewById(R.id.pages_error);
        forward.performClick();
        waitFor(() -> !p.forwardLoading);
        assertEquals(R.drawable.ic_block, icon(v(p, R.id.pg_icon)));
        assertEquals("net::URL_BLOCKED", error.getText().toString());
        assertEquals("https://example.org/", loaded(p));
        assertEquals("https://ok.test/\n", p.savedForwardUrls.get(0));
        // With one saved entry left, pressing again loads nothing and keeps the list as written.
        forward.performClick();
        waitFor(() -> !p.forwardLoading);
        assertEquals("https://example.org/", loaded(p));
        assertEquals("https://ok.test/\n", p.savedForwardUrls.get(0));
        error.setText("");
        shadowOf(web).pushEntryToHistory("https://a.test/");
        shadowOf(web).pushEntryToHistory("https://other.test/y");
        web.goBack();
        // A web-view forward to a blocked host is refused: goForward is never called and the error
        // shows again.
        forward.performClick();
        assertEquals(0, shadowOf(web).getGoForwardInvocations());
        assertEquals("net::URL_BLOCKED", error.getText().toString());
        // Hosts not in the list are not blocked.
        assertFalse(p.isBlocked("https://ok.test/"));
    }

    @Test
    public void backAndForwardListsAreTrimmedTo25() throws Exception {
        // A stored back list that must end up cleared.
        prefs("BkPage0").edit().putString("BackwardHistory", "https://old.test/\n").commit();
        Pages p = start(1, 1);
        WebView web = v(p, R.id.pg_web);
        for (int i = 0; i < 60; i++) {
            // Entry 7 is about:blank and entry 20 repeats h.test/10; neither may appear twice or
            // as blank in the lists.
            shadowOf(web).pushEntryToHistory(i == 7 ? "about:blank" : "https://h.test/" + (i == 20 ? 10 : i));
        }
        // After 29 goBacks from entry 59, entry 30 is current.
        for (int i = 0; i < 29; i++) {
            web.goBack();
        }
        ((PageChromeClient) shadowOf(web).getWebChromeClient()).onProgressChanged(web, 100);
        waitFor(() -> p.backUrls.get(0).length() > 0 && p.forwardUrls.get(0).length() > 0);
        String[] back = p.backUrls.get(0).toString().split("\n");
        String[] forward = p.forwardUrls.get(0).toString().split("\n");
        // The back list runs from 29 down to 5 and skips the blank page and one copy of the
        // repeated address: 25 - 2 = 23 entries.
        assertEquals(23, back.length);
        assertEquals("https://h.test/29", back[0]);
        assertEquals("https://h.test/5", back[22]);
        // The forward list runs from 31 to 54, 24 entries.
        assertEquals(24, forward.length);
        assertEquals("https://h.test/31", forward[0]);
        assertEquals("https://h.test/54", forward[23]);
        // The back list stored in BkPage0 is cleared.
        assertEquals("", p.savedBackUrls.get(0));
    }
}
