/*
 * Robolectric tests of city search. Text typed into an activity's action-bar SearchView yields
 * suggestion rows. A tapped row starts SearchableActivity, which opens CenterListActivity or
 * MapsActivity according to the VIEW_TYPE_KEY extra and then finishes itself. A submitted query
 * instead makes SearchableActivity list the matching cities first. The helpers are chained in
 * order: tabActivity grants permission and picks a page, tapSuggestion types, checks and taps the
 * single row and returns the started intent, and route builds SearchableActivity from that intent
 * and returns the intent it started in turn.
 */
package pk.gov.elsatix.nrclocator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pk.gov.elsatix.nrclocator.android.activity.CenterListActivity;
import pk.gov.elsatix.nrclocator.android.activity.MainActivity;
import pk.gov.elsatix.nrclocator.android.activity.MapsActivity;
import pk.gov.elsatix.nrclocator.android.activity.SearchableActivity;
import pk.gov.elsatix.nrclocator.android.activity.TabActivity;
import pk.gov.elsatix.nrclocator.android.fragment.CitiesFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** On the Cities tab, "la" suggests only Lahore (by prefix) with its 4 open centers; a tap lists them. */
    @Test
    public void tabSuggestionOnCitiesTabOpensCenterList() {
        // Page 1 is the Cities tab, so the tap is expected to carry the List view type.
        TabActivity tab = tabActivity(1);
        Intent search = tapSuggestion(tab, "la", "Lahore", "4");
        // SearchableActivity routes on this extra: List leads to CenterListActivity, Map to
        // MapsActivity.
        assertEquals(SearchableActivity.ViewType.List, search.getSerializableExtra("VIEW_TYPE_KEY"));

        Intent results = route(search, CenterListActivity.class);
        assertEquals("Lahore", results.getStringExtra("CITY_NAME_KEY"));
    }

    /** Rule: on the Map tab a tapped city opens the map with its open centers only (Islamabad's 4th is closed). */
    @Test
    public void tabSuggestionOnMapTabOpensMapWithCityCenters() {
        TabActivity tab = tabActivity(0);
        // Page 0 is the Map tab; "3" in the row counts only open centers, so the closed fourth one
        // is left out.
        Intent search = tapSuggestion(tab, "isl", "Islamabad", "3");
        assertEquals(SearchableActivity.ViewType.Map, search.getSerializableExtra("VIEW_TYPE_KEY"));

        Intent results = route(search, MapsActivity.class);
        // Only the ids of the three open centers are passed, so the map gets nothing to draw for
        // the closed one.
        assertArrayEquals(new String[]{"1", "2", "3"}, results.getStringArrayExtra("CENTER_IDS_KEY"));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, results).setup().get();
        // Work posted while the map is set up runs here, before its child views are counted.
        ShadowLooper.idleMainLooper();
        ViewGroup markers = (ViewGroup) ((ViewGroup) maps.findViewById(R.id.mapFragmentMap)).getChildAt(0);
        // The map view's first child is expected to hold one child per center id passed, so three
        // ids give three children.
        assertEquals(3, markers.getChildCount());
    }

    /** Rule: without location permission Cities is the only tab, so a tapped or submitted city opens a list. */
    @Test
    public void withoutMapTabSearchesOpenLists() {
        // No permission is granted here, so the activity is built with the Cities tab alone and no
        // page needs selecting.
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        Intent search = tapSuggestion(tab, "la", "Lahore", "4");
        assertEquals(SearchableActivity.ViewType.List, search.getSerializableExtra("VIEW_TYPE_KEY"));
        // Passing true submits the query, so the next started activity is the submitted search,
        // not a suggestion tap.
        searchView(tab).setQuery("la", true);
        search = shadowOf(tab).getNextStartedActivity();
        assertEquals(SearchableActivity.ViewType.List, search.getSerializableExtra("VIEW_TYPE_KEY"));
    }

    /** Rule: MainActivity's search suggests and taps the same way, its first page being the map. */
    @Test
    public void mainActivitySuggestionTapStartsSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent search = tapSuggestion(main, "Kar", "Karachi", "3");
        assertEquals(SearchableActivity.ViewType.Map, search.getSerializableExtra("VIEW_TYPE_KEY"));
    }

    /** Rule: symbols alone start no search; a submitted query is cleaned, its cities listed, a tap opens one. */
    @Test
    public void submittedQueryListsCitiesAndTapOpensResults() {
        TabActivity tab = tabActivity(1);
        SearchView searchView = searchView(tab);
        // The query holds no letters or digits, so after cleaning nothing is left and no activity
        // starts.
        searchView.setQuery("-?! _", true);
        assertNull(shadowOf(tab).getNextStartedActivity());

        searchView.setQuery(" k.", true);
        Intent search = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // The leading space and trailing dot are stripped, leaving "k" as the query sent on.
        assertEquals("k", search.getStringExtra(SearchManager.QUERY));

        SearchableActivity searchable = Robolectric.buildActivity(SearchableActivity.class, search).setup().get();
        ListView list = searchable.findViewById(R.id.citiesListView);
        // Cities are shown in upper case, and "k" matches only KARACHI.
        assertEquals(Arrays.asList("KARACHI"), shown(list));
        // Clicking position 0 starts the results for that city and closes the search screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent results = shadowOf(searchable).getNextStartedActivity();
        assertEquals(CenterListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("KARACHI", results.getStringExtra("CITY_NAME_KEY"));
        assertTrue(searchable.isFinishing());
    }

    /** A view URI ending in center id 9 opens that center's city, Karachi. */
    @Test
    public void viewUriWithCenterIdOpensItsCity() {
        // The last path segment, 9, is read as a center id, and the city that center belongs to is
        // opened.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://pk.gov.elsatix.nrclocator/centers/9"));
        Intent results = route(view, CenterListActivity.class);
        assertEquals("KARACHI", results.getStringExtra("CITY_NAME_KEY"));
    }

    /** Rule: the cities filter matches substrings in any case, narrows, widens and resets. */
    @Test
    public void citiesFilterNarrowsWidensAndResets() {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        // With only the Cities tab present, its fragment is the first one held by the manager.
        CitiesFragment cities = (CitiesFragment) tab.getSupportFragmentManager().getFragments().get(0);
        ListView list = tab.findViewById(R.id.citiesListView);
        List<String> all = shown(list);
        // The unfiltered list holds five cities.
        assertEquals(5, all.size());

        // Matching ignores case and looks anywhere in the name: "L" is inside ISLAMABAD and MULTAN
        // as well as LAHORE.
        cities.onQueryTextChange("L");
        assertEquals(Arrays.asList("ISLAMABAD", "LAHORE", "MULTAN"), shown(list));
        cities.onQueryTextChange("La");
        assertEquals(Arrays.asList("ISLAMABAD", "LAHORE"), shown(list));
        cities.onQueryTextChange("lAH");
        assertEquals(Arrays.asList("LAHORE"), shown(list));
        // The filter must start again from the full list; filtering the previous result (LAHORE)
        // would leave nothing for "Karachi".
        cities.onQueryTextChange("Karachi"); // longer, but not a narrowing of "lAH"
        assertEquals(Arrays.asList("KARACHI"), shown(list));
        cities.onQueryTextChange("la");
        assertEquals(Arrays.asList("ISLAMABAD", "LAHORE"), shown(list));
        // An empty query restores every city, in the same order as before.
        cities.onQueryTextChange("");
        assertEquals(all, shown(list));
    }

    private static TabActivity tabActivity(int page) {
        // Permission is granted before the activity is built, so it is created with both the Map
        // and Cities tabs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        tab.getSupportActionBar().getTabAt(page).select();
        return tab;
    }

    private static SearchView searchView(Activity activity) {
        // Runs work still queued on the main looper, so the action bar's search view is in place
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.action_search);
    }

    /** Types text, checks the single suggestion row, taps it and returns the search it started. */
    private static Intent tapSuggestion(Activity activity, String text, String city, String count) {
        SearchView searchView = searchView(activity);
        // false only sets the text without submitting, so the suggestions adapter is filled and no
        // search starts yet.
        searchView.setQuery(text, false);
        CursorAdapter adapter = searchView.getSuggestionsAdapter();
        assertEquals(1, adapter.getCount());
        // A null convertView makes the adapter build a fresh row; the FrameLayout only serves as a
        // parent for inflation.
        View row = adapter.getView(0, null, new FrameLayout(searchView.getContext()));
        assertEquals(city, ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.secondaryTextView)).getText().toString());

        row.performClick();
        // The tap's handling may be posted, so the looper is idled before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ACTION_SUGGESTION_TAPPED", search.getAction());
        assertEquals(city, search.getStringExtra("CITY_NAME_KEY"));
        return search;
    }

    /** Starts SearchableActivity and returns what it opened, checking it finished itself. */
    private static Intent route(Intent search, Class<?> expected) {
        // setup() runs the activity through creation, where the routing happens, so the result is
        // already recorded when this returns.
        SearchableActivity searchable = Robolectric.buildActivity(SearchableActivity.class, search).setup().get();
        assertTrue(searchable.isFinishing());
        Intent results = shadowOf(searchable).getNextStartedActivity();
        assertEquals(expected.getName(), results.getComponent().getClassName());
        return results;
    }

    /**
     * Items are read from the adapter, not from child views, so rows that were never laid out
     * still count.
     */
    private static List<String> shown(ListView list) {
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            cities.add((String) list.getAdapter().getItem(i));
        }
        return cities;
    }
}
