package socket.preset

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * The waiting-room behaviour a preset update carries (the wire form of the REST preset's
 * `waiting_room_type`: skip, on privileged user entry, skip on accept).
 */
enum class WaitingRoomType2(
  override val `value`: Int,
) : WireEnum {
  WAITING_ROOM_TYPE_SKIP(0),
  WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY(1),
  WAITING_ROOM_TYPE_SKIP_ON_ACCEPT(2),
  ;

  companion object {
    val ADAPTER: ProtoAdapter<WaitingRoomType2> = object : EnumAdapter<WaitingRoomType2>(
      WaitingRoomType2::class,
      Syntax.PROTO_3,
      WAITING_ROOM_TYPE_SKIP
    ) {
      override
      fun fromValue(`value`: Int): WaitingRoomType2? = WaitingRoomType2.fromValue(value)
    }

    fun fromValue(`value`: Int): WaitingRoomType2? = when (value) {
      0 -> WAITING_ROOM_TYPE_SKIP
      1 -> WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY
      2 -> WAITING_ROOM_TYPE_SKIP_ON_ACCEPT
      else -> null
    }
  }
}
