package com.welvazo.generalremotelib.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

/**
 * A RadioButton in the app's Varela font, as the TV list shows them.
 */
public class StyledRadioButton extends RadioButton {

    public StyledRadioButton(Context context) {
        // Null attrs, so buttons built in code get the same font and size.
        this(context, null);
    }

    public StyledRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(VarelaTextView.varela(context));
        // In sp, so the size follows the user's system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
