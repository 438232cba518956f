/*
 * Shows one of two verification screens, chosen by the string extra under
 * Constants.TAG_VERIFICATION. MenuActivity sets that extra to either the citizen-verification tag
 * or the tracking tag. The comparison ignores case, and any other value leaves the container
 * empty.
 */
package pk.gov.elsatix.nrclocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import junit.framework.Assert;

import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.fragment.CitizenVerificationFragment;
import pk.gov.elsatix.nrclocator.android.fragment.TrackingVerificationFragment;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public class VerificationActivity extends AppCompatActivity{


    /**
     * Overwritten in onCreate with the extra read from the launching intent.
     */
    String strVerificationType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        Intent intent = getIntent();
        strVerificationType = intent.getStringExtra(Constants.TAG_VERIFICATION);

        Fragment verificationFragment = null;

        if (strVerificationType.equalsIgnoreCase(Constants.TAG_CITIZEN_VERIFICATION)) {

            verificationFragment = CitizenVerificationFragment.newInstance();
        }   else if(strVerificationType.equalsIgnoreCase(Constants.TAG_TRACKING)) {

            verificationFragment = TrackingVerificationFragment.newInstance();
        }

        // A fragment is added only when the extra matched one of the two known tags.
        if (verificationFragment != null) {
            Assert.assertNotNull(verificationFragment);
            // The fragment replaces whatever is in containerFrameLayout and is tagged with the
            // same constant that serves as the extra key.
            getSupportFragmentManager().beginTransaction().replace(R.id.containerFrameLayout, verificationFragment, Constants.TAG_VERIFICATION ).commit();
        }
    }
}
