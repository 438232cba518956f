package pk.gov.elsatix.nrclocator.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder to store the views while recycling
 */
class SimpleViewHolder {
    TextView nameTextView;
    ImageView pinImageView;
    TextView secondaryTextView;
}
