package com.galridex.reader.utility

import com.facebook.FacebookSdk

/**
 * Makes sure the Facebook SDK is initialised before a Facebook login starts.
 */
object FacebookSdkHelper {
    fun initialize() {
        if (!FacebookSdk.isInitialized()) FacebookSdk.fullyInitialize()
    }
}
