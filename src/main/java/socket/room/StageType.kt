/*
 * Numbers a peer's stage state for the wire, with 0 as the proto3 default, which the adapter uses
 * when a field is absent.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum

/**
 * StageType defines the type of stage a peer is in
 */
enum class StageType(
    override val `value`: Int
) : WireEnum {
    STAGE_TYPE_UNSPECIFIED(0),
    STAGE_TYPE_ON_STAGE(1),
    STAGE_TYPE_APPROVED_STAGE(2),
    STAGE_TYPE_REQUESTED_STAGE(3),
    STAGE_TYPE_OFF_STAGE(4),
    ;

    companion object {
        val ADAPTER: ProtoAdapter<StageType> = object : EnumAdapter<StageType>(
            StageType::class,
            PROTO_3,
            STAGE_TYPE_UNSPECIFIED
        ) {
            override fun fromValue(`value`: Int): StageType? = StageType.fromValue(value)
        }

        /**
         * Maps only the numbers 0 to 4, and returns null for any other value so the caller can
         * tell the value was not recognised.
         */
        fun fromValue(`value`: Int): StageType? = when (value) {
            0 -> STAGE_TYPE_UNSPECIFIED
            1 -> STAGE_TYPE_ON_STAGE
            2 -> STAGE_TYPE_APPROVED_STAGE
            3 -> STAGE_TYPE_REQUESTED_STAGE
            4 -> STAGE_TYPE_OFF_STAGE
            else -> null
        }
    }
}
