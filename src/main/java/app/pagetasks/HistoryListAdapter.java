/*
 * Lets ArrayAdapter inflate and recycle simple_list_item_2 rows, then overwrites both lines for
 * each position: text1 gets the entry's title and text2 its address.
 */
package app.pagetasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the history list: the page title over its address.
 */
public class HistoryListAdapter extends ArrayAdapter<HistoryEntry> {

    public HistoryListAdapter(Context context, List<HistoryEntry> entries, int mode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView first fills text1 with the entry's toString; the next lines replace that
        // text.
        View row = super.getView(position, convertView, parent);
        HistoryEntry entry = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(entry.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(entry.text);
        return row;
    }
}
