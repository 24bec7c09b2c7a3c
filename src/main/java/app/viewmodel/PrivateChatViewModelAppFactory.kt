package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PrivateChatViewModelAppFactory (
    private val mItemId: String,
    private val userName: String,
    private val token:String,
    private val adminId: String,
    private val userId: String,
    private val isModerator:Boolean,
    private val application: Application
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatViewModel(mItemId,userName,token,adminId,userId,isModerator,application) as T
    }
}
