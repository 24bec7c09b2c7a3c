/*
 * Maps audio and video to the protobuf enum numbers 0 and 1, with a proto3 adapter whose default
 * is AUDIO.
 */
package media

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class Direction(
    override val value: Int,
) : WireEnum {
    AUDIO(0),
    VIDEO(1),
    ;

    companion object {
        val ADAPTER: ProtoAdapter<Direction> = object : EnumAdapter<Direction>(
            Direction::class,
            Syntax.PROTO_3,
            Direction.AUDIO
        ) {
            override fun fromValue(value: Int): Direction? = Direction.fromValue(value)
        }

        /**
         * Any number other than 0 or 1 gives null, not a constant.
         */
        fun fromValue(value: Int): Direction? = when (value) {
            0 -> AUDIO
            1 -> VIDEO
            else -> null
        }
    }

}
