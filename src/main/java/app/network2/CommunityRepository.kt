/*
 * Wraps the community REST service in callback calls. Each public method gets an ApiInterface
 * through apiService, enqueues one Retrofit call and turns its answer into a call on the caller's
 * listener or lambda. Push-token, block and unblock calls share logOnly, which tells the caller
 * nothing; the two bookmark calls share voidCallback; and both unread entry points share
 * getUnreadStatus. The only state held is channelLiveData, and no response is cached, so every
 * call goes back to the server.
 */
package app.network2

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import chatcore.ChatCallbacks
import com.community.retrofit.ApiInterface
import com.galridex.reader.community.Assets
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.CommunityUnreadResponce
import com.galridex.reader.community.FileUploadResponse
import com.galridex.reader.community.MarkUnread
import com.galridex.reader.community.Member
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.MessageModelDetail
import com.galridex.reader.community.UserInfo
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Community calls made with callbacks, outside any screen's view model: the unread status behind
 * the community badge, and the push token registered with the community server. channelLiveData
 * holds the channel that is open, so the community screen can show its audio-room controls. A message's
 * unread mark and bookmark, one message's details and a message's attachments are set, fetched and uploaded
 * here for the message screens.
 */
object CommunityRepository {

    private const val TAG = "CommunityRepository"

    /**
     * Returns this same object.
     */
    val instance: CommunityRepository
        get() = this

    /**
     * Has no value until some caller sets one; as a field of a singleton it is shared by every
     * observer for the life of the process.
     */
    val channelLiveData = MutableLiveData<ChannelModel>()

    interface UnreadStatusListener {
        fun onUnReadMessageStatus(hasUnread: Boolean)
    }

    /**
     * Each read asks ApiConfig.getRetrofit() for a new service proxy, so each method here makes
     * its own.
     */
    private val apiService: ApiInterface
        get() = ApiConfig.getRetrofit().create(ApiInterface::class.java)

    // Asks once; a failed call reports nothing
    fun fetchUnreadStatus(listener: UnreadStatusListener) {
        getUnreadStatus { listener.onUnReadMessageStatus(it) }
    }

    /**
     * Same request as fetchUnreadStatus, reported to a chat badge listener instead.
     */
    fun checkUnread(listener: ChatCallbacks.BadgeListener) {
        getUnreadStatus { listener.onBadgeChanged(it) }
    }

    /**
     * Both unread entry points go through here: onResult runs at most once per call, and never
     * when the call fails or has no body.
     */
    private fun getUnreadStatus(onResult: (Boolean) -> Unit) {
        apiService.getCommunityUnreadStatus().enqueue(object : Callback<CommunityUnreadResponce> {
            override fun onResponse(call: Call<CommunityUnreadResponce>, response: Response<CommunityUnreadResponce>) {
                // Retrofit gives a null body for a non-2xx status or an empty answer, so either
                // case ends here without calling onResult.
                val body = response.body() ?: return
                // A null flag counts as false, so the result is true when either flag is true. For
                // example, messages false and mentions true gives true.
                onResult(body.hasUnreadMessages == true || body.hasUnreadMentions == true)
            }

            override fun onFailure(call: Call<CommunityUnreadResponce>, t: Throwable) {
                Log.d(TAG, "unread status: ${t.message}")
            }
        })
    }

    /**
     * The device id and the token go together, so the server can tie this push token to this
     * device; the result is only logged.
     */
    fun updateUserInfo2(application: Application, pushToken: String) {
        apiService.updateUserInfo(UserInfo(deviceId(application), pushToken)).enqueue(logOnly("updateUserInfo"))
    }

    /**
     * Sends the same device id and token pair as updateUserInfo2, so the server can match the
     * registration to remove.
     */
    fun deleteUserFcmToken(application: Application, pushToken: String) {
        apiService.deleteUserFCM(UserInfo(deviceId(application), pushToken)).enqueue(logOnly("deleteUserFCM"))
    }

