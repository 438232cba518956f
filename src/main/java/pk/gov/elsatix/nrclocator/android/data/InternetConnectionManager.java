/*
 * Lazily created singleton that answers connectivity from the system ConnectivityManager's active
 * network. The context set by init is used by isConnected, so init must come first.
 */
package pk.gov.elsatix.nrclocator.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Singleton answering whether the device has a network connection; call init with a context
 * before isConnected.
 */
public class InternetConnectionManager {

    private static InternetConnectionManager sSharedInstance;

    private Context mContext;

    private InternetConnectionManager() {
    }

    public static InternetConnectionManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new InternetConnectionManager();
        }
        return sSharedInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected. BrowseTest and MapTest set
        // it to null to reach their no-network paths.
        return networkInfo != null && networkInfo.isConnected();
    }
}
