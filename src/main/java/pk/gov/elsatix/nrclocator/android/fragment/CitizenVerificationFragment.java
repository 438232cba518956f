/*
 * Lets the user check a 13-digit identity number by text message: the number is typed through a
 * dash mask, checked for length on the button tap, and after the user accepts a charges dialog,
 * handed to the phone's SMS app, addressed to SMS_SENT_NUMBER. A second path checks for the send
 * and receive SMS permissions, asks for any that are missing, and once both are held calls
 * sendMessage. sendMessage listens for the SMS_SENT status broadcast and shows the same
 * confirmation. smsBroadcastReceiver turns incoming replies from SMS_SENT_NUMBER into the details
 * text. isResponseShown and the button's clickable state are shared by these receivers.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.gov.elsatix.android.dialog.ProgressDialogFragment;
import pk.gov.elsatix.android.dialog.SimpleDialog;
import pk.gov.elsatix.nrclocator.android.R;
import pk.gov.elsatix.nrclocator.android.util.CnicMaskWatcher;

public class CitizenVerificationFragment extends Fragment implements View.OnClickListener {

    EditText cnicEditText;
    Button cnicButton;
    TextView cnicDetailsTextView;

    /**
     * Built by sendMessage as a broadcast for the SMS_SENT action, which is the action that
     * sendMessage's receiver filters on.
     */
    PendingIntent sendPI;

    /**
     * Set by showProgressDialog and cleared by hideProgressDialog; null means no progress dialog
     * is tracked.
     */
    private ProgressDialogFragment mProgressDialog;

    /**
     * Joins the bodies of all PDUs whose sender equals SMS_SENT_NUMBER, ignoring case, and shows
     * the joined text. For example, two parts from "7000" reading "AB" and "CD" give "ABCD", while
     * a part from any other sender is skipped.
     */
    private BroadcastReceiver smsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retrieves a map of extended data from the intent.
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // The "pdus" extra holds one raw byte array per message part, and each is decoded
                // by createFromPdu.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] smsMessages = new SmsMessage[pdus.length];
                String smsBody = "";
                for (int i = 0; i < smsMessages.length; i++) {
                    smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    if (smsMessages[i].getOriginatingAddress().equalsIgnoreCase(SMS_SENT_NUMBER)) {
                        smsBody += smsMessages[i].getMessageBody();
                    }
                }

                // Runs even when no part matched, in which case the details view is set to the
                // empty string; the button is made clickable again either way.
                cnicDetailsTextView.setText(smsBody);
                cnicButton.setClickable(true);
            }
        }
    };

    /**
     * Lets onRequestPermissionsResult tell this fragment's SMS permission request apart from
     * others, which go to super.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2;

    /**
     * Matches the SMS_RECEIVED broadcast that smsBroadcastReceiver parses.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * The PendingIntent and the receiver's filter in sendMessage both use this action; they must
     * match for the sent-status broadcast to arrive.
     */
    String SMS_SENT = "SMS_SENT";
    /**
     * Used both as the recipient of the composed SMS and as the sender filter for replies.
     */
    String SMS_SENT_NUMBER = "7000";

    /**
     * The sent-status receiver sets this once and never resets it, so only the first sent or
     * not-sent result is shown for this fragment instance.
     */
    private boolean isResponseShown = false;

    public static CitizenVerificationFragment newInstance() {
        return new CitizenVerificationFragment();
    }

    public CitizenVerificationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_citizen_verification, container, false);

        // Any exception while binding views or setting the title is printed and swallowed, so
        // rootView is still returned even if some fields were left null.
        try {
            cnicEditText = (EditText) rootView.findViewById(R.id.cnicEditText);
            cnicButton = (Button) rootView.findViewById(R.id.cnicButton);
            cnicButton.setOnClickListener(this);

            cnicDetailsTextView = (TextView) rootView.findViewById(R.id.cnicDetailsTextView);

            getActivity().setTitle(getString(R.string.citizen_cnic_verification).toUpperCase());

            // The mask holds 5 + 7 + 1 = 13 digit places with two dashes, which matches the length
            // check in onClick once the dashes are removed.
            cnicEditText.addTextChangedListener(new CnicMaskWatcher("#####-#######-#"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cnicButton:
                cnicDetailsTextView.setText("");

                // With the dashes removed, "12345-1234567-1" becomes the 13-character
                // "1234512345671".
                String strCNIC = cnicEditText.getText().toString().replace("-", "").trim();

                // Only the character count is checked, not whether every character is a digit.
                if (strCNIC.length() != 13) {
                    showMessage(getString(R.string.citizen_cnic_enter_valid));
                    break;
                }

                // The dialog's OK handler reads the field again and opens the SMS app.
                showConfirmationDialog(getString(R.string.citizen_cnic_disclaimer_message_without_note));
                break;
        }
    }

    private void composeSMS(String strCNIC) {
        // ACTION_VIEW on an "sms:" URI opens a messaging app with the recipient filled in; the
        // user sends from that app, and no PendingIntent is attached here.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + SMS_SENT_NUMBER));
        smsIntent.putExtra("sms_body", strCNIC);

        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the sms: intent.
            showMessage("SMS failed, please try again later.");
        }
    }

    private void checkMultiplePermissions() {
        // Collects only the permissions not yet granted, so the request asks for exactly those.
        List<String> permissionsList = new ArrayList<String>();

        if (!checkPermission(android.Manifest.permission.SEND_SMS)) {
            permissionsList.add(android.Manifest.permission.SEND_SMS);
        }

        if (!checkPermission(android.Manifest.permission.RECEIVE_SMS)) {
            permissionsList.add(android.Manifest.permission.RECEIVE_SMS);
        }

        // If anything is missing, the answer comes back through onRequestPermissionsResult; if
        // both are already held, sending goes ahead at once.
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

                // Both permissions start as granted, so one left out of the request because it was
                // already held does not fail the check below.
                perms.put(android.Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);

                // The two arrays are parallel: grantResults[i] is the result for permissions[i],
                // and each overwrites its default.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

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

        // Each call registers a new receiver with the activity for the SMS_SENT action.
        getActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideProgressDialog();
                cnicButton.setClickable(false);
                // Whatever the result, the progress dialog is hidden and the button disabled; the
                // dialog is shown only for the first broadcast.
                if (!isResponseShown) {
                    isResponseShown = true;
                    // RESULT_OK means the send succeeded; any other code shows the not-sent
                    // message.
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

        showConfirmationDialog(getString(R.string.citizen_cnic_disclaimer_message_without_note));
    }

    private boolean checkPermission(String permission) {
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
     * Shows an OK-only dialog titled like the screen; its listener does nothing.
     */
    private void showMessage(String strMessage) {
        SimpleDialog simpleDialog = new SimpleDialog();
        simpleDialog.setTitle(getString(R.string.citizen_cnic_verification).toUpperCase());
        simpleDialog.setMessage(strMessage);
        simpleDialog.setPositiveButtonTitle(getString(android.R.string.ok));
        simpleDialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        simpleDialog.show(getFragmentManager(), simpleDialog.getClass().getName());
    }

    /**
     * OK reads the field again and composes the SMS; Cancel has an empty listener.
     */
    private void showConfirmationDialog(String strMessage) {
        SimpleDialog simpleDialog = new SimpleDialog();
        simpleDialog.setTitle(getString(R.string.sms_charges_alert).toUpperCase());
        simpleDialog.setMessage(strMessage);

        simpleDialog.setPositiveButtonTitle(getString(android.R.string.ok));
        simpleDialog.setPositiveButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the value at the moment OK is tapped, not the one that was checked in
                // onClick, and it is not checked again.
                String strCNIC = cnicEditText.getText().toString().replace("-", "").trim();
                composeSMS(strCNIC);

            }
        });

        simpleDialog.setNegativeButtonTitle(getString(android.R.string.cancel));
        simpleDialog.setNegativeButtonOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        simpleDialog.show(getFragmentManager(), simpleDialog.getClass().getName());
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setTitle(getString(R.string.citizen_cnic_verification).toUpperCase());
        mProgressDialog.setMessage(getString(R.string.tracking_verification_sending_message));
        mProgressDialog.setCancelable(false);
        // Shown through the child fragment manager and not cancelable, so only hideProgressDialog
        // removes it.
        mProgressDialog.show(getChildFragmentManager(), ProgressDialogFragment.class.getName());
    }

    private void hideProgressDialog() {
        // The null check and the reset make repeated calls harmless.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
