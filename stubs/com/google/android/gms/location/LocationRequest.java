/*
 * Stand-in for Google Play services (com.google.android.gms), which is a host app that is not
 * here, and whose map is a renderer: only the members this app calls. See README.md.
 */
package com.google.android.gms.location;

/** How often updates are wanted; every priority is served by the GPS provider here. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Ignores priority, which the real request keeps.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
