/*
 * A payload is either text or raw bytes, so a `when` over Message covers both cases.
 */
package app.transport

sealed class Message {

    data class Text(
        val message: String,
    ) : Message()

    data class Binary(
        val message: ByteArray,
    ) : Message() {

        /**
         * Compares byte contents rather than array identity, so copies of one payload are equal;
         * hashCode follows the same rule.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as Binary

            return message.contentEquals(other.message)
        }

        override fun hashCode(): Int {
            return message.contentHashCode()
        }
    }
}
