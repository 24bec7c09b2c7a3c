/*
 * Holds one process-wide chat session. setup installs the emoji provider, and initialize copies
 * the caller's identity, endpoints and tokens into fields that other code can read but only
 * initialize writes. The push-token methods pass that state to CommunityRepository. initialize
 * must run before unregisterPushToken, because that method reads both the stored token and
 * application.
 */
package app.chat

import android.app.Application
import app.network2.CommunityRepository
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider

object ChatSdkConfig {
    @JvmField val instance = this

    /** Process start: installs the emoji support the chat views draw with. */
    fun setup() = initEmojiSupport()

    public var application: Application? = null
        private set
        private var listener: ConfigListener? = null

        public var userId: String? = null
            private set
        public var accessToken: String? = null
            private set
        public var serverUrl: String? = null
            private set
        public var baseUrl: String? = null
            private set
        public var appKey: String? = null
            private set
        private var pushToken: String? = null
        public var userName: String? = null
            private set
        public var enableNotifications: Boolean? = null
            private set
        public var sessionId: String? = null
            private set
        private var adminRole = "admin"
        public var isNotStudent = false
            private set
        public var deviceToken: String? = null
            private set
        /**
         * No reference to the listener is kept here; it is passed straight to
         * CommunityRepository.fetchUnreadStatus on each call.
         */
        fun setUnreadStatusListener(onUnReadMessageStatus: CommunityRepository.UnreadStatusListener) {
            CommunityRepository.fetchUnreadStatus(onUnReadMessageStatus)
        }

        /**
         * Every field is overwritten on each call, so a second call replaces the whole session,
         * including nulls from null arguments; S3Token is stored as accessToken and
         * communityBaseUrl as serverUrl.
         */
        fun initialize(
            application: Application,
            userId: String?,
            sessionId: String?,
            S3Token: String?,
            communityBaseUrl: String?,
            baseUrl:String?,
            appkey: String?,
            userName: String?,
            deviceToken: String?,
            role: String?,
            pushNotificationsToken: String?,
            enableNotifications: Boolean?,
            listener: ConfigListener?,
        ) {
            this.application = application
            this.deviceToken = deviceToken
            this.userId = userId
            this.sessionId = sessionId
            this.accessToken = S3Token
            this.serverUrl = communityBaseUrl
            this.baseUrl = baseUrl
            this.appKey = appkey
            this.userName = userName
            this.pushToken = pushNotificationsToken
            this.enableNotifications = enableNotifications
            // The token is registered only when present, and a null token is still stored, which
            // leaves unregisterPushToken nothing to delete.
            if (pushNotificationsToken != null) {
                CommunityRepository.updateUserInfo2(application, pushNotificationsToken)
            }
            this.listener = listener
            // The match ignores case, so role "Student" gives false, while any other role, or
            // null, gives true.
            isNotStudent = !role.equals("student", true)
        }

        interface ConfigListener {
        }

        fun initEmojiSupport() {
            val emojiProvider = GoogleEmojiProvider()
            EmojiManager.install(emojiProvider)
        }

        fun unregisterPushToken() {
            pushToken?.let {
                // Only initialize sets pushToken, and it sets application in the same call, so
                // application is non-null whenever this branch runs.
                CommunityRepository.deleteUserFcmToken(application!!, it)
            }
        }
    }
