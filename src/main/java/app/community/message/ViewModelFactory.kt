package app.community.message

import androidx.lifecycle.ViewModelProvider
import app.chat.AppViewModelHolder
import app.chat.ChatSdkConfig
import app.chat.request.CommunityViewModel

/**
 * Creates the [CommunityViewModel] from the [AppViewModelHolder] store, using an
 * application view model factory for the application from [ChatSdkConfig].
 */
object ViewModelFactory: () -> CommunityViewModel {
    /**
     * Every call resolves from the same holder store, so callers share one CommunityViewModel
     * instance; it throws if no application has been configured.
     */
    override fun invoke(): CommunityViewModel {
        val viewProvider = AppViewModelHolder.getInstance()
        val appContextFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            ChatSdkConfig.application!!
        )
        return ViewModelProvider(viewProvider, appContextFactory)[CommunityViewModel::class.java]
    }
}
