/*
 * A numbered key is the prefix with the index appended, so "URL" and 3 give "URL3".
 * getIndexedString reads that key and returns def when the key is absent.
 */
package app.util;

import android.content.SharedPreferences;

/**
 * Builds the numbered preference keys (prefix + index) used by the page stores.
 */
public class StringHelpers {

    public static String indexedKey(String prefix, int i) {
        return prefix + i;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String getIndexedString(String prefix, int i, SharedPreferences prefs, String def) {
        return prefs.getString(indexedKey(prefix, i), def);
    }
}
