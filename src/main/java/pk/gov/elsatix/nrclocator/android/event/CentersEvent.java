/*
 * Holds a Cursor of centers, set at construction and returned unchanged by getCenters.
 */
package pk.gov.elsatix.nrclocator.android.event;

import android.database.Cursor;

public class CentersEvent extends EventBase {

    private Cursor centers;

    public CentersEvent(Cursor centers) {
        this.centers = centers;
    }

    public Cursor getCenters() {
        return centers;
    }
}
