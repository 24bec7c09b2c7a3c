/*
 * Fetches the scenes link from the community service in the background. The link is exposed
 * read-only through scenesUrl2, and API error messages go to errorMessage.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.SceneCommunityResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.launch
import network.RetrofitProvider

class SceneViewModel(application: Application) : AndroidViewModel(application) {

    val errorMessage: MutableLiveData<String> = MutableLiveData("")


    private val scenesUrl = MutableLiveData<String>()
    fun fetchSceneUrl() {
        viewModelScope.launch {
            val api = RetrofitProvider.communityRetrofit().create(ApiInterface::class.java)
            when (val res = api.fetchSceneUrl()) {
                is NetworkResponse.Success -> {
                    // A successful reply must carry a body of this type. A null scenes link leaves
                    // the previous value in place.
                    val cRes = res.body!! as SceneCommunityResponse
                    cRes.scenesUrl?.let { scenesUrl.value = it }
                }
                is NetworkResponse.ApiError -> {
                    // Only an error body that has a message updates errorMessage, and other
                    // failures change nothing.
                    res.body!!.message?.let { errorMessage.value = it }
                }
                else -> {}
            }
        }
    }

    val scenesUrl2: LiveData<String> get() = scenesUrl

}
