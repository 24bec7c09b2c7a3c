/*
 * Maps the two session targets to their wire numbers, 0 and 1, and provides the enum adapter that
 * encodes them as those numbers.
 */
package media

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class SessionTarget(
  override val `value`: Int,
) : WireEnum {
  PUBLISHER(0),
  SUBSCRIBER(1),
  ;

  public companion object {
    public val ADAPTER: ProtoAdapter<SessionTarget> = object : EnumAdapter<SessionTarget>(
      SessionTarget::class, 
      Syntax.PROTO_3, 
      PUBLISHER
    ) {
      override fun fromValue(`value`: Int): SessionTarget? = SessionTarget.fromValue(value)
    }

    /**
     * Any other number gives null, which the adapter reports as an unknown enum constant.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): SessionTarget? = when (value) {
      0 -> PUBLISHER
      1 -> SUBSCRIBER
      else -> null
    }
  }
}
