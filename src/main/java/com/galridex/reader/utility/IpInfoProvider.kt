package com.galridex.reader.utility

import com.galridex.reader.retrofit.ErrorInfo
import org.json.JSONObject

/**
 * The device's IP details (ReaderApi.fetchIpInfo) for a listener with plain success/error calls.
 */
object IpInfoProvider {
    interface Listener {
        fun onSuccess(ipInfoJson: JSONObject)
        fun onError(error: ErrorInfo?)
    }

    fun fetchIpInfo(listener: Listener) {
        ReaderApi.fetchIpInfo(object : ReaderApi.IpInfoCallback {
            override fun onSuccess3(result: JSONObject) = listener.onSuccess(result)
            override fun onError(error: ErrorInfo?) = listener.onError(error)
        })
    }
}
