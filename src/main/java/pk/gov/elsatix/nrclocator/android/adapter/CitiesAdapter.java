/*
 * Feeds a list of city names to a list view, showing each city in title case with the number of
 * centers CenterManager reports for it. getItemViewType returns 2 for every position, so getView
 * always takes its default branch. That branch inflates cities_list_item once per row and reuses
 * it through a SimpleViewHolder stored in the view tag.
 */
package pk.gov.elsatix.nrclocator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;

public class CitiesAdapter extends BaseAdapter{

    private final int BANNER_IMAGE_VIEW_TYPE = 0;
    private final int HEADER_VIEW_TYPE = 1;
    private final Context context;
    /**
     * Shared singleton that is asked for a city's center count on every bind; the count is not
     * cached here.
     */
    private final CenterManager centerManager;
    private final List<String> cities;
    private boolean showDecorationViews;

    public CitiesAdapter(Context context, int resource, List<String> objects){
        super();
        this.centerManager = CenterManager.getInstance();
        // The caller's list is kept by reference, and getCount and getItem read it directly, so
        // the caller's later changes appear after notifyDataSetChanged.
        this.cities = objects;
        this.context = context;
    }

    public boolean isShowDecorationViews() {
        return showDecorationViews;
    }

    public void setShowDecorationViews(boolean showDecorationViews){
        this.showDecorationViews = showDecorationViews;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular city.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)){
            case BANNER_IMAGE_VIEW_TYPE:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.banner_list_item, parent, false);
                view.setEnabled(false);
                break;
            case HEADER_VIEW_TYPE:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.header_list_item, parent, false);
                view.setEnabled(false);
                break;
            default:
                SimpleViewHolder viewHolder;
                // convertView is null the first time a row is built; otherwise its tag already
                // holds the holder that was set up here.
                if(view == null){
                    view = LayoutInflater.from(context)
                            .inflate(R.layout.cities_list_item, parent, false);
                    viewHolder = new SimpleViewHolder();

                    viewHolder.nameTextView = (TextView) view.findViewById(R.id.titleTextView);
                    viewHolder.secondaryTextView = (TextView) view.findViewById(R.id.secondaryTextView);
                    view.setTag(viewHolder);
                }else {
                    viewHolder = (SimpleViewHolder) view.getTag();
                }

                String city  = cities.get(position);
                viewHolder.nameTextView.setText(WordUtils.capitalizeFully(city));
                // The count is turned into text because setText(int) would treat the number as a
                // string resource id.
                viewHolder.secondaryTextView.setText(String.valueOf(centerManager.centersCountInCity(city)));

        }
        return view;
    }
}
