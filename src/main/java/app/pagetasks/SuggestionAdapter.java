package app.pagetasks;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.List;

import sites.google.com.insta.photovideo.R;

public class SuggestionAdapter extends ArrayAdapter<SuggestionItem> {

    public SuggestionAdapter(Context context, List<SuggestionItem> items, EditText queryBox, RelativeLayout panel) {
        super(context, R.layout.row_suggestion, R.id.tvUrl, items);
    }
}
