/*
 * Shows a home screen with three buttons that each open another screen, and an options menu whose
 * about item opens a dialog. onCreate binds the buttons and registers this activity as their click
 * listener, and onClick then routes each click by view id. The citizen-verification and tracking
 * buttons both open VerificationActivity. They differ only in the value put under
 * Constants.TAG_VERIFICATION, which that activity reads to choose which fragment to show.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.util.Constants;

/**
 * Acts as the listener for both its own buttons and the about menu item, so each callback branches
 * on the id of the view or item it receives.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener,
        MenuItem.OnMenuItemClickListener {


    /**
     * Assigned in onCreate from the inflated layout; nothing reads them after the listener is set.
     */
    Button elsatixCentersButton;
    Button citizenVerificationButton;

    Button trackingButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        elsatixCentersButton = (Button)findViewById(R.id.elsatixCentersButton);
        elsatixCentersButton.setOnClickListener(this);

        citizenVerificationButton = (Button)findViewById(R.id.citizenVerificationButton);
        citizenVerificationButton.setOnClickListener(this);

        trackingButton = (Button) findViewById(R.id.trackingButton);
        trackingButton.setOnClickListener(this);

        setTitle(getResources().getString(R.string.app_name));
    }


    // region View.OnClickListener overriden methods
    @Override
    public void onClick(View view) {

        // Ids with no matching case fall through and nothing happens, so a new button also needs a
        // case here.
        switch (view.getId()) {
            case R.id.elsatixCentersButton: {

                // Opens the tabbed map and cities screen with no extras.
                Intent intent = new Intent(this, TabActivity.class);
                startActivity(intent);

                break;
            }

            case R.id.citizenVerificationButton: {
                Intent intent = new Intent(this, VerificationActivity.class);
                // Passing this tag makes VerificationActivity show the citizen verification
                // fragment.
                intent.putExtra(Constants.TAG_VERIFICATION, Constants.TAG_CITIZEN_VERIFICATION);
                startActivity(intent);

                break;
            }

            case R.id.trackingButton: {

                Intent intent = new Intent(this, VerificationActivity.class);
                // Same target activity as above; only this extra value differs, and it selects the
                // tracking fragment.
                intent.putExtra(Constants.TAG_VERIFICATION, Constants.TAG_TRACKING);
                startActivity(intent);
                break;
            }
        }
    }
    // region end

    // region Menu methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);

        //get references to menu items
        MenuItem aboutItem = menu.findItem(R.id.about);

        //set listeners
        aboutItem.setOnMenuItemClickListener(this);

        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Stays false for any item other than about, which leaves that item to the framework's
        // normal handling.
        boolean processed = false;

        switch (menuItem.getItemId()) {
            case R.id.about: {
                showAbout();
                processed = true;
                break;
            }
        }

        return processed;
    }
    // region end

    /*
     * This method shows about dialog.
     */
    private void showAbout() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitle(getString(R.string.about));

        // If the package lookup fails, this stays null and is still passed into the message format
        // below.
        String versionName = null;
        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String message = String.format(getString(R.string.about_message), getString(R.string.app_name), versionName,
                getString(R.string.copyright_notice));
        dialog.setMessage(message);
        // The dialog class name serves as the fragment tag.
        dialog.show(getSupportFragmentManager(), SimpleDialog.class.getName());
    }

}
