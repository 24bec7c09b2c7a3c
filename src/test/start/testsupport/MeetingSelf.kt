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
import app.zendanex.ParticipantController
import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.WaitingRoomType
import java.lang.reflect.Proxy

/** The local participant with the rights a test gives it; its room-side controllers take no part beyond their listeners. */
object MeetingSelf {
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    fun of(
        peerId: String, userId: String, name: String,
        isHost: Boolean = false, canChat: Boolean = true, canLaunchPlugins: Boolean = false,
    ): ContentRequest {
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
        val participants = unsafe.allocateInstance(ParticipantController::class.java) as ParticipantController
        ParticipantController::class.java.getDeclaredField("participantUpdateMulticaster").apply { isAccessible = true }
            .set(participants, base.ParticipantUpdateMulticaster())
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HostController3::class.java)) { _, _, _ -> null } as HostController3
        return ContentRequest(
            peerId, userId, name, null, isHost, "client-$peerId",
            ParticipantFlags(false, false, false), "participant", participants, host, permissions,
        )
    }
}
