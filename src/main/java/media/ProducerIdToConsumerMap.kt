/*
 * Holds a string-keyed map of ConsumerState values as a protobuf message, with an adapter that
 * writes the whole map under field 1. Map entries are sized, encoded and decoded by a lazily built
 * map adapter that pairs the string key codec with ConsumerState.ADAPTER. Decoding gathers entries
 * into a mutable map, and the constructor turns that into the read-only map the message exposes.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

class ProducerIdToConsumerMap(
    map: Map<String, ConsumerState> = emptyMap(),
    unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<media.ProducerIdToConsumerMap, Nothing>(ADAPTER, unknownFields) {
    /**
     * The constructor argument, which decode passes as a mutable map, goes through immutableCopyOf
     * so the exposed field is read-only.
     */
    val map: Map<String, ConsumerState> = immutableCopyOf("map", map)

    // Kotlin messages have no builder
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerIdToConsumerMap) return false
        if (unknownFields != other.unknownFields) return false
        if (map != other.map) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result != 0) return result
        result = unknownFields.hashCode()
        // Map hashing depends on the entries and not on insertion order, consistent with the map
        // equality used in equals.
        result = result * 37 + map.hashCode()
        super.hashCode = result
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty map, the proto3 default, prints as ProducerIdToConsumerMap{}.
        if (map.isNotEmpty()) result += """map=$map"""
        return result.joinToString(prefix = "ProducerIdToConsumerMap{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<ProducerIdToConsumerMap> = object : ProtoAdapter<ProducerIdToConsumerMap>(
            FieldEncoding.LENGTH_DELIMITED, 
            ProducerIdToConsumerMap::class, 
            "type.googleapis.com/media.ProducerIdToConsumerMap", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // Built on first use, so ConsumerState.ADAPTER is not read while this companion object
            // is still being initialized.
            private val mapAdapter: ProtoAdapter<Map<String, ConsumerState>> by lazy {
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ConsumerState.ADAPTER)
            }

            override fun encodedSize(value: ProducerIdToConsumerMap): Int {
                var size = value.unknownFields.size
                // Each entry is counted as its own tag-1 record holding key and value, so an empty
                // map adds 0 bytes.
                size += mapAdapter.encodedSizeWithTag(1, value.map)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ProducerIdToConsumerMap) {
                mapAdapter.encodeWithTag(writer, 1, value.map)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: ProducerIdToConsumerMap) {
                writer.writeBytes(value.unknownFields)
                mapAdapter.encodeWithTag(writer, 1, value.map)
            }

            override fun decode(reader: ProtoReader): ProducerIdToConsumerMap {
                val map_ = mutableMapOf<String, ConsumerState>()
                val unknownFields = reader.forEachTag { when (it) {
                    // Each tag-1 record carries one entry; putAll merges it in, so for a key seen
                    // twice the later value wins.
                    1 -> map_.putAll(mapAdapter.decode(reader))
                    else -> reader.readUnknownField(it)
                } }
                return ProducerIdToConsumerMap(
                    map = map_,
                    unknownFields = unknownFields
                )
            }

            // Keys are kept, and each ConsumerState value is redacted through its own adapter.
            override fun redact(value: ProducerIdToConsumerMap): ProducerIdToConsumerMap = ProducerIdToConsumerMap(
                map = value.map.redactElements(ConsumerState.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
