/*
 * Keeps the full shortcut list it was given and rebuilds the visible subset on every getCount and
 * getItem call. Positions therefore always index the filtered list, never the backing one. filter
 * stores the lowercased query and asks the grid to redraw. getView loads each entry's icon file,
 * picks its label and binds the edit-mode CheckBox to the entry's selected flag.
 */
package app.pagetasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sites.google.com.insta.photovideo.R;

/**
 * The home grid over the shortcut list. Entries whose address is empty (the trailing blank) and
 * entries that do not hold the filter text are not shown. In edit mode the user shortcuts (list
 * index 6 on) carry a CheckBox bound to their selected flag.
 */
public class GridAdapter extends ArrayAdapter<PageEntry> {

    /** Set by the screen while the grid's edit mode is on. */
    public boolean editMode;
    private final List<PageEntry> entries;
    private final int layout;
    /**
     * The lowercased filter text; the empty string is contained in every text, so it matches all
     * entries.
     */
    private String query = "";

    public GridAdapter(Context context, int layout, List<PageEntry> entries) {
        super(context, layout, entries);
        this.entries = entries;
        this.layout = layout;
    }

    /** Shows the entries whose name or address holds text; "" shows all of them again. */
    public void filter(String text) {
        // A null text is treated as "", which clears the filter.
        query = text == null ? "" : text.toLowerCase();
        notifyDataSetChanged();
    }

    private List<PageEntry> shown() {
        List<PageEntry> list = new ArrayList<>();
        for (PageEntry e : entries) {
            if (e.url != null && !e.url.isEmpty()
                    && ((e.name + "\n" + e.url).toLowerCase().contains(query))) {
                list.add(e);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public PageEntry getItem(int position) {
        return shown().get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is set again on each call and
        // nothing is left over from the previous entry.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final PageEntry entry = getItem(position);
        ImageView icon = row.findViewById(R.id.gridIcon);
        Bitmap bitmap = null;
        try {
            // Decoding is only tried for an existing file. A missing or undecodable file leaves
            // bitmap null, and the row shows ic_site.
            if (entry.path != null && !entry.path.isEmpty() && new File(entry.path).isFile()) {
                bitmap = BitmapFactory.decodeFile(entry.path);
            }
        } catch (Exception ignored) {
        }
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.ic_site);
        }
        TextView name = row.findViewById(R.id.gridName);
        // A null or empty name falls back to the caption.
        name.setText(entry.name == null || entry.name.isEmpty() ? entry.caption : entry.name);
        CheckBox check = row.findViewById(R.id.gridCheck);
        // The old listener is removed first. Otherwise setChecked on a recycled row would write
        // this entry's state into the entry the row showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(entry.selected);
        // indexOf looks in the full list, so the fixed pages 0 to 5 never show a box, even when
        // filtering shifts the visible positions.
        check.setVisibility(editMode && entries.indexOf(entry) >= 6 ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.selected = isChecked;
            }
        });
        return row;
    }
}
