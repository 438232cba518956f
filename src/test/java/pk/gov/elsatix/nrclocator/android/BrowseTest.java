/*
 * Robolectric tests that walk the browse flow over the bundled database. They cover the tabs of
 * TabActivity and how they follow the location permission and network state. They also cover the
 * cities list with its category labels, one city's center list, a center's detail screen, and the
 * copy of the database on first start and on a version change. startTabs reaches TabActivity
 * through the menu's own intent, while startDetail builds the extras CenterDetailActivity reads.
 * databaseInstall edits the copied file and rebuilds the preference and center singletons through
 * restartCenterManager, so each init sees the changed state.
 */
package pk.gov.elsatix.nrclocator.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import pk.gov.elsatix.nrclocator.android.activity.CenterDetailActivity;
import pk.gov.elsatix.nrclocator.android.activity.CenterListActivity;
import pk.gov.elsatix.nrclocator.android.activity.MenuActivity;
import pk.gov.elsatix.nrclocator.android.activity.TabActivity;
import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;

/** Browsing the cities and centers, started as the app starts them, over assets/NRC.sqlite. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The application Robolectric built for this test. Its package manager and system services are
     * the shadowed ones the tests change.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Tabs follow the location permission; no network shows a Snackbar; the tab survives pause. */
    @Test
    public void tabs() {
        // With no active network, the tab screen shows the no-internet Snackbar checked below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The permission is not yet held, so the activity requests fine location and shows only
        // the Cities tab.
        TabActivity denied = startTabs().get();
        PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals(asList("Cities"), tabs(denied));
        assertEquals(app.getString(R.string.no_internet_connectivity), text(denied, android.support.design.R.id.snackbar_text));
        // Feeding a grant back to the same activity adds the Map tab in front of Cities without a
        // restart.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(asList("Map", "Cities"), tabs(denied));

        // With the permission already held, a fresh start shows both tabs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TabActivity> controller = startTabs();
        ActionBar bar = controller.get().getSupportActionBar();
        assertEquals(asList("Map", "Cities"), tabs(controller.get()));
        // Selects Cities, pauses, then switches to Map while paused. Resume must bring back index
        // 1, so the index saved at pause wins over the change made while paused.
        bar.selectTab(bar.getTabAt(1));
        controller.pause();
        bar.selectTab(bar.getTabAt(0));
        controller.resume();
        assertEquals(1, bar.getSelectedNavigationIndex());
        // Pausing again stores index 1 for the next start.
        controller.pause();

        // Without the permission only one tab exists, so the saved index 1 has no tab and the
        // selection falls back to 0.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, startTabs().get().getSupportActionBar().getSelectedNavigationIndex()); // saved 1, one tab
    }

    /** Cities with open centers and their counts; a city and each category label open their list. */
    @Test
    public void citiesTab() {
        TabActivity activity = startTabs().get();
        ListView list = activity.findViewById(R.id.citiesListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // more rows than the screen shows
            // getView with no recycled view inflates each row, so rows beyond the visible ones are
            // read as well.
            rows.add(rowText(list.getAdapter().getView(i, null, list)));
        }
        // Only cities with an open center appear, in alphabetical order, each with its open count.
        // Islamabad has 3 because center 4 is closed, Peshawar has 1 because 13 is closed, and
        // Quetta has none, so it is absent.
        assertEquals(asList("Islamabad 3", "Karachi 3", "Lahore 4", "Multan 1", "Peshawar 1"), rows);
        // Position 2 is Lahore, and the list receives the name in upper case under CITY_NAME_KEY.
        list.performItemClick(null, 2, 2);
        assertEquals("LAHORE", startedList(activity));
        // Paired by index with keys: each category label sends its key in place of a city name
        // under the same extra. The other-offices label opens the double-shift list.
        int[] labels = {R.id.megaCentersLabel, R.id.femaleCentersLabel, R.id.executiveOfficesLabel, R.id.otherOfficesLabel};
        String[] keys = {"MEGA_CENTERS", "FEMALE_CENTERS", "EXECUTIVE_CENTERS", "DOUBLE_SHIFT_CENTERS"};
        for (int i = 0; i < labels.length; i++) {
            activity.findViewById(labels[i]).performClick();
            assertEquals(keys[i], startedList(activity));
        }
    }

    /** A city's centers by name and type; a tap opens the detail with its id and this class. */
    @Test
    public void centerList() {
        // The same extra the cities tab sends, in the same upper case.
        Intent intent = new Intent(app, CenterListActivity.class).putExtra("CITY_NAME_KEY", "LAHORE");
        CenterListActivity activity = Robolectric.buildActivity(CenterListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.simpleListView);
        // Lahore has four open centers, 5 to 8, and all are laid out as children.
        assertEquals(4, list.getChildCount());
        // rowText joins the title and the type, so name Nrc Gulberg and type Executive give this
        // string.
        assertEquals("Nrc Gulberg Executive", rowText(list.getChildAt(0)));
        // The first row is center 5. The detail gets 5 as CENTER_ID_KEY and the opener's class
        // under PARENT_ACTIVITY_CLASS_KEY.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("CENTER_ID_KEY", 0));
        assertEquals(CenterListActivity.class, started.getSerializableExtra(CenterDetailActivity.PARENT_ACTIVITY_CLASS_KEY));
    }

    /** Address, dialable phone, timing, type, one marker, share text and Up; then the other types. */
    @Test
    public void centerDetail() throws Exception {
        // The phone span and the share item need activities that take these intents. A dialer for
        // tel: and a plain-text sender are registered before the detail starts.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        installApp("Dialer", dial);
        installApp("Messenger", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // Center 1, Blue Area in Islamabad, opened as if from a city list.
        CenterDetailActivity activity = startDetail(1, CenterListActivity.class);
        // The address line is the center's name followed by its street address.
        assertEquals("NRC BLUE AREA, Jinnah Avenue, Blue Area", text(activity, R.id.centerAddressTextView));
        assertEquals("24 Hours", text(activity, R.id.centerTimingTextView));
        assertEquals(app.getString(R.string.executive), text(activity, R.id.centerTypeTextView));

        TextView phone = activity.findViewById(R.id.centerPhoneNumberTextView);
        Spanned number = (Spanned) phone.getText();
        assertEquals("051-9201234", number.toString());
        // Clicking the span dials the number with its dash removed, so 051-9201234 becomes
        // tel:0519201234.
        number.getSpans(0, number.length(), ClickableSpan.class)[0].onClick(phone);
        Intent dialed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialed.getAction());
        assertEquals("tel:0519201234", dialed.getDataString());

        SupportMapFragment mapFragment = (SupportMapFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.centerDetailMapFragment);
        // The map fragment's first child holds one label per marker, and a detail screen draws
        // exactly one.
        ViewGroup markers = (ViewGroup) ((ViewGroup) mapFragment.getView()).getChildAt(0);
        assertEquals(1, markers.getChildCount());
        assertEquals("NRC BLUE AREA", ((TextView) markers.getChildAt(0)).getText().toString());
        // A one-element array lets the callback hand the map out. Idling the looper runs the
        // callback.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        // The camera centers on the center's own coordinates.
        assertEquals(33.7104, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(73.0581, map[0].getCameraPosition().target.longitude, 1e-9);

        // The shared text leaves out the name and puts address, phone, timing and type on separate
        // lines.
        assertEquals("Jinnah Avenue, Blue Area\nPhone: 051-9201234\nTiming: 24 Hours\nCenter type: Executive",
                sharedText(activity));
        // Opened from a list, Up returns to CenterListActivity with the center's city, so the list
        // shows Islamabad again.
        Intent up = activity.getParentActivityIntent();
        assertEquals(CenterListActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("ISLAMABAD", up.getStringExtra("CITY_NAME_KEY"));

        // "Executive + Normal" with no phone, opened from the map tab; then a "Normal" one
        CenterDetailActivity mixed = startDetail(3, TabActivity.class);
        // Center 3 is the mixed type and has its own label.
        assertEquals(app.getString(R.string.executive_normal), text(mixed, R.id.centerTypeTextView));
        // With no phone number, the whole phone row is hidden, not only its text.
        assertEquals(View.GONE, mixed.findViewById(R.id.centerDetailPhoneNumberLayout).getVisibility());
        // Opened from TabActivity, Up returns there and carries no city extra.
        assertEquals(TabActivity.class.getName(), mixed.getParentActivityIntent().getComponent().getClassName());
        assertFalse(mixed.getParentActivityIntent().hasExtra("CITY_NAME_KEY"));
        // Center 2 is a Normal one.
        assertEquals(app.getString(R.string.normal), text(startDetail(2, TabActivity.class), R.id.centerTypeTextView));
    }

    /** A first start and a new version code copy the asset database; a leftover old file is deleted. */
    @Test
    public void databaseInstall() throws Exception {
        // Deleting the copy and creating a file under the older name makes the next init behave as
        // a first start with a leftover present.
        File database = app.getDatabasePath("NRC.sqlite");
        File leftover = new File(database.getParentFile(), "NRCLocatorDB.sqlite");
        assertTrue(database.delete());
        assertTrue(leftover.createNewFile());
        restartCenterManager();
        // Init removes the leftover, stores version code 1 and copies all five cities.
        assertFalse(leftover.exists());
        assertEquals(1, AppPreferences.getSharedInstance().getVersionCode());
        assertEquals(5, CenterManager.getInstance().allCities().size());

        // Deleting Multan's rows straight in the copied file changes it after install.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM SiteAddressTable WHERE city = 'MULTAN'");
        db.close();
        restartCenterManager(); // same version: the file is kept
        // Four cities means the edited file was not copied over again.
        assertEquals(4, CenterManager.getInstance().allCities().size());
        // A stored version code of 0 differs from the app's, so the next init copies the asset
        // again and Multan returns.
        AppPreferences.getSharedInstance().setVersionCode(0);
        restartCenterManager();
        assertEquals(5, CenterManager.getInstance().allCities().size());
    }

    /**
     * Re-runs the two inits the install depends on, in the same order as application start, over
     * fresh singletons.
     */
    private void restartCenterManager() {
        TestLocatorApplication.resetSingletons();
        AppPreferences.getSharedInstance().init(app);
        CenterManager.getInstance().init(app);
    }

    /**
     * Starts the tabs as a user does. The menu's centers button fires an intent, and that exact
     * intent builds TabActivity, so any extras the menu adds are kept.
     */
    private ActivityController<TabActivity> startTabs() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.elsatixCentersButton).performClick();
        return Robolectric.buildActivity(TabActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /**
     * Builds the detail intent directly. The opener class decides where Up leads.
     */
    private CenterDetailActivity startDetail(int id, Class<?> opener) {
        Intent intent = new Intent(app, CenterDetailActivity.class).putExtra("CENTER_ID_KEY", id)
                .putExtra(CenterDetailActivity.PARENT_ACTIVITY_CLASS_KEY, opener);
        return Robolectric.buildActivity(CenterDetailActivity.class, intent).setup().get();
    }

    /** Picks the first share target from the action bar's share item, as a tap would. */
    private static String sharedText(CenterDetailActivity activity) {
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        ShareActionProvider share = (ShareActionProvider)
                MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.action_share));
        // A fresh submenu receives the provider's share targets. Clicking item 0 starts the send,
        // whose text is then read.
        SubMenu targets = new RoboMenu(activity).addSubMenu("share");
        share.onPrepareSubMenu(targets);
        ((RoboMenuItem) targets.getItem(0)).click();
        return shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Registers an activity in another package that answers the filter. CATEGORY_DEFAULT is added
     * because implicit startActivity intents only match filters that declare it.
     */
    private void installApp(String name, IntentFilter filter) {
        ComponentName target = new ComponentName("other." + name.toLowerCase(), name);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /**
     * Takes the next started intent, checks that it opens the center list and returns its
     * CITY_NAME_KEY.
     */
    private static String startedList(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("CITY_NAME_KEY");
    }

    /**
     * Tab labels in order, for example Map and Cities once the permission is held.
     */
    private static List<String> tabs(TabActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) {
            texts.add(bar.getTabAt(i).getText().toString());
        }
        return texts;
    }

    /**
     * Title and secondary text joined by one space, so Lahore and 4 give Lahore 4.
     */
    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.titleTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.secondaryTextView)).getText();
    }

    /**
     * Searches the whole decor view, so it also finds the Snackbar text outside the content
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }
}
