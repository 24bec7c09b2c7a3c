package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows an icon glyph given as its text.
 */
public class IcoMoonFont extends AppCompatTextView {
    public IcoMoonFont(Context context) {
        super(context);
    }

    public IcoMoonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
