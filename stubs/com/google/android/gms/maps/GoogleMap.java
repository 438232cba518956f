/*
 * Stand-in for Google Play services (com.google.android.gms), which is a host app that is not
 * here, and whose map is a renderer: only the members this app calls. See README.md.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map that draws no tiles: it lists its markers as labels in its view, and tapping a label
 * stands for tapping that marker's info window.
 */
public class GoogleMap {

    private final ViewGroup markersView;
    private final UiSettings uiSettings = new UiSettings();
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private CameraPosition cameraPosition;

    GoogleMap(ViewGroup markersView) {
        this.markersView = markersView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(markersView.getContext());
        final Marker marker = new Marker(label, options);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markersView.addView(label);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Null until moveCamera is called, unlike Play services, whose map always has a camera
     * position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        markersView.setPadding(left, top, right, bottom);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
