/*
 * Deletes entries from the link lists on a background thread and then hands control back through
 * the handler. When the delete-all flag is set and other URLs are shown, it wipes the other-URL
 * list. Otherwise it removes every selected URL, other URL and page, or, with nothing selected,
 * only the clicked entry of the active list. Changed lists are saved and the shown-to-full
 * position maps are cleared. A FinishTask is then posted so the view rebuild runs on the handler's
 * thread. The deleteRunning flag set here stays true until that finishing step clears it.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import app.pagetasks.PageEntry;
import app.pagetasks.LinkEntry;

import java.io.File;

public class ReloadTask implements Runnable {
        public final Handler handler;
        public final RefreshClickListener click;

        @SuppressLint("ApplySharedPref")
        @Override
        public void run() {
            // Marks a deletion as in progress; FinishTask resets it to false on the handler's
            // thread.
            click.list.deleteRunning = true;
            if (click.list.deleteAllOtherUrls && click.list.shownOtherUrls.size() > 0) {
                LinkList.clearOtherUrls(click.list);
            } else {
                String url = click.url;
                int position = click.position;
                try {
                    // Both flags start false so that only removals made in this pass trigger the
                    // saves further down.
                    click.list.urlsChanged = false;
                    click.list.otherUrlsChanged = false;
                    // Any selection takes the bulk path; with no selection only the clicked entry
                    // is removed.
                    if (click.list.selectedUrlCount > 0 || click.list.selectedOtherUrlCount > 0 || click.list.selectedPageCount > 0) {
                        if (click.list.selectedUrlCount > 0) {
                            // changedLists records which lists this pass touched: 1 for URLs, 2
                            // for other URLs, 3 for both. A URL selection sets 1, and a following
                            // other-URL selection turns that 1 into 3.
                            click.list.changedLists = 1;
                            // With every URL selected, the lists and the whole URLLIST preferences
                            // are cleared in one step. commit writes synchronously, which runs
                            // here on the worker thread. urlsChanged stays false on this path, so
                            // saveUrls is not called.
                            if (click.list.urls.size() == click.list.selectedUrlCount) {
                                click.list.urls.clear();
                                click.list.shownUrls.clear();
                                SharedPreferences preferencesMain = click.list.getSharedPreferences("URLLIST", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorMain = preferencesMain.edit();
                                editorMain.clear();
                                editorMain.commit();
                            } else {
                                // The walk runs over the entries the user sees, and each one is
                                // removed from the full list. Walks from the end so that a removal
                                // does not shift the indexes still to be visited.
                                for (int i = click.list.shownUrls.size() - 1; i >= 0; i--) {
                                    LinkEntry entry = click.list.shownUrls.get(i);
                                    if (entry.selected) {
                                        String selectedUrl = entry.url;
                                        // The trailing newline makes the replace match the entry
                                        // as a whole line in urlText; replace removes every
                                        // occurrence of that text.
                                        selectedUrl = selectedUrl + "\n";
                                        click.list.urlText = click.list.urlText.replace(selectedUrl, "");
                                        // The index starts as the shown position. When
                                        // urlPositions holds mappings, it becomes the full-list
                                        // index; for example, shown index 1 with positions [2, 5,
                                        // 7] removes urls[5]. If the lookup throws, the index is
                                        // -1 and nothing is removed from urls.
                                        int index = i;
                                        if (click.list.urlPositions.size() > 0) {
                                            try {
                                                index = click.list.urlPositions.get(i);
                                            } catch (Exception ignored) {
                                                index = -1;
                                            }
                                        }
                                        if (index != -1) {
                                            click.list.urls.remove(index);
                                        }
                                    }
                                }
                                click.list.urlsChanged = true;
                            }
                        }
                        if (click.list.selectedOtherUrlCount > 0) {
                            if (click.list.changedLists == 1) {
                                click.list.changedLists = 3;
                            } else {
                                click.list.changedLists = 2;
                            }
                            // When every other URL is selected, clearOtherUrls wipes that list
                            // instead of removing entries one by one.
                            if (click.list.otherUrls.size() == click.list.selectedOtherUrlCount) {
                                LinkList.clearOtherUrls(click.list);
                            } else {
                                // Walks the shown entries from the end, as the URL loop above.
                                for (int i = click.list.shownOtherUrls.size() - 1; i >= 0; i--) {
                                    LinkEntry entry = click.list.shownOtherUrls.get(i);
                                    if (entry.selected) {
                                        String selectedUrl = entry.url;
                                        if (click.list.otherUrlText.contains(selectedUrl + "\n")) {
                                            click.list.otherUrlText = click.list.otherUrlText.replace(selectedUrl + "\n", "");
                                        }
                                        // Maps the shown index to a full-list index through
                                        // otherUrlPositions, with -1 on failure, as in the URL
                                        // loop.
                                        int index = i;
                                        if (click.list.otherUrlPositions.size() > 0) {
                                            try {
                                                index = click.list.otherUrlPositions.get(i);
                                            } catch (Exception ignored) {
                                                index = -1;
                                            }
                                        }
                                        if (index != -1) {
                                            click.list.otherUrls.remove(index);
                                        }
                                    }
                                }
                                click.list.otherUrlsChanged = true;
                            }
                        }
                        String selectedUrl = null;
                        if (click.list.selectedPageCount > 0) {
                            // pages is rebuilt from shownPages first, so the index i used for
                            // removal is the same as the shown position of the checked page.
                            click.list.pages.clear();
                            click.list.pages.addAll(click.list.shownPages);
                            // Starts true and drops to false as soon as one page is actually
                            // removed.
                            click.list.pagesUnchanged = true;
                            // The first six pages are never removed
                            for (int i = click.list.pages.size() - 1; i >= 6; i--) {
                                PageEntry page = click.list.pages.get(i);
                                if (page.selected) {
                                    selectedUrl = page.url;
                                    if (selectedUrl != null) {
                                        try {
                                            if (!selectedUrl.trim().isEmpty()) {
                                                // A page is removed only when its URL appears as a
                                                // line in pageUrlText; selected pages without such a
                                                // line stay in the list.
                                                if (click.list.pageUrlText.contains(selectedUrl + "\n")) {
                                                    click.list.pageUrlText = click.list.pageUrlText.replace(selectedUrl + "\n", "");
                                                    click.list.pages.remove(i);
                                                    click.list.pagesUnchanged = false;
                                                    // The site key is the stored host, or else the
                                                    // normalized host parsed from the page URL; without
                                                    // a host no icon is deleted.
                                                    String siteKey = page.host;
                                                    if (siteKey == null) {
                                                        Uri uri = Uri.parse(selectedUrl);
                                                        String host = uri.getHost();
                                                        if (host != null && !host.isEmpty()) {
                                                            siteKey = MainActivity.normalizeHost(host);
                                                        } else {
                                                            siteKey = null;
                                                        }
                                                    }
                                                    // Delete the icon only when no other page of the same site is left
                                                    if (siteKey != null && !siteKey.isEmpty() && !click.list.pageUrlText.contains(siteKey)) {
                                                        // page.path names the icon file; it is deleted only
                                                        // if it exists and is not a directory.
                                                        String link = page.path;
                                                        File icon = new File(link);
                                                        if (icon.exists() && !icon.isDirectory()) {
                                                            icon.delete();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                            // After removals gridLoaded is stored as false; when nothing was
                            // removed the key is dropped instead.
                            SharedPreferences prefs = click.list.getSharedPreferences("CallfromList", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPageList = prefs.edit();
                            if (!click.list.pagesUnchanged) {
                                editorPageList.putBoolean("gridLoaded", false);
                            } else {
                                editorPageList.remove("gridLoaded");
                            }
                            editorPageList.commit();
                            // savePages runs whenever pages were selected, whether or not any were
                            // removed.
                            click.list.savePages();
                            // The requiredreload flag is set only when at least one page was
                            // removed.
                            if (!click.list.pagesUnchanged) {
                                SharedPreferences shortcutPrefs = click.list.getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shortcutPrefs.edit();
                                editor.putBoolean("requiredreload", true);
                                editor.commit();
                            }
                        }
                    } else {
                        // Nothing selected: remove only the clicked entry
                        if (click.list.activeListType == 1) {
                            try {
                                // A position inside the mapping range is translated to a full-list
                                // index; otherwise the raw position is used as it is.
                                int index = position;
                                if (position >= 0 && position < click.list.urlPositions.size()) {
                                    index = click.list.urlPositions.get(position);
                                }
                                boolean removed = false;
                                // When the index is out of range, the list is searched from the
                                // end and only the first match found (the last occurrence of the
                                // URL) is removed.
                                if (index < 0 || index >= click.list.urls.size()) {
                                    for (int i = click.list.urls.size() - 1; i >= 0; i--) {
                                        if (url.equals(click.list.urls.get(i).url)) {
                                            click.list.urlText = click.list.urlText.replace(url + "\n", "");
                                            click.list.urls.remove(i);
                                            removed = true;
                                            break;
                                        }
                                    }
                                } else if (url.equals(click.list.urls.get(index).url)) {
                                    click.list.urlText = click.list.urlText.replace(url + "\n", "");
                                    click.list.urls.remove(index);
                                    removed = true;
                                }
                                if (removed) {
                                    click.list.urlsChanged = true;
                                }
                            } catch (Exception ignored) { }
                        }
                        if (click.list.activeListType == 2) {
                            try {
                                // Same mapping and fallback as the URL case, applied to otherUrls
                                // and otherUrlPositions.
                                int index = position;
                                if (position >= 0 && position < click.list.otherUrlPositions.size()) {
                                    index = click.list.otherUrlPositions.get(position);
                                }
                                boolean removed = false;
                                if (index < 0 || index >= click.list.otherUrls.size()) {
                                    for (int i = click.list.otherUrls.size() - 1; i >= 0; i--) {
                                        if (url.equals(click.list.otherUrls.get(i).url)) {
                                            click.list.otherUrlText = click.list.otherUrlText.replace(url + "\n", "");
                                            click.list.otherUrls.remove(i);
                                            removed = true;
                                            break;
                                        }
                                    }
                                } else if (url.equals(click.list.otherUrls.get(index).url)) {
                                    click.list.otherUrlText = click.list.otherUrlText.replace(url + "\n", "");
                                    click.list.otherUrls.remove(index);
                                    removed = true;
                                }
                                if (removed) {
                                    click.list.otherUrlsChanged = true;
                                }
                            } catch (Exception ignored) { }
                        }
                    }
                    // Only lists that this pass flagged as changed are written back.
                    if (click.list.urlsChanged) {
                        click.list.saveUrls();
                    }
                    if (click.list.otherUrlsChanged) {
                        click.list.saveOtherUrls();
                    }
                    // The position maps are cleared because after removals their stored indexes
                    // would point at shifted entries.
                    click.list.urlPositions.clear();
                    click.list.otherUrlPositions.clear();
                    click.list.pagePositions.clear();
                } catch (Exception ignored) { }
            }
            // The post comes after the try, so a swallowed exception in the deletion block still
            // leads to the finishing step.
            handler.post(new FinishTask(this));
        }
        public ReloadTask(RefreshClickListener click, Handler handler) {
            this.click = click;
            this.handler = handler;
        }
}
