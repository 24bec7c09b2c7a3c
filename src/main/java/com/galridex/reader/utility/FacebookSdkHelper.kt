package com.galridex.reader.utility

import com.facebook.FacebookSdk
import com.galridex.applicationlevel.ApplicationLevel

/**
 * Makes sure the Facebook SDK is set up before the login screen uses LoginManager.
 */
object FacebookSdkHelper {
    @Suppress("DEPRECATION")
    fun initialize() {
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(ApplicationLevel.getInstance())
    }
}
