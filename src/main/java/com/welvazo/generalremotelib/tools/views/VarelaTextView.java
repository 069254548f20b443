/*
 * A TextView whose three constructors all apply the Varela typeface. The font is loaded from
 * assets once and kept in a static field, which DisplayTextView and StyledRadioButton also use
 * through varela().
 */
package com.welvazo.generalremotelib.tools.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's Varela font (assets/varela.ttf).
 */
public class VarelaTextView extends TextView {

    private static Typeface varela;

    public VarelaTextView(Context context) {
        super(context);
        setTypeface(varela(context));
    }

    public VarelaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(varela(context));
    }

    public VarelaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(varela(context));
    }

    /** The font, loaded from the assets once. */
    static Typeface varela(Context context) {
        // Loaded on the first call only. Every later view reuses the same Typeface instead of
        // reading the asset again.
        if (varela == null) {
            varela = Typeface.createFromAsset(context.getAssets(), "varela.ttf");
        }
        return varela;
    }
}
