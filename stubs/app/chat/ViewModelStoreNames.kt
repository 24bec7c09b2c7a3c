// AndroidX lifecycle's ViewModelStore.clear() under the shortened name AppViewModelHolder calls (a()).
package app.chat

import androidx.lifecycle.ViewModelStore

fun ViewModelStore.a() = clear()
