/*
 * Robolectric tests of CenterManager over the bundled database. Closed centers are left out of the
 * lists, counts and suggestions, yet are still reached by id and by the city-name match.
 * Categories select by type, gender, mega and shift. A row whose latitude does not parse is
 * skipped. AppPreferences keeps searched ids as a set and keeps the tab index across a reload.
 */
package pk.gov.elsatix.nrclocator.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;

/** Over assets/NRC.sqlite, where centers 4 (Islamabad), 13 (Peshawar) and 14 (Quetta) are Closed. */
@RunWith(RobolectricTestRunner.class)
public class CenterManagerTest {

    /**
     * Used as application start left it; no init is called here.
     */
    private final CenterManager centers = CenterManager.getInstance();

    @Test
    public void closedCentersAreLeftOutExceptByIdAndCityNameMatch() {
        // Ids 4, 13 and 14 are absent because those centers are Closed.
        assertEquals(asList(1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 15), ids(centers.allCenters()));
        assertEquals(asList("ISLAMABAD", "KARACHI", "LAHORE", "MULTAN", "PESHAWAR"), centers.allCities());
        // City matching ignores case, so lower-case islamabad gives centers 1 to 3.
        assertEquals(asList(1, 2, 3), ids(centers.allCentersInCity("islamabad")));
        assertEquals(3, centers.centersCountInCity("ISLAMABAD"));
        // A closed center is still returned by id, both as a Center and as a cursor looked up by
        // the id as a string.
        assertEquals(4, centers.getCenterWithId(4).getId());
        Cursor byId = centers.getCenter("4");
        assertTrue(byId.moveToFirst());
        assertEquals(4, byId.getInt(byId.getColumnIndexOrThrow("id")));
        // The partial name QUE still finds center 14, though it is closed, so this match applies
        // no status filter.
        assertEquals(asList(14), ids(centers.allCitiesMatchingName("QUE")));
    }

    @Test
    public void suggestionsAreOpenCitiesStartingWithTheText() {
        // Suggestions come one row per city, under the search column suggest_text_1.
        Cursor cursor = centers.getCenters(new String[]{"isl"});
        assertTrue(cursor.moveToFirst());
        assertEquals("ISLAMABAD", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
        assertEquals(1, cursor.getCount());
        // slam lies inside ISLAMABAD but not at its start, so nothing matches. Quetta has only
        // closed centers, so it gives nothing either.
        assertEquals(0, centers.getCenters(new String[]{"slam"}).getCount());
        assertEquals(0, centers.getCenters(new String[]{"Quetta"}).getCount());
    }

    @Test
    public void categories() {
        // Mega centers are 1, 5, 7 and 9: Blue Area, Gulberg, Johar Town and Clifton.
        assertEquals(asList(1, 5, 7, 9), ids(centers.allMegaCenters()));
        assertEquals(asList(2, 6, 10, 12), ids(centers.allFemaleCenters()));
        assertEquals(asList(1, 5, 12), ids(centers.allExecutiveCenters())); // not "Executive + Normal"
        // Centers 1 and 7 work three shifts and are not in the double-shift list.
        assertEquals(asList(3, 5, 9, 11, 15), ids(centers.allDoubleShiftCenters()));
    }

    @Test
    public void rowWhoseLatitudeDoesNotParseIsDropped() {
        // Adds row 16 in Lahore whose latitude is the text north, not a number.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("NRC.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO SiteAddressTable (id, center_id, city, center_type, status, latitude, longitude)"
                + " VALUES (16, '202', 'LAHORE', 'Normal', 'Open', 'north', '74.3')");
        db.close();
        assertEquals(5, centers.centersCountInCity("LAHORE")); // the row is there
        // The list parses coordinates, so row 16 is missing while the count above still includes
        // it.
        assertEquals(asList(5, 6, 7, 8), ids(centers.allCentersInCity("LAHORE")));
        // Lookup of the bad row returns null rather than throwing.
        assertNull(centers.getCenterWithId(16));
    }

    @Test
    public void preferencesStoreSearchedIdsAsASetAndTheTabIndex() {
        // The duplicate 5 collapses. Order is not kept, so the ids are sorted before comparing.
        AppPreferences.getSharedInstance().setSearchedCentersIds(new String[]{"5", "1", "5"});
        AppPreferences.getSharedInstance().setSelectedTabIndex(1);
        // A reset and re-init proves the values come back from storage, not from the old instance.
        TestLocatorApplication.resetSingletons();
        AppPreferences preferences = AppPreferences.getSharedInstance();
        preferences.init(RuntimeEnvironment.getApplication());
        String[] ids = preferences.getSearchedCenterIds();
        Arrays.sort(ids);
        assertArrayEquals(new String[]{"1", "5"}, ids);
        assertEquals(1, preferences.getSelectedTabIndex());
    }

    /**
     * Center ids in list order, so the assertions also check ordering.
     */
    private static List<Integer> ids(List<Center> list) {
        List<Integer> ids = new ArrayList<>();
        for (Center center : list) {
            ids.add(center.getId());
        }
        return ids;
    }
}
