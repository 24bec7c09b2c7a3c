/*
 * Fetches one live class's detail over Retrofit and exposes the result as LiveData.
 * loadClassDetail launches a coroutine in viewModelScope, creates the service, calls
 * fetchLiveClassDetail with both ids, and routes a Success body into classDetail or an ApiError
 * into error.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.launch
import network.RetrofitProvider

class LiveClassDetailViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val _classDetail = androidx.lifecycle.MutableLiveData<LiveClassResponse>()
    val classDetail: LiveData<LiveClassResponse> get() = _classDetail

    /**
     * Starts false, so observers see no error before any load has finished.
     */
    private val _error = androidx.lifecycle.MutableLiveData<Boolean>(false)
    val error: LiveData<Boolean> get() = _error

fun loadClassDetail(
    courseId: String,
    itemId: String
) {
    viewModelScope.launch {

        val apiService = RetrofitProvider.retrofit()
            .create(ApiInterface::class.java)

        val res = apiService.fetchLiveClassDetail(
            courseId,
            itemId
        )

        // Results other than Success and ApiError change neither value.
        when (res) {

            is NetworkResponse.Success -> {
                // Precondition: a Success carries a non-null body, which the !! asserts.
                _classDetail.value = res.body!!
            }

            is NetworkResponse.ApiError -> {
                _error.value = true
            }

        }
    }
}

}
