/*
 * Hosts the app's main screen: a tabbed ViewPager whose first tab holds a map and whose second
 * holds a list, a navigation drawer with two filter switches, and a search box in the action bar.
 * Each switch writes its filter into the adapter's MapFragment, redraws the centers and closes the
 * drawer. Typing in the search box builds city suggestions from a CenterManager cursor. Submitting
 * a query or tapping a suggestion opens SearchableActivity, with a view type chosen by the current
 * tab. On creation it also asks for fine location permission, explaining why first when Android
 * says a rationale should be shown.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.Configuration;
import com.kyleduo.switchbutton.SwitchButton;

import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.adapter.CitiesSuggestionAdapter;
import pk.gov.elsatix.nrclocator.android.adapter.FragmentAdapter;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.fragment.MapFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class MainActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener, MenuItem.OnMenuItemClickListener,
        View.OnClickListener {

    /* Request Codes */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Assigned in onCreateOptionsMenu before this activity is registered as its query listener, so
     * onQueryTextChange always finds it set.
     */
    private SearchView searchView;

    /**
     * The shared CenterManager instance is fetched once and supplies the suggestion cursors.
     */
    private CenterManager centerManager = CenterManager.getInstance();

    /**
     * The {@link FragmentAdapter} that will provide fragments for each of
     * the sections.
     */
    private FragmentAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Set Content View */
        setContentView(R.layout.activity_main);

        // Set action bar for this activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the drawer toggle is attached, so the
        // toggle can draw its icon there.
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new FragmentAdapter(this,
                getSupportFragmentManager(), true);

        // Setup the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is built with this activity, the support fragment manager and a true flag.
        // It is also the source of the MapFragment the drawer switches control.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page and keeps the selected tab and the pager position in
        // step.
        tabLayout.setupWithViewPager(mViewPager);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button. The two strings are accessibility
        // descriptions for opening and closing the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        // Search Executive
        SwitchButton searchExecutiveSwitch =
                (SwitchButton) findViewById(R.id.mapFragmentExecutiveSwitch);
        searchExecutiveSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The adapter's map fragment is fetched on each change, so the filter
                        // always reaches the fragment the adapter holds at that moment.
                        MapFragment mapFragment = mSectionsPagerAdapter.mapFragment();
                        mapFragment.setExecutive(isChecked);
                        // Setting the flag alone does not update the map, so showCenters must run
                        // after it.
                        mapFragment.showCenters();
                        drawer.closeDrawer(GravityCompat.START);
                    }
                });

        // Customize executive switch using configuration
        Configuration executiveConfig = searchExecutiveSwitch.getConfiguration();
        // The off drawable comes first and the on drawable second. The executive switch uses green
        // for on, matching the green executive pin on the detail map.
        executiveConfig.setBackDrawable(ContextCompat.getDrawable(this,
                R.drawable.off_switch), ContextCompat.getDrawable(this,
                R.drawable.light_green_switch));
        Drawable thumbDrawable = ContextCompat.getDrawable(this, R.drawable.switch_thumb);
        // The same thumb drawable is shared by both switches and is applied only when it loaded.
        if (thumbDrawable != null)
            executiveConfig.setThumbDrawable(thumbDrawable);

        // Search Double Shift
        SwitchButton doubleShiftSwitch =
                (SwitchButton) findViewById(R.id.mapFragmentDoubleShiftSwitch);
        doubleShiftSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        MapFragment mapFragment = mSectionsPagerAdapter.mapFragment();
                        mapFragment.setDoubleShift(isChecked);
                        mapFragment.showCenters();
                        drawer.closeDrawer(GravityCompat.START);
                    }
                });

        // Customize double shift switch using configuration
        Configuration doubleShiftConfig = doubleShiftSwitch.getConfiguration();
        // Same off background as the executive switch, with a light blue on state for double
        // shift.
        doubleShiftConfig.setBackDrawable(ContextCompat.getDrawable(this,
                R.drawable.off_switch), ContextCompat.getDrawable(this,
                R.drawable.light_blue_switch));
        if (thumbDrawable != null)
            doubleShiftConfig.setThumbDrawable(thumbDrawable);

        /* Request location services permission if not already granted */
        if (!isLocationPermissionGranted()) {
            // Asks only when not already granted. The answer arrives later in
            // onRequestPermissionsResult.
            requestLocationPermission();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(this, SearchableActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);

        SearchableActivity.ViewType viewType = SearchableActivity.ViewType.List;
        // Tab 0 maps to the Map view type and tab 1 to List. Any other index keeps the List
        // default set above.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                viewType = SearchableActivity.ViewType.Map;
                break;

            case 1:
                viewType = SearchableActivity.ViewType.List;
                break;

            default:
                break;
        }

        intent.putExtra(Constants.SEARCH_VIEW_TYPE_KEY, viewType);

        startActivity(intent);

        // Returning true tells SearchView the submission was handled, so it takes no default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A new cursor and adapter are built on every keystroke; the previous cursor is closed.
        Cursor returnCursor = centerManager.getCenters(new String[]{newText});
        // changeCursor(null) closes the cursor held by the old adapter before it is replaced.
        if (searchView.getSuggestionsAdapter() != null) {
            searchView.getSuggestionsAdapter().changeCursor(null);
        }

        // Creating our custom SuggestionsAdapter class passing all the arguments
        CitiesSuggestionAdapter suggestionsAdapter = new CitiesSuggestionAdapter(
                this, returnCursor, false, this);

        // This activity is passed to the adapter as its click listener, so tapping a suggestion
        // lands in onClick below.
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Get clicked suggestion
        TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);

        // Only views that contain a titleTextView count as suggestions, and other clicks are
        // ignored. The tapped title is sent as the city name.
        if (titleTextView != null) {
            String suggestion = titleTextView.getText().toString();

            // Give suggestion to searchable activity
            Intent intent = new Intent(this, SearchableActivity.class);
            intent.setAction(Constants.ACTION_SUGGESTION_TAPPED);
            intent.putExtra(Constants.CITY_NAME_KEY, suggestion);

            SearchableActivity.ViewType viewType = SearchableActivity.ViewType.List;
            // Uses the same tab-to-view-type rule as onQueryTextSubmit.
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    viewType = SearchableActivity.ViewType.Map;
                    break;

                case 1:
                    viewType = SearchableActivity.ViewType.List;
                    break;

                default:
                    break;
            }

            intent.putExtra(Constants.SEARCH_VIEW_TYPE_KEY, viewType);

            // Show searchable activity
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView)
                MenuItemCompat.getActionView(searchMenuItem);
        // No searchable configuration is attached, so the suggestions come only from the adapter
        // installed in onQueryTextChange.
        searchView.setSearchableInfo(null);
        searchView.setOnQueryTextListener(this);

        MenuItem showAboutMenuItem = menu.findItem(R.id.about);
        showAboutMenuItem.setOnMenuItemClickListener(this);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the location request code is handled, and the result is only logged. An empty
            // results array, which happens when the request is cancelled, counts as denied.
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(getClass().getName(), "Permission granted.");
                } else {
                    Log.d(getClass().getName(), "Permission denied.");
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the about item is consumed. Returning false for any other item lets normal menu
        // handling continue.
        boolean handled = false;

        if (item.getItemId() == R.id.about) {
            showAbout();

            // Consume event
            handled = true;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only then falls through to the default behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showAbout() {
        // Create about dialog fragment
        final SimpleDialog aboutDialog = new SimpleDialog();

        // Set title
        aboutDialog.setTitle(getString(R.string.about));

        // Set message
        String version = null;
        try {
            // If the package lookup fails, version stays null and the dialog is still shown.
            version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String aboutMessage = String.format(
                getString(R.string.about_message),
                getString(R.string.app_name), version,
                getString(R.string.copyright_notice));

        aboutDialog.setMessage(aboutMessage);

        // Show dialog
        aboutDialog.show(getSupportFragmentManager(),
                SimpleDialog.class.getName());
    }

    private void requestLocationPermission() {
        // When Android reports that a rationale should be shown, an explanation dialog appears
        // first, and its OK button makes the actual request. Otherwise the request is made at
        // once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            SimpleDialog locationAccessDialog = new SimpleDialog();
            locationAccessDialog.setTitle(
                    getString(R.string.location_access_title));
            locationAccessDialog.setMessage(
                    getString(R.string.location_access_description));
            locationAccessDialog.setPositiveButtonTitle(
                    getString(android.R.string.ok));
            locationAccessDialog.setPositiveButtonOnClickListener(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performRequestLocationPermission();
                        }
                    });
            locationAccessDialog.show(getSupportFragmentManager(),
                    locationAccessDialog.getClass().getName());
        } else
            performRequestLocationPermission();
    }

    private void performRequestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    private boolean isLocationPermissionGranted() {
        // Only fine location is checked. The same permission is the only one requested.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
