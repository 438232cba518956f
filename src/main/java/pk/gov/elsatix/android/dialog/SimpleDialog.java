/*
 * Builds an AlertDialog from what the setters stored. The title and message are always passed to
 * the builder. A positive or negative button is added only when that button's title is non-null.
 * All fields are read once, in onCreateDialog, so every setter must run before the fragment is
 * shown.
 */
package pk.gov.elsatix.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialog with a title, a message and optional positive and negative buttons.
 */
public class SimpleDialog extends DialogFragment {

    private String title;
    private String message;
    private String positiveButtonTitle;
    private String negativeButtonTitle;
    /**
     * Passed to the builder as stored, and may be null. A button with no listener still dismisses
     * the dialog when tapped, as AlertDialog buttons do.
     */
    private DialogInterface.OnClickListener positiveButtonOnClickListener;
    private DialogInterface.OnClickListener negativeButtonOnClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButtonTitle(String positiveButtonTitle) {
        this.positiveButtonTitle = positiveButtonTitle;
    }

    public void setNegativeButtonTitle(String negativeButtonTitle) {
        this.negativeButtonTitle = negativeButtonTitle;
    }

    public void setPositiveButtonOnClickListener(DialogInterface.OnClickListener listener) {
        this.positiveButtonOnClickListener = listener;
    }

    public void setNegativeButtonOnClickListener(DialogInterface.OnClickListener listener) {
        this.negativeButtonOnClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);
        // A listener whose button title is null is never attached, so setting only a listener adds
        // no button.
        if (positiveButtonTitle != null) {
            builder.setPositiveButton(positiveButtonTitle, positiveButtonOnClickListener);
        }
        if (negativeButtonTitle != null) {
            builder.setNegativeButton(negativeButtonTitle, negativeButtonOnClickListener);
        }
        return builder.create();
    }
}
