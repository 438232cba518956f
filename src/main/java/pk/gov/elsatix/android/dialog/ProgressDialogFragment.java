/*
 * Shows an indeterminate ProgressDialog built on the hosting activity. The title and message are
 * read only in onCreateDialog, so set them before the fragment is shown. A value set after the
 * dialog exists does not reach it.
 */
package pk.gov.elsatix.android.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Indeterminate progress dialog with a title and a message.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String title;
    private String message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
