package recording

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * How a room recording is made. The wire numbers are part of the protocol, so never renumber
 * existing constants.
 */
enum class RecordingType(
  override val value: Int
) : WireEnum {
  BROWSER(0),
  TRACK(1),
  COMPOSITE(2),
  ;

  companion object {
    /**
     * BROWSER is the proto3 default, used when the field is absent.
     */
    val ADAPTER: ProtoAdapter<RecordingType> = object : EnumAdapter<RecordingType>(
      RecordingType::class, Syntax.PROTO_3, BROWSER
    ) {
      override fun fromValue(value: Int) = RecordingType.fromValue(value)
    }

    /**
     * Returns null for numbers outside 0..2.
     */
    fun fromValue(value: Int): RecordingType? = when (value) {
      0 -> BROWSER
      1 -> TRACK
      2 -> COMPOSITE
      else -> null
    }
  }
}
