package app.pagetasks;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class GridAdapter extends ArrayAdapter<PageEntry> {

    public GridAdapter(Context context, int layout, List<PageEntry> entries) {
        super(context, layout, entries);
    }

    public void filter(String text) {
    }
}
