/*
 * Wraps an audio device as an id plus its AudioDevice type, and compares devices by both fields.
 */
package dyte.room.participants

class DyteAudioDevice(private val id: String, val type: AudioDevice) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DyteAudioDevice) return false
        if (this.id != other.id) return false
        return this.type == other.type
    }

    /**
     * Combines the fields as 31 times id's hash plus type's hash, using the same two fields equals
     * checks.
     */
    override fun hashCode(): Int = 31 * id.hashCode() + type.hashCode()

    override fun toString(): String = "DyteAudioDevice(id=$id, type=$type)"

    companion object

}
