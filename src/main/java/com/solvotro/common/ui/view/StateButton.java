/*
 * A button with a background built in code: darker blue while pressed, lighter blue otherwise,
 * with white text.
 */
package com.solvotro.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A flat button that darkens while pressed. */
public class StateButton extends Button {
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x15, 0x65, 0xC0)));
        // The empty state set matches every state, and StateListDrawable uses the first match.
        // This entry therefore has to come after the pressed one.
        background.addState(new int[]{}, new ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)));
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
