/*
 * Shows service centers as pins on a Google map, either around the device's current location or
 * for a list of search results passed in through showSearchResults. The map arrives
 * asynchronously: onResume calls setUpMapIfNeeded, which requests the map once and later re-runs
 * onMapReady. onMapReady then either asks LocationService for a fix, and onLocationUpdated centers
 * the camera and calls showCenters, or draws the search results directly. showCenters builds a
 * list from the search copy or the CenterManager, narrows it by the floating menu's centerType and
 * the executive and doubleShift switches, stores it in centerList and redraws the markers. Each
 * marker is paired with its Center in mMarkerHelpers so that an info-window tap can open that
 * center's detail screen.
 */
package pk.gov.elsatix.nrclocator.android.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import pk.gov.elsatix.android.dialog.ProgressDialogFragment;
import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.activity.CenterDetailActivity;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.data.InternetConnectionManager;
import pk.gov.elsatix.nrclocator.android.data.MarkerHelper;
import pk.gov.elsatix.nrclocator.android.location.LocationService;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class MapFragment extends Fragment implements LocationService.LocationChangeListener, OnMapReadyCallback,
        CenterManager.FetchCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Child map fragment looked up from the layout. It stays null until setUpMapIfNeeded first
     * runs, and setUpMapIfNeeded uses it to tell that the async map request has already been made.
     */
    private SupportMapFragment googleMapFragment;
    private ProgressDialogFragment mProgressDialog;
    /**
     * Null until the onMapReady callback delivers the map. Location listening is only started from
     * onMapReady, so onLocationUpdated can use this without a null check.
     */
    private GoogleMap mMap;
    private Location currentLocation;
    /**
     * Pairs each drawn marker with its Center. It is created on the first draw, and every redraw
     * removes the old markers from the map and clears it.
     */
    private Set<MarkerHelper> mMarkerHelpers;
    /**
     * Centers currently drawn, replaced on every call to showCenters.
     */
    private List<Center> centerList;
    /**
     * Makes search results zoom the camera only once, so later filter changes keep the camera
     * where the user left it.
     */
    private boolean mapZoomAdjusted = false;
    private CenterManager centerManager = CenterManager.getInstance();
    /**
     * Switches the fragment into search mode, with no location request, no my-location layer and
     * search-result zoom. The shown code only ever sets it to true.
     */
    private boolean showingSearchResults;
    /**
     * Unfiltered search results. showCenters copies this list before filtering, so switching
     * filters never loses centers.
     */
    private List<Center> searchCenters;
    /**
     * Drawer switch applied after the centerType filter. Setting it alone does not redraw;
     * showCenters has to run afterwards.
     */
    private boolean executive;
    private boolean doubleShift;
    private FloatingActionsMenu floatingActionsMenu;
    /**
     * Filter chosen in the floating menu. An empty string, or any value not matched in
     * showCenters, applies no type filter.
     */
    private String centerType = "";

    /**
     * Stores the results and marks search mode before the map is touched. If the map has already
     * arrived, setUpMapIfNeeded redraws at once through onMapReady; otherwise the drawing happens
     * when the async map callback fires.
     */
    public void showSearchResults(List<Center> centers) {
        searchCenters = centers;
        centerList = new ArrayList<>(searchCenters);
        showingSearchResults = true;

        final View v = getView();
        // The view is null before onCreateView or after the view is destroyed. In that case the
        // bar image is left alone.
        if (v != null) {
            v.findViewById(R.id.mapFragmentBarImageView).setVisibility(View.GONE);
        }
        setUpMapIfNeeded();
    }

    /**
     * Only stores the flag. The map changes on the next showCenters call.
     */
    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public void setDoubleShift(boolean doubleShift) {
        this.doubleShift = doubleShift;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Center center = centerFromMarker(marker);

        if (center != null) {
            showCenterDetail(center);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        hideProgressDialog();
        onLocationUpdated();
    }

    @Override
    public void didFailLocationUpdate(ConnectionResult error) {
        hideProgressDialog();

        try {
            error.startResolutionForResult(getActivity(), 1);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        onMapReady();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (googleMapFragment != null) {
            googleMapFragment.onPause();
        }
        hideProgressDialog();
        LocationService.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (googleMapFragment != null) {
            googleMapFragment.onResume();
        }

        // Do a null check to confirm that we have not already instantiated the map.
        setUpMapIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        floatingActionsMenu = (FloatingActionsMenu) view.findViewById(R.id.floatingActionMenu);
        setupFab();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FragmentActivity activity = getActivity();
        inflater.inflate(R.menu.menu_tab, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
    }

    /**
     * Runs after every map arrival and on every later resume. It applies the UI settings first,
     * then either starts the location flow or draws the search results.
     */
    private void onMapReady() {
        setUpMap();

        if (!showingSearchResults) {
            // When location services are off, a dialog offers the system settings. Nothing else
            // happens until the fragment resumes and this method runs again.
            if (LocationService.getInstance().isLocationServiceEnabled()) {
                requestCurrentLocation();
            } else {
                SimpleDialog dialog = new SimpleDialog();
                dialog.setTitle(getString(R.string.location_disabled));
                dialog.setMessage(getString(R.string.disabled_location_message));
                dialog.setPositiveButtonTitle(getString(R.string.settings));
                dialog.setNegativeButtonTitle(getString(R.string.cancel));
                // Only opens the system location settings. The re-check happens on return, through
                // onResume and setUpMapIfNeeded.
                dialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                dialog.show(getChildFragmentManager(), SimpleDialog.class.getName());
            }
        } else {
            showCenters();
        }
    }

    /**
     * A cached valid fix is drawn at once, but a listener is still registered for a fresh one. A
     * new fix, together with the blocking dialog, is only requested while an internet connection
     * is reported. Otherwise only the cached fix, if any, is shown.
     */
    private void requestCurrentLocation() {
        LocationService locationService = LocationService.getInstance();

        if (locationService.isValidLocation(currentLocation)) {
            onLocationUpdated();
        }

        // Must be set before requestCurrentLocation so that the fix reaches onLocationChanged.
        locationService.setListener(this);

        if (InternetConnectionManager.getInstance().isConnected()) {
            showAcquireLocationProgressDialog();
            locationService.requestCurrentLocation();
        }
    }

    /**
     * Does nothing until the map exists. Old markers are removed from the map before new ones are
     * added, so a redraw never stacks duplicate pins.
     */
    private void showCenterMarkers() {
        if (mMap != null) {
            if (mMarkerHelpers == null) {
                mMarkerHelpers = new HashSet<>();
            } else {
                for (MarkerHelper helper : mMarkerHelpers) {
                    helper.getMarker().remove();
                }
                mMarkerHelpers.clear();
            }

            for (Center center : centerList) {
                int resourceId;
                if (center.getCenterType().equals("Executive") || center.getCenterType().contains("Executive")) {
                    resourceId = R.drawable.light_green_pin;
                } else {
                    if (center.getTiming().equals("Morning")) {
                        resourceId = R.drawable.light_green_pin;
                    } else {
                        resourceId = R.drawable.light_green_pin;
                    }
                }

                // The snippet is the address, the phone label followed by the number, or both
                // joined by one space. Missing or empty values are skipped, so a center with
                // neither gets an empty snippet.
                StringBuilder snippetBuilder = new StringBuilder();
                String address = center.getAddress();

                if (address != null && !address.isEmpty()) {
                    snippetBuilder.append(address);
                }

                String phone = center.getPhoneNumber1();

                if (phone != null && !phone.isEmpty()) {
                    if (snippetBuilder.length() != 0) {
                        snippetBuilder.append(" ");
                    }

                    snippetBuilder.append(getString(R.string.phone)).append(" ").append(phone);
                }

                // The helper keeps the map's Marker together with its Center. centerFromMarker
                // relies on this pairing to find the center when an info window is tapped.
                MarkerHelper helper = new MarkerHelper();
                helper.setMarker(mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(center.getLatitude(), center.getLongitude()))
                        .title(center.getName())
                        .snippet(snippetBuilder.toString())
                        .icon(BitmapDescriptorFactory.fromResource(resourceId))));
                helper.setCenter(center);

                mMarkerHelpers.add(helper);
            }

            // Only search mode fits the camera to the pins. Location mode has already centered on
            // the fix in onLocationUpdated.
            if (showingSearchResults) {
                if (!mapZoomAdjusted) {
                    adjustMapZoom();
                    mapZoomAdjusted = true;
                }
            }
        }
    }

    /**
     * Centers the camera on the midpoint of the pins' bounding box at a fixed zoom of 7, whatever
     * the spread. For latitudes 24 and 34 and longitudes 67 and 74, it centers on 29, 70.5. With
     * an empty list the extremes stay at plus and minus Double.MAX_VALUE, whose sum is 0, so the
     * camera goes to 0, 0.
     */
    private void adjustMapZoom() {
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLatitude = -Double.MAX_VALUE;
        double maxLongitude = -Double.MAX_VALUE;

        for (Center center : centerList) {
            double latitude = center.getLatitude();
            double longitude = center.getLongitude();
            minLatitude = Math.min(minLatitude, latitude);
            minLongitude = Math.min(minLongitude, longitude);
            maxLatitude = Math.max(maxLatitude, latitude);
            maxLongitude = Math.max(maxLongitude, longitude);
        }

        double centerLatitude = (maxLatitude + minLatitude) / 2.0;
        double centerLongitude = (maxLongitude + minLongitude) / 2.0;

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatitude, centerLongitude), 7));
    }

    /**
     * The dialog cannot be cancelled by the user. Only hideProgressDialog removes it: on a fix, on
     * a failure, or on pause.
     */
    private void showAcquireLocationProgressDialog() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setMessage(getString(R.string.waiting_for_location));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getChildFragmentManager(), ProgressDialogFragment.class.getName());
    }

    /**
     * Repeated calls do nothing. Clearing the field lets the next show create a new dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The first call finds the child map and requests it asynchronously, and onMapReady then runs
     * through the callback. Later calls re-run onMapReady directly once the map exists. If the
     * request is still pending, nothing happens, because the callback will do the work.
     */
    private void setUpMapIfNeeded() {
        if (googleMapFragment == null) {
            googleMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragmentMap);
            googleMapFragment.getMapAsync(this);
        } else if (mMap != null) {
            onMapReady();
        }
    }

    /**
     * Rotation is disabled while tilt and zoom controls stay on. The my-location layer and button
     * are only enabled outside search mode. The top padding is set apart from the other sides, and
     * this fragment is registered for info-window clicks.
     */
    private void setUpMap() {
        UiSettings settings = mMap.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(true);
        settings.setZoomControlsEnabled(true);

        if (!showingSearchResults) {
            settings.setMyLocationButtonEnabled(true);
            mMap.setMyLocationEnabled(true);
        } else {
            mMap.setMyLocationEnabled(false);
        }

        mMap.setTrafficEnabled(true);
        mMap.setIndoorEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setPadding(Constants.MAP_OTHER_PADDING, Constants.MAP_TOP_PADDING, Constants.MAP_OTHER_PADDING,
                Constants.MAP_OTHER_PADDING);
        mMap.setOnInfoWindowClickListener(this);
    }

    @Nullable
    private Center centerFromMarker(Marker marker) {
        for (MarkerHelper helper : mMarkerHelpers) {
            if (helper.getMarker().equals(marker)) {
                return helper.getCenter();
            }
        }
        return null;
    }

    /**
     * Sends only the center id and the host activity's class. The detail screen works from the id,
     * and the class tells it which activity it came from.
     */
    private void showCenterDetail(Center center) {
        Assert.assertNotNull(center);

        Intent intent = new Intent(getActivity(), CenterDetailActivity.class);
        intent.putExtra(CenterDetailActivity.PARENT_ACTIVITY_CLASS_KEY, getActivity().getClass());
        intent.putExtra(Constants.CENTER_ID_KEY, center.getId());
        startActivity(intent);
    }

    /**
     * Centers on the fix at zoom 13 and stops further updates, so each request gives a single
     * camera move and redraw.
     */
    private void onLocationUpdated() {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude()), 13));

        LocationService.getInstance().stopLocationUpdates();
        showCenters();
    }

    /**
     * Filters are removed from the list in place, in this order: the menu's centerType first, then
     * the drawer switches on what remains. For example, centerType "female" with executive set
     * keeps only centers that are both female-only and executive. centerType "double" with
     * doubleShift set still keeps only "double" centers, because the type filter has already
     * dropped "three".
     */
    public void showCenters() {
        List<Center> centers;

        if (showingSearchResults) {
            centers = new ArrayList<>(searchCenters);
        } else {
            centers = centerManager.allCenters();
        }

        if (centerType.equals("single")) {
            removeNonSingleShiftCenters(centers);
        } else if (centerType.equals("double")) {
            removeNonDoubleShiftOnlyCenters(centers);
        } else if (centerType.equals("three")) {
            removeNonThreeShiftCenters(centers);
        } else if (centerType.equals("female")) {
            removeNonFemaleCenters(centers);
        } else if (centerType.equals("executive")) {
            removeNonExecutiveCenters(centers);
        } else if (centerType.equals("mega")) {
            removeNonMegaCenters(centers);
        }

        // The drawer switches narrow the result further, on top of the floating menu's filter.
        if (executive) {
            removeNonExecutiveCenters(centers);
        }
        if (doubleShift) {
            removeNonDoubleShiftCenters(centers);
        }

        centerList = centers;
        showCenterMarkers();
    }

    /**
     * Keeps centers whose type contains "Executive", matched case-sensitively. Matches are
     * collected first and removed afterwards with removeAll, because removing during the for-each
     * loop would throw ConcurrentModificationException.
     */
    private void removeNonExecutiveCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getCenterType().equals("Executive") || center.getCenterType().contains("Executive")) {

            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Used by the drawer switch. Unlike the menu's "double" filter, it keeps both "double" and
     * "three" shift centers, compared without regard to case.
     */
    private void removeNonDoubleShiftCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getShifts().toLowerCase().equals("double") || center.getShifts().toLowerCase().equals("three")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Builds seven mini buttons: six filters and a "Default" reset. Each click sets centerType,
     * redraws, and swaps icons so that only the chosen button shows its enabled drawable. The
     * local variables executive and doubleShift hide the boolean fields of the same names, so the
     * listeners change these buttons' icons, not the drawer flags. Any exception while building is
     * only logged, which can leave the menu partly built.
     */
    private void setupFab() {
        try {

            final FloatingActionButton singleShift = new FloatingActionButton(getActivity());
            singleShift.setTitle("Single Shift Centers");
            singleShift.setSize(FloatingActionButton.SIZE_MINI);
            singleShift.setBackgroundColor(getResources().getColor(R.color.transparent));
            singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));

            final FloatingActionButton doubleShift = new FloatingActionButton(getActivity());
            doubleShift.setTitle("Double Shift Centers");
            doubleShift.setSize(FloatingActionButton.SIZE_MINI);
            doubleShift.setBackgroundColor(getResources().getColor(R.color.transparent));
            doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));

            final FloatingActionButton threeShift = new FloatingActionButton(getActivity());
            threeShift.setTitle("24/7 Centers");
            threeShift.setSize(FloatingActionButton.SIZE_MINI);
            threeShift.setBackgroundColor(getResources().getColor(R.color.transparent));
            threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));

            final FloatingActionButton femaleOnly = new FloatingActionButton(getActivity());
            femaleOnly.setTitle("Female Only Centers");
            femaleOnly.setSize(FloatingActionButton.SIZE_MINI);
            femaleOnly.setBackgroundColor(getResources().getColor(R.color.transparent));
            femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));

            final FloatingActionButton executive = new FloatingActionButton(getActivity());
            executive.setTitle("Executive Centers");
            executive.setSize(FloatingActionButton.SIZE_MINI);
            executive.setBackgroundColor(getResources().getColor(R.color.transparent));
            executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));

            final FloatingActionButton mega = new FloatingActionButton(getActivity());
            mega.setTitle("Mega Centers");
            mega.setSize(FloatingActionButton.SIZE_MINI);
            mega.setBackgroundColor(getResources().getColor(R.color.transparent));
            mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));

            final FloatingActionButton all = new FloatingActionButton(getActivity());
            all.setTitle("Default");
            all.setSize(FloatingActionButton.SIZE_MINI);
            all.setBackgroundColor(getResources().getColor(R.color.transparent));
            all.setImageDrawable(getResources().getDrawable(R.drawable.all));

            floatingActionsMenu.addButton(singleShift);
            floatingActionsMenu.addButton(doubleShift);
            floatingActionsMenu.addButton(threeShift);
            floatingActionsMenu.addButton(femaleOnly);
            floatingActionsMenu.addButton(executive);
            floatingActionsMenu.addButton(mega);
            floatingActionsMenu.addButton(all);

            // Each listener follows the same order: collapse the menu, set the filter key matched
            // in showCenters, redraw, then update all seven icons.
            singleShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "single";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });

            doubleShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "double";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });


            threeShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "three";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });

            femaleOnly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "female";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });

            executive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "executive";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });

            mega.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "mega";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all_disabled));
                }
            });

            // Resets to the empty key, which matches no filter branch in showCenters, so only the
            // drawer switches still apply.
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    centerType = "";
                    showCenters();
                    singleShift.setImageDrawable(getResources().getDrawable(R.drawable.first_shift_disabled));
                    doubleShift.setImageDrawable(getResources().getDrawable(R.drawable.second_shift_disabled));
                    threeShift.setImageDrawable(getResources().getDrawable(R.drawable.third_shift_disabled));
                    femaleOnly.setImageDrawable(getResources().getDrawable(R.drawable.female_only_disabled));
                    executive.setImageDrawable(getResources().getDrawable(R.drawable.executive_disabled));
                    mega.setImageDrawable(getResources().getDrawable(R.drawable.mega_disabled));
                    all.setImageDrawable(getResources().getDrawable(R.drawable.all));
                }
            });

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only centers whose shifts value, lowercased, is exactly "single".
     */
    private void removeNonSingleShiftCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getShifts().toLowerCase().equals("single")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Keeps exactly "double" centers, so 24/7 centers are excluded here, unlike the drawer
     * switch's filter.
     */
    private void removeNonDoubleShiftOnlyCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getShifts().toLowerCase().equals("double")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Keeps only centers whose shifts value, lowercased, is exactly "three", which the menu labels
     * as 24/7.
     */
    private void removeNonThreeShiftCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getShifts().toLowerCase().equals("three")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Keeps centers whose gender, lowercased, is exactly "female".
     */
    private void removeNonFemaleCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getGender().toLowerCase().equals("female")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }

    /**
     * Mega status is stored as text. A center stays only if its megaType, lowercased, is exactly
     * "true".
     */
    private void removeNonMegaCenters(final List<Center> centers) {
        final List<Center> centersToRemove = new ArrayList<Center>();

        for (final Center center : centers) {
            if (center.getMegaType().toLowerCase().equals("true")) {
            } else {
                centersToRemove.add(center);
            }
        }

        centers.removeAll(centersToRemove);
    }
}
