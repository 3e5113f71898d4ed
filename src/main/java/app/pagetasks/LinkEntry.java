/*
 * A plain holder. selected is the row's checkbox state in LinkList. addedDate is 0 for OTHERURLS
 * entries and -1 for a bookmark stored without one.
 */
package app.pagetasks;

/**
 * One address of the link list: a bookmark (URLLIST Name, URL, addedDate) or a typed address.
 */
public class LinkEntry {

    public String name;
    public String url;
    public long addedDate;
    public boolean selected;

    public LinkEntry(String name, String url, long addedDate) {
        this.name = name;
        this.url = url;
        this.addedDate = addedDate;
    }
}
