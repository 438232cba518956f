/*
 * Takes a search request in one of three forms and turns it into a display of the centers in one
 * city. onCreate first reads the requested ViewType from the extras and then branches on the
 * intent action. A typed query lists the matching cities in CitiesFragment and waits for a pick,
 * which arrives through onCitySelected. A suggestion URI or a tapped suggestion goes straight to
 * showSearchResult. showSearchResult starts the result screen and finishes this activity, so
 * pressing back from the result skips it.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.fragment.CitiesFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class SearchableActivity extends AppCompatActivity
        implements CenterManager.SearchCallback, CitiesFragment.Callback {

    /**
     * Selects the result screen: Map sends center ids to MapsActivity, List sends the city name to
     * CenterListActivity.
     */
    public enum ViewType {
        Map,
        List
    }

    /**
     * Kept only when the intent carries no extras bundle at all.
     */
    private ViewType viewType = ViewType.List;


    // region CitiesFragment.Callback overriden method
    @Override
    public void onCitySelected(String city) {
        showSearchResult(city);
    }
    // region end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        Intent intent = getIntent();

        CenterManager manager = CenterManager.getInstance();

        String action = intent.getAction();

        Bundle extras = intent.getExtras();

        if (extras != null) {
            viewType = (ViewType) extras.getSerializable(Constants.SEARCH_VIEW_TYPE_KEY);
        }
        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The matched centers are reduced to their city names without removing duplicates, so
            // the list holds one entry per returned center.
            List<Center> matchedCenters = manager.allCitiesMatchingName(query);

            List<String> matchedCities = new ArrayList<>();
            for (Center center: matchedCenters) {
                matchedCities.add(center.getCity());
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            CitiesFragment citiesFragment = (CitiesFragment) fragmentManager.findFragmentById(R.id.citiesListFragment);
            // The fragment is configured and its callback is set to this activity, so tapping a
            // city calls onCitySelected and then showSearchResult.
            citiesFragment.setShowDecorationView(false);
            citiesFragment.setCities(matchedCities);
            citiesFragment.setCallback(this);

        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            // The last path segment of the data URI is parsed as the numeric center id; for
            // example, a URI ending in /42 looks up center 42.
            String id = data.getLastPathSegment();
            Center center = manager.getCenterWithId(Integer.parseInt(id));
            Assert.assertNotNull(center);
            showSearchResult(center.getCity());
        } else if (Constants.ACTION_SUGGESTION_TAPPED.equals(action)) {
            String city = intent.getStringExtra(Constants.CITY_NAME_KEY);
            showSearchResult(city);
        }
    }


    // region Helper methods
    private void showSearchResult(String city) {
        Intent intent = null;

        switch (viewType) {
            case Map: {
                List<Center> centers = CenterManager.getInstance().allCentersInCity(city);
                // The ids are turned into strings because MapsActivity receives them as a String
                // array extra.
                List<String> centerIds = new ArrayList<>(centers.size());
                for (Center center: centers) {
                    centerIds.add(String.valueOf(center.getId()));
                }

                intent = new Intent(this, MapsActivity.class);
                intent.putExtra(Constants.CENTER_IDS_KEY, centerIds.toArray(new String[centerIds.size()]));

                break;
            }

            case List: {
                intent = new Intent(this, CenterListActivity.class);
                intent.putExtra(Constants.CITY_NAME_KEY, city);
                break;
            }
        }

        startActivity(intent);
        // Finishing here removes this intermediate screen from the back stack once the result
        // screen has started.
        finish();
    }
    // region end
}
