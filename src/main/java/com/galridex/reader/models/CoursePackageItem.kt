/*
 * Nullable course summary; Serializable, and its JSON keys must match field names.
 */
package com.galridex.reader.models

import java.io.Serializable

data class CoursePackageItem(
    val id: String?,
    val title: String?,
    val version: Int?,
    val defaultCover: String?
) : Serializable
