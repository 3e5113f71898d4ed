/*
 * Shared helpers for both MainActivity test classes, plus one Robolectric test per job of the
 * activity, driven through its own address field, buttons, popup menu and grid. start builds the
 * activity and returns once its shortcut adapter exists; type and visit load an address, and visit
 * also fakes a finished load and waits for the activity to record it. menu performs a popup item,
 * and nextStarted and openPages take the intents the activity starts. waitFor underpins the rest:
 * it advances the main looper and real time together, so asynchronous work can finish, and fails
 * after ten seconds instead of hanging. Stores are seeded before start, because the activity reads
 * them while it is built.
 */
package sites.google.com.insta.photovideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** One test a job of MainActivity, driven through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens a named store of the same application the activity uses, so tests can seed and read
     * its state.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The deadline is 10 s of wall time; each round moves the main looper 50 ms and sleeps 20 ms
     * so that other threads can progress.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final idle runs whatever the finished work posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static MainActivity start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pagesAdapter may not be set yet when setup returns, and tests that read the grid rely on
        // it being there.
        waitFor(() -> activity.pagesAdapter != null);
        return activity;
    }

    static void type(MainActivity activity, String url) {
        activity.addressField.setText(url);
        // A full Enter press, down then up, as a keyboard would send it.
        activity.addressField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.addressField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Types url, lets the WebView "finish" it and waits until the page is recorded. */
    static void visit(MainActivity activity, String url) throws InterruptedException {
        type(activity, url);
        // Makes url the shadow WebView's current item, so the progress callback sees it as the
        // loaded page.
        shadowOf(activity.webView).pushEntryToHistory(url);
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        // A disabled stop button is the sign that the load has ended and the page has been
        // recorded.
        waitFor(() -> !activity.stopButton.isEnabled());
    }

    static void menu(MainActivity activity, int item) {
        activity.findViewById(R.id.mainMenu).performClick();
        // Performs the item on the popup that the click just showed; 0 passes no flags.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued while polling, and get then removes it, so the next call
        // sees the next intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the Pages screen from the menu, as a user would. */
    static Pages openPages(MainActivity activity) throws InterruptedException {
        menu(activity, R.id.mainPages);
        // Builds Pages from the intent MainActivity started, so it gets the same extras.
        return Robolectric.buildActivity(Pages.class, nextStarted(activity)).setup().get();
    }

    @Test
    public void startShowsAddressFieldWebViewAndHomeGrid() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.addressField.getVisibility());
        assertNotNull(activity.webView);
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
        // six fixed shortcuts and the blank one that ends the list
        assertEquals(7, activity.pagesGrid.getAdapter().getCount());
        // A single page is shown as "1", without the "/total" form used once there are more pages.
        assertEquals("1", activity.pageCounter.getText().toString());
    }

    @Test
    public void enterLoadsTheAddressAndHidesTheHomeGrid() throws Exception {
        MainActivity activity = start();
        type(activity, "e.org/a");
        assertEquals("https://e.org/a", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("https://e.org/a", activity.addressField.getText().toString());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.homeView.getVisibility());
    }

    @Test
    public void finishedPageIsRecorded() throws Exception {
        MainActivity activity = start();
        visit(activity, "https://e.org/a");
        assertEquals("https://e.org/a", prefs("PAGESTORE").getString("PageUrl0", ""));
        assertEquals("https://e.org/a\n", prefs("BkPage0").getString("BackwardHistory", null));
        assertTrue(MainActivity.readFile(MainActivity.historyPath(activity)).startsWith("IFBUrlhttps://e.org/aIFB_Title"));
        assertEquals("https://e.org/a", activity.historyUrls.get(0));
    }

    @Test
    public void reloadButtonReloadsAndKeepsALoadedPageShown() throws Exception {
        MainActivity activity = start();
        type(activity, "https://e.org/a");
        activity.findViewById(R.id.mainReload).performClick();
        ShadowLooper.idleMainLooper();
        // The shadow counts reload calls: exactly one, and the WebView stays shown.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void stopButtonStopsTheLoad() throws Exception {
        MainActivity activity = start();
        type(activity, "https://e.org/a");
        // The button is enabled while the typed address loads.
        assertTrue(activity.stopButton.isEnabled());
        activity.stopButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.stopPending);
        assertFalse(activity.stopButton.isEnabled());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void recreatingRestoresTheWebViewAndEmptiesTheIntent() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup();
        type(controller.get(), "https://e.org/a");
        shadowOf(controller.get().webView).pushEntryToHistory("https://e.org/a");
        // After recreate, the restored back-forward list keeps the address as its current item,
        // and the view intent's action is replaced with an empty string.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        assertEquals("https://e.org/a", activity.webView.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals("", activity.getIntent().getAction());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void shortcutsLoadAtStartAndOnReloadRequestAndOpenOnTap() throws Exception {
        // One named shortcut in slot 0; SIZE 2 covers an unwritten slot 1.
        prefs("URLHOMESHORTCUT").edit().putString("Name0", "Example").putString("URL0", "https://e.org/")
                .putInt("SIZE", 2).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.pagesAdapter != null);
        // Index 6 is the first item after the six fixed shortcuts.
        assertEquals("e.org", activity.pages.get(6).host);
        activity.pagesGrid.performItemClick(null, 6, 6);
        assertEquals("https://e.org/", shadowOf(activity.webView).getLastLoadedUrl());

        prefs("URLHOMESHORTCUT").edit().putString("Name1", "Other").putString("URL1", "https://other.net/")
                .putInt("SIZE", 3).putBoolean("requiredreload", true).commit();
        controller.pause().resume();
        // 9 = 6 fixed + Example + Other + the blank end item.
        waitFor(() -> activity.pagesGrid.getAdapter().getCount() == 9);
        assertEquals("Other", activity.pages.get(7).name);
        // The getBoolean default is true, so false proves that the flag was written back as
        // cleared.
        assertFalse(prefs("URLHOMESHORTCUT").getBoolean("requiredreload", true));
    }

    @Test
    public void iconOfAShortcutWithoutIconFileIsSaved() throws Exception {
        prefs("URLHOMESHORTCUT").edit().putString("Name0", "Example").putString("URL0", "https://e.org/")
                .putInt("SIZE", 2).commit();
        MainActivity activity = start();
        activity.pagesGrid.performItemClick(null, 6, 6);
        // The shortcut has no icon file yet, so opening it leaves a thumbnail pending.
        assertTrue(activity.thumbnailPending);
        shadowOf(activity.webView).getWebChromeClient().onReceivedIcon(activity.webView,
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        String path = activity.getFilesDir() + "/e.org.jpg";
        // The icon is saved as <files dir>/<host>.jpg, and that path goes into Path0 and the page
        // item.
        waitFor(() -> path.equals(prefs("URLHOMESHORTCUT").getString("Path0", "")));
        assertTrue(new File(path).isFile());
        assertEquals(path, activity.pages.get(6).path);
        assertFalse(activity.thumbnailPending || activity.loadingIcon);
    }

    @Test
    public void menuButtonOpensTheMenuAndASecondPressClosesIt() throws Exception {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.mainMenu);
        button.performClick();
        assertTrue(activity.menuOpen);
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        // A second click on the same button closes the menu rather than reopening it.
        button.performClick();
        assertFalse(activity.menuOpen);
    }

    @Test
    public void newPageAndPagesScreenAndBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        type(activity, "https://e.org/a");
        menu(activity, R.id.mainNewPage);
        // The new page becomes page 2 of 2 and starts on the home grid.
        assertEquals("2/2", activity.pageCounter.getText().toString());
        assertEquals(2, prefs("PAGESTORE").getInt("totalpage", 0));
        assertEquals(2, prefs("PAGESTORE").getInt("currpageNo", 0));
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());

        menu(activity, R.id.mainPages);
        Intent intent = nextStarted(activity);
        assertEquals(Pages.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("totalpage", 0));
        assertEquals(2, intent.getIntExtra("currpageNo", 0));
        // Pages leaves page 1 current
        prefs("PAGESTORE").edit().putInt("currpageNo", 1).putString("PageUrl0", "https://e.org/one").commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("https://e.org/one", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("1/2", activity.pageCounter.getText().toString());
    }

    @Test
    public void deletingOneOfTwoPagesLoadsTheOtherInPlace() throws Exception {
        // Two pages with page 2 current, so deleting removes slot 1 and leaves slot 0's address.
        prefs("PAGESTORE").edit().putInt("totalpage", 2).putInt("currpageNo", 2)
                .putString("PageUrl0", "https://e.org/one").putString("PageUrl1", "https://e.org/two").commit();
        MainActivity activity = start();
        menu(activity, R.id.mainDeletePage);
        waitFor(() -> !activity.deletingPage);
        assertEquals("https://e.org/one", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("https://e.org/one", activity.addressField.getText().toString());
        // With one page left, the counter is back to the plain "1" form.
        assertEquals("1", activity.pageCounter.getText().toString());
        assertEquals(1, prefs("PAGESTORE").getInt("totalpage", 0));
    }

    @Test
    public void bookmarkButtonRemovesTheShownBookmark() throws Exception {
        prefs("URLLIST").edit().putString("URL0", "https://a.org/").putString("URL1", "https://b.org/")
                .putInt("SIZE", 2).commit();
        MainActivity activity = start();
        type(activity, "https://a.org/");
        // The icon shows that the typed address is in the stored list.
        assertEquals(R.drawable.ic_bookmarked, shadowOf(activity.bookmarkButton.getDrawable()).getCreatedFromResId());
        activity.bookmarkButton.performClick();
        // The flag is already set right after the click, so the removal finishes later.
        assertTrue(activity.bookmarkTaskRunning);
        waitFor(() -> !activity.bookmarkTaskRunning);
        assertEquals(1, prefs("URLLIST").getInt("SIZE", 0));
        // b.org moves down from slot 1 to slot 0.
        assertEquals("https://b.org/", prefs("URLLIST").getString("URL0", ""));
        assertEquals("https://b.org/\n", activity.bookmarkedUrls);
        assertEquals(R.drawable.ic_bookmark, shadowOf(activity.bookmarkButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyDialogListsVisitsAndDeletesARow() throws Exception {
        MainActivity activity = start();
        visit(activity, "https://a.org/");
        visit(activity, "https://b.org/");
        menu(activity, R.id.mainHistory);
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.mainHistoryList);
        assertEquals(2, list.getChildCount());
        // newest first
        list.getChildAt(0).findViewById(R.id.mainHistoryDelete).performClick();
        assertTrue(activity.isRemovingHistory);
        waitFor(() -> !activity.isRemovingHistory);
        // The row leaves the open dialog as well as the URL and title lists and historyText.
        assertEquals(1, list.getChildCount());
        assertEquals("[https://a.org/]", activity.historyUrls.toString());
        assertEquals(1, activity.historyTitles.size());
        assertFalse(activity.historyText.contains("https://b.org/"));
    }

    @Test
    public void historyDialogListsTheVisitsOfTheHistoryFileAtStart() throws Exception {
        // Each history line is "IFBUrl" + address + "IFB_Title" + title + "IFB_DATE" + number,
        // newest first.
        MainActivity.writeFile(MainActivity.historyPath(RuntimeEnvironment.getApplication()),
                "IFBUrlhttps://b.org/IFB_TitleBIFB_DATE2\nIFBUrlhttps://a.org/IFB_TitleAIFB_DATE1\n");
        MainActivity activity = start();
        menu(activity, R.id.mainHistory);
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.mainHistoryList);
        assertEquals(2, list.getChildCount());
        // Each row shows the title, then the address on the next line, in file order.
        assertEquals("B\nhttps://b.org/", ((TextView) list.getChildAt(0).findViewById(R.id.mainHistoryText)).getText().toString());
        assertEquals("A\nhttps://a.org/", ((TextView) list.getChildAt(1).findViewById(R.id.mainHistoryText)).getText().toString());
    }

    @Test
    public void playAudioPlaysTheFirstScrapedAddress() throws Exception {
        String url = "https://c.org/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MainActivity activity = start();
        // Two addresses are scraped, and only the first is played.
        activity.audioUrls.append(url).append("\nhttps://c.org/b.mp3\n");
        menu(activity, R.id.mainPlayAudio);
        // Runs 30 s of looper time so that playback advances.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(activity.hasMedia);
        assertEquals(url, activity.playingPath);
        assertTrue(activity.mediaPlayer.isPlaying());
        // 30000 of 120000 ms is 25%, and the time text is minutes:seconds of position over
        // duration.
        assertEquals(25, activity.mediaSeekBar.getProgress());
        assertEquals("0:30/2:00", activity.mediaTimeText.getText().toString());
    }

    @Test
    public void galleryOpensGallaryAWithTheBottomPadding() throws Exception {
        // Leftover playback and recent-list values that opening the gallery must clear.
        prefs("PLAYBACK").edit().putString("playingpath", "old").commit();
        prefs("RECENTLIST").edit().putString("Path", "p").commit();
        MainActivity activity = start();
        menu(activity, R.id.mainGallery);
        Intent intent = nextStarted(activity);
        assertEquals(GallaryA.class.getName(), intent.getComponent().getClassName());
        assertFalse(prefs("PLAYBACK").contains("playingpath"));
        assertFalse(prefs("RECENTLIST").contains("Path"));
        // Istatus is set to -1, so the default of 0 cannot pass this assertion.
        assertEquals(-1, prefs("RECENTLIST").getInt("Istatus", 0));
        Bundle extra = intent.getBundleExtra("BottomPixA");
        // The bottom padding travels as "BottomPix" inside the "BottomPixA" bundle.
        assertTrue(extra.getInt("BottomPix") > 0);
        GallaryA gallery = Robolectric.buildActivity(GallaryA.class, intent).setup().get();
        View root = ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // GallaryA applies it as the bottom padding of the first child of its content view.
        assertEquals(extra.getInt("BottomPix"), root.getPaddingBottom());
    }
}
