package app.pagetasks;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<HistoryEntry> {

    public HistoryListAdapter(Context context, List<HistoryEntry> entries, int mode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
    }
}
