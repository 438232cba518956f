/*
 * Holds one Marker and one Center as two references set independently. Neither setter checks for
 * null or keeps the two in step.
 */
package pk.gov.elsatix.nrclocator.android.data;

import com.google.android.gms.maps.model.Marker;

/**
 * Pairs a map marker with the center it shows.
 */
public class MarkerHelper {

    private Marker marker;
    private Center center;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Center getCenter() {
        return center;
    }

    public void setCenter(Center center) {
        this.center = center;
    }
}
