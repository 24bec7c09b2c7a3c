/*
 * Keeps a single Socket.IO client connection for chat and turns server events into typed objects
 * on the default EventBus. connect() builds the client with a token and websocket-only transport,
 * clears any old listeners, connects, then binds one handler to each incoming event name. Most
 * handlers log the raw arguments, parse the argument at index 2 with Gson into a model, sometimes
 * adjust a field, and post it, so subscribers never touch socket payloads. Outgoing calls build a
 * JSONObject and pass through emitEvent. The only shared state is the nullable socket field, which
 * disconnect() clears so that the next connect() builds a new client.
 */
package unnamed

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galridex.reader.community.Assets
import com.galridex.reader.community.Entity
import com.galridex.reader.community.EntityChannelUpdateEvent
import com.galridex.reader.community.LinkPreview
import com.galridex.reader.community.Member
import com.galridex.reader.community.MessageDeleted
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.PinMessageModel
import com.galridex.reader.community.Reaction
import com.galridex.reader.community.ReplyToggled
import com.galridex.reader.community.UnPinMessageModel
import socket3.SocketEventsEnum
import app.chat.ChatSdkConfig
import app.chat.CommunityUtils
import java.net.URI
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject
import io.socket.client.IO
import io.socket.client.Socket
import org.greenrobot.eventbus.EventBus

object SocketManager {

    /**
     * Null until the first connect() and again after disconnect(); while it is null, every emit is
     * skipped. connect() reuses an existing instance, so a changed URL or token only takes effect
     * after disconnect().
     */
    private var socket: Socket? = null

