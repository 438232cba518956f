/*
 * Binds a list of Center objects to simple_list_item rows, with each center's name in title case
 * above its center type. A SimpleViewHolder kept in each row's tag lets recycled rows skip the id
 * lookups.
 */
package pk.gov.elsatix.nrclocator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.data.Center;

public class CenterAdapter extends ArrayAdapter<Center>{
    Context mContext;

    public CenterAdapter(Context context, int resource, List<Center> objects){
        super(context, resource, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        SimpleViewHolder viewHolder;
        if(convertView == null){
            // Passing attachToRoot false lets the ListView attach the row itself while the
            // parent's layout params still apply.
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.simple_list_item,parent,false);

            viewHolder = new SimpleViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.pinImageView = (ImageView) convertView.findViewById(R.id.centerTypePinImageView);
            viewHolder.secondaryTextView = (TextView)convertView.findViewById(R.id.secondaryTextView);
            // INVISIBLE keeps the pin's space in the layout. It is set only at inflation, and
            // nothing here shows the pin again.
            viewHolder.pinImageView.setVisibility(View.INVISIBLE);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }

        Center center = getItem(position);
        // capitalizeFully also lowercases the rest of each word, so "KARACHI SOUTH" is shown as
        // "Karachi South".
        viewHolder.nameTextView.setText(WordUtils.capitalizeFully(center.getName()));
        viewHolder.secondaryTextView.setText(center.getCenterType());

        return convertView;
    }
}
