package pk.gov.elsatix.nrclocator.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.activity.CenterListActivity;
import pk.gov.elsatix.nrclocator.android.adapter.CitiesAdapter;
import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.util.Constants;

/**
 * A fragment listing all cities providing centers.
 */
public class CitiesFragment extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    /**
     * Results of the last filter pass, reused to narrow the next search when the query grows.
     */
    private final List<String> mSearchedCities;
    private Callback mCallback;
    private ListView mListView;
    private CitiesAdapter mAdapter;
    private List<String> mCities;
    private boolean showDecorationView;
    /**
     * The previous query, used to decide whether to filter the last results or the full list.
     */
    private String mPreviousSearchText = "";
    private final String LIST_VIEW_STATE_KEY = "LIST_VIEW_STATE_KEY";
    private Parcelable listViewState;

    /**
     * Constructs a new instance of the fragment.
     */
    public CitiesFragment() {
        mSearchedCities = new ArrayList<>();
    }

    public boolean isShowDecorationView() {
        return showDecorationView;
    }

    public void setShowDecorationView(boolean showDecorationView) {
        this.showDecorationView = showDecorationView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        List<String> citiesToSearch;
        // With no earlier results, filtering starts from the full city list.
        if (mSearchedCities.isEmpty()) {
            citiesToSearch = mCities;

        } else {

            // A query that contains the previous one can only match a subset of the last results,
            // so only those are searched. A copy is taken because mSearchedCities is cleared below.
            if (newText.toLowerCase().contains(mPreviousSearchText.toLowerCase())) {
                // ADDING TEXT TO SEARCH
                citiesToSearch = new ArrayList<>(mSearchedCities);

            } else {
                // REMOVING TEXT FROM SEARCH
                citiesToSearch = mCities;
            }
        }

        // Updated on every call, so it always holds the query of the last results.
        mPreviousSearchText = newText;

        mSearchedCities.clear();

        if (newText != null && !newText.isEmpty()) {
            for (String city : citiesToSearch) {
                // Matching is substring and case-insensitive: "ore" matches "Lahore".
                if (city.toLowerCase().contains(newText.toLowerCase())) {
                    mSearchedCities.add(city);
                }
            }

            setCities(mSearchedCities);

        } else {
            // An empty query shows the full list again.
            setCities(mCities);
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Callback leaves mCallback null, so item clicks fall
            // back to opening CenterListActivity.
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_tab, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // No searchable info is set, so typing filters this list only through onQueryTextChange.
        searchView.setSearchableInfo(null);
        searchView.setOnQueryTextListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cities, container, false);

        mListView = (ListView) view.findViewById(R.id.citiesListView);
        mListView.setOnItemClickListener(this);

        // Mega centers category label
        TextView megaCentersLabel = (TextView) view.findViewById(R.id.megaCentersLabel);

        // on click
        megaCentersLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CenterListActivity.class);
                // The category keys reuse the city extra; CenterListActivity must read these
                // constants as categories, not city names.
                intent.putExtra(Constants.CITY_NAME_KEY, Constants.MEGA_CENTERS);
                startActivity(intent);
            }
        });

        // Underline text
        megaCentersLabel.setText(Html.fromHtml(("<u>" + megaCentersLabel.getText().toString() + "</u>")));

        // Female centers category label
        TextView femaleCentersLabel = (TextView) view.findViewById(R.id.femaleCentersLabel);

        // on click
        femaleCentersLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CenterListActivity.class);
                intent.putExtra(Constants.CITY_NAME_KEY, Constants.FEMALE_CENTERS);
                startActivity(intent);
            }
        });

        // Underline text
        femaleCentersLabel.setText(Html.fromHtml(("<u>" + femaleCentersLabel.getText().toString() + "</u>")));

        // Executive centers category label
        TextView executiveOfficesLabel = (TextView) view.findViewById(R.id.executiveOfficesLabel);

        // on click
        executiveOfficesLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CenterListActivity.class);
                intent.putExtra(Constants.CITY_NAME_KEY, Constants.EXECUTIVE_CENTERS);
                startActivity(intent);
            }
        });

        // Underline text
        executiveOfficesLabel.setText(Html.fromHtml(("<u>" + executiveOfficesLabel.getText().toString() + "</u>")));

        // Double shift centers category label
        TextView doubleShiftOfficesLabel = (TextView) view.findViewById(R.id.otherOfficesLabel);

        // on click
        doubleShiftOfficesLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CenterListActivity.class);
                intent.putExtra(Constants.CITY_NAME_KEY, Constants.DOUBLE_SHIFT_CENTERS);
                startActivity(intent);
            }
        });

        // Underline text
        doubleShiftOfficesLabel.setText(Html.fromHtml(("<u>" + doubleShiftOfficesLabel.getText().toString() + "</u>")));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The restored state is applied in onResume once the adapter has been set.
        if (savedInstanceState != null) {
            listViewState = savedInstanceState.getParcelable(LIST_VIEW_STATE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing key reads as false.
            showDecorationView = bundle.getBoolean(Constants.SHOW_DECORATION_VIEW_IN_CITY_FRAGMENT_KEY);
        }

        // Cities are loaded once per fragment instance; CenterManager must already be initialised.
        if (mCities == null) {
            mCities = CenterManager.getInstance().allCities();
        }

        setCities(mCities);

        if (listViewState != null) {
            mListView.onRestoreInstanceState(listViewState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // SAVE LIST VIEW STATE
        listViewState = mListView.onSaveInstanceState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable(LIST_VIEW_STATE_KEY, listViewState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // SAVE SELECTED CITY INDEX
        AppPreferences.getSharedInstance().setSelectedCityIndex(position);

        // The item is taken from the adapter, so it reflects the filtered list shown on screen.
        String city = (String) mAdapter.getItem(position);

        if (mCallback != null) {
            mCallback.onCitySelected(city);

        } else {
            Intent intent = new Intent(getActivity(), CenterListActivity.class);
            intent.putExtra(Constants.CITY_NAME_KEY, city);
            startActivity(intent);
        }
    }

    public List<String> getCities() {
        return mCities;
    }

    /**
     * Sets list of cities providing centers.
     * <p/>
     * In case a filter has to be applied and its results would updated then pass a list of cities, that match search,
     * to cities attribute.
     *
     * @param cities List of cities that would be shown on screen.
     */
    public void setCities(List<String> cities) {

        // Only the first list passed becomes the full list; later filtered lists never replace it.
        if (mCities == null) {
            mCities = cities;
        }

        // A new adapter is built on every call, which resets the scroll position unless it is
        // restored afterwards.
        mAdapter = new CitiesAdapter(getActivity(), 0, cities);
        mAdapter.setShowDecorationViews(showDecorationView);
        mListView.setAdapter(mAdapter);
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Callback for hosts of {@link CitiesFragment}. If no callback is set, selecting a city opens
     * the list of its centers.
     */
    public interface Callback {

        /**
         * Called when a city is selected from the list of cities.
         *
         * @param city Name of the selected city.
         */
        void onCitySelected(String city);
    }
}
