package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PrivateChatViewModelFactory(
    private val mItemId: String,
    private val userId: String,
    private val userName: String,
    private val token:String,
    private val adminId: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PrivateChatViewModel(mItemId, userId, userName, token, adminId) as T
    }
}
