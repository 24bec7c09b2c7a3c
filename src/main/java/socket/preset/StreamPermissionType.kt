/*
 * Lists the four stream permission states with their proto3 numbers 0 to 3. It gives Wire an
 * EnumAdapter that maps numbers to constants through fromValue, with STREAM_PERMISSION_TYPE_NONE
 * as the default constant.
 */
package socket.preset

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class StreamPermissionType(
  override val `value`: Int,
) : WireEnum {
  STREAM_PERMISSION_TYPE_NONE(0),
  STREAM_PERMISSION_TYPE_ALLOWED(1),
  STREAM_PERMISSION_TYPE_NOT_ALLOWED(2),
  STREAM_PERMISSION_TYPE_CAN_REQUEST(3),
  ;

  companion object {
    val ADAPTER: ProtoAdapter<StreamPermissionType> = object : EnumAdapter<StreamPermissionType>(
      StreamPermissionType::class, 
      Syntax.PROTO_3, 
      STREAM_PERMISSION_TYPE_NONE
    ) {
      override
      fun fromValue(`value`: Int): StreamPermissionType? = StreamPermissionType.fromValue(value)
    }

    /**
     * Any number outside 0 to 3 gives null, which the adapter reports as an unknown enum constant.
     */
    fun fromValue(`value`: Int): StreamPermissionType? = when (value) {
      0 -> STREAM_PERMISSION_TYPE_NONE
      1 -> STREAM_PERMISSION_TYPE_ALLOWED
      2 -> STREAM_PERMISSION_TYPE_NOT_ALLOWED
      3 -> STREAM_PERMISSION_TYPE_CAN_REQUEST
      else -> null
    }
  }
}
