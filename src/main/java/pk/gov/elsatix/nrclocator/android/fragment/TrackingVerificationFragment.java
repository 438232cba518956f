/*
 * Lets the user check a 12-character tracking number by text message. A tap on the button checks
 * the trimmed length and shows a charges dialog. Its OK handler adds an Urdu-reply suffix when the
 * switch is on and opens the phone's SMS app, addressed to SMS_SENT_NUMBER. A permission path asks
 * for the send and receive SMS permissions and then calls sendMessage. sendMessage listens for the
 * SMS_SENT status broadcast and repeats the confirmation. smsBroadcastReceiver writes replies from
 * SMS_SENT_NUMBER into the details view, and isResponseShown and the button's clickable state are
 * shared between these receivers.
 */
package pk.gov.elsatix.nrclocator.android.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.Configuration;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.gov.elsatix.android.dialog.ProgressDialogFragment;
import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;

public class TrackingVerificationFragment extends Fragment implements View.OnClickListener {

    EditText trackingEditText;
    Button trackingButton;
    TextView trackingDetailsTextView;

    /**
     * Built by sendMessage as a broadcast for the SMS_SENT action that sendMessage's receiver
     * filters on.
     */
    PendingIntent sendPI;

    /**
     * Non-null only between showProgressDialog and hideProgressDialog.
     */
    private ProgressDialogFragment mProgressDialog;

    /**
     * Read only in the confirmation dialog's OK handler, to decide whether the "-u" suffix is
     * added.
     */
    private SwitchButton urduSwitch;

    /**
     * Joins, in order, the bodies of all PDUs whose sender equals SMS_SENT_NUMBER, ignoring case.
     * For example, parts "Status: " and "ready" from "8400" give "Status: ready", while parts from
     * any other sender are dropped.
     */
    private BroadcastReceiver smsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retrieves a map of extended data from the intent.
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // The "pdus" extra carries one byte array per message part, and each is decoded
                // with createFromPdu.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] smsMessages = new SmsMessage[pdus.length];
                String smsBody = "";
                for (int i = 0; i < smsMessages.length; i++) {
                    smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    if (smsMessages[i].getOriginatingAddress().equalsIgnoreCase(SMS_SENT_NUMBER)) {
                        smsBody += smsMessages[i].getMessageBody();
                    }
                }

