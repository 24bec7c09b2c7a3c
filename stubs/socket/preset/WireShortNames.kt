package socket.preset

/*
 * Stand-in: the Wire runtime's members under the shortened names that the preset messages of this
 * package call (`b()`, `w`, `K()`, `e()`, `h()`, `j`), each handing on to the served wire-runtime 4.9.9.
 */

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import okio.ByteString

/** The message's unknown fields. */
internal fun Message<*, *>.b(): ByteString = unknownFields

private val hashField = Message::class.java.getDeclaredField("hashCode").apply { isAccessible = true }

/** The message's cached hash (the runtime's protected `hashCode` field; 0 until computed). */
internal var Message<*, *>.w: Int
    get() = hashField.getInt(this)
    set(value) = hashField.setInt(this, value)

/** The byte string's size. */
internal fun ByteString.K(): Int = size

/** [ProtoReader.beginMessage]. */
internal fun ProtoReader.e(): Long = beginMessage()

/** [ProtoReader.nextTag]. */
internal fun ProtoReader.h(): Int = nextTag()

/** The runtime's boolean adapter. */
internal val ProtoAdapter.Companion.j: ProtoAdapter<Boolean>
    get() = ProtoAdapter.BOOL
