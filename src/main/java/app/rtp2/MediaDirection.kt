/*
 * Maps the four media directions to and from the lowercase strings used on the wire, so JSON
 * carries each direction as a bare string.
 */
package app.rtp2

import kotlinx.serialization.Serializable

@Serializable(with = MediaDirectionSerializer::class)
enum class MediaDirection {
	SendRecv, SendOnly, RecvOnly, Inactive;

	companion object {
		private val serialNameToEnum = mapOf(
			"sendrecv" to SendRecv,
			"sendonly" to SendOnly,
			"recvonly" to RecvOnly,
			"inactive" to Inactive
		)

		val enumToSerialName = mapOf(
			SendRecv to "sendrecv",
			SendOnly to "sendonly",
			RecvOnly to "recvonly",
			Inactive to "inactive"
		)

		/**
		 * Lookup is case-sensitive, so "SendRecv" or any unknown string throws
		 * IllegalArgumentException.
		 */
		fun fromSerialName(i: String) = requireNotNull(serialNameToEnum[i])
		fun toSerialName(i: MediaDirection) = requireNotNull(enumToSerialName[i])
	}
}
