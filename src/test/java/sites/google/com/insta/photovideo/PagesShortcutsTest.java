package sites.google.com.insta.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import app.pagetasks.BookmarkRemoveTask;
import app.pagetasks.HomeShortcutSaver;
import app.pagetasks.PageEntry;
import app.pagetasks.ShortcutSaver;

/** Bookmarks, home shortcuts and the grid's edit mode of the Pages screen (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class PagesShortcutsTest {

    private Pages pages;

    @Before
    public void start() {
        pages = Robolectric.buildActivity(Pages.class).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences store(String name) {
        return pages.getSharedPreferences(name, 0);
    }

    private void shortcuts(String... urls) {
        pages.shortcuts.clear();
        MainActivity.addFixedShortcuts(pages.shortcuts);
        pages.shortcutUrls = "";
        SharedPreferences.Editor ed = store("URLHOMESHORTCUT").edit().clear();
        int i = 0;
        for (String url : urls) {
            String host = android.net.Uri.parse(url).getHost();
            String path = pages.getFilesDir() + "/" + host + ".jpg";
            pages.shortcuts.add(new PageEntry("n" + i, url, path, host, "", false));
            pages.shortcutUrls += url + "\n";
            ed.putString("URL" + i++, url);
        }
        pages.shortcuts.add(new PageEntry("", "", "", "", "", false));
        ed.putString("URL" + i, "").putInt("SIZE", i + 1).commit();
    }

    @Test
    public void bookmarkRemovalCompactsTheStore() throws Exception {
        store("URLLIST").edit().putString("Name0", "A").putString("URL0", "https://a.org")
                .putString("Name1", "B").putString("URL1", "https://b.org").putLong("addedDate1", 7)
                .putString("Name2", "C").putString("URL2", "https://c.org").putLong("addedDate2", 9)
                .putInt("SIZE", 3).commit();
        pages.bookmarkList = "https://a.org\nhttps://b.org\nhttps://c.org\n";
        ImageView icon = new ImageView(pages);
        BookmarkClickListener click = new BookmarkClickListener(new Pages.PageListeners(pages), 0,
                new WebView(pages), new EditText(pages), icon, new RelativeLayout(pages), new ImageButton(pages));
        SharedPreferences prefs = store("URLLIST");
        new BookmarkRemoveTask(click, 3, prefs, "https://b.org", prefs.edit(), new android.os.Handler(pages.getMainLooper())).run();
        ShadowLooper.idleMainLooper();
        assertEquals(2, prefs.getInt("SIZE", 0));
        assertEquals("https://c.org", prefs.getString("URL1", ""));
        assertEquals("C", prefs.getString("Name1", ""));
        assertEquals(9, prefs.getLong("addedDate1", 0));
        assertFalse(prefs.contains("URL2"));
        assertEquals("https://a.org\nhttps://c.org\n", pages.bookmarkList);
        assertTrue(click.busy);
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // An address that is not stored changes nothing.
        click.busy = false;
        new BookmarkRemoveTask(click, 2, prefs, "https://x.org", prefs.edit(), new android.os.Handler(pages.getMainLooper())).run();
        assertEquals(2, prefs.getInt("SIZE", 0));
        assertFalse(click.busy);
    }

    @Test
    public void shortcutSlotsFollowTheList() throws Exception {
        pages.tabCount = 3;
        pages.currentPage = 2;
        shortcuts("https://a.org");
        new HomeShortcutSaver(pages, " My Site ", "https://www.example.org/x", new android.os.Handler(pages.getMainLooper())).run();
        ShadowLooper.idleMainLooper();
        // The blank slot after a.org (list index 7, store slot 1) is filled and a new blank follows.
        assertEquals(9, pages.shortcuts.size());
        PageEntry added = pages.shortcuts.get(7);
        assertEquals("MySite", added.name);
        assertEquals("example.org", added.host);
        assertEquals("", pages.shortcuts.get(8).url);
        SharedPreferences prefs = store("URLHOMESHORTCUT");
        assertEquals(3, prefs.getInt("SIZE", 0));
        assertEquals("https://www.example.org/x", prefs.getString("URL1", ""));
        assertEquals("", prefs.getString("URL2", "x"));
        assertTrue(prefs.getBoolean("requiredreload", false));
        assertTrue(pages.shortcutUrls.endsWith("https://www.example.org/x\n"));
        assertEquals(java.util.Arrays.asList(true, false, true), pages.tabStates);
        // The icon kept for the host is written to the matching shortcut, store from index 6.
        String icon = pages.getFilesDir() + "/example.org.jpg";
        new ShortcutSaver(pages, pages.shortcuts.size(), "example.org", icon, new android.os.Handler(pages.getMainLooper())).run();
        assertEquals(icon, added.path);
        assertEquals(3, prefs.getInt("SIZE", 0));
        assertEquals("https://a.org", prefs.getString("URL0", ""));
        assertEquals(icon, prefs.getString("Path1", ""));
    }

    @Test
    public void pruneRenumbersAndDeletesUnusedIcons() throws Exception {
        pages.tabCount = 2;
        shortcuts("https://x.org/1", "https://y.org", "https://x.org/2");
        File x = new File(pages.getFilesDir(), "x.org.jpg");
        File y = new File(pages.getFilesDir(), "y.org.jpg");
        assertTrue(x.createNewFile() && y.createNewFile());
        pages.shortcuts.get(6).selected = true;
        pages.shortcuts.get(7).selected = true;
        CheckBox box = new CheckBox(pages);
        box.setChecked(true);
        ImageButton button = new ImageButton(pages);
        button.setVisibility(View.GONE);
        new PruneHistoryTask(pages, pages.shortcuts.size(), new android.os.Handler(pages.getMainLooper()), box, button).run();
        ShadowLooper.idleMainLooper();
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
        assertFalse(box.isChecked());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
