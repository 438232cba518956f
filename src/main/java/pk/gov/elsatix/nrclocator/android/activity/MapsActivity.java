/*
 * Draws a set of searched centers on a map. On each resume the center ids come from the intent's
 * CENTER_IDS_KEY extra, or from AppPreferences when that extra is absent. On pause the ids are
 * written back to preferences, so a later resume without extras shows the same set again.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.fragment.MapFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class MapsActivity extends AppCompatActivity {
    /* Search Center Details */
    private String[] mCenterIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get center ids
        Bundle extras = getIntent().getExtras();
        // Reset on each resume so the extras, or else the stored ids, decide what is shown.
        mCenterIds = null;
        if (extras != null) {
            mCenterIds = extras.getStringArray(
                    Constants.CENTER_IDS_KEY);
        }

        if (mCenterIds == null) {
            // Resume previous search results
            AppPreferences preferences =
                    AppPreferences.getSharedInstance();
            mCenterIds = preferences.getSearchedCenterIds();
        }

        // Get centers from ids
        CenterManager centerManager = CenterManager.getInstance();
        // Each id is a decimal string turned into an int, so "42" becomes 42. An id that is not
        // numeric makes parseInt throw NumberFormatException.
        List<Center> centers = new ArrayList<>(mCenterIds.length);
        for (String centerId : mCenterIds) {
            centers.add(centerManager.getCenterWithId(
                    Integer.parseInt(centerId)));
        }

        // Show search results
        MapFragment mapFragment =
                (MapFragment) getSupportFragmentManager().findFragmentById(
                        R.id.mapActivityMapFragment);
        // The results are handed to the map fragment declared in this activity's layout.
        mapFragment.showSearchResults(centers);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveCenters();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Save centers whose markers were drawn
     */
    private void saveCenters() {
        AppPreferences preferences = AppPreferences.getSharedInstance();
        // Stores the same ids that onResume loaded, whether they came from the intent or from
        // preferences.
        preferences.setSearchedCentersIds(mCenterIds);
    }
}
