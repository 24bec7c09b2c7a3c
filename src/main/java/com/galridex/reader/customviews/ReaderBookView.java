package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The page pager of the downloaded-book reader: one page of the book per item.
 */
public class ReaderBookView extends ViewPager {

    public ReaderBookView(Context context) {
        super(context);
    }

    public ReaderBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
