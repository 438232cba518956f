/*
 * Robolectric tests that drive MapFragment inside TabActivity, MainActivity and MapsActivity. Fine
 * location is granted and a GPS fix is simulated at 33.7, 73.0. They check the progress dialog
 * while waiting for a fix, the GPS-off dialog, the no-network case, and each floating filter
 * button with its icon. They also check marker clicks, the center ids MapsActivity saves, and
 * MainActivity's drawer, back handling and About. Markers are read as text labels under the map
 * fragment's view, keyed by title without NRC, and compared with the name arrays.
 */
package pk.gov.elsatix.nrclocator.android;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pk.gov.elsatix.android.dialog.ProgressDialogFragment;
import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.activity.CenterDetailActivity;
import pk.gov.elsatix.nrclocator.android.activity.MainActivity;
import pk.gov.elsatix.nrclocator.android.activity.MapsActivity;
import pk.gov.elsatix.nrclocator.android.activity.TabActivity;
import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.fragment.MapFragment;

/** The centers map as a user drives it (NRC.sqlite: 15 centers, 3 closed). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Labels of the twelve open centers, ids 1 to 3, 5 to 12 and 15.
     */
    private static final String[] OPEN = {"BLUE AREA", "G-10 MARKAZ", "F-6 SUPER MARKET", "GULBERG",
            "MODEL TOWN", "JOHAR TOWN", "SHAHDARA", "CLIFTON", "SADDAR", "GULSHAN", "HAYATABAD", "MULTAN CANTT"};
    /**
     * Centers 3, 5, 9, 11 and 15. Blue Area and Johar Town are not here because they work three
     * shifts.
     */
    private static final String[] DOUBLE = {"F-6 SUPER MARKET", "GULBERG", "CLIFTON", "GULSHAN", "MULTAN CANTT"};
    /**
     * Centers 1 and 7, the three-shift ones, shown by the 24/7 button.
     */
    private static final String[] THREE = {"BLUE AREA", "JOHAR TOWN"};
    /**
     * Executive centers 1, 5 and 12 plus centers 3 and 9. The map filter includes those last two,
     * although allExecutiveCenters leaves them out.
     */
    private static final String[] EXECUTIVE = {"BLUE AREA", "F-6 SUPER MARKET", "GULBERG", "CLIFTON", "HAYATABAD"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to switch GPS off, push fixes and see whether location updates are requested.
     */
    private final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    // The map tab, page 0 as the permission is held

    @Test
    public void mapTabWaitsForAFixThenShowsEveryOpenCenterThere() {
        MapFragment map = mapOf(start(TabActivity.class));
        // Before any fix, the progress dialog is showing and a GPS listener is registered.
        assertTrue(dialog(map, ProgressDialogFragment.class).getDialog().isShowing());
        assertTrue(locating());

        fix();

        // The fix dismisses the dialog, centers the camera on it at zoom 13, stops updates and
        // draws every open center.
        assertNull(dialog(map, ProgressDialogFragment.class));
        assertCamera(map, 33.7, 73.0, 13);
        assertFalse(locating());
        assertEquals(set(OPEN), labels(map));
    }

    @Test
    public void mapTabWithGpsOffOffersLocationSettings() {
        // With the GPS provider off, the fragment shows a SimpleDialog instead of waiting for a
        // fix.
        gps.setProviderEnabled(GPS_PROVIDER, false);
        TabActivity activity = start(TabActivity.class);
        assertNotNull(dialog(mapOf(activity), SimpleDialog.class));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // Settings
        ShadowLooper.idleMainLooper();

        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mapTabWithoutNetworkAsksForNoLocation() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MapFragment map = mapOf(start(TabActivity.class));

        // With no network, neither dialog appears, no location is requested and no markers are
        // drawn.
        assertNull(dialog(map, ProgressDialogFragment.class));
        assertNull(dialog(map, SimpleDialog.class));
        assertFalse(locating());
        assertTrue(labels(map).isEmpty());
    }

    // The floating action menu, and the shift, gender, mega and executive rules it rests on

    @Test
    public void eachFilterButtonRedrawsItsCentersAndLightsOnlyItsOwnIcon() {
        MapFragment map = mapOf(withFix(TabActivity.class));
        // Parallel arrays: titles[i] is a button, icons[i] its drawable name and shown[i] the
        // labels it leaves. Single shift gives 2, 6, 8, 10 and 12, the open centers outside DOUBLE
        // and THREE.
        String[] titles = {"Single Shift Centers", "Double Shift Centers", "24/7 Centers",
                "Female Only Centers", "Executive Centers", "Mega Centers", "Default"};
        String[] icons = {"first_shift", "second_shift", "third_shift", "female_only", "executive", "mega", "all"};
        String[][] shown = {{"G-10 MARKAZ", "MODEL TOWN", "SHAHDARA", "SADDAR", "HAYATABAD"}, DOUBLE, THREE,
                {"G-10 MARKAZ", "MODEL TOWN", "SADDAR", "HAYATABAD"}, EXECUTIVE,
                {"BLUE AREA", "GULBERG", "JOHAR TOWN", "CLIFTON"}, OPEN};

        for (int i = 0; i < titles.length; i++) {
            click(map, titles[i]);
            assertEquals(titles[i], set(shown[i]), labels(map));
            for (int j = 0; j < titles.length; j++) {
                // The clicked button shows its plain icon and every other button its _disabled
                // variant. After Mega, for example, the Mega button uses mega while the other six
                // use their disabled icons.
                String icon = icons[j] + (i == j ? "" : "_disabled");
                // Compares drawable resource ids, looked up by name, with the id each button's
                // drawable was created from.
                assertEquals(titles[i] + ": " + icon, app.getResources().getIdentifier(icon, "drawable", app.getPackageName()),
                        shadowOf(fab(map, titles[j]).getDrawable()).getCreatedFromResId());
            }
        }
    }

    // A marker's info window

    @Test
    public void clickingAMarkerOpensThatCentersDetail() {
        TabActivity activity = withFix(TabActivity.class);
        // Clicking the CLIFTON label opens the detail of center 9, with TabActivity as the Up
        // parent.
        markers(mapOf(activity)).get("CLIFTON").performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("CENTER_ID_KEY", -1));
        assertEquals(TabActivity.class, intent.getSerializableExtra(CenterDetailActivity.PARENT_ACTIVITY_CLASS_KEY));
        // Starting the detail from that very intent shows Clifton's address.
        TextView address = Robolectric.buildActivity(CenterDetailActivity.class, intent).setup().get()
                .findViewById(R.id.centerAddressTextView);
        assertTrue(address.getText().toString().startsWith("NRC CLIFTON"));
    }

    // Search results on their own map

    @Test
    public void mapsActivityShowsTheGivenCentersAndRestoresThemWithoutExtras() {
        // Ids travel as strings.
        Intent intent = new Intent(app, MapsActivity.class).putExtra("CENTER_IDS_KEY", new String[]{"1", "9"});
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        // Idling lets the map callback place the markers.
        ShadowLooper.idleMainLooper();
        MapFragment map = mapOf(controller.get());

        assertEquals(set("BLUE AREA", "CLIFTON"), labels(map));
        // With two centers the camera sits at their midpoint at zoom 7: (33.7104 + 24.8138) / 2 =
        // 29.2621 and (73.0581 + 67.0300) / 2 = 70.04405.
        assertCamera(map, (33.7104 + 24.8138) / 2, (73.0581 + 67.0300) / 2, 7);

        // Pause saves the ids to preferences, and a later start with no extras reads them back.
        controller.pause();
        assertEquals(set("1", "9"), set(AppPreferences.getSharedInstance().getSearchedCenterIds()));
        assertEquals(set("BLUE AREA", "CLIFTON"), labels(mapOf(start(MapsActivity.class))));
    }

    // MainActivity, its drawer and menu

    @Test
    public void mainActivityTabsDrawerSwitchesBackAndAbout() {
        MainActivity activity = withFix(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // MainActivity uses a TabLayout with two tabs and the map first.
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.map), tabs.getTabAt(0).getText().toString());
        MapFragment map = mapOf(activity);
        assertEquals(set(OPEN), labels(map));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The drawer's switches filter by themselves, so the executive switch alone keeps the five
        // executive and mixed centers.
        toggle(activity, R.id.mapFragmentExecutiveSwitch);
        assertEquals(set(EXECUTIVE), labels(map)); // "Executive + Normal" too
        // The switches combine: with executive on, double shift narrows to the four centers that
        // are both.
        toggle(activity, R.id.mapFragmentDoubleShiftSwitch);
        // Blue Area works three shifts: the switch keeps those, unlike the double shift button
        assertEquals(set("BLUE AREA", "F-6 SUPER MARKET", "GULBERG", "CLIFTON"), labels(map));

        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer and does not finish the activity.
        activity.onBackPressed();
        // Runs the close animation's timed work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the animation frame Robolectric never draws
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // About is reached through the toolbar menu, and its message begins with the app name.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.about, 0));
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.app_name)));
    }

    /**
     * Grants fine location before building, so the map tab is page 0 and locating starts. Idles so
     * posted work runs before the test reads anything.
     */
    private <T extends FragmentActivity> T start(Class<T> type) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        T activity = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Starts the activity, then delivers the fix, so the markers are drawn on return.
     */
    private <T extends FragmentActivity> T withFix(Class<T> type) {
        T activity = start(type);
        fix();
        return activity;
    }

    /**
     * True while any listener waits for GPS updates.
     */
    private boolean locating() {
        return !gps.getLocationUpdateListeners(GPS_PROVIDER).isEmpty();
    }

    /**
     * Sends a fix at 33.7, 73.0, stamped with the current time, to the GPS listeners and runs the
     * work it posts.
     */
    private void fix() {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(33.7);
        location.setLongitude(73.0);
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /**
     * First MapFragment among the activity's fragments. get() throws if there is none.
     */
    private static MapFragment mapOf(FragmentActivity activity) {
        return (MapFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MapFragment).findFirst().get();
    }

    /**
     * Dialogs are looked up in the map fragment's child manager with their class name as tag, so
     * the fragment must show them under that tag.
     */
    private static DialogFragment dialog(MapFragment map, Class<?> type) {
        return (DialogFragment) map.getChildFragmentManager().findFragmentByTag(type.getName());
    }

    private static SupportMapFragment googleMapFragment(MapFragment map) {
        return (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.mapFragmentMap);
    }

    /**
     * Position must match within 1e-9, and zoom must match exactly.
     */
    private static void assertCamera(MapFragment map, double latitude, double longitude, float zoom) {
        final CameraPosition[] camera = new CameraPosition[1];
        googleMapFragment(map).getMapAsync(googleMap -> camera[0] = googleMap.getCameraPosition());
        ShadowLooper.idleMainLooper();
        assertEquals(latitude, camera[0].target.latitude, 1e-9);
        assertEquals(longitude, camera[0].target.longitude, 1e-9);
        assertEquals(zoom, camera[0].zoom, 0f);
    }

    /** The stand-in map's marker labels (in a ScrollView) by title without "NRC ". */
    private static Map<String, TextView> markers(MapFragment map) {
        ViewGroup list = (ViewGroup) ((ViewGroup) googleMapFragment(map).getView()).getChildAt(0);
        Map<String, TextView> markers = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i);
            // Only a leading NRC followed by a space is removed, so NRC CLIFTON becomes CLIFTON.
            markers.put(label.getText().toString().replaceFirst("^NRC ", ""), label);
        }
        // Two labels with the same title would collapse in the map, and this count check catches
        // it.
        assertEquals("stacked markers", list.getChildCount(), markers.size());
        return markers;
    }

    private static Set<String> labels(MapFragment map) {
        return markers(map).keySet();
    }

    /**
     * Searches only the floating menu's direct children, by button title. Throws AssertionError
     * when none matches.
     */
    private static FloatingActionButton fab(MapFragment map, String title) {
        ViewGroup menu = map.getView().findViewById(R.id.floatingActionMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && title.equals(((FloatingActionButton) child).getTitle())) {
                return (FloatingActionButton) child;
            }
        }
        throw new AssertionError("no button " + title);
    }

    private static void click(MapFragment map, String title) {
        // Idles after the click so the redraw lands before the test asserts.
        fab(map, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void toggle(FragmentActivity activity, int switchId) {
        activity.findViewById(switchId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
