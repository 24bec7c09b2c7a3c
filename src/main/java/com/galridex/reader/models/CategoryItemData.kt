/*
 * Gson reads title from one key literally named galridex:resource.galridex:filter1, not a nested
 * path.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class CategoryItemData(@SerializedName("galridex:resource.galridex:filter1")
                            val title: String?)
