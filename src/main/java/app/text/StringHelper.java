/*
 * join appends both pieces to the given builder and returns the whole text. For example, a builder
 * started with "h", plus "a" and "1", gives "ha1". The builder keeps that text, so the next join
 * adds to it.
 */
package app.text;

import app.util.StringHelpers;

/**
 * Joins the pieces of history keys.
 */
public class StringHelper {

    public static StringBuilder builder(String start) {
        return StringHelpers.newBuilder(start);
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
