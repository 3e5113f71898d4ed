/*
 * Robolectric tests that drive the Pages activity through its views and check the results on
 * screen and in its SharedPreferences stores. Each test seeds the stores it needs: prepare always
 * seeds "PAGESTORE", and shortcuts seeds "URLHOMESHORTCUT". It then launches the activity with
 * start and clicks views found through v, which searches the shown page, or dialog, which searches
 * the bookmark dialog. Asynchronous work is awaited with PagesTest.waitFor, which keeps running
 * the main looper. Some tests instead run the task classes directly with a main-looper Handler and
 * idle the looper so the results they post are applied.
 */
package sites.google.com.insta.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sites.google.com.insta.photovideo.PagesTest.icon;
import static sites.google.com.insta.photovideo.PagesTest.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.pagetasks.BookmarkRemoveTask;
import app.pagetasks.HomeShortcutSaver;
import app.pagetasks.PageEntry;
import app.pagetasks.ShortcutSaver;

/** The Pages screen: bookmarks, home shortcuts, grid edit mode, settings, URL dialog, app info, history. */
@RunWith(RobolectricTestRunner.class)
public class PagesShortcutsTest {

    /**
     * Set by start; v and dialog read it, so they work only after start has run.
     */
    private Pages pages;

    @Before
    public void prepare() throws Exception {
        // Runs before every test, so page 0 always has a web address; the bookmark dialog's title
        // box is filled from it (checked in the first test).
        store("PAGESTORE").edit().putString("PageUrl0", "https://example.org/").commit();
    }

    private Pages start() {
        // setup runs the activity through create, start and resume before returning it, so all
        // views exist.
        return pages = Robolectric.buildActivity(Pages.class).setup().get();
    }

