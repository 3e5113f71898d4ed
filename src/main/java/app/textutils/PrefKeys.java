/*
 * Returns the box's current text as a String; the box must not be null.
 */
package app.textutils;

import android.widget.EditText;

/**
 * Reads the text of an input box.
 */
public class PrefKeys {

    public static String textOf(EditText box) {
        return box.getText().toString();
    }
}
