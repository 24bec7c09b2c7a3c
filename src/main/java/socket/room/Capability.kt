/*
 * Lists the room capabilities with their wire numbers and converts between numbers and constants.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum

enum class Capability(
  override val `value`: Int
) : WireEnum {
  CAPABILITIES_HIVE(0),
  CAPABILITIES_CHAT(1),
  CAPABILITIES_PING(2),
  ;

  companion object {
    /**
     * CAPABILITIES_HIVE, number 0, is given as the proto3 default.
     */
    val ADAPTER: ProtoAdapter<Capability> = object : EnumAdapter<Capability>(
      Capability::class, 
      PROTO_3, 
      CAPABILITIES_HIVE
    ) {
      override fun fromValue(value: Int): Capability? = Capability.fromValue(value)
    }

    /**
     * Any number other than 0, 1 or 2 gives null.
     */
    fun fromValue(value: Int): Capability? = when (value) {
      0 -> CAPABILITIES_HIVE
      1 -> CAPABILITIES_CHAT
      2 -> CAPABILITIES_PING
      else -> null
    }
  }
}