    private Pages start(int total) {
        // The "totalpage" extra sets how many pages exist; the history test passes 2 so that
        // setCurrentItem(1) has a second page to show.
        return pages = Robolectric.buildActivity(Pages.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                Pages.class).putExtra("totalpage", total)).setup().get();
    }

    private static SharedPreferences store(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private <T extends View> T v(int id) {
        // currentPage counts from 1 while pageView takes a 0-based index, so page 1 maps to
        // pageView(0).
        return pages.pageView(pages.currentPage - 1).findViewById(id);
    }

    private <T extends View> T dialog(int id) {
        // Valid only after the bookmark button has built the dialog; before that bookmarkDialog is
        // not set up by these tests.
        return pages.bookmarkDialog.findViewById(id);
    }

    private Handler main() {
        // Task classes post their results to this handler; the tests idle the main looper so those
        // posts run.
        return new Handler(Looper.getMainLooper());
    }

    /** The six fixed shortcuts, then urls, then the blank; the store as Pages keeps it. */
    private void shortcuts(String... urls) {
        // clear() makes the store hold exactly the entries written here.
        SharedPreferences.Editor ed = store("URLHOMESHORTCUT").edit().clear();
        for (int i = 0; i < urls.length; i++) {
            String host = android.net.Uri.parse(urls[i]).getHost();
            ed.putString("Name" + i, "n" + i).putString("URL" + i, urls[i]).putString("Host" + i, host)
                    .putString("Path" + i, RuntimeEnvironment.getApplication().getFilesDir() + "/" + host + ".jpg");
        }
        // SIZE also counts the trailing blank slot, which gets no keys, so two addresses give SIZE
        // 3 and a shortcut list of 6 + 2 + 1 = 9.
        ed.putInt("SIZE", urls.length + 1).commit();
    }

    // One test a job, through the screen's views

    @Test
    public void bookmarkButtonAddsThenRemovesTheBookmark() throws Exception {
        start();
        ImageButton button = v(R.id.pg_bookmark);
        // The first click opens the dialog with the page address as title and the bookmark box
        // already checked.
        button.performClick();
        assertTrue(pages.bookmarkDialog.isShowing());
        assertEquals("https://example.org/", ((EditText) dialog(R.id.edtite)).getText().toString());
        assertTrue(((CheckBox) dialog(R.id.cbtoBookmark)).isChecked());
        // A click while the dialog shows must not disturb it: the OK below still saves exactly one
        // bookmark.
        button.performClick();
        dialog(R.id.btnok).performClick();
        // Runs the dismissal and saving posted by OK before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pages.bookmarkDialog.isShowing());
        assertFalse(pages.bookmarkDialogOpen);
        assertEquals(1, store("URLLIST").getInt("SIZE", 0));
        assertEquals("https://example.org/", store("URLLIST").getString("URL0", ""));
        assertEquals("https://example.org/\n", pages.bookmarkList);
        assertEquals(R.drawable.ic_bookmarked, icon(button));
        // With the page already bookmarked, a click removes the bookmark; removal finishes later,
        // so the test waits for the icon to revert.
        button.performClick();
        waitFor(() -> icon(button) == R.drawable.ic_bookmark);
        assertEquals(0, store("URLLIST").getInt("SIZE", -1));
        assertEquals("", pages.bookmarkList);
        ((EditText) v(R.id.pg_url)).setText("about:blank");
        // A non-web address only raises the pages_not_web toast.
        button.performClick();
        assertEquals(pages.getString(R.string.pages_not_web), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutFormSavesTheShortcutAndKeepsItsIcon() throws Exception {
        start();
        ((EditText) pages.findViewById(R.id.pages_shortcut_name)).setText("Site");
        ((EditText) pages.findViewById(R.id.pages_shortcut_url)).setText("https://site.test/");
        pages.findViewById(R.id.pages_shortcut_save).performClick();
        // Saving runs asynchronously; 8 entries means six fixed, the new shortcut and the blank,
        // and savingShortcut drops back to false when done.
        waitFor(() -> pages.shortcuts.size() == 8 && !pages.savingShortcut);
        assertEquals("https://site.test/", shadowOf((WebView) v(R.id.pg_web)).getLastLoadedUrl());
        // The grid shows one entry fewer than the list because the trailing blank is not counted:
        // 8 entries, 7 cells.
        assertEquals(7, ((GridView) v(R.id.pg_grid)).getAdapter().getCount());
        WebView web = v(R.id.pg_web);
        // The web view needs a history entry for the site before the icon callback, so that Pages
        // can tie the icon to site.test.
        shadowOf(web).pushEntryToHistory("https://site.test/");
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        String path = pages.getFilesDir() + "/site.test.jpg";
        // The icon is written as filesDir/<host>.jpg and its path is stored at slot 0;
        // addingShortcut clears once that is done.
        waitFor(() -> !pages.addingShortcut && new File(path).exists());
        assertEquals(path, store("URLHOMESHORTCUT").getString("Path0", ""));
    }

    @Test
    public void editModeSelectsAllAndDeletesTheSelected() throws Exception {
        shortcuts("https://a.test/", "https://b.test/");
        start();
        GridView grid = v(R.id.pg_grid);
        CheckBox all = v(R.id.pg_select_all);
        // A long press on position 6, the first stored shortcut, enters edit mode and shows the
        // select-all box.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 6, 6);
        assertEquals(View.VISIBLE, all.getVisibility());
        Adapter adapter = grid.getAdapter();
        // The six fixed shortcuts (positions 0 to 5) get no check box; stored ones do.
        assertEquals(View.GONE, adapter.getView(5, null, grid).findViewById(R.id.gridCheck).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(6, null, grid).findViewById(R.id.gridCheck).getVisibility());
        all.performClick();
        // Select-all runs as a task flagged by checkTaskRunning, so the boxes are read only after
        // it ends.
        waitFor(() -> !pages.checkTaskRunning);
        assertTrue(((CheckBox) adapter.getView(7, null, grid).findViewById(R.id.gridCheck)).isChecked());
        // Unchecking a.test leaves only b.test selected, so delete must keep a.test.
        adapter.getView(6, null, grid).findViewById(R.id.gridCheck).performClick();
        v(R.id.pg_delete).performClick();
        waitFor(() -> all.getVisibility() == View.GONE);
        // After deletion, a.test moves to list index 6 and store slot 0, and edit mode ends.
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("https://a.test/", pages.shortcuts.get(6).url);
        assertEquals("https://a.test/", store("URLHOMESHORTCUT").getString("URL0", ""));
        assertEquals(View.GONE, adapter.getView(6, null, grid).findViewById(R.id.gridCheck).getVisibility());
    }

    @Test
    public void settingsBoxesSetAndKeepTheFlags() {
        start();
        // Each box toggles one flag; clicking all five twice must turn every flag on and then off.
        int[] ids = {R.id.pages_recent_grid, R.id.pages_menu_enabled, R.id.pages_speed_dial, R.id.pages_extra_list, R.id.pages_url_rewrite};
        for (int id : ids) {
            pages.findViewById(id).performClick();
        }
        assertTrue(pages.recentGridMode && pages.menuButtonEnabled && pages.speedDialEnabled && pages.extraListEnabled && pages.urlRewriteMode);
        // Every key in SETTING_KEYS must be stored as true after the first round.
        for (String key : Pages.SETTING_KEYS) {
            assertTrue(store("SETTINGS").getBoolean(key, false));
        }
        for (int id : ids) {
            pages.findViewById(id).performClick();
        }
        assertFalse(pages.recentGridMode || pages.menuButtonEnabled || pages.speedDialEnabled || pages.extraListEnabled || pages.urlRewriteMode);
        // The unchecked speed-dial box must show this text colour.
        assertEquals(0xFFE68080, ((CheckBox) pages.findViewById(R.id.pages_speed_dial)).getCurrentTextColor());
    }

    @Test
    public void urlDialogLoadsTheAlertAddress() {
        start();
        WebView web = v(R.id.pg_web);
        // The alert message becomes the address the URL dialog offers; the JsResult listener is a
        // no-op.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.org/", "https://v.test/clip", new JsResult(r -> { }));
        v(R.id.pg_alert).performClick();
        assertTrue(pages.urlDialog.isShowing());
        assertEquals("https://v.test/clip", ((TextView) pages.urlDialog.findViewById(R.id.pages_dialog_url)).getText().toString());
        // Load both closes the dialog and loads the offered address in the page's web view.
        pages.urlDialog.findViewById(R.id.pages_dialog_load).performClick();
        assertFalse(pages.urlDialog.isShowing());
        assertEquals("https://v.test/clip", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void versionRowOpensAppInfoOnce() {
        start();
        // The menu is opened first so that the version row can be clicked.
        pages.findViewById(R.id.pages_menu_button).performClick();
        pages.findViewById(R.id.pages_version).performClick();
        android.widget.PopupWindow first = pages.infoPopup;
        assertTrue(first.isShowing());
        String info = ((TextView) first.getContentView().findViewById(R.id.pages_info_text)).getText().toString();
        assertTrue(info.contains(pages.getString(R.string.app_name)) && info.contains(pages.getPackageName()));
        assertEquals("", ((EditText) first.getContentView().findViewById(R.id.pages_info_feedback)).getText().toString());
        // A second click must dismiss the first popup and show a new one, so only one info popup
        // is ever visible.
        pages.findViewById(R.id.pages_version).performClick();
        assertFalse(first.isShowing());
        assertTrue(pages.infoPopup.isShowing());
    }

    @Test
    public void historyListShowsTitlesAndAddressesOrTheEmptyText() throws Exception {
        start(2);
        TextView empty = v(R.id.pg_history_empty);
        // With no history file the list stays empty and the empty text shows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(pages.getString(R.string.empty), empty.getText().toString());
        File file = new File(pages.getFilesDir(), "VisitedPath/pp0.txt");
        file.getParentFile().mkdirs();
        // Each history record is one line: "IFBUrl", the address, "IFB_Title", the title, then
        // "IFB_DATE" and its value; the first line is the first row.
        Files.write(file.toPath(), "IFBUrlhttps://b.test/IFB_TitleBeeIFB_DATE2\nIFBUrlhttps://a.test/IFB_TitleAyIFB_DATE1\n".getBytes());
        ((LockableViewPager) pages.findViewById(R.id.pages_pager)).setCurrentItem(1);
        ListView list = v(R.id.pg_history);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bee", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // A row shows the title in text1 and the address in text2.
        assertEquals("https://b.test/", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    // Rules

    @Test
    public void okFollowsTheBoxesAndSpeedDialAddsThenRemovesTheShortcut() throws Exception {
        shortcuts("https://a.test/");
        // One stored shortcut plus speedDialEnabled makes the dialog offer the add-to-speed-dial
        // box.
        store("SETTINGS").edit().putBoolean("speedDialEnabled", true).commit();
        start();
        v(R.id.pg_bookmark).performClick();
        CheckBox mark = dialog(R.id.cbtoBookmark);
        CheckBox add = dialog(R.id.cbtoSpeedDial);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, dialog(R.id.cbremoveSpeedDial).getVisibility());
        // OK needs at least one box checked: unchecking bookmark alone disables it, checking add
        // enables it again.
        mark.performClick();
        assertFalse(dialog(R.id.btnok).isEnabled());
        add.performClick();
        assertTrue(dialog(R.id.btnok).isEnabled());
        dialog(R.id.btnok).performClick();
        // Adding appends the page to shortcutUrls; 9 entries is six fixed, a.test, example.org and
        // the blank, and no bookmark is stored.
        waitFor(() -> pages.shortcutUrls.equals("https://a.test/\nhttps://example.org/\n"));
        assertEquals(9, pages.shortcuts.size());
        assertEquals(0, store("URLLIST").getInt("SIZE", 0));

        v(R.id.pg_bookmark).performClick();
        // Now that the page is a shortcut, the dialog offers removal instead of adding.
        CheckBox remove = dialog(R.id.cbremoveSpeedDial);
        assertEquals(View.VISIBLE, remove.getVisibility());
        dialog(R.id.cbtoBookmark).performClick();
        remove.performClick();
        assertTrue(dialog(R.id.btnok).isEnabled());
        remove.performClick();
        assertFalse(dialog(R.id.btnok).isEnabled());
        // The third click re-checks removal so OK removes the shortcut.
        remove.performClick();
        dialog(R.id.btnok).performClick();
        waitFor(() -> remove.getVisibility() == View.GONE);
        assertEquals(8, pages.shortcuts.size());
        assertEquals("https://a.test/\n", pages.shortcutUrls);
        // SIZE 2 means a.test plus the blank slot.
        assertEquals(2, store("URLHOMESHORTCUT").getInt("SIZE", 0));

        v(R.id.pg_bookmark).performClick();
        // Cancel closes the dialog without saving a bookmark.
        dialog(R.id.btncancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pages.bookmarkDialogOpen);
        assertEquals(0, store("URLLIST").getInt("SIZE", 0));
    }

    @Test
    public void shortcutFormNeedsNameAndAddressAndNoSaveRunning() {
        start();
        EditText name = pages.findViewById(R.id.pages_shortcut_name);
        EditText url = pages.findViewById(R.id.pages_shortcut_url);
        View save = pages.findViewById(R.id.pages_shortcut_save);
        // Whitespace counts as empty: checkInput is true only for the third case, where both name
        // and address are given.
        String[][] cases = {{" ", "https://x.test/"}, {"X", " "}, {"X", "https://x.test/"}};
        // With savingShortcut set, even valid input must not start a save, so the list stays at 7
        // and addingShortcut stays false.
        pages.savingShortcut = true;
        for (int i = 0; i < cases.length; i++) {
            name.setText(cases[i][0]);
            url.setText(cases[i][1]);
            assertEquals(i == 2, pages.checkInput());
            save.performClick();
        }
        assertEquals(7, pages.shortcuts.size());
        assertFalse(pages.addingShortcut);
    }

    @Test
    public void bookmarkRemovalCompactsTheStore() {
        start();
        SharedPreferences prefs = store("URLLIST");
        // Three bookmarks; slot 0 has no addedDate.
        prefs.edit().putString("Name0", "A").putString("URL0", "https://a.org")
                .putString("Name1", "B").putString("URL1", "https://b.org").putLong("addedDate1", 7)
                .putString("Name2", "C").putString("URL2", "https://c.org").putLong("addedDate2", 9)
                .putInt("SIZE", 3).commit();
        pages.bookmarkList = "https://a.org\nhttps://b.org\nhttps://c.org\n";
        ImageView icon = new ImageView(pages);
        BookmarkClickListener click = new BookmarkClickListener(new Pages.PageListeners(pages), 0,
                new WebView(pages), new EditText(pages), icon, null, null);
        // Removing b.org from a store of 3 shifts every later entry down one slot, name and date
        // included, and drops the last slot: C moves from slot 2 to 1 and SIZE becomes 2.
        new BookmarkRemoveTask(click, 3, prefs, "https://b.org", prefs.edit(), main()).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getInt("SIZE", 0));
        assertEquals("https://c.org", prefs.getString("URL1", ""));
        assertEquals("C", prefs.getString("Name1", ""));
        assertEquals(9, prefs.getLong("addedDate1", 0));
        assertFalse(prefs.contains("URL2"));
        assertEquals("https://a.org\nhttps://c.org\n", pages.bookmarkList);
        // bookmarkList is rebuilt without b.org and the icon returns to the unbookmarked drawable.
        assertEquals(R.drawable.ic_bookmark, icon(icon));
        // An address that is not stored changes nothing.
        click.busy = false;
        // x.org is not stored, so nothing is renumbered and SIZE stays 2.
        new BookmarkRemoveTask(click, 2, prefs, "https://x.org", prefs.edit(), main()).run();
        assertEquals(2, prefs.getInt("SIZE", 0));
        assertFalse(click.busy);
    }

    @Test
    public void shortcutSlotsFollowTheList() {
        shortcuts("https://a.org");
        start();
        // Three tabs with the second shown; saving marks every other tab, giving [true, false,
        // true].
        pages.tabCount = 3;
        pages.currentPage = 2;
        new HomeShortcutSaver(pages, " My Site ", "https://www.example.org/x", main()).run();
        // The blank after a.org (list index 7, store slot 1) is filled and a new blank follows.
        assertEquals(9, pages.shortcuts.size());
        PageEntry added = pages.shortcuts.get(7);
        assertEquals("MySite", added.name);
        assertEquals("example.org", added.host);
        assertEquals("", pages.shortcuts.get(8).url);
        SharedPreferences prefs = store("URLHOMESHORTCUT");
        // SIZE 3 counts a.org, the new shortcut and the blank, whose URL is stored as an empty
        // string.
        assertEquals(3, prefs.getInt("SIZE", 0));
        assertEquals("https://www.example.org/x", prefs.getString("URL1", ""));
        assertEquals("", prefs.getString("URL2", "x"));
        assertTrue(prefs.getBoolean("requiredreload", false));
        assertTrue(pages.shortcutUrls.endsWith("https://www.example.org/x\n"));
        assertEquals(Arrays.asList(true, false, true), pages.tabStates);
        // The icon kept for the host goes to the matching shortcut; the store starts at index 6.
        String icon = pages.getFilesDir() + "/example.org.jpg";
        // Called with the list size; it sets the icon path on the shortcut whose host matches, so
        // list index 7 is stored as Path1 (index minus 6).
        new ShortcutSaver(pages, pages.shortcuts.size(), "example.org", icon, main()).run();
        assertEquals(icon, added.path);
        assertEquals(3, prefs.getInt("SIZE", 0));
        assertEquals("https://a.org", prefs.getString("URL0", ""));
        assertEquals(icon, prefs.getString("Path1", ""));
    }

    @Test
    public void pruneRenumbersAndDeletesUnusedIcons() throws Exception {
        // Three shortcuts, two of them sharing the host x.org.
        shortcuts("https://x.org/1", "https://y.org", "https://x.org/2");
        start();
        File x = new File(pages.getFilesDir(), "x.org.jpg");
        File y = new File(pages.getFilesDir(), "y.org.jpg");
        assertTrue(x.createNewFile() && y.createNewFile());
        // Selects x.org/1 at index 6 and y.org at index 7 for removal.
        pages.shortcuts.get(6).selected = true;
        pages.shortcuts.get(7).selected = true;
        new PruneHistoryTask(pages, pages.shortcuts.size(), main(), new CheckBox(pages), new ImageButton(pages)).run();
        // 8 entries are six fixed, x.org/2 and the blank; x.org/2 is renumbered to slot 0.
        assertEquals(8, pages.shortcuts.size());
        assertEquals("https://x.org/2", pages.shortcuts.get(6).url);
        SharedPreferences prefs = store("URLHOMESHORTCUT");
        assertEquals(2, prefs.getInt("SIZE", 0));
        assertEquals("https://x.org/2", prefs.getString("URL0", ""));
        assertEquals("", prefs.getString("URL1", "x"));
        assertTrue(prefs.getBoolean("requiredreload", false));
        assertEquals("https://x.org/2\n", pages.shortcutUrls);
        // x.org is still used by another shortcut, y.org is not.
        assertTrue(x.exists());
        assertFalse(y.exists());
    }
}
