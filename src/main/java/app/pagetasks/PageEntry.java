/*
 * A mutable holder. GridAdapter, LinkList and ThumbnailTask change path and selected in place, so
 * every list holding the same instance sees the change. The blank trailing slot has an empty url.
 */
package app.pagetasks;

/**
 * One home shortcut: the URLHOMESHORTCUT keys Name, URL, Path (icon file), Host and Cap, plus the
 * selection flag of the grid's edit mode.
 */
public class PageEntry {

    public String name;
    public String url;
    public String path;
    public String host;
    public String caption;
    public boolean selected;

    public PageEntry(String name, String url, String path, String host, String caption, boolean selected) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.host = host;
        this.caption = caption;
        this.selected = selected;
    }
}
