package com.welvazo.generalremotelib.tools.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the AC remote's display (the degrees): bold Varela on a single line.
 */
public class DisplayTextView extends TextView {

    public DisplayTextView(Context context) {
        // Delegates so code-built views get the same bold font and single line.
        this(context, null);
    }

    public DisplayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(VarelaTextView.varela(context), Typeface.BOLD);
        setSingleLine(true);
        // Without the font's extra top and bottom padding, the digits fill the display's height.
        setIncludeFontPadding(false);
    }
}
