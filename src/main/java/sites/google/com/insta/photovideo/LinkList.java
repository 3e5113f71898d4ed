/*
 * Shows bookmarks (URLLIST), typed addresses (OTHERURLS) and home shortcuts (URLHOMESHORTCUT) in
 * one list with section titles, and lets the user select and delete entries. onCreate loads each
 * store into a full list, a shown copy and a newline-joined text of its addresses. LinkAdapter
 * turns the shown lists into rows. Checking a row updates the selected counts and opens the
 * selection bar. Deletes are handed to RefreshClickListener, and deleteRunning blocks further
 * delete clicks until ProgressPollTask clears it. saveUrls, saveOtherUrls and savePages write the
 * lists back.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.pagetasks.LinkEntry;
import app.pagetasks.PageEntry;

public class LinkList extends Activity implements View.OnClickListener {

    /**
     * Bookmarks in stored slot order, with blank URLs left out.
     */
    ArrayList<LinkEntry> urls = new ArrayList<>();
    /**
     * The bookmarks the adapter shows; selectAll works on these.
     */
    ArrayList<LinkEntry> shownUrls = new ArrayList<>();
    ArrayList<LinkEntry> otherUrls = new ArrayList<>();
    ArrayList<LinkEntry> shownOtherUrls = new ArrayList<>();
    ArrayList<PageEntry> pages = new ArrayList<>();
    ArrayList<PageEntry> shownPages = new ArrayList<>();
    List<Integer> urlPositions = new ArrayList<>();
    List<Integer> otherUrlPositions = new ArrayList<>();
    List<Integer> pagePositions = new ArrayList<>();
    /**
     * Every loaded bookmark address followed by a newline, e.g. "a.com\nb.com\n".
     */
    String urlText = "";
    String otherUrlText = "";
    /**
     * Addresses of the loaded shortcuts, used in onCreate to skip a slot whose address was already
     * loaded.
     */
    String pageUrlText = "";
    /**
     * Set while a delete is in progress; every click except select-all is ignored until it is
     * cleared.
     */
    public boolean deleteRunning;
    boolean deleteAllOtherUrls;
    boolean urlsChanged;
    boolean otherUrlsChanged;
    boolean pagesUnchanged;
    int changedLists;
    /**
     * The list a delete targets, using the adapter's row types: 1 bookmark, 2 other URL, 3 page, 0
     * none.
     */
    int activeListType;
    /**
     * Counts of checked rows. Each checkbox click steps them by one, and selectAll sets them
     * outright.
     */
    int selectedUrlCount;
    int selectedOtherUrlCount;
    int selectedPageCount;
    int urlCountBefore;
    int urlCountAfter;
    int otherUrlCountBefore;
    int otherUrlCountAfter;
    int pageCountBefore;
    int pageCountAfter;
    boolean editMode;
    boolean listReloaded;
    boolean selectAllMode;
    boolean urlSelectMode;
    boolean otherUrlSelectMode;
    boolean pageSelectMode;
    boolean hideOptionalMenuItem;
    MenuItem mainMenuItem;
    MenuItem optionalMenuItem;
    MenuItem overflowMenuItem;
    View selectionBar;
    View selectionActions;
    CheckBox selectAllCheckBox;
    View listContainer;
    ListView listView;
    LinkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linklist);
        SharedPreferences prefs = getSharedPreferences("URLLIST", MODE_PRIVATE);
        // SIZE counts slots, not bookmarks, and slots with an empty URL are skipped, so urls can
        // be shorter than SIZE.
        int size = prefs.getInt("SIZE", 0);
        for (int i = 0; i < size; i++) {
            String url = prefs.getString("URL" + i, "");
            if (url != null && !url.isEmpty()) {
                urls.add(new LinkEntry(prefs.getString("Name" + i, ""), url, prefs.getLong("addedDate" + i, -1)));
                urlText += url + "\n";
            }
        }
        // One address per line. split drops the trailing empty strings, and the check skips any
        // empty line in between.
        for (String url : getSharedPreferences("OTHERURLS", MODE_PRIVATE).getString("urls", "").split("\n")) {
            if (!url.isEmpty()) {
                otherUrls.add(new LinkEntry("", url, 0));
                otherUrlText += url + "\n";
            }
        }
        // The six fixed pages, then the stored shortcuts as PagesPrefsLoader reads them, then the
        // blank trailing slot that HomeShortcutSaver fills.
        MainActivity.addFixedShortcuts(pages);
        prefs = getSharedPreferences("URLHOMESHORTCUT", MODE_PRIVATE);
        size = prefs.getInt("SIZE", 0);
        for (int i = 0; i < size; i++) {
            String url = prefs.getString("URL" + i, "");
            // A repeated address keeps only its first slot. pageUrlText holds only stored
            // addresses, so a stored shortcut equal to a fixed page is still added.
            if (url != null && !url.isEmpty() && !pageUrlText.contains(url + "\n")) {
                String host = prefs.getString("Host" + i, "");
                String cap = prefs.getString("Cap" + i, "");
                // A slot with no Host gets its host and caption computed from the address's host
                // name. Otherwise the stored Cap is kept.
                if (host == null || host.isEmpty()) {
                    host = MainActivity.normalizeHost(Uri.parse(url).getHost());
                    cap = MainActivity.getCaptionForHost(host);
                }
                pages.add(new PageEntry(prefs.getString("Name" + i, ""), url, prefs.getString("Path" + i, ""), host, cap, false));
                pageUrlText += url + "\n";
            }
        }
        // The blank trailing entry. Its empty url keeps it out of both the grid and the link rows.
        pages.add(new PageEntry("", "", "", "", "", false));
        // The shown lists start as copies holding the same entry objects, so selecting an entry in
        // one list marks it in the other too.
        shownUrls.addAll(urls);
        shownOtherUrls.addAll(otherUrls);
        shownPages.addAll(pages);

        listContainer = findViewById(R.id.link_container);
        listView = findViewById(R.id.link_list);
        // The empty view shows when the adapter has no rows, which happens only when all three
        // lists are empty, since empty sections add no title row.
        listView.setEmptyView(findViewById(R.id.link_empty));
        selectionBar = findViewById(R.id.link_bar);
        selectionActions = findViewById(R.id.link_actions);
        selectAllCheckBox = findViewById(R.id.link_select_all);
        selectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.link_delete_selected).setOnClickListener(this);
        findViewById(R.id.link_reset).setOnClickListener(this);
        findViewById(R.id.link_clear_other).setOnClickListener(this);
        adapter = new LinkAdapter(shownUrls, shownOtherUrls, urls, otherUrls, shownPages, pages);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Select-all is handled even during a delete; every other button is ignored while
        // deleteRunning is set.
        if (id == R.id.link_select_all) {
            selectAll(selectAllCheckBox.isChecked());
        } else if (deleteRunning) {
            return;
        } else if (id == R.id.link_reset) {
            // The reset runs on a worker thread, with the current list sizes and a main-looper
            // Handler for posting back.
            new Thread(new SelectionResetTask(this, pages.size(), urls.size(), otherUrls.size(), new Handler(getMainLooper()))).start();
        } else if (id == R.id.link_clear_other) {
            // Only started when some other URLs are shown. deleteAllOtherUrls is set before
            // RefreshClickListener is called, so the flag is in place when it runs.
            if (!shownOtherUrls.isEmpty()) {
                deleteAllOtherUrls = true;
                new RefreshClickListener(this, "", -1).onClick(v);
            }
        } else {
            // Delete selected: with nothing selected no list is named, so nothing goes.
            activeListType = 0;
            new RefreshClickListener(this, "", -1).onClick(v);
        }
    }

    /**
     * Sets every shown bookmark and other URL to on, and their counts to the shown sizes. Pages
     * are counted one by one, because the fixed ones and the blank trailing one stay unselected.
     */
    void selectAll(boolean on) {
        selectAllMode = on;
        urlSelectMode = otherUrlSelectMode = pageSelectMode = on;
        for (LinkEntry e : shownUrls) e.selected = on;
        for (LinkEntry e : shownOtherUrls) e.selected = on;
        selectedUrlCount = on ? shownUrls.size() : 0;
        selectedOtherUrlCount = on ? shownOtherUrls.size() : 0;
        selectedPageCount = 0;
        // Starts at 6, so the fixed pages stay out. For example, 6 fixed, 3 stored and the blank
        // entry give selectedPageCount 3 when on.
        for (int i = 6; i < shownPages.size(); i++) {
            PageEntry page = shownPages.get(i);
            page.selected = on && !page.url.isEmpty();
            if (page.selected) selectedPageCount++;
        }
        // The rows hold the same entry objects, so a redraw is enough for their boxes to show the
        // new flags.
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties both lists and the address text, then removes the stored key, so the next load finds
     * no lines; commit writes this before the method returns.
     */
    @SuppressLint("ApplySharedPref")
    static void clearOtherUrls(LinkList list) {
        list.otherUrls.clear();
        list.shownOtherUrls.clear();
        list.otherUrlText = "";
        list.getSharedPreferences("OTHERURLS", MODE_PRIVATE).edit().remove("urls").commit();
    }

    /** Called after the selection was cleared and the adapter rebuilt: leaves the selection bar. */
    void refreshList() {
        selectionBar.setVisibility(View.GONE);
        // The box is reset as well, so the next select-all click starts from unchecked.
        selectAllCheckBox.setChecked(false);
    }

    /**
     * Writes the bookmarks to slots 0 to n-1 and sets SIZE to n, so the slots stay contiguous. For
     * example, deleting the middle one of three leaves slots 0 and 1 and SIZE 2.
     */
    @SuppressLint("ApplySharedPref")
    void saveUrls() {
        SharedPreferences.Editor editor = getSharedPreferences("URLLIST", MODE_PRIVATE).edit();
        // Clearing first means no stale slot above the new SIZE is left behind.
        editor.clear();
        for (int i = 0; i < urls.size(); i++) {
            editor.putString("Name" + i, urls.get(i).name);
            editor.putString("URL" + i, urls.get(i).url);
            editor.putLong("addedDate" + i, urls.get(i).addedDate);
        }
        editor.putInt("SIZE", urls.size());
        editor.commit();
    }

    /**
     * Writes one address per line, each ending in a newline, the same form onCreate splits; an
     * empty list stores "".
     */
    @SuppressLint("ApplySharedPref")
    void saveOtherUrls() {
        StringBuilder text = new StringBuilder();
        for (LinkEntry e : otherUrls) text.append(e.url).append("\n");
        getSharedPreferences("OTHERURLS", MODE_PRIVATE).edit().putString("urls", text.toString()).commit();
    }

    /** Stored slot k is pages[k+6], the blank trailing entry included; requiredreload is left as it is. */
    void savePages() {
        MainActivity.saveShortcuts(this, pages, pages.size());
    }

    /**
     * Rows of the three lists: bookmarks, other URLs, pages (from index 6), each under a title row.
     * The rows are copied when built, so a delete worker changing the shown lists does not change
     * what the ListView holds until resetAndReload builds a new adapter.
     */
    class LinkAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Each row holds either a title String or the entry itself; types and positions are
         * parallel lists of the same length.
         */
        final ArrayList<Object> items = new ArrayList<>();
        // 0 = title row, 1 = bookmark, 2 = other URL, 3 = page; positions: index in its list
        final ArrayList<Integer> types = new ArrayList<>();
        final ArrayList<Integer> positions = new ArrayList<>();

        LinkAdapter(ArrayList<LinkEntry> shownUrls, ArrayList<LinkEntry> shownOtherUrls, ArrayList<LinkEntry> urls,
                    ArrayList<LinkEntry> otherUrls, ArrayList<PageEntry> shownPages, ArrayList<PageEntry> pages) {
            // Pages start at index 6, so the fixed entries never get a row.
            add(R.string.link_bookmarks, shownUrls, 1, 0);
            add(R.string.link_other_urls, shownOtherUrls, 2, 0);
            add(R.string.link_pages, shownPages, 3, 6);
        }

        /**
         * positions records i in the list passed in; for pages that is the index in shownPages,
         * which is 6 or more.
         */
        void add(int title, List<?> list, int type, int from) {
            int first = items.size();
            for (int i = from; i < list.size(); i++) {
                Object e = list.get(i);
                String url = e instanceof LinkEntry ? ((LinkEntry) e).url : ((PageEntry) e).url;
                if (url == null || url.isEmpty()) continue;
                // The title is added just before a section's first non-empty entry, so a section
                // with no addresses adds no title at all.
                if (items.size() == first) {
                    items.add(getString(title));
                    types.add(0);
                    positions.add(-1);
                }
                items.add(e);
                types.add(type);
                positions.add(i);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so visibility, tags, listeners, typeface and check state are all
            // set again on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.link_row, parent, false);
            }
            Object item = items.get(position);
            int type = types.get(position);
            CheckBox check = convertView.findViewById(R.id.link_row_check);
            TextView text = convertView.findViewById(R.id.link_row_text);
            View delete = convertView.findViewById(R.id.link_row_delete);
            check.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            // Only bookmarks and other URLs get a delete button; pages are removed through
            // selection.
            delete.setVisibility(type == 1 || type == 2 ? View.VISIBLE : View.GONE);
            // The tag is the row position, which onClick uses to look up the row's item, type and
            // list index.
            check.setTag(position);
            delete.setTag(position);
            check.setOnClickListener(this);
            delete.setOnClickListener(this);
            text.setTypeface(null, type == 0 ? Typeface.BOLD : Typeface.NORMAL);
            if (item instanceof LinkEntry) {
                LinkEntry e = (LinkEntry) item;
                // An unnamed entry shows only its address; a named one shows the name over the
                // address.
                text.setText(e.name.isEmpty() ? e.url : e.name + "\n" + e.url);
                check.setChecked(e.selected);
            } else if (item instanceof PageEntry) {
                PageEntry e = (PageEntry) item;
                text.setText(e.name + "\n" + e.url);
                check.setChecked(e.selected);
            } else {
                // Only title rows hold a String.
                text.setText((String) item);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the checkbox and the delete button; the view's class tells
            // them apart.
            int p = (Integer) v.getTag();
            Object item = items.get(p);
            int type = types.get(p);
            if (v instanceof CheckBox) {
                boolean on = ((CheckBox) v).isChecked();
                // Counts follow each click. For example, checking two bookmarks and then
                // unchecking one leaves selectedUrlCount at 1.
                int step = on ? 1 : -1;
                if (type == 1) {
                    ((LinkEntry) item).selected = on;
                    selectedUrlCount += step;
                    urlSelectMode = true;
                } else if (type == 2) {
                    ((LinkEntry) item).selected = on;
                    selectedOtherUrlCount += step;
                    otherUrlSelectMode = true;
                } else {
                    ((PageEntry) item).selected = on;
                    // Title rows show no box, so any other type reaching here is a page.
                    selectedPageCount += step;
                    pageSelectMode = true;
                }
                // Any checkbox click turns on edit mode and shows the selection bar, its actions
                // and the select-all box.
                editMode = true;
                selectionBar.setVisibility(View.VISIBLE);
                selectionActions.setVisibility(View.VISIBLE);
                selectAllCheckBox.setVisibility(View.VISIBLE);
            } else if (!deleteRunning) {
                activeListType = type;
                // Only bookmark and other-URL rows show a delete button, so the item here is a
                // LinkEntry.
                new RefreshClickListener(LinkList.this, ((LinkEntry) item).url, positions.get(p)).onClick(v);
            }
        }
    }
}
