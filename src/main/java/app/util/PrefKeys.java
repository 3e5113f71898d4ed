/*
 * Looks for url followed by the separator, so "a.com" is not found in "a.com.au\n". A null text
 * gives false.
 */
package app.util;

/**
 * Membership test for the one-entry-per-line texts (bookmarks, shortcut addresses).
 */
public class PrefKeys {

    public static boolean containsEntry(String url, String separator, String text) {
        return text != null && text.contains(url + separator);
    }
}
