package pk.gov.elsatix.nrclocator.android.app;

import android.app.Application;

import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.data.InternetConnectionManager;
import pk.gov.elsatix.nrclocator.android.location.LocationService;

/**
 * Initialises the app's singletons; the preferences come first, since the database install reads
 * the stored version code.
 */
public class LocatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.getSharedInstance().init(this);
        // The managers below keep this application as their context;
        // InternetConnectionManager.isConnected fails until its init has run.
        CenterManager.getInstance().init(this);
        LocationService.getInstance().init(this);
        InternetConnectionManager.getInstance().init(this);
    }
}
