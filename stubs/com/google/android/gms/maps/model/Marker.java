/*
 * Stand-in for Google Play services (com.google.android.gms), which is a host app that is not
 * here, and whose map is a renderer: only the members this app calls. See README.md.
 */
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.TextView;

/** A marker, shown as a text label with its icon; removing it takes the label off the map. */
public final class Marker {

    private final TextView label;

    public Marker(TextView label, MarkerOptions options) {
        this.label = label;
        label.setText(options.title);
        if (options.icon != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(options.icon.resourceId, 0, 0, 0);
        }
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) label.getParent();
        if (parent != null) {
            parent.removeView(label);
        }
    }
}
