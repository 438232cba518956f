/*
 * Shows search suggestion rows from a Cursor. Each row takes its city from the
 * SUGGEST_COLUMN_TEXT_1 column, shown in title case, along with CenterManager's count of centers
 * in that city. newView builds and styles a row once, and bindView refills it for each cursor
 * position.
 */
package pk.gov.elsatix.nrclocator.android.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.lang3.text.WordUtils;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;

public class CitiesSuggestionAdapter extends CursorAdapter {

    private final CenterManager centerManager = CenterManager.getInstance();
    private final View.OnClickListener onClickListener;

    public CitiesSuggestionAdapter(Context context, Cursor c, boolean autoRequery,
                                   View.OnClickListener onClickListener) {
        super(context, c, autoRequery);
        this.onClickListener = onClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cities_list_item, parent, false);

        // Every new row gets an explicit white background and the listener passed to the
        // constructor, so all rows share one click handler.
        view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        view.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView numberTextView = (TextView) view.findViewById(R.id.secondaryTextView);
        // The cursor must carry SUGGEST_COLUMN_TEXT_1; its index is resolved by name on each bind.
        int columnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        String city = cursor.getString(columnIndex);
        titleTextView.setText(WordUtils.capitalizeFully(city));
        // String.valueOf is needed because setText(int) would read the count as a resource id.
        numberTextView.setText(String.valueOf(centerManager.centersCountInCity(city)));
    }
}
