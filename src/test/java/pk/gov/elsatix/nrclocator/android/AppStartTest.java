package pk.gov.elsatix.nrclocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pk.gov.elsatix.nrclocator.android.activity.MenuActivity;
import pk.gov.elsatix.nrclocator.android.activity.TabActivity;
import pk.gov.elsatix.nrclocator.android.activity.VerificationActivity;
import pk.gov.elsatix.nrclocator.android.app.LocatorApplication;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher as the manifest names it: the app's Application opened the database first. */
    @Test
    public void launcherShowsThreeButtonsWithTheDatabaseOpen() {
        // Robolectric builds the manifest's Application class, so this check proves
        // LocatorApplication.onCreate ran before any activity.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof LocatorApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives create, start, resume and visible, so the buttons are laid out and can be
        // clicked.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();

        // The file must exist and allCities must be non-empty before any browse screen opens, so
        // the install ran during application start.
        assertTrue(context.getDatabasePath("NRC.sqlite").exists());
        assertFalse(CenterManager.getInstance().allCities().isEmpty());
        assertButtonStarts(activity, R.id.elsatixCentersButton, TabActivity.class, null);
        assertButtonStarts(activity, R.id.citizenVerificationButton, VerificationActivity.class, "citizen_verification");
        assertButtonStarts(activity, R.id.trackingButton, VerificationActivity.class, "tracking");
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();

        activity.onMenuItemClick(new RoboMenuItem(R.id.about));
        // Runs any work the click posted, so a dialog shown later on the main looper is in place
        // before getLatestDialog.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains(activity.getString(R.string.app_name)));
        // Only checks that the text 1.0 appears somewhere in the message.
        assertTrue(message.contains("1.0"));
        assertTrue(message.contains(activity.getString(R.string.copyright_notice)));
    }

    /**
     * Clicks a button and checks the class of the next started activity and its verification
     * extra. A null verification expects no extra at all, as for the centers button. The button
     * must also show non-empty text.
     */
    private static void assertButtonStarts(MenuActivity activity, int buttonId, Class<?> started, String verification) {
        Button button = activity.findViewById(buttonId);
        assertTrue(button.getText().length() > 0);
        button.performClick();
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // activity its own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        assertEquals(verification, intent.getStringExtra("verification"));
    }
}
