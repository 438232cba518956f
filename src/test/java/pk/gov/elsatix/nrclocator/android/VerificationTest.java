/*
 * Robolectric tests of the two SMS verification screens reached from MenuActivity. Each screen
 * checks its input, shows a message dialog and, on the dialog's positive button, starts an sms:
 * view intent whose body is the input. Typing goes one character at a time, so CnicMaskWatcher
 * reacts as it would to keystrokes. The main looper is idled before each dialog is read or
 * pressed.
 */
package pk.gov.elsatix.nrclocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pk.gov.elsatix.nrclocator.android.activity.MenuActivity;
import pk.gov.elsatix.nrclocator.android.activity.VerificationActivity;
import pk.gov.elsatix.nrclocator.android.fragment.CitizenVerificationFragment;
import pk.gov.elsatix.nrclocator.android.fragment.TrackingVerificationFragment;
import pk.gov.elsatix.nrclocator.android.util.CnicMaskWatcher;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Test
    public void citizenVerificationMasksChecksAndOpensSmsTo7000() {
        // The menu button decides which fragment VerificationActivity shows under the tag
        // "verification".
        VerificationActivity activity = startFromMenu(R.id.citizenVerificationButton);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("verification") instanceof CitizenVerificationFragment);
        EditText cnic = activity.findViewById(R.id.cnicEditText);

        // Five digits fall short of a full CNIC, so the button shows the invalid-input message
        // instead of the disclaimer.
        type(cnic, "12345");
        activity.findViewById(R.id.cnicButton).performClick();
        assertEquals(activity.getString(R.string.citizen_cnic_enter_valid), latestMessage());

        cnic.setText("");
        type(cnic, "1234512345671");
        // Thirteen typed digits get dashes after the 5th and 12th, giving the 15-character masked
        // form.
        assertEquals("12345-1234567-1", cnic.getText().toString());
        activity.findViewById(R.id.cnicButton).performClick();
        assertEquals(activity.getString(R.string.citizen_cnic_disclaimer_message_without_note), latestMessage());

        Intent sms = pressOk(activity);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:7000", sms.getDataString());
        // The SMS body holds the digits only, with the mask's dashes removed.
        assertEquals("1234512345671", sms.getStringExtra("sms_body"));
    }

    @Test
    public void trackingVerificationChecksLengthAndAppendsUrduSuffix() {
        VerificationActivity activity = startFromMenu(R.id.trackingButton);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("verification") instanceof TrackingVerificationFragment);
        EditText tracking = activity.findViewById(R.id.trackingEditText);

        tracking.setText("12345678901");
        activity.findViewById(R.id.trackingButton).performClick();
        // Eleven digits are rejected; the next step shows that twelve are accepted.
        assertEquals(activity.getString(R.string.tracking_verification_enter_valid), latestMessage());

        tracking.setText("123456789012");
        activity.findViewById(R.id.trackingButton).performClick();
        Intent sms = pressOk(activity);
        assertEquals("sms:8400", sms.getDataString());
        assertEquals("123456789012", sms.getStringExtra("sms_body"));

        // With the Urdu switch on, the same number is sent with "-u" appended.
        activity.<TextView>findViewById(R.id.urduSwitch).performClick();
        activity.findViewById(R.id.trackingButton).performClick();
        assertEquals("123456789012-u", pressOk(activity).getStringExtra("sms_body"));
    }

    @Test
    public void cnicMaskAddsDashesOnlyWhileTypingBelowFullLength() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CnicMaskWatcher("#####-#######-#"));

        type(field, "123456");
        // The mask has a dash at index 5, so typing the sixth digit puts the dash in front of it.
        assertEquals("12345-6", field.getText().toString());
        type(field, "1234567");
        // Each appended digit moves through the mask, so the second dash appears at index 13
        // before the last digit.
        assertEquals("12345-6123456-7", field.getText().toString());

        // Deleting back to the dash leaves it in place.
        field.getText().delete(6, 15);
        assertEquals("12345-", field.getText().toString());

        // Text at full length is left as it is.
        field.setText("123456789012345");
        assertEquals("123456789012345", field.getText().toString());
    }

    private static VerificationActivity startFromMenu(int buttonId) {
        // The intent started by the clicked button is what builds VerificationActivity, so its
        // extras pick the screen.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
    }

    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appending char by char fires the watcher once per character; setText at full length
            // is a single change, which the mask leaves as it is.
            field.getText().append(c);
        }
    }

    private static String latestMessage() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the text view in which an alert dialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent pressOk(VerificationActivity activity) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only one activity may start per press, so a second started intent fails the test.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }
}
