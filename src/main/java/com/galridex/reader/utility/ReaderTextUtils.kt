/*
 * Binds a language key to a TextView, showing "Default language" for the key "def".
 */
package com.galridex.reader.utility

import android.widget.TextView
import androidx.databinding.BindingAdapter

@BindingAdapter("setLanguage")
fun setLanguageText(textView: TextView, langKey: String) {
    if (langKey == "def")
        textView.text = "Default language"
    else
        textView.text = langKey
}
