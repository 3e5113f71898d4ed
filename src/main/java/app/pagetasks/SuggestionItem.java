/*
 * The text of one suggestion row as SuggestionAdapter shows it; HistoryEntry stores its address
 * here.
 */
package app.pagetasks;

/**
 * One row of the suggestion list.
 */
public class SuggestionItem {

    public String text;

    public SuggestionItem(String text) {
        this.text = text;
    }
}