    /**
     * Fewer than three arguments are ignored. The payload is parsed twice: once by Gson into
     * Entity, and once as a JSONObject so that an "entityUuid" key, when present, overwrites uuid.
     * Any parse failure is printed, and nothing is posted.
     */
    private fun onEntityActivitiesStatus(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "ENTITY_ACTIVITIES_STATUS: " + os.contentToString())
                val entity =
                    Gson().fromJson(os[2].toString(), Entity::class.java)
                val `object` = JSONObject(os[2].toString())
                if (`object`.has("entityUuid")) entity.uuid = `object`.getString("entityUuid")
                EventBus.getDefault().post(entity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Created, deleted and updated events for channels, and entity updates, all deserialize into
     * the same EntityChannelUpdateEvent class. The socketEventsEnum tag set after parsing is the
     * only thing that tells subscribers which one arrived.
     */
    private fun onChannelCreated(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "CHANNEL_CREATED: " + os.contentToString())
                val entityChannelUpdateEvent = Gson().fromJson(
                    os[2].toString(),
                    EntityChannelUpdateEvent::class.java
                )
                // The tag must be set before posting, because subscribers may read it as soon as
                // post() delivers.
                entityChannelUpdateEvent.socketEventsEnum = SocketEventsEnum.CHANNEL_CREATED
                EventBus.getDefault().post(entityChannelUpdateEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as onChannelCreated, tagged CHANNEL_DELETED.
     */
    private fun onChannelDeleted(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "CHANNEL_DELETED: " + os.contentToString())
                val entityChannelUpdateEvent = Gson().fromJson(
                    os[2].toString(),
                    EntityChannelUpdateEvent::class.java
                )
                entityChannelUpdateEvent.socketEventsEnum = SocketEventsEnum.CHANNEL_DELETED
                EventBus.getDefault().post(entityChannelUpdateEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as onChannelCreated, tagged CHANNEL_UPDATED.
     */
    private fun onChannelUpdated(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "CHANNEL_UPDATED: " + os.contentToString())
                val entityChannelUpdateEvent = Gson().fromJson(
                    os[2].toString(),
                    EntityChannelUpdateEvent::class.java
                )
                entityChannelUpdateEvent.socketEventsEnum = SocketEventsEnum.CHANNEL_UPDATED
                EventBus.getDefault().post(entityChannelUpdateEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses EntityChannelUpdateEvent; the ENTITY_UPDATED tag separates it from the channel
     * events.
     */
    private fun onEntityUpdated(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "ENTITY_UPDATED: " + os.contentToString())

                val entityUpdateEvent =
                    Gson().fromJson(os[2].toString(), EntityChannelUpdateEvent::class.java)
                entityUpdateEvent.socketEventsEnum = SocketEventsEnum.ENTITY_UPDATED
                EventBus.getDefault().post(entityUpdateEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The error arguments are only ignored, not parsed; subscribers receive the DISCONNECTED enum
     * constant itself, so a failed connect looks like a disconnection to them.
     */
    private fun onConnectError(os: Array<Any?>) {
        Log.d("SocketManager", "initSocket: EVENT_CONNECT_ERROR")

        EventBus.getDefault().post(SocketEventsEnum.DISCONNECTED)
    }

    /**
     * Logs whenever any argument arrives, but posts a MessageModel only when the payload exists at
     * index 2.
     */
    private fun onMessageSent(os: Array<Any?>) {
        if (os.isNotEmpty()) {
            Log.d("SocketManager", "MESSAGE_SENT: " + os.contentToString())
            if (os.size >= 3) {
                try {
                    val messageModel =
                        Gson().fromJson(os[2].toString(), MessageModel::class.java)
                    EventBus.getDefault().post(messageModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same shape as onMessageSent, but posts a MessageDeleted. onAudioRoomEnded also posts that
     * type, with a flag set.
     */
    private fun onMessageDeleted(os: Array<Any?>) {
        if (os.isNotEmpty()) {
            Log.d("SocketManager", "MESSAGE_DELETED: " + os.contentToString())
            if (os.size >= 3) {
                try {
                    val messageModel =
                        Gson().fromJson(os[2].toString(), MessageDeleted::class.java)
                    EventBus.getDefault().post(messageModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same shape as onMessageSent, posting a PinMessageModel.
     */
    private fun onMessagePinned(os: Array<Any?>) {
        if (os.isNotEmpty()) {
            Log.d("SocketManager", "MESSAGE_PINNED: " + os.contentToString())
            if (os.size >= 3) {
                try {
                    val messageModel =
                        Gson().fromJson(os[2].toString(), PinMessageModel::class.java)
                    EventBus.getDefault().post(messageModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same shape as onMessageSent, posting an UnPinMessageModel.
     */
    private fun onMessageUnpinned(os: Array<Any?>) {
        if (os.isNotEmpty()) {
            Log.d("SocketManager", "MESSAGE_UNPINNED: " + os.contentToString())
            if (os.size >= 3) {
                try {
                    val messageModel =
                        Gson().fromJson(os[2].toString(), UnPinMessageModel::class.java)
                    EventBus.getDefault().post(messageModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Unlike the message handlers, this one logs only once three or more arguments are present.
     */
    private fun onRepliesToggled(os: Array<Any?>) {
        if (os.size >= 3) {
            Log.d("SocketManager", "REPLIES_TOGGLED: " + os.contentToString())
            try {
                val replyToggled =
                    Gson().fromJson(os[2].toString(), ReplyToggled::class.java)
                EventBus.getDefault().post(replyToggled)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds and removals share one Reaction type, and isAdd = true marks this one as an addition
     * for subscribers.
     */
    private fun onReactionSent(os: Array<Any?>) {
        if (os.size >= 3) {
            Log.d("SocketManager", "REACTION_SENT: " + os.contentToString())
            try {
                val reaction = Gson().fromJson(os[2].toString(), Reaction::class.java)
                reaction.isAdd = true
                EventBus.getDefault().post(reaction)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the reaction as a removal with isAdd = false. When the payload carries "reactionUuid",
     * that value overwrites the uuid Gson mapped, so subscribers can match it against the reaction
     * they hold.
     */
    private fun onReactionDeleted(os: Array<Any?>) {
        if (os.size >= 3) {
            Log.d("SocketManager", "REACTION_DELETED: " + os.contentToString())
            try {
                val reaction = Gson().fromJson(os[2].toString(), Reaction::class.java)

                val `object` = JSONObject(os[2].toString())

                if (`object`.has("reactionUuid"))
                    reaction.uuid = `object`.getString("reactionUuid")

                reaction.isAdd = false
                EventBus.getDefault().post(reaction)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends an empty JSON object as the payload. It runs each time EVENT_CONNECT fires, from
     * onConnect.
     */
    private fun joinChannel() {
        val jsonObject = JSONObject()

        Log.d("SocketManager", "joinChannel: $jsonObject")
        emitEvent(SocketEventsEnum.JOIN_CHANNEL, jsonObject)
    }


    /**
     * The emitted arguments are the event's string value, a fresh id from
     * CommunityUtils.generateRandomId(), and the payload, in that order. Calls made before
     * connect() or after disconnect() are dropped without error.
     */
    private fun emitEvent(event: SocketEventsEnum, jsonObject: JSONObject) {
        socket?.emit(event.value, CommunityUtils.generateRandomId(), jsonObject)
    }

    /**
     * CONNECTED is posted before the join request goes out, so subscribers learn of the connection
     * before any CHANNEL_JOINED can follow.
     */
    private fun onConnect(os: Array<Any?>) {
        EventBus.getDefault().post(SocketEventsEnum.CONNECTED)
        Log.d("SocketManager", "initSocket: EVENT_CONNECT")
        joinChannel()
    }

    /**
     * Logs every call. CHANNEL_JOINED is posted only when the payload at index 2 has "joined" set
     * to true; a missing key or false posts nothing.
     */
    private fun onEventStatus(os: Array<Any?>) {
        Log.d("SocketManager", "EVENT_STATUS: " + os.contentToString())

        if (os.size >= 3) {
            val `object` = JSONObject(os[2].toString())
            if (`object`.has("joined") && `object`.getBoolean("joined")) {
                Log.d("SocketManager", "CHANNEL_JOINED: " + os[0])
                EventBus.getDefault().post(SocketEventsEnum.CHANNEL_JOINED)
            }
        }
    }

    /**
     * Posts the parsed LinkPreview unchanged; fewer than three arguments, or a parse failure, post
     * nothing.
     */
    private fun onLinksPreviewUpdated(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "LINKS_PREVIEW_UPDATED: " + os.contentToString())
                val linkPreview =
                    Gson().fromJson(os[2].toString(), LinkPreview::class.java)
                EventBus.getDefault().post(linkPreview)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses MessageDeleted and sets isAudioRoomEnded = true, so MessageDeleted subscribers get
     * both kinds of event and must check the flag.
     */
    private fun onAudioRoomEnded(os: Array<Any?>) {
        if (os.size >= 3) {
            try {
                Log.d("SocketManager", "AUDIO_ROOM_ENDED: " + os.contentToString())
                val messageDeleted =
                    Gson().fromJson(os[2].toString(), MessageDeleted::class.java)
                messageDeleted.isAudioRoomEnded = true
                EventBus.getDefault().post(messageDeleted)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one payload and emits SEND_MESSAGE. Null message, channelUuid or rootMessageUuid
     * values are dropped as keys by JSONObject.put. "metadata" is always sent, as {} if there are
     * no files or links; "mentions" appears only for a non-empty list.
     */
    fun sendMessage(
        message: String?,
        channelUuid: String?,
        rootMessageUuid: String?,
        filesURLSList: ArrayList<Assets>,
        mentions: ArrayList<Member?>?,
        links: ArrayList<*>?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("message", message)
        jsonObject.put("channelUuid", channelUuid)
        jsonObject.put("rootMessageUuid", rootMessageUuid)
        val metadata = JSONObject()
        // An empty file list leaves "files" out entirely rather than sending an empty array.
        if (filesURLSList.isNotEmpty()) {
            val filesArray = JSONArray()
            for (assets in filesURLSList) {
                val assetsItem = JSONObject()
                assetsItem.put("bucketKey", assets.bucketKey)
                assetsItem.put("type", assets.type)
                assetsItem.put("title", assets.title)
                assetsItem.put("size", assets.size)

                // thumbnail is written only when it is non-null and non-empty, and duration only
                // when it is non-null, so these keys are optional per file.
                if (assets.thumbnail == null || assets.thumbnail!!.isEmpty()) {
                } else {
                    assetsItem.put("thumbnail", assets.thumbnail)
                }

                if (assets.duration != null) {
                    assetsItem.put("duration", assets.duration)
                }

                filesArray.put(assetsItem)
            }
            metadata.put("files", filesArray)
        }
        links?.let {
            // Gson serializes whatever element type the list holds. After the stripping below, a
            // serialized value such as "C:\\x" loses both backslashes and becomes "C:x" before
            // JSONArray parses it. A non-null empty list still yields "links": [].
            val json = Gson().toJsonTree(it, object : TypeToken<ArrayList<*>>() {}.type).toString()
            // Strip escaped backslashes before re-parsing as a JSON array
            val format = json.replace("\\\\", "")
            Log.d("SocketManager", "format: $format")
            metadata.put("links", JSONArray(format))
        }
        jsonObject.put("metadata", metadata)
        // An entry with a uuid adds that uuid. An entry without one counts only if its firstName
        // contains "@channel", and then adds the name with every '@' removed, e.g. "@channel" →
        // "channel". Null entries and other names are dropped, so the array can end up empty.
        if (!mentions.isNullOrEmpty()) {
            val mentionsArray = JSONArray()
            mentions.forEach {
                if (it?.uuid.isNullOrEmpty()) {
                    if (it?.firstName?.contains("@channel") == true) {
                        mentionsArray.put(it?.firstName?.replace("@", ""))
                    }
                } else {
                    mentionsArray.put(it?.uuid)
                }

            }
            jsonObject.put("mentions", mentionsArray)
        }
        Log.d("SocketManager", "sendMessage: $jsonObject")

        emitEvent(SocketEventsEnum.SEND_MESSAGE, jsonObject)
    }

    /**
     * The unicode parameter is shadowed by a local var so it can be rewritten below; the caller's
     * string is untouched.
     */
    fun sendReaction(emojiName: String?, channelUuid: String?, messageUuid: String?, unicode: String?) {
        var unicode = unicode
        if (unicode != null) {
            // Reduces an HTML hex entity to bare hex digits, e.g. "&#x1f600;" becomes "1f600"; a
            // null unicode is passed through, and JSONObject.put drops the key for a null value.
            unicode = unicode.replace("&#x", "").replace(";", "")
        }
        val jsonObject = JSONObject()
        jsonObject.put("emojiName", emojiName)
        jsonObject.put("channelUuid", channelUuid)
        jsonObject.put("messageUuid", messageUuid)
        jsonObject.put("unicode", unicode)

        Log.d("SocketManager", "sendReaction: $jsonObject")
        emitEvent(SocketEventsEnum.SEND_REACTION, jsonObject)
    }

    /**
     * Both ids are non-null here, so both keys are always present in the DELETE_MESSAGE payload.
     */
    fun deleteMessage(channelUUID: String, messageUuid: String) {

        val jsonObject = JSONObject()
        jsonObject.put("channelUuid", channelUUID)
        jsonObject.put("messageUuid", messageUuid)
        Log.d("SocketManager", "deleteMesage: $jsonObject")
        emitEvent(SocketEventsEnum.DELETE_MESSAGE, jsonObject)
    }

    /**
     * Nullable ids: a null reactionUuid or channelUuid drops that key from the payload instead of
     * sending null.
     */
    fun deleteReaction(reactionUuid: String?,channelUuid: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("reactionUuid", reactionUuid)
        jsonObject.put("channelUuid", channelUuid)
        Log.d("SocketManager", "deleteReaction: $jsonObject")
        emitEvent(SocketEventsEnum.DELETE_REACTION, jsonObject)
    }

    /**
     * Clearing the field after disconnecting means any listeners on the old client are dropped
     * with it. The next connect() then builds a new client from the current URL and token.
     */
    fun disconnect() {
        socket?.disconnect()
        socket = null
    }


    /**
     * The URL and token are read on every call but used only when a new client is built. The token
     * is "Bearer " followed by ChatSdkConfig.userName, sent in the auth map under "token". The
     * transport list holds only "websocket".
     */
    fun connect() {
        val uri = URI.create(com.galridex.reader.utility.ServerUrls.communitySocketUrl)
        val token = "Bearer " + ChatSdkConfig.userName

        val options = IO.Options.builder()
            .setAuth(Collections.singletonMap("token", token))
            .setTransports(
                arrayOf("websocket")
            )
            .build()

        if (socket == null) {
            socket = IO.socket(uri, options)
        }
        // Clearing every listener name before re-binding keeps repeated connect() calls on the
        // same instance from stacking duplicate handlers, which would post each event more than
        // once.
        socket?.off(Socket.EVENT_CONNECT)
        socket?.off(Socket.EVENT_DISCONNECT)
        socket?.off(Socket.EVENT_CONNECT_ERROR)

        socket?.off(SocketEventsEnum.MESSAGE_SENT.value)
        socket?.off(SocketEventsEnum.CHANNEL_JOINED.value)
        socket?.off(SocketEventsEnum.REACTION_SENT.value)
        socket?.off(SocketEventsEnum.REACTION_DELETED.value)
        socket?.off(SocketEventsEnum.EVENT_STATUS.value)
        socket?.off(SocketEventsEnum.LINKS_PREVIEW_UPDATED.value)
        socket?.off(SocketEventsEnum.AUDIO_ROOM_ENDED.value)

        socket?.off(SocketEventsEnum.ENTITY_ACTIVITIES_STATUS.value)
        socket?.off(SocketEventsEnum.CHANNEL_CREATED.value)
        socket?.off(SocketEventsEnum.CHANNEL_DELETED.value)
        socket?.off(SocketEventsEnum.CHANNEL_UPDATED.value)
        socket?.off(SocketEventsEnum.ENTITY_UPDATED.value)
        socket?.off(SocketEventsEnum.REPLIES_TOGGLED.value)
        socket?.off(SocketEventsEnum.MESSAGE_DELETED.value)
        socket?.off(SocketEventsEnum.PINNED_MESSAGE.value)
        socket?.off(SocketEventsEnum.UNPINNED_MESSAGE.value)


        // Listeners are bound right after connect() is requested; the off() list above must cover
        // every name bound below for re-registration to stay free of duplicates.
        socket?.connect()
        socket!!.on(Socket.EVENT_CONNECT) { os -> onConnect(os) }

        // The join result arrives as EVENT_STATUS, which onEventStatus turns into CHANNEL_JOINED.
        socket?.on(SocketEventsEnum.EVENT_STATUS.value) { os -> onEventStatus(os) }

        socket!!.on(Socket.EVENT_CONNECT_ERROR) { os -> onConnectError(os) }

        socket?.on(SocketEventsEnum.MESSAGE_SENT.value) { os -> onMessageSent(os) }

        socket?.on(SocketEventsEnum.MESSAGE_DELETED.value) { os -> onMessageDeleted(os) }


        socket?.on(SocketEventsEnum.PINNED_MESSAGE.value) { os -> onMessagePinned(os) }

        socket?.on(SocketEventsEnum.UNPINNED_MESSAGE.value) { os -> onMessageUnpinned(os) }

        socket?.on(SocketEventsEnum.REPLIES_TOGGLED.value) { os -> onRepliesToggled(os) }

        socket?.on(SocketEventsEnum.REACTION_SENT.value) { os -> onReactionSent(os) }
        socket?.on(SocketEventsEnum.REACTION_DELETED.value) { os -> onReactionDeleted(os) }
        socket?.on(SocketEventsEnum.LINKS_PREVIEW_UPDATED.value) { os -> onLinksPreviewUpdated(os) }
        socket?.on(SocketEventsEnum.AUDIO_ROOM_ENDED.value) { os -> onAudioRoomEnded(os) }

        // The last five bindings carry entity and channel changes, which onEntityActivitiesStatus
        // and the EntityChannelUpdateEvent handlers forward.
        socket?.on(SocketEventsEnum.ENTITY_ACTIVITIES_STATUS.value) { os -> onEntityActivitiesStatus(os) }
        socket?.on(SocketEventsEnum.CHANNEL_CREATED.value) { os -> onChannelCreated(os) }
        socket?.on(SocketEventsEnum.CHANNEL_DELETED.value) { os -> onChannelDeleted(os) }
        socket?.on(SocketEventsEnum.CHANNEL_UPDATED.value) { os -> onChannelUpdated(os) }
        socket?.on(SocketEventsEnum.ENTITY_UPDATED.value) { os -> onEntityUpdated(os) }
    }
}
