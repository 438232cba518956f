/*
 * Supplies the pages of a view pager. With shouldShowMapFragment set, it gives a map page followed
 * by a cities page; otherwise it gives the cities page alone. Each fragment is created once and
 * cached in a field, and getPageTitle names pages by the same positions.
 */
package pk.gov.elsatix.nrclocator.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import junit.framework.Assert;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.fragment.CitiesFragment;
import pk.gov.elsatix.nrclocator.android.fragment.MapFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private boolean shouldShowMapFragment;
    private MapFragment mapFragment;
    private CitiesFragment citiesFragment;
    private Context context;

    public FragmentAdapter(Context context, FragmentManager fm,
                           boolean shouldShowMapFragment) {
        super(fm);
        this.shouldShowMapFragment = shouldShowMapFragment;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // -1 is never a pager position, so with the map off the map branch cannot match and
        // position 0 goes to cities. With the map on, 0 is the map and 1 is cities.
        int mapFragmentPosition = shouldShowMapFragment ? 0 : -1;
        int citiesFragmentPosition = shouldShowMapFragment ? 1 : 0;
        if(position == mapFragmentPosition){
            fragment = mapFragment();
        } else if(position == citiesFragmentPosition){
            fragment = citiesFragment();
                Bundle bundle = new Bundle();
                // The cities page is always told to show its decoration views, and these arguments
                // are set again each time the page is requested.
                bundle.putBoolean(Constants.SHOW_DECORATION_VIEW_IN_CITY_FRAGMENT_KEY, true);
                fragment.setArguments(bundle);
        }
        // A position outside getCount leaves fragment null, and the assertion fails here instead
        // of handing null to the pager.
        Assert.assertNotNull(fragment);
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    @Override
    public int getCount() {
        return shouldShowMapFragment ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String mapString = context.getString(R.string.map);
        String citiesString = context.getString(R.string.cities);
        String pageTitle = citiesString;
        // Every position except the map's 0 is titled as cities. For example, with the map off,
        // position 0 gets the cities string.
        if(shouldShowMapFragment && position == 0){
            pageTitle = mapString;
        }
        return pageTitle;
    }

    public MapFragment mapFragment(){
        // Lazy creation keeps one instance per adapter, and getItem returns that instance each
        // time.
        if (mapFragment == null){
            mapFragment = new MapFragment();
        }
        return mapFragment;
    }

    public CitiesFragment citiesFragment(){
        if (citiesFragment == null){
            citiesFragment = new CitiesFragment();
        }
        return citiesFragment;
    }

    @Override
    public int getItemPosition(Object object){
        // Causing the fragment to be destroyed and recreated
        return POSITION_NONE;
    }

}
