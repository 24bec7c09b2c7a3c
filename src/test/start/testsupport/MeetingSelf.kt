/*
 * Builds the local meeting participant (a ContentRequest) with rights the caller chooses. `of`
 * gives it a ParticipantController allocated without running any constructor, with only its update
 * multicaster filled in, and a HostController3 proxy. `joinedWebinar` instead constructs a real
 * webinar ParticipantController, attaches the returned self to it, and replays a room join holding
 * the given others. `proxy` builds interface instances for joinedWebinar's collaborators, and
 * `webinarRights` builds the rights it takes.
 */
package testsupport

import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.permissions.ChatPermissions
import app.permissions.HostPermissions
import app.permissions.LiveStreamPermissions
import app.permissions.MediaPermissions
import app.permissions.MiscellaneousPermissions
import app.permissions.PluginPermissions
import app.permissions.PollPermissions
import app.permissions.PrivateChatPermissions
import app.permissions.RecorderType
import app.permissions.SelfPermissions
import app.permissions.VideoPermissions
import app.permissions.WaitingRoomPermissions
import app.permissions.GridInfo
import app.permissions.ParticipantInfo
import app.permissions.PresetInfo
import app.permissions.PriroVan
import app.zendanex.ParticipantController
import base.ParticipantUpdateMulticaster
import dyte.room.participants.MeetingType
import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType
import io.evbenor.core.network.models.ParticipantPresetConfig
import io.evbenor.core.network.models.UserPresetDesignColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow
import roommodels.RoomJoinedModel
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket2.SocketService
import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.WaitingRoomType
import java.lang.reflect.Proxy

/** The local participant with the rights a test gives it; its room-side controllers take no part beyond their listeners. */
object MeetingSelf {
    /**
     * The JVM keeps its one Unsafe instance in the private static field theUnsafe; reading it
     * reflectively lets `of` use allocateInstance.
     */
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    /**
     * canChat sets all three chat rights at once, and canLaunchPlugins sets the first two plugin
     * rights; every other right is fixed here, for example video allowed at "hd" and 30.
     */
    fun of(
        peerId: String, userId: String, name: String,
        isHost: Boolean = false, canChat: Boolean = true, canLaunchPlugins: Boolean = false,
    ): ContentRequest {
        // All seven HostPermissions flags are false whatever isHost says; isHost reaches only the
        // ContentRequest.
        val permissions = SelfPermissions(
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, false, PermissionState.ALLOWED),
            HostPermissions(false, false, false, false, false, false, false),
            PluginPermissions(canLaunchPlugins, canLaunchPlugins, false, emptyMap<String, Any>()),
            PollPermissions(true, true, true),
            MediaPermissions(VideoPermissions(PermissionState.ALLOWED, "hd", 30), PermissionState.ALLOWED, PermissionState.NOT_ALLOWED),
            ChatPermissions(canChat, canChat, canChat),
            PrivateChatPermissions(true, true, true, true),
            WaitingRoomPermissions(false, WaitingRoomType.SKIP),
            LiveStreamPermissions(false),
        )
        // allocateInstance skips every constructor, so each field of this controller keeps its
        // default (null, false or 0) unless it is set afterwards.
        val participants = unsafe.allocateInstance(ParticipantController::class.java) as ParticipantController
        // The private field is written through reflection, since no constructor ran to fill it.
        ParticipantController::class.java.getDeclaredField("participantUpdateMulticaster").apply { isAccessible = true }
            .set(participants, base.ParticipantUpdateMulticaster())
        // Every call on this HostController3 answers null, whatever the method and its arguments.
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HostController3::class.java)) { _, _, _ -> null } as HostController3
        // The client id is "client-" plus the peer id, so peerId "p1" gives "client-p1", and the
        // kind string is "participant"; joinedWebinar passes userId and "webinar" there instead.
        return ContentRequest(
            peerId, userId, name, null, isHost, "client-$peerId",
            ParticipantFlags(false, false, false), "participant", participants, host, permissions,
        )
    }

    /**
     * The answer sees only the method's name, never its arguments; it is crossinline because it
     * runs inside the proxy's handler lambda, and T is reified so that T::class.java names the
     * interface.
     */
    inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(MeetingSelf::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /** A webinar participant's rights: going on stage [access] (CAN_REQUEST for an attendee), managing the stage or not. */
    fun webinarRights(canManageStage: Boolean, access: PermissionState) = SelfPermissions(
        MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, true, access),
        HostPermissions(false, false, false, false, false, false, canManageStage),
        PluginPermissions(false, false, false, emptyMap<String, Any>()),
        PollPermissions(false, false, false),
        MediaPermissions(VideoPermissions(access, "hd", 30), access, PermissionState.NOT_ALLOWED),
        ChatPermissions(true, true, true),
        PrivateChatPermissions(false, false, false, false),
        WaitingRoomPermissions(false, WaitingRoomType.SKIP),
        LiveStreamPermissions(false),
    )

    /** A webinar participant as the room's join leaves it: its participant list (the [others] in the room) and itself. */
    fun joinedWebinar(
        scope: CoroutineScope, peerId: String, userId: String, name: String, others: List<WebSocketMeetingPeerUser>,
        rights: SelfPermissions, host: HostController3, socket: SocketService?, isHost: Boolean = false,
    ): ContentRequest {
        // The preset carries the given rights into the participant info, with a stream limit and a
        // grid size of 9.
        val preset = PresetInfo(
            ParticipantPresetConfig("WEBINAR", ParticipantPresetConfig.StreamsConfig(9)), "webinar", WaitingRoomType.SKIP, GridInfo(9), rights,
            PriroVan(BorderRadiusType.ROUNDED, BorderWidthType.THIN, UserPresetDesignColors(emptyMap(), emptyMap(), "#d32f2f", "#ffffff", "#ffffff", "#2e7d32", "#000000", "#f9a825")),
        )
        val info = ParticipantInfo(userId, name, null, null, true, userId, "org-1", null, false, false, preset)
        // Each proxy answers null, except that a call named observeEvents gets an empty flow,
        // which completes without emitting.
        val participants = ParticipantController(
            null, false, info, null, proxy { null }, host, null, scope, proxy { null }, MeetingType.WEBINAR, socket,
            proxy { if (it == "observeEvents") emptyFlow<Any>() else null },
            ParticipantUpdateMulticaster(),
        )
        val self = ContentRequest(
            peerId, userId, name, null, isHost, userId, ParticipantFlags(false, false, false), "webinar", participants, host, rights,
        )
        // The controller gets its self participant before the join is replayed, so onRoomJoined
        // runs with the self already attached.
        participants.selfParticipant = self
        // The others form the room's participant list, as a join's reply would hand it over.
        participants.onRoomJoined(RoomJoinedModel(others))
        return self
    }
}
