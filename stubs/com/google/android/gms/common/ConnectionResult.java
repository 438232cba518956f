/*
 * Stand-in for Google Play services (com.google.android.gms), which is a host app that is not
 * here, and whose map is a renderer: only the members this app calls. See README.md.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection; without Play services there is nothing that could resolve it. */
public class ConnectionResult {

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Always throws here; the real class starts the resolution's intent sender.
        throw new IntentSender.SendIntentException("Play services is not available");
    }
}