                // Runs even when nothing matched, which blanks the view; the button is made
                // clickable again in both cases.
                trackingDetailsTextView.setText(smsBody);
                trackingButton.setClickable(true);
            }
        }
    };

    /**
     * Tells this fragment's permission request apart in onRequestPermissionsResult; any other code
     * is passed to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2;

    /**
     * Matches the SMS_RECEIVED broadcast that smsBroadcastReceiver parses.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * Shared by the PendingIntent and the sendMessage receiver's filter; the two must match for
     * the status broadcast to be delivered.
     */
    String SMS_SENT = "SMS_SENT";
    /**
     * Used both as the recipient of the composed SMS and as the only sender accepted by
     * smsBroadcastReceiver.
     */
    String SMS_SENT_NUMBER = "8400";

    /**
     * Set once by the status receiver and never cleared, so only the first status dialog appears
     * for this fragment instance.
     */
    private boolean isResponseShown = false;

    public static TrackingVerificationFragment newInstance() {
        return new TrackingVerificationFragment();
    }

    public TrackingVerificationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracking_verification, container, false);

        trackingEditText = (EditText) rootView.findViewById(R.id.trackingEditText);
        trackingButton = (Button) rootView.findViewById(R.id.trackingButton);
        trackingButton.setOnClickListener(this);

        trackingDetailsTextView = (TextView) rootView.findViewById(R.id.trackingDetailsTextView);

        getActivity().setTitle(getString(R.string.tracking_verification).toUpperCase());

        // The body is empty, so toggling the switch has no immediate effect; its state matters
        // only when OK is tapped.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        };

        urduSwitch = (SwitchButton) rootView.findViewById(R.id.urduSwitch);
        urduSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

        // The drawables below are applied to the switch's existing configuration object.
        Configuration configuration = urduSwitch.getConfiguration();

        Context context = getContext();
        // Sets two back drawables on the switch: off_switch first and light_green_switch second.
        configuration.setBackDrawable(ContextCompat.getDrawable(context, R.drawable.off_switch), ContextCompat.getDrawable(context, R.drawable.light_green_switch));
        Drawable switchThumbDrawable = ContextCompat.getDrawable(context, R.drawable.switch_thumb);
        // getDrawable may return null, and in that case the configuration's current thumb is kept.
        if (switchThumbDrawable != null) {
            configuration.setThumbDrawable(switchThumbDrawable);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trackingButton:
                // Clears any earlier reply before the new input is checked.
                trackingDetailsTextView.setText("");

                // No dashes are stripped; the text is trimmed as it is when sent, so the check
                // counts the characters that are sent. Exactly 12 passes.
                String strTracking = trackingEditText.getText().toString().trim();

                // Any other length, such as 11 or 13 characters, shows the invalid-input message
                // and stops there.
                if (strTracking.length() != 12) {
                    showMessage(getString(R.string.tracking_verification_enter_valid));
                    break;
                }

                // Only a 12-character value reaches the confirmation dialog.
                showConfirmationDialog(getString(R.string.tracking_verification_disclaimer_message_without_note));
                break;
        }
    }

    private void composeSMS(String strTracking) {
        // ACTION_VIEW on an "sms:" URI opens a messaging app with the recipient set; the user
        // sends from there, and no PendingIntent is attached on this path.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + SMS_SENT_NUMBER));
        // The "sms_body" extra fills in the message text, including any "-u" suffix.
        smsIntent.putExtra("sms_body", strTracking);

        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the sms: intent.
            showMessage("SMS failed, please try again later.");
        }
    }

    private void checkMultiplePermissions() {
        // Only the permissions not yet granted are added, so the request never asks again for one
        // that is already held.
        List<String> permissionsList = new ArrayList<String>();

        if (!checkPermission(android.Manifest.permission.SEND_SMS)) {
            permissionsList.add(android.Manifest.permission.SEND_SMS);
        }

        if (!checkPermission(android.Manifest.permission.RECEIVE_SMS)) {
            permissionsList.add(android.Manifest.permission.RECEIVE_SMS);
        }

        // A non-empty list means the flow continues in onRequestPermissionsResult; otherwise
        // sending starts right away.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            sendMessage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Both start as granted, so a permission that was not part of this request counts
                // as held. For instance, if only RECEIVE_SMS was asked for and granted, SEND_SMS
                // keeps its default and the check passes.
                perms.put(android.Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);

                // The arrays are parallel: grantResults[i] answers permissions[i] and replaces its
                // default.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Sending goes ahead only when both permissions end up granted.
                if (perms.get(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED && perms.get(android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                    sendMessage();
                } else {
                    showMessage(getString(R.string.enable_all_permission_message));
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void sendMessage() {
        // Request code 0 with no flags.
        sendPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SMS_SENT), 0);

        // A fresh receiver for SMS_SENT is registered with the activity on every call.
        getActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Whatever the result, the progress dialog is hidden and the button disabled; the
                // status dialog is shown only the first time.
                hideProgressDialog();
                trackingButton.setClickable(false);
                if (!isResponseShown) {
                    isResponseShown = true;
                    // The result code set by the broadcast's sender decides the message: RESULT_OK
                    // shows sent, any other value shows not sent.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK: {
                            showMessage(getString(R.string.citizen_cnic_sms_sent));
                            break;
                        }

                        default: {
                            showMessage(getString(R.string.citizen_cnic_sms_not_sent));
                            break;
                        }
                    }
                }
            }
        }, new IntentFilter(SMS_SENT));

        // The same charges confirmation as onClick shows; its OK opens the SMS app.
        showConfirmationDialog(getString(R.string.tracking_verification_disclaimer_message_without_note));
    }

    private void showConfirmationDialog(String strMessage) {
        SimpleDialog simpleDialog = new SimpleDialog();
        simpleDialog.setTitle(getString(R.string.sms_charges_alert).toUpperCase());
        simpleDialog.setMessage(strMessage);

        simpleDialog.setPositiveButtonTitle(getString(android.R.string.ok));
        simpleDialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed as in onClick's length check. The value is read at OK time and is not
                // checked again.
                String strTracking = trackingEditText.getText().toString().trim();

                // Suffix marks that the reply is wanted in Urdu
                if (urduSwitch.isChecked()) {
                    // For example, "123456789012" becomes "123456789012-u", 14 characters.
                    strTracking += "-u";
                }
                composeSMS(strTracking);

            }
        });

        simpleDialog.setNegativeButtonTitle(getString(android.R.string.cancel));
        simpleDialog.setNegativeButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // Shown through the parent fragment manager and tagged with the dialog's class name.
        simpleDialog.show(getFragmentManager(), simpleDialog.getClass().getName());
    }

    private boolean checkPermission(String permission) {
        // Returns true only for PERMISSION_GRANTED; any other result counts as missing.
        int result = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An OK-only dialog titled with the screen title; the button's listener does nothing.
     */
    private void showMessage(String strMessage) {
        SimpleDialog simpleDialog = new SimpleDialog();
        simpleDialog.setTitle(getString(R.string.tracking_verification).toUpperCase());
        simpleDialog.setMessage(strMessage);
        simpleDialog.setPositiveButtonTitle(getString(android.R.string.ok));
        simpleDialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        simpleDialog.show(getFragmentManager(), simpleDialog.getClass().getName());
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setTitle(getString(R.string.tracking_verification).toUpperCase());
        mProgressDialog.setMessage(getString(R.string.tracking_verification_sending_message));
        mProgressDialog.setCancelable(false);
        // Shown through the child fragment manager and not cancelable, so the user cannot dismiss
        // it; hideProgressDialog removes it.
        mProgressDialog.show(getChildFragmentManager(), ProgressDialogFragment.class.getName());
    }

    private void hideProgressDialog() {
        // The null check and the reset to null make a second call harmless.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
