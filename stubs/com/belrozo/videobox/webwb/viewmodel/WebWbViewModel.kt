// Stands in for the meeting SDK's web whiteboard view model (com.belrozo.videobox.webwb.viewmodel.
// WebWbViewModel; not served): the meeting's commands for the whiteboard pages (type and script),
// observed for good until the observer's handle is removed, and the files the page exports (name and
// bytes). The SDK's meeting service posts into them; its stand-in has no whiteboard, so nothing does.
package com.belrozo.videobox.webwb.viewmodel

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import us.zoom.proguard.ObserverHandle

class WebWbViewModel : ViewModel() {
    private val webCommandData = CommandData<Pair<Int, String>>()
    private val exportFileData = MutableLiveData<Pair<String, ByteArray>>()

    fun getWebCommandData(): CommandData<Pair<Int, String>> = webCommandData

    fun getExportFileData(): LiveData<Pair<String, ByteArray>> = exportFileData

    class CommandData<T> {
        private val data = MutableLiveData<T>()

        fun observeForever(observer: Observer<T>): ObserverHandle<T> {
            data.observeForever(observer)
            return ObserverHandle(observer)
        }

        fun removeObserver(handle: ObserverHandle<T>) = data.removeObserver(handle.observer)
    }
}
