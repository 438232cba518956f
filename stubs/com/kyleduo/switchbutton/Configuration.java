/*
 * Stand-in for SwitchButton 1.x's Configuration (com.kyleduo.switchbutton): only 2.x, which has no
 * Configuration, is served. Only the members this app calls. See README.md.
 */
package com.kyleduo.switchbutton;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** The look of one SwitchButton: its back (track) for each state and its thumb. */
public class Configuration {

    private final SwitchButton switchButton;

    Configuration(SwitchButton switchButton) {
        this.switchButton = switchButton;
    }

    public void setBackDrawable(Drawable offDrawable, Drawable onDrawable) {
        StateListDrawable back = new StateListDrawable();
        back.addState(new int[]{android.R.attr.state_checked}, onDrawable);
        back.addState(new int[]{}, offDrawable);
        switchButton.setTrackDrawable(back);
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        switchButton.setThumbDrawable(thumbDrawable);
    }
}
