package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.pagetasks.LinkEntry;
import app.pagetasks.PageEntry;

public class LinkList extends Activity {

    ArrayList<LinkEntry> urls = new ArrayList<>();
    ArrayList<LinkEntry> shownUrls = new ArrayList<>();
    ArrayList<LinkEntry> otherUrls = new ArrayList<>();
    ArrayList<LinkEntry> shownOtherUrls = new ArrayList<>();
    ArrayList<PageEntry> pages = new ArrayList<>();
    ArrayList<PageEntry> shownPages = new ArrayList<>();
    List<Integer> urlPositions = new ArrayList<>();
    List<Integer> otherUrlPositions = new ArrayList<>();
    List<Integer> pagePositions = new ArrayList<>();
    String urlText = "";
    String otherUrlText = "";
    String pageUrlText = "";
    boolean deleteRunning;
    boolean deleteAllOtherUrls;
    boolean urlsChanged;
    boolean otherUrlsChanged;
    boolean pagesUnchanged;
    int changedLists;
    int activeListType;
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
    }

    static void clearOtherUrls(LinkList list) {
    }

    void refreshList() {
    }

    void saveUrls() {
    }

    void saveOtherUrls() {
    }

    void savePages() {
    }

    /** Rows of the three lists: bookmarks, other URLs, pages. */
    class LinkAdapter extends BaseAdapter {

        LinkAdapter(ArrayList<LinkEntry> shownUrls, ArrayList<LinkEntry> shownOtherUrls, ArrayList<LinkEntry> urls,
                    ArrayList<LinkEntry> otherUrls, ArrayList<PageEntry> shownPages, ArrayList<PageEntry> pages) {
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }
}
