// Stands in for the data-binding library's TextViewBindingAdapter where the generated binding names it
// com.galridex.reader.utility.ReaderTextUtils: setText hands on to it.
package com.galridex.reader.utility;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ReaderTextUtils {

    private ReaderTextUtils() {
    }

    public static void setText(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
