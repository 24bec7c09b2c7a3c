package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView placed inside a scrolling parent; it takes part in nested scrolling.
 */
public class NestedWebView extends WebView {
    public NestedWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
