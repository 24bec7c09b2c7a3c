/*
 * Maps the three recorder kinds to their protobuf integer values 0 to 2, and ADAPTER reads and
 * writes them through fromValue with value 0 as the proto3 default.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class RecorderType(
  override val value: Int
) : WireEnum {
  RECORDER_TYPE_NONE(0),
  RECORDER_TYPE_RECORDER(1),
  RECORDER_TYPE_LIVESTREAMER(2),
  ;

  companion object {
    val ADAPTER: ProtoAdapter<RecorderType> = object : EnumAdapter<RecorderType>(
      RecorderType::class, Syntax.PROTO_3, RECORDER_TYPE_NONE
    ) {
      override fun fromValue(value: Int) = RecorderType.fromValue(value)
    }

    /**
     * Any number other than 0, 1 or 2 yields null, which EnumAdapter reports as an unknown enum
     * constant.
     */
    fun fromValue(value: Int): RecorderType? = when (value) {
      0 -> RECORDER_TYPE_NONE
      1 -> RECORDER_TYPE_RECORDER
      2 -> RECORDER_TYPE_LIVESTREAMER
      else -> null
    }
  }
}
