/*
 * Shows the full details of one center, found by the id passed in the launching intent: its name
 * and address, a tappable phone number, timing, center type and a single marker on a map. onCreate
 * fills the text views from the Center looked up in CenterManager. onResume asks the map fragment
 * for its map, and onMapReady then configures it and places the marker. The menu's share action
 * carries the same details as plain text. Up navigation rebuilds an intent to whichever activity
 * class the caller passed in.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import junit.framework.Assert;

import org.apache.commons.lang3.text.WordUtils;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class CenterDetailActivity extends AppCompatActivity
        implements OnMapReadyCallback {
    /* Keys */
    public static final String PARENT_ACTIVITY_CLASS_KEY =
            "PARENT_ACTIVITY_CLASS_KEY";

    /* Parent Activity and Center */
    private Class mLogicalParentClass;
    /**
     * Looked up once in onCreate. onMapReady, the share intent and Up navigation all read it
     * later, so it must be set before any of them runs.
     */
    private Center mCenter;

    /* Map */
    private GoogleMap mMap;

    /**
     * Runs only after the getMapAsync registration in setUpMapIfNeeded. mMap has to be stored
     * first because setUpMap and showCenterMarker both dereference it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        /* Setup map */
        setUpMap();

        /* Show Center on map */
        showCenterMarker();
    }

    @Override
    @Nullable
    public Intent getParentActivityIntent() {
        // The target class is whatever the launching intent stored under
        // PARENT_ACTIVITY_CLASS_KEY, so Up returns to the screen that opened this one.
        Intent i = new Intent(this, mLogicalParentClass);
        // CenterListActivity needs the city or category it listed to rebuild its list. Without
        // this extra it would skip list setup and show nothing.
        if (mLogicalParentClass == CenterListActivity.class) {
            String listed = getIntent().getStringExtra(Constants.CITY_NAME_KEY);
            // Prefers the key the list was built from, such as a category name, and falls back to
            // the center's own city when the launching intent carried none.
            i.putExtra(Constants.CITY_NAME_KEY, listed != null ? listed : mCenter.getCity());
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_detail);

        // Get center id
        Bundle args = getIntent().getExtras();
        // The screen cannot work without extras, because both the center id and the parent class
        // come from them.
        Assert.assertNotNull(args);

        // Get logical parent class
        mLogicalParentClass =
                (Class) args.getSerializable(PARENT_ACTIVITY_CLASS_KEY);

        // Get center
        mCenter = CenterManager.getInstance().getCenterWithId(
                args.getInt(Constants.CENTER_ID_KEY));
        // A missing center id reads as 0 from getInt, and this check stops the screen if no center
        // has that id.
        Assert.assertNotNull(mCenter);

        /* Set all views */
        TextView addressTextView =
                (TextView) findViewById(R.id.centerAddressTextView);
        // The placeholder string takes two arguments, name then address, in that order.
        addressTextView.setText(
                String.format(getString(R.string.center_address_placeholder),
                        mCenter.getName(), mCenter.getAddress()));

        // Set center phone number
        TextView centerPhoneNumberTextView =
                (TextView) findViewById(R.id.centerPhoneNumberTextView);

        final String phoneNumber = mCenter.getPhoneNumber1();
        // An absent or empty first phone number hides the whole phone row, and no span is created.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            // Hide phone number layout
            findViewById(R.id.centerDetailPhoneNumberLayout).setVisibility(
                    View.GONE);
        } else {
            // Span string to make it clickable
            SpannableString centerPhoneNumberSpannableString =
                    new SpannableString(phoneNumber);
            ClickableSpan centerPhoneNumberClickableSpan =
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent callIntent =
                                    new Intent(Intent.ACTION_DIAL);

                            // Hyphens are stripped before building the URI, so "051-1234567"
                            // becomes "tel:0511234567". ACTION_DIAL only opens the dialer with the
                            // number filled in and does not place the call.
                            callIntent.setData(Uri.parse("tel:" +
                                    phoneNumber.replace("-", "")));

                            // The intent is started only when some app can handle ACTION_DIAL;
                            // startActivity would otherwise throw ActivityNotFoundException.
                            if (callIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(callIntent);
                            }
                        }
                    };

            // Span covers the whole phone number
            int length = phoneNumber.length();
            // The span runs from index 0 to the full length, so a tap anywhere on the number
            // triggers the dial.
            centerPhoneNumberSpannableString.setSpan(
                    centerPhoneNumberClickableSpan, 0, length, 0);

            // Set phone number text view to phone number string builder
            centerPhoneNumberTextView.setText(
                    centerPhoneNumberSpannableString);
            // A ClickableSpan receives taps only when the TextView has a LinkMovementMethod.
            centerPhoneNumberTextView.setMovementMethod(
                    new LinkMovementMethod());
        }

        TextView centerTimingTextView = (TextView) findViewById(R.id.centerTimingTextView);

        if (mCenter.getTiming().equals("Morning")) {
            centerTimingTextView.setText(mCenter.getDuration());
        } else {
            centerTimingTextView.setText(mCenter.getDuration());
        }

        TextView centerTypeTextView = (TextView) findViewById(R.id.centerTypeTextView);
        // An exact "Executive" gets the executive label. Any other type containing "Executive",
        // such as "Executive Normal", gets executive_normal, and everything else gets normal. The
        // share text uses the same three-way rule.
        if (mCenter.getCenterType().equals("Executive")) {
            centerTypeTextView.setText(R.string.executive);
        } else if (mCenter.getCenterType().contains("Executive")) {
            centerTypeTextView.setText(R.string.executive_normal);
        } else {
            centerTypeTextView.setText(R.string.normal);
        }

        // capitalizeFully lowercases the rest of each word, so "ISLAMABAD" becomes "Islamabad".
        setTitle(WordUtils.capitalizeFully(mCenter.getCity()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        ShareActionProvider mShareActionProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The share intent is built once, when the menu is created, from the center that was
        // already loaded in onCreate.
        mShareActionProvider.setShareIntent(createShareIntent());

        return true;
    }

    /**
     * Builds lines of address, optional phone, timing and type. For a center with no phone number
     * the text has three lines: the address, the timing label plus duration, and the type label
     * plus type.
     */
    private Intent createShareIntent() {
        // Build details string to be shared
        StringBuilder detailBuilder = new StringBuilder();

        // Set address
        detailBuilder.append(mCenter.getAddress());

        // New line
        detailBuilder.append("\n");

        String phoneNumber = mCenter.getPhoneNumber1();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            detailBuilder.append(getString(R.string.phone));
            detailBuilder.append(phoneNumber);

            // New line
            detailBuilder.append("\n");
        }

        // Show Center timing
        detailBuilder.append(getString(R.string.timing));
        detailBuilder.append(mCenter.getDuration());

        // New line
        detailBuilder.append("\n");

        // Show Center type
        detailBuilder.append(getString(R.string.center_type));
        if (mCenter.getCenterType().equals("Executive")) {
            detailBuilder.append(getString(R.string.executive));
        } else if (mCenter.getCenterType().contains("Executive")) {
            detailBuilder.append(getString(R.string.executive_normal));
        } else {
            detailBuilder.append(getString(R.string.normal));
        }

        // Create and return intent
        Intent intent = new Intent();
        intent.setType("text/plain");
        // ACTION_SEND with a text/plain type lets any app that accepts plain text receive the
        // details.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, detailBuilder.toString());
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Try to obtain the map from the SupportMapFragment.
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        // Once onMapReady has stored the map, later resumes skip this block, so the callback is
        // registered only until the first map arrives.
        if (mMap == null) {
            // Map is not instantiated yet
            SupportMapFragment mapFragment = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(
                            R.id.centerDetailMapFragment);

            // Register callback
            mapFragment.getMapAsync(this);
        }
    }

    private void showCenterMarker() {
        int drawableId;

        // Determine drawable Id using center type
        if (mCenter.getCenterType().equals("Executive") || mCenter.getCenterType().contains("Executive")) {
            drawableId = R.drawable.light_green_pin;
        } else if (mCenter.getTiming().equals("Morning")) {
            drawableId = R.drawable.dark_blue_pin;
        } else {
            drawableId = R.drawable.light_blue_pin;
        }

        // Set marker on Center's latitude and longitude
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(mCenter.getLatitude(),
                        mCenter.getLongitude()))
                .title(mCenter.getName())
                .snippet(TextUtils.isEmpty(mCenter.getPhoneNumber1()) ? mCenter.getAddress()
                        : mCenter.getAddress() + " Phone: " + mCenter.getPhoneNumber1())
                .icon(BitmapDescriptorFactory.fromResource(drawableId)));

        // Move camera to marker's position
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mCenter.getLatitude(), mCenter.getLongitude()),
                10));
    }

    /**
     * Rotation is turned off while tilt, compass and zoom buttons stay on. Traffic, indoor and
     * building layers are turned on.
     */
    private void setUpMap() {
        UiSettings mapUiSettings = mMap.getUiSettings();
        mapUiSettings.setCompassEnabled(true);
        mapUiSettings.setRotateGesturesEnabled(false);
        mapUiSettings.setTiltGesturesEnabled(true);
        mapUiSettings.setZoomControlsEnabled(true);
        mMap.setTrafficEnabled(true);
        mMap.setIndoorEnabled(true);
        mMap.setBuildingsEnabled(true);

        // The top padding differs from the other three sides, which keeps map controls and the
        // camera target clear of whatever overlaps the top edge.
        mMap.setPadding(Constants.MAP_OTHER_PADDING, Constants.MAP_TOP_PADDING, Constants.MAP_OTHER_PADDING,
                Constants.MAP_OTHER_PADDING);
    }
}
