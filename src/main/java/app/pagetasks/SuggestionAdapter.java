/*
 * Reuses ArrayAdapter's inflation and recycling of row_suggestion, then sets both text views for
 * each position. tvtmp is emptied whenever the text does not start with "http", so a recycled row
 * never keeps the previous row's address.
 */
package app.pagetasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sites.google.com.insta.photovideo.R;

/**
 * Rows of the suggestion list: tvUrl shows the text; the hidden tvtmp holds it when it is an
 * address, which SuggestionClickListener then loads as it is.
 */
public class SuggestionAdapter extends ArrayAdapter<SuggestionItem> {

    public SuggestionAdapter(Context context, List<SuggestionItem> items, EditText queryBox, RelativeLayout panel) {
        super(context, R.layout.row_suggestion, R.id.tvUrl, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String text = getItem(position).text;
        ((TextView) row.findViewById(R.id.tvUrl)).setText(text);
        ((TextView) row.findViewById(R.id.tvtmp)).setText(text != null && text.startsWith("http") ? text : "");
        return row;
    }
}
