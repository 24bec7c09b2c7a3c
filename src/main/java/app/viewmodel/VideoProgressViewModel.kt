/*
 * Keeps video playback progress in LiveData and reports watch time to the server, then stores the
 * figures the server sends back. updateProgress sets the current, seek and total values together.
 * sendUpdateTime posts a string map and, on success, writes the response's currentWatchTime into
 * totalDuration and its timeRemaining into timeUpdate.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.UpdateTimeResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.launch
import network.RetrofitProvider

class VideoProgressViewModel(application: Application) : AndroidViewModel(application) {
    // Also updated with the current watch time reported by the server
    val totalDuration = MutableLiveData<Double>(0.0)
    /**
     * Holds the remaining time from the server. It has no value until a response carries
     * timeRemaining.
     */
    val timeUpdate = MutableLiveData<Int>()
    val currentTime = MutableLiveData<Double>(0.0)
    val seekTime = MutableLiveData<Double>(0.0)

    // Function to update progress
    fun updateProgress(current: Double, seek: Double, total: Double) {
        currentTime.value = current
        seekTime.value = seek
        totalDuration.value = total
    }
    /**
     * Runs in viewModelScope, so it is cancelled when the ViewModel is cleared, unlike
     * sendTimeUpdate in LivePollViewModel.
     */
    fun sendUpdateTime(courseId:String,itemId: String, time: String, seekTime:String, watchedDuration:Long) {
        viewModelScope.launch {
            val apiService =
                RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
            val dataMap: HashMap<String, String> = HashMap()
            dataMap["itemId"] = itemId
            dataMap["time"] = time
            dataMap["apiVersion"] = "2"
            dataMap["videoSeekTime"] = seekTime
            dataMap["watchedVideoDuration"] = watchedDuration.toString()
            val result = apiService.updateTime(courseId,dataMap)
            when (result) {
                is NetworkResponse.Success -> {
                    (result.body as UpdateTimeResponse?)?.let {
                        it.currentWatchTime?.let { item ->
                            totalDuration.value = item.toDouble()
                        }
                    }
                    (result.body as UpdateTimeResponse?)?.let {
                        it.timeRemaining?.let { item ->
                            timeUpdate.value = item.toInt()
                        }
                    }
                }

                is NetworkResponse.ApiError -> {

                }

                else -> {}
            }
        }
    }
}
