package com.galridex.reader.utility

import com.facebook.g0_2

/**
 * Makes sure the Facebook SDK is initialised before a Facebook login starts.
 */
object FacebookSdkHelper {
    fun initialize() {
        if (!g0_2.p()) g0_2.j()
    }
}
