/*
 * Language option; mutable selected defaults to false and takes part in equals and hashCode.
 */
package com.galridex.reader.models

data class LanguageOptionModel(
    val key: String,
    var selected: Boolean = false
)
