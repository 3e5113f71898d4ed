/*
 * Keeps the address in the inherited text field and adds the page title and a long visit date.
 */
package app.pagetasks;

/**
 * One visited page; its text is the address, so it can stand in the suggestion list.
 */
public class HistoryEntry extends SuggestionItem {

    public String title;
    public long date;

    public HistoryEntry(String url, String title, long date) {
        super(url);
        this.title = title;
        this.date = date;
    }
}
