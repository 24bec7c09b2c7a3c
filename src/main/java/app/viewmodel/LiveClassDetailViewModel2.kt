/*
 * Loads one live class's details from the network and publishes them as LiveData, with a separate
 * flag that is raised on an API error.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.launch
import network.RetrofitProvider

class LiveClassDetailViewModel2(application: Application) : AndroidViewModel(application) {
    private val _errorFlag = MutableLiveData<Boolean>(false)
    private val _classDetail = MutableLiveData<LiveClassResponse>()
    val classDetail: LiveData<LiveClassResponse> = _classDetail
    val errorFlag: LiveData<Boolean> = _errorFlag

    fun fetchClassDetail(courseId: String, itemId: String) {
        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        // Each call starts its own request, and whichever finishes last sets the value.
        viewModelScope.launch {
            // A new Retrofit service proxy is created from the shared RetrofitProvider instance on
            // every call.
            val apiService = RetrofitProvider.retrofit.create(ApiInterface::class.java)
            val response = apiService.fetchLiveClassDetail(courseId, itemId)
            when (response) {
                is NetworkResponse.ApiError -> {
                    // On error, any previously loaded detail stays published, and nothing here
                    // sets errorFlag back to false.
                    _errorFlag.value = true
                }

                is NetworkResponse.Success -> {
                    _classDetail.value = response.body!!
                }
            }
        }
    }
}
