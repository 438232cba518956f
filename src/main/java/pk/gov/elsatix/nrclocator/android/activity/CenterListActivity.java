package pk.gov.elsatix.nrclocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.adapter.CenterAdapter;
import pk.gov.elsatix.nrclocator.android.data.Center;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.util.Constants;

/**
 * Lists centers for a city or for one of the special category keys, and opens the detail view on
 * tap.
 */
public class CenterListActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    private CenterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);

        // Get intent extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Get city
            String city = extras.getString(Constants.CITY_NAME_KEY);

            // Get filtered centers and show them in list
            List<Center> centers;
            // These keys are reserved category names and are checked before treating the value as
            // a city. A city with one of these names could never be listed. A null CITY_NAME_KEY
            // throws here.
            if (city.equalsIgnoreCase(Constants.MEGA_CENTERS))
                centers = CenterManager.getInstance().allMegaCenters();
            else if (city.equalsIgnoreCase(Constants.FEMALE_CENTERS))
                centers = CenterManager.getInstance().allFemaleCenters();
            else if (city.equalsIgnoreCase(Constants.EXECUTIVE_CENTERS))
                centers = CenterManager.getInstance().allExecutiveCenters();

            else if (city.equalsIgnoreCase(Constants.DOUBLE_SHIFT_CENTERS))
                centers = CenterManager.getInstance().allDoubleShiftCenters();
            else
                centers = CenterManager.getInstance().allCentersInCity(city);

            ListView simpleListView =
                    (ListView) findViewById(R.id.simpleListView);
            mAdapter = new CenterAdapter(this, 0, centers);
            simpleListView.setAdapter(mAdapter);
            simpleListView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Show center detail of touched center
        Intent intent = new Intent(this, CenterDetailActivity.class);

        // Add center id and logical parent activity information
        intent.putExtra(Constants.CENTER_ID_KEY,
                mAdapter.getItem(position).getId());
        // Passing this class lets the detail screen's Up navigation return here with its list.
        intent.putExtra(CenterDetailActivity.PARENT_ACTIVITY_CLASS_KEY, getClass());
        // The city or category key listed here, so Up rebuilds this same list.
        intent.putExtra(Constants.CITY_NAME_KEY, getIntent().getStringExtra(Constants.CITY_NAME_KEY));

        // Show activity
        startActivity(intent);
    }
}
