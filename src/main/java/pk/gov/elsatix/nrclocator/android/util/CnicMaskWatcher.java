/*
 * Inserts dashes into typed text at positions 5 and 13 where the mask has a non-# character. After
 * each edit that is not a deletion, it strips every dash and reinserts them. The isRunning flag
 * stops the watcher's own edits, which fire afterTextChanged again, from re-entering. The mask
 * must be at least 14 characters long for charAt(13) to succeed.
 */
package pk.gov.elsatix.nrclocator.android.util;

import android.text.Editable;
import android.text.TextWatcher;

public class CnicMaskWatcher implements TextWatcher {

    private final String mask;
    private boolean isRunning = false;
    private boolean isDeleting = false;

    public CnicMaskWatcher(String mask) {
        this.mask = mask;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An edit that removes more characters than it adds skips formatting, so backspacing over
        // a dash is not undone.
        isDeleting = count > after;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable editable) {
        if (isRunning || isDeleting) {
            return;
        }

        isRunning = true;

        int m;
        int editableLength = editable.length();

        // Text already as long as the mask is left unchanged.
        if (editableLength < mask.length()) {
            // The index steps back after a removal, so adjacent dashes are all stripped.
            for (m = 0; m < editable.length(); m++) // Strip the dashes
            {
                if (editable.charAt(m) == '-') {
                    editable.replace(m, m + 1, "");
                    m--;
                }
            }

            if (mask.charAt(5) != '#' && editable.length() > 5) {
                editable.insert(5, "-");
            }

            // With 13 digits, the first dash makes the text 14 characters long, so a dash goes at
            // 13, giving 12345-1234567-1.
            if (mask.charAt(13) != '#' && editable.length() > 13) {
                editable.insert(13, "-");
            }
        }

        isRunning = false;
    }
}
