/*
 * Stand-in for SwitchButton 1.x (com.kyleduo.switchbutton): only 2.x, which has no Configuration,
 * is served. A SwitchCompat whose Configuration sets its track and thumb. Only the members this
 * app calls. See README.md.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchButton extends SwitchCompat {

    private final Configuration configuration = new Configuration(this);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
