/*
 * Supplies one recent device location to a registered listener through a single shared instance. A
 * caller passes a context to init, sets a listener, then calls requestCurrentLocation. A cached
 * fix under a minute old is delivered at once. Otherwise a Google API client is built if there is
 * none and then connected, and its connection callback requests high-accuracy updates every
 * second. The first fresh fix is cached, updates are stopped and the client is dropped, and only
 * then is the listener told; connection failures go to didFailLocationUpdate instead.
 */
package pk.gov.elsatix.nrclocator.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

public class LocationService {

    /**
     * Maximum age of a fix in minutes, multiplied out to milliseconds in isValidLocation.
     */
    private static final int LOCATION_TOLERANCE_TIME = 1; // minutes
    private static final int LOCATION_UPDATE_INTERVAL = 1; // seconds

    /**
     * Created on first use by getInstance, without synchronization.
     */
    private static LocationService sLocationService;

    private LocationChangeListener mListener;
    private GoogleApiListener mGoogleApiListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Must be set through init before requestCurrentLocation builds a client or
     * isLocationServiceEnabled runs, since both read it.
     */
    private Context mContext;
    /**
     * Last accepted fix, kept after the client is dropped so that a request inside the tolerance
     * skips connecting.
     */
    private Location mLocation;

    private LocationService() {

    }

    public static LocationService getInstance() {
        if (sLocationService == null) {
            sLocationService = new LocationService();
        }
        return sLocationService;
    }

    public void requestCurrentLocation() {
        if (isValidLocation(mLocation)) {
            informListener();
        } else {
            // The client is reused across calls until stopLocationUpdates clears it.
            if (mGoogleApiClient == null) {
                mGoogleApiListener = new GoogleApiListener();
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addConnectionCallbacks(mGoogleApiListener)
                        .addOnConnectionFailedListener(mGoogleApiListener)
                        .addApi(LocationServices.API)
                        .build();
            }
            // Connecting only when idle stops repeated calls from issuing a second connect while
            // one is pending; onConnected starts the updates.
            if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    public LocationChangeListener getListener() {
        return mListener;
    }

    public void setListener(LocationChangeListener listener) {
        mListener = listener;
    }

    /**
     * Removes updates before disconnecting (only a connected client has any to remove), then drops
     * the client so the next request builds a fresh one.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mGoogleApiListener);
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient.unregisterConnectionCallbacks(mGoogleApiListener);
            mGoogleApiClient.unregisterConnectionFailedListener(mGoogleApiListener);
            mGoogleApiClient = null;
            mGoogleApiListener = null;
        }
    }

    public boolean isValidLocation(Location location) {
        // The difference is taken as an absolute value, so a fix stamped ahead of the clock also
        // passes if close enough. With tolerance 1 the bound is 1*1000*60 = 60000 ms, so a fix 59
        // s old passes and one 61 s old fails.
        return location != null && (Math.abs(location.getTime() - System.currentTimeMillis()) < (LOCATION_TOLERANCE_TIME * 1000 * 60));
    }

    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location alone reports false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void init(Context context) {
        mContext = context;
    }

    private void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        // One second converts to an interval of 1000 ms.
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(LOCATION_UPDATE_INTERVAL));
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                locationRequest, mGoogleApiListener);
    }

    private void onLocationChanged(Location location) {
        // Stale fixes are ignored and updates keep running until a fresh one arrives.
        if (isValidLocation(location)) {
            mLocation = location;
            // Updates stop before the listener runs, so a listener that calls
            // requestCurrentLocation again gets the cached fix instead of a new client.
            stopLocationUpdates();
            informListener();
        }
    }

    private void informListener() {
        if (mListener != null) {
            mListener.onLocationChanged(mLocation);
        }
    }

    /**
     * One object serves as connection callback, failure listener and location listener, so the
     * same instance is passed when adding and removing updates.
     */
    private class GoogleApiListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,
            LocationListener {

        @Override
        public void onConnected(Bundle bundle) {
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(LocationService.class.getSimpleName(), "onConnectionSuspended");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Read into a local so that the null check and the call use the same reference.
            LocationChangeListener listener = mListener;
            if (listener != null) {
                listener.didFailLocationUpdate(connectionResult);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            LocationService.this.onLocationChanged(location);
        }
    }

    public interface LocationChangeListener {
        void onLocationChanged(Location location);

        void didFailLocationUpdate(ConnectionResult connectionResult);
    }
}
