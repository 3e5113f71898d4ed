/*
 * Robolectric tests of the LinkList screen. Helpers seed three preference stores: URLLIST for
 * bookmarks, OTHERURLS for typed addresses and URLHOMESHORTCUT for user pages with their icon
 * files. Each test then opens the activity, clicks views inside its list rows, and polls until the
 * background delete finishes. Checks cover both the rows shown and the stores' contents.
 */
package sites.google.com.insta.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The tall screen lets every row be laid out as a ListView child, which rowTexts requires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LinkListTest {
    static final String A = "https://a.example/", B = "https://b.example/", C = "https://c.example/",
            O1 = "https://o1.example/", O2 = "https://o2.example/";

    // ---- jobs, through the screen's views ----

    @Test
    public void openingListsBookmarksOtherUrlsAndUserPagesOnly() {
        bookmarks(A, B);
        others(O1);
        shortcuts("https://c.example/x");
        // Section headers come before their rows; bookmark rows show name and URL on two lines,
        // other URLs show only the URL, and user pages show name and URL. The six fixed pages are
        // not listed.
        assertEquals(Arrays.asList("Bookmarks", "N0\n" + A, "N1\n" + B, "Other URLs", O1, "Pages",
                "P0\nhttps://c.example/x"), rowTexts(open()));
    }

    @Test
    public void rowDeleteRemovesThatEntryAndResetsTheProgress() {
        bookmarks(A, B);
        others(O1, O2);
        LinkList l = open();
        click(l, B, R.id.link_row_delete);
        // The progress circle shows as soon as the delete starts, before the worker finishes.
        assertEquals(View.VISIBLE, l.findViewById(R.id.progressCircular).getVisibility());
        waitDelete(l);
        // The remaining bookmark is renumbered to slot 0 and SIZE drops to 1.
        assertEquals(1, prefs("URLLIST").getInt("SIZE", 0));
        assertEquals(A, prefs("URLLIST").getString("URL0", null));
        assertNull(row(l, B));
        ProgressBar bar = l.findViewById(R.id.progressBarLoad);
        // After a delete the load bar is back to determinate at 0.
        assertFalse(bar.isIndeterminate());
        assertEquals(0, bar.getProgress());
        assertFalse(l.deleteRunning);
        click(l, O1, R.id.link_row_delete);
        waitDelete(l);
        // The other-URL store keeps its newline-terminated form.
        assertEquals(O2 + "\n", prefs("OTHERURLS").getString("urls", null));
        assertEquals(Arrays.asList("Bookmarks", "N0\n" + A, "Other URLs", O2), rowTexts(l));
    }

    @Test
    public void deleteSelectedRemovesCheckedEntriesAndClearAllEmptiesOtherUrls() {
        bookmarks(A, B);
        others(O1);
        shortcuts("https://c.example/x", "https://d.example/y");
        LinkList l = open();
        click(l, A, R.id.link_row_check);
        click(l, "c.example/x", R.id.link_row_check);
        assertEquals(View.VISIBLE, l.selectionBar.getVisibility());
        l.findViewById(R.id.link_delete_selected).performClick();
        waitDelete(l);
        SharedPreferences urls = prefs("URLLIST"), pages = prefs("URLHOMESHORTCUT");
        assertEquals(1, urls.getInt("SIZE", 0));
        assertEquals(B, urls.getString("URL0", null));
        // The remaining page moves to slot 0, and SIZE 2 still counts the blank trailing slot,
        // URL1.
        assertEquals(2, pages.getInt("SIZE", 0));
        assertEquals("https://d.example/y", pages.getString("URL0", null));
        assertEquals("", pages.getString("URL1", null));
        // A change to the pages sets requiredreload and clears gridLoaded.
        assertTrue(pages.getBoolean("requiredreload", false));
        assertFalse(prefs("CallfromList").getBoolean("gridLoaded", true));
        assertEquals(View.GONE, l.selectionBar.getVisibility());

        l.findViewById(R.id.link_clear_other).performClick();
        waitDelete(l);
        // Clearing removes the key entirely rather than storing an empty string.
        assertFalse(prefs("OTHERURLS").contains("urls"));
        // Names move with their entries: B keeps "N1" although it now sits in slot 0.
        assertEquals(Arrays.asList("Bookmarks", "N1\n" + B, "Pages", "P1\nhttps://d.example/y"), rowTexts(l));
    }

    @Test
    public void resetSelectionClearsEveryCheckAndLeavesSelectMode() {
        bookmarks(A);
        others(O1);
        shortcuts("https://c.example/x");
        LinkList l = open();
        click(l, A, R.id.link_row_check);
        click(l, O1, R.id.link_row_check);
        click(l, "c.example/x", R.id.link_row_check);
        // One check in each section adds one to that section's counter.
        assertEquals(3, l.selectedUrlCount + l.selectedOtherUrlCount + l.selectedPageCount);
        l.findViewById(R.id.link_reset).performClick();
        waitFor(() -> l.selectionBar.getVisibility() == View.GONE);
        assertEquals(0, l.selectedUrlCount + l.selectedOtherUrlCount + l.selectedPageCount);
        // Index 6 is the first user page, after the six fixed ones.
        assertFalse(l.urls.get(0).selected || l.otherUrls.get(0).selected || l.pages.get(6).selected);
        assertFalse(l.urlSelectMode || l.otherUrlSelectMode || l.pageSelectMode);
        assertEquals(View.GONE, l.selectAllCheckBox.getVisibility());
        for (String text : Arrays.asList(A, O1, "c.example/x")) {
            assertFalse(((CheckBox) row(l, text).findViewById(R.id.link_row_check)).isChecked());
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    public void positionMappingAndItsFallback() {
        // A appears twice so that the lookup by URL has to choose between duplicates.
        bookmarks(A, B, C, A);
        LinkList l = open();
        l.activeListType = 1;
        // Maps shown position 0 to urls index 1.
        l.urlPositions.add(1);
        reload(l, B, 0);                       // shown 0 -> urls[1], the clicked URL: removed
        assertEquals(Arrays.asList(A, C, A), urls(l));
        l.urlPositions.add(0);
        reload(l, C, 0);                       // mapped entry holds another URL: nothing goes
        assertEquals(Arrays.asList(A, C, A), urls(l));
        reload(l, A, 99);                      // out of range: the last entry with that URL
        // Before this step urls was A(N0), C(N2), A(N3); position 99 has no mapping, so the last A
        // goes, and the store is rewritten compacted, putting N2 in slot 1.
        assertEquals(Arrays.asList("N0", "N2"), Arrays.asList(l.urls.get(0).name, l.urls.get(1).name));
        assertEquals("N2", prefs("URLLIST").getString("Name1", null));

        l.urls.get(1).selected = true;         // selected, but its mapping lookup fails: kept
        l.selectedUrlCount = 1;
        l.urlPositions.add(0);
        reload(l, "", -1);
        assertEquals(Arrays.asList(A, C), urls(l));
        l.urls.get(1).selected = false;
        l.urls.get(0).selected = true;         // selected shown 0 maps to urls[1]
        l.selectedUrlCount = 1;
        l.urlPositions.add(1);
        reload(l, "", -1);
        assertEquals(Arrays.asList(A), urls(l));
    }

    @Test
    public void changedListsNamesTheListsASelectionDeleteChanged() {
        bookmarks(A, B);
        others(O1, O2);
        LinkList l = open();
        click(l, O1, R.id.link_row_check);
        deleteSelected(l);
        // Only other URLs changed gives 2 and only bookmarks gives 1; the final delete touches
        // both and gives 3, which is 1 + 2.
        assertEquals(2, l.changedLists);
        click(l, A, R.id.link_row_check);
        deleteSelected(l);
        assertEquals(1, l.changedLists);
        click(l, B, R.id.link_row_check);
        l.selectAllCheckBox.performClick();    // everything selected: both stores are wiped
        deleteSelected(l);
        assertEquals(3, l.changedLists);
        assertFalse(prefs("URLLIST").contains("SIZE"));
        assertFalse(prefs("OTHERURLS").contains("urls"));
        // With both stores empty, not even the section headers are shown.
        assertTrue(rowTexts(l).isEmpty());
    }

    @Test
    public void theSixFixedPagesAreNeverRemovedAndSavePagesKeepsRequiredReload() {
        shortcuts("https://c.example/x");
        LinkList l = open();
        for (int i = 0; i < 6; i++) {
            l.pages.get(i).selected = true;
        }
        l.selectedPageCount = 6;
        deleteSelected(l);
        // Eight entries remain: the six fixed pages, the user page and the blank slot.
        assertEquals(8, l.pages.size());
        assertEquals("https://www.tiktok.com", l.pages.get(5).url);
        SharedPreferences pages = prefs("URLHOMESHORTCUT");
        assertEquals(2, pages.getInt("SIZE", 0));
        assertEquals("https://c.example/x", pages.getString("URL0", null));
        // Nothing was removed, so requiredreload stays false and gridLoaded is never written.
        assertFalse(pages.getBoolean("requiredreload", true));
        assertFalse(prefs("CallfromList").contains("gridLoaded"));
    }

    @Test
    public void anIconIsDeletedOnlyWhenNoPageOfItsHostIsLeft() {
        // Two pages share the c.example icon file.
        shortcuts("https://c.example/x", "https://c.example/y", "https://d.example/z");
        LinkList l = open();
        click(l, "c.example/x", R.id.link_row_check);
        deleteSelected(l);
        assertTrue(icon("c.example").exists());
        click(l, "c.example/y", R.id.link_row_check);
        deleteSelected(l);
        // The icon goes only once its last page of that host is removed.
        assertFalse(icon("c.example").exists());
        assertTrue(icon("d.example").exists());
    }

    // ---- helpers ----

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static File icon(String host) {
        // Icons are named after their host, in the app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), host + ".jpg");
    }

    static void bookmarks(String... urls) {
        SharedPreferences.Editor e = prefs("URLLIST").edit();
        for (int i = 0; i < urls.length; i++) {
            // Entry i gets the name "N<i>" and an added date of i.
            e.putString("Name" + i, "N" + i).putString("URL" + i, urls[i]).putLong("addedDate" + i, i);
        }
        e.putInt("SIZE", urls.length).commit();
    }

    static void others(String... urls) {
        // Stored newline-terminated, e.g. "a\nb\n".
        prefs("OTHERURLS").edit().putString("urls", String.join("\n", urls) + "\n").commit();
    }

    /** Stores the shortcuts plus the blank trailing slot; each host's icon file is created. */
    static void shortcuts(String... urls) {
        SharedPreferences.Editor e = prefs("URLHOMESHORTCUT").edit();
        for (int i = 0; i < urls.length; i++) {
            String host = android.net.Uri.parse(urls[i]).getHost();
            // A one-byte file is enough for the exists() checks.
            try (FileOutputStream out = new FileOutputStream(icon(host))) {
                out.write(1);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            e.putString("Name" + i, "P" + i).putString("URL" + i, urls[i]).putString("Path" + i, icon(host).getPath())
                    .putString("Host" + i, host).putString("Cap" + i, host);
        }
        // The blank trailing slot is added and SIZE counts it, so three pages give SIZE 4;
        // requiredreload starts false.
        e.putString("URL" + urls.length, "").putInt("SIZE", urls.length + 1).putBoolean("requiredreload", false).commit();
    }

    static LinkList open() {
        LinkList l = Robolectric.buildActivity(LinkList.class).setup().get();
        // Runs the work the activity posted while starting, so the list is filled before
        // assertions.
        ShadowLooper.idleMainLooper();
        return l;
    }

    static List<String> rowTexts(LinkList l) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        ListView list = l.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.link_row_text)).getText().toString());
        }
        // Every adapter row must be a laid-out child, otherwise rows would be missed silently.
        assertEquals(list.getAdapter().getCount(), texts.size());
        return texts;
    }

    static View row(LinkList l, String text) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < l.listView.getChildCount(); i++) {
            View row = l.listView.getChildAt(i);
            // A match on part of the text, so "c.example/x" finds its row.
            if (((TextView) row.findViewById(R.id.link_row_text)).getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    static void click(LinkList l, String text, int id) {
        View row = row(l, text);
        assertNotNull(text, row);
        row.findViewById(id).performClick();
    }

    static void deleteSelected(LinkList l) {
        l.findViewById(R.id.link_delete_selected).performClick();
        waitDelete(l);
    }

    static void waitDelete(LinkList l) {
        // Done only when the circle is hidden and the delete flag is down.
        waitFor(() -> l.findViewById(R.id.progressCircular).getVisibility() == View.GONE && !l.deleteRunning);
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper 50 ms, for up to 5 seconds in total.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                // One more idle runs the UI updates posted right after the condition became true.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        throw new AssertionError("timed out");
    }

    static void reload(LinkList l, String url, int position) {
        // The task runs on the test thread, and its results go through a main-looper Handler that
        // the next idle then runs.
        new ReloadTask(new RefreshClickListener(l, url, position), new Handler(Looper.getMainLooper())).run();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    static List<String> urls(LinkList l) {
        List<String> list = new ArrayList<>();
        for (app.pagetasks.LinkEntry e : l.urls) {
            list.add(e.url);
        }
        return list;
    }
}
