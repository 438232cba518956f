/*
 * Hosts the main screen, a ViewPager with a map page and a cities page whose positions are
 * mirrored by action-bar tabs. A search view in the same screen sends typed queries and tapped
 * suggestions to SearchableActivity. The map page and tab exist only after fine location
 * permission is granted. onCreate builds the adapter with the grant as it stands, and
 * onRequestPermissionsResult later inserts the map tab at position 0 and rebuilds the adapter.
 * Because the page count can be 1 or 2, selectedTabIndex maps the current page onto the fixed
 * order map 0, cities 1 before a ViewType is chosen. The raw page position is saved to
 * AppPreferences in onPause and restored in onResume.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.adapter.CitiesSuggestionAdapter;
import pk.gov.elsatix.nrclocator.android.adapter.FragmentAdapter;
import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.data.InternetConnectionManager;
import pk.gov.elsatix.nrclocator.android.fragment.CitiesFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class TabActivity extends AppCompatActivity
        implements ActionBar.TabListener, ViewPager.OnPageChangeListener, CitiesFragment.Callback,
        SearchView.OnQueryTextListener, View.OnClickListener, MenuItem.OnMenuItemClickListener {


    /**
     * Pages and tabs share positions; each listener method below keeps one in step with the other.
     */
    private ViewPager mViewPager;
    /**
     * Replaced when permission is granted later, since its page count is fixed when it is
     * constructed.
     */
    private FragmentAdapter fragmentAdapter;

    /**
     * Supplies the cursors used for search suggestions.
     */
    private CenterManager centerManager = CenterManager.getInstance();

    /**
     * Set in onCreateOptionsMenu; onQueryTextChange uses it, so that method relies on the menu
     * having been created.
     */
    private SearchView searchView;
    private ActionBar mActionBar;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location request.
     */
    private final int LOCATION_PERMISSION_REQUEST_CODE = 1;


    // region SearchView.OnQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Strips every non-word character and every underscore, so only ASCII letters and digits
        // remain; for example, "St. Mary's_1" becomes "StMarys1".
        String trimmedNewText = newText.replaceAll("[\\W_]","");
        // A query that is empty after cleanup starts nothing, but the method still returns true,
        // marking the submit as handled.
        if (!trimmedNewText.isEmpty()) {
            Intent intent = new Intent(this, SearchableActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, trimmedNewText);

            // List is the default; only full-order index 0, the map, switches it to Map.
            SearchableActivity.ViewType viewType = SearchableActivity.ViewType.List;
            int selectedTabIndex = selectedTabIndex();
            switch (selectedTabIndex) {
                case 0: {
                    viewType = SearchableActivity.ViewType.Map;
                    break;
                }
                case 1: {
                    viewType = SearchableActivity.ViewType.List;
                    break;
                }
            }
            intent.putExtra(Constants.SEARCH_VIEW_TYPE_KEY, viewType);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Uses the same cleanup as onQueryTextSubmit, so the suggestions match what a submit would
        // search for.
        String trimmedNewText = newText.replaceAll("[\\W_]","");

        // When the cleaned text is empty, the previous adapter and its suggestions stay in place.
        if (!trimmedNewText.isEmpty()) {
            String[] selectionArgs = new String[] { trimmedNewText };
            Cursor cursor = centerManager.getCenters(selectionArgs);

            // Closes the previous suggestions' cursor before its adapter is replaced.
            if (searchView.getSuggestionsAdapter() != null) {
                searchView.getSuggestionsAdapter().changeCursor(null);
            }
            // This activity is passed in as the click listener, so tapping a suggestion row calls
            // onClick below.
            CitiesSuggestionAdapter adapter = new CitiesSuggestionAdapter(this, cursor, false, this);
            searchView.setSuggestionsAdapter(adapter);
        }

        return true;
    }
    // region end

    // region View.OnClickListener
    @Override
    public void onClick(View view) { //  only CitiesSuggestionAdapter is registering to this call back
        // The city name is read from the row's title view; a view without that child is ignored.
        TextView cityTextView = (TextView) view.findViewById(R.id.titleTextView);
        if (cityTextView != null) {
            String cityName = cityTextView.getText().toString();

            Intent intent = new Intent(this, SearchableActivity.class);
            // The custom action makes SearchableActivity skip the query branch and show the result
            // for this city directly.
            intent.setAction(Constants.ACTION_SUGGESTION_TAPPED);
            intent.putExtra(Constants.CITY_NAME_KEY, cityName);

            SearchableActivity.ViewType viewType = SearchableActivity.ViewType.List;
            int selectedTabIndex = selectedTabIndex();
            switch (selectedTabIndex) {
                case 0: {
                    viewType = SearchableActivity.ViewType.Map;
                    break;
                }
                case 1: {
                    viewType = SearchableActivity.ViewType.List;
                    break;
                }
            }
            intent.putExtra(Constants.SEARCH_VIEW_TYPE_KEY, viewType);
            startActivity(intent);

        }
    }
    // region end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        mActionBar = getSupportActionBar();
        assert mActionBar != null;
        mActionBar.setHomeButtonEnabled(false);
        // Tab navigation mode makes the action bar show the tabs added below.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The grant is checked once here, and the adapter includes the map page only when it is
        // granted.
        boolean isLocationPermissionGranted = isLocationPermissionGranted();
        fragmentAdapter = new FragmentAdapter(this, getSupportFragmentManager(), isLocationPermissionGranted);
        mViewPager.setAdapter(fragmentAdapter);

        // Tabs are added in page order; without permission only the cities tab exists until the
        // request result adds the map tab.
        if (isLocationPermissionGranted) {
            mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.map)).setTabListener(this));
        } else {
            requestLocationPermission();
        }
        mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.cities)).setTabListener(this));


        // Sends page swipes to onPageSelected so that the selected tab follows the pager.
        mViewPager.setOnPageChangeListener(this);

        // Only a short notice is shown; the screen still loads without a connection.
        if(!InternetConnectionManager.getInstance().isConnected()) {
            Snackbar noInternetSnackbar = Snackbar.make(findViewById(android.R.id.content),
                    R.string.no_internet_connectivity, Snackbar.LENGTH_LONG);
            noInternetSnackbar.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the last saved tab; a saved index of 1 falls back to the last tab while only the
        // cities tab exists.
        int currentTabIndex = Math.min(AppPreferences.getSharedInstance().getSelectedTabIndex(),
                fragmentAdapter.getCount() - 1);
        // For example, a saved index of 1 with only the cities page gives min(1, 0) = 0.
        mViewPager.setCurrentItem(currentTabIndex);
        // The tab is set as well, so it matches the page restored above.
        mActionBar.setSelectedNavigationItem(currentTabIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the raw page position, not the full-order index from selectedTabIndex; with only
        // the cities page present this saves 0.
        int currentTabIndex = mViewPager.getCurrentItem();
        AppPreferences.getSharedInstance().setSelectedTabIndex(currentTabIndex);
    }

    // region Menu methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab, menu);

        // search view initialization
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search view is the action view of the search item; the field is kept so
        // onQueryTextChange can swap its suggestion adapter.
        searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        // No searchable configuration is attached, so queries are handled only through the
        // listener set on the next line.
        searchView.setSearchableInfo(null);
        searchView.setOnQueryTextListener(this);

        //get references to menu items
        MenuItem aboutItem = menu.findItem(R.id.about);

        //set listeners
        aboutItem.setOnMenuItemClickListener(this);

        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Stays false for any item other than about, which leaves that item to the framework's
        // normal handling.
        boolean processed = false;

        switch (menuItem.getItemId()) {
            case R.id.about: {
                showAbout();
                processed = true;
                break;
            }
        }

        return processed;
    }
    // region end

    // region CitiesFragment.Callback overriden method
    @Override
    public void onCitySelected(String city) {
        // Picking a city on the cities page always opens the list screen, whatever the search view
        // type would be.
        Intent intent = new Intent(this, CenterListActivity.class);
        intent.putExtra(Constants.CITY_NAME_KEY, city);
        startActivity(intent);
    }
    // region end

    // region ActionBar.TabListener overriden method
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Works because tab and page positions agree; the map tab is only ever inserted at 0,
        // together with the map page.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
    // region end

    // region ViewPager.OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors onTabSelected in the other direction, so swiping moves the highlighted tab.
        mActionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    // region end

    // region ActivityCompat.OnRequestPermissionsResultCallback
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Logged only; the tab and adapter changes below do the actual work.
                    Log.d(getClass().getName(), "Permission granted");

                    // Inserted at position 0 so that tab positions match the new adapter's page
                    // order of map 0, cities 1.
                    mActionBar.addTab(mActionBar.newTab().setText(getString(R.string.map)).setTabListener(this), 0);

                    // A new adapter is needed because the page count set in the constructor
                    // changes from 1 to 2.
                    fragmentAdapter = new FragmentAdapter(this, getSupportFragmentManager(),
                            true);
                    mViewPager.setAdapter(fragmentAdapter);
                    fragmentAdapter.notifyDataSetChanged();
                } else {
                    // On denial the screen stays cities-only; the next onCreate checks the grant
                    // again and asks again.
                    Log.d(getClass().getName(), "Permission denied");
                }
            }
        }
    }
    // region end

    // region Helper methods

    /*
     * The selected tab as an index into the full tab order (0 map, 1 cities). Without the map tab
     * the cities tab is at index 0; shifting by the missing page keeps it on the cities index.
     */
    private int selectedTabIndex() {
        // With both pages, the cities page is 1 + 2 - 2 = 1; with only the cities page, it is 0 +
        // 2 - 1 = 1, and with both, the map page is 0 + 2 - 2 = 0.
        return mViewPager.getCurrentItem() + 2 - fragmentAdapter.getCount();
    }

    /*
     * This method show rational for location permission. After that, it will request for the permission. If there is no
     * need for showing explanation, it would directly prompt for the permission.
     */
    private void requestLocationPermission() {
        // The explanation is shown only when the platform reports it should be; the request then
        // starts only when the positive button is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setTitle(getString(R.string.location_access_title));
            dialog.setMessage(getString(R.string.location_access_description));
            dialog.setPositiveButtonTitle(getString(android.R.string.ok));
            dialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    performRequestLocationPermission();
                }
            });

            // Dismissing the dialog without tapping the positive button leaves permission
            // unrequested for this launch.
            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());

        } else {
            // Without a rationale the system prompt appears at once, and its answer arrives in
            // onRequestPermissionsResult.
            performRequestLocationPermission();
        }
    }

    /*
     * This method prompts for location permission. It does not show any rationale dialog.
     */
    private void performRequestLocationPermission() {
        // Only a single permission is requested, so onRequestPermissionsResult checks just the
        // first grant result.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE
        );
    }

    /*
     * This method provides information whether location permission is granted or not.
     */
    private boolean isLocationPermissionGranted() {
        // Checks only fine location, the same permission that is requested.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * This method shows about dialog.
     */
    private void showAbout() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitle(getString(R.string.about));

        // If the package lookup fails, this stays null and is still passed into the message format
        // below.
        String versionName = null;
        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String message = String.format(getString(R.string.about_message), getString(R.string.app_name), versionName,
                getString(R.string.copyright_notice));
        dialog.setMessage(message);
        dialog.show(getSupportFragmentManager(), SimpleDialog.class.getName());
    }
    // region end
}