    /**
     * Settings.Secure.getString can return null, which is then sent as a null device id.
     */
    @SuppressLint("HardwareIds")
    private fun deviceId(application: Application): String? =
        Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Logs the HTTP status for any answer, error statuses included, and the message of a transport
     * failure; the caller is told nothing either way.
     */
    private fun logOnly(name: String) = object : Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            Log.d(TAG, "$name: ${response.code()}")
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.d(TAG, "$name: ${t.message}")
        }
    }

    /**
     * Fire and forget: the caller cannot learn whether the block took effect.
     */
    fun blockUser(userId: String) {
        apiService.blockUser(userId).enqueue(logOnly("blockUser"))
    }

    fun unblockUser(userId: String) {
        apiService.unBlockUser(userId).enqueue(logOnly("unblockUser"))
    }

    interface MarkUnreadListener {
        fun onSuccess(markUnread: MarkUnread)
        fun onFailure()
    }

    interface BookmarkCallback {
        fun onSuccess()
        fun onFailure()
    }

    interface RemoveBookmarkListener {
        fun onSuccess()
        fun onFailure()
    }

    interface UserInfoListener {
        fun onUserInfo(user: Member)
    }

    /** The signed-in member as the community server knows them (v1/auth/info); a failed call reports nothing. */
    fun fetchUserInfo(listener: UserInfoListener) {
        apiService.getUserInfo().enqueue(object : Callback<Member> {
            override fun onResponse(call: Call<Member>, response: Response<Member>) {
                // A non-2xx status gives a null body, so the listener is not called.
                response.body()?.let { listener.onUserInfo(it) }
            }

            override fun onFailure(call: Call<Member>, t: Throwable) {
                Log.d(TAG, "user info: ${t.message}")
            }
        })
    }

    interface UploadListener {
        fun onUploaded(assets: List<Assets>)
        fun onFailure()
    }

    /** Uploads a file to attach to a message (v1/misc/upload-file); the server answers its asset. */
    fun uploadMessageMedia(file: File, mimeType: String?, listener: UploadListener) {
        // A null mimeType falls back to application/octet-stream; a string OkHttp cannot parse
        // gives a null media type, and the body is sent with no content type.
        val body = file.asRequestBody((mimeType ?: "application/octet-stream").toMediaTypeOrNull())
        // The server reads the form field "files"; the part carries the local file name.
        val part = MultipartBody.Part.createFormData("files", file.name, body)
        apiService.updateMessageMedia(listOf(part)).enqueue(object : Callback<FileUploadResponse> {
            override fun onResponse(call: Call<FileUploadResponse>, response: Response<FileUploadResponse>) {
                val assets = response.body()?.assets
                // Success needs a 2xx status and at least one asset. For example, a 200 with an
                // empty assets list still calls onFailure.
                if (response.isSuccessful && !assets.isNullOrEmpty()) listener.onUploaded(assets) else listener.onFailure()
            }

            override fun onFailure(call: Call<FileUploadResponse>, t: Throwable) = listener.onFailure()
        })
    }

    interface MessageDetailListener {
        fun onMessageDetail(messageModel: MessageModel)
    }

    fun markMessageAsUnread2(entityId: String, channelUuid: String, messageUuid: String, markUnread: MarkUnread, listener: MarkUnreadListener) {
        apiService.markMessageAsUnread(entityId, channelUuid, messageUuid, markUnread).enqueue(object : Callback<MarkUnread> {
            override fun onResponse(call: Call<MarkUnread>, response: Response<MarkUnread>) {
                val body = response.body()
                // A 2xx status with no body counts as a failure; the listener gets the MarkUnread
                // the server returned, not the one sent.
                if (response.isSuccessful && body != null) listener.onSuccess(body) else listener.onFailure()
            }

            override fun onFailure(call: Call<MarkUnread>, t: Throwable) = listener.onFailure()
        })
    }

    fun addBookmark(entityId: String?, channelUuid: String?, messageUuid: String, callback: BookmarkCallback) {
        // A null entityId or channelUuid is passed through to the request unchanged.
        apiService.addBookmark(entityId, channelUuid, messageUuid).enqueue(voidCallback({ callback.onSuccess() }, { callback.onFailure() }))
    }

    fun removeBookmark(entityId: String?, channelUuid: String?, messageUuid: String, listener: RemoveBookmarkListener) {
        apiService.removeBookMark(entityId, channelUuid, messageUuid).enqueue(voidCallback({ listener.onSuccess() }, { listener.onFailure() }))
    }

    // A failed call reports nothing
    fun fetchMessageDetails(messageUuid: String, listener: MessageDetailListener) {
        apiService.getMessageDetails(messageUuid).enqueue(object : Callback<MessageModelDetail> {
            override fun onResponse(call: Call<MessageModelDetail>, response: Response<MessageModelDetail>) {
                // A body whose messageModel is null is dropped in the same way as a missing body.
                response.body()?.messageModel?.let { listener.onMessageDetail(it) }
            }

            override fun onFailure(call: Call<MessageModelDetail>, t: Throwable) {
                Log.d(TAG, "message details: ${t.message}")
            }
        })
    }

    private fun voidCallback(onSuccess: () -> Unit, onFailure: () -> Unit) = object : Callback<Void> {
        // With a Void body only the status decides: any 2xx is success, and any other status or a
        // transport failure goes to onFailure.
        override fun onResponse(call: Call<Void>, response: Response<Void>) = if (response.isSuccessful) onSuccess() else onFailure()

        override fun onFailure(call: Call<Void>, t: Throwable) = onFailure()
    }
}
