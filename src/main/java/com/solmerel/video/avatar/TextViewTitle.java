/*
 * TextView whose constructors all apply the typeface from the asset sfont.ttf. This gives the font
 * to views created from code and to views inflated from layouts alike.
 */
package com.solmerel.video.avatar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTitle extends TextView {

    public TextViewTitle(Context context) {
        super(context);
        applyFont(context);
    }

    public TextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The font file is loaded again for each instance; the Typeface is not cached anywhere.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                "sfont.ttf");
        setTypeface(typeFace);
    }
}
