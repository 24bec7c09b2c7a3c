package dyte.room.participants

/**
 * Represents an audio device.
 *
 * [AudioDevice] is an enum class that contains the following audio devices:
 * - [WIRED]
 * - [SPEAKER]
 * - [BLUETOOTH]
 * - [EAR_PIECE]
 * - [UNKNOWN]
 *
 * @param systemName The name of the audio device as returned by the system.
 * @param displayName The name of the audio device that can be displayed to the user.
 */
enum class AudioDevice(val systemName: String, val displayName: String) {

    /**
     * systemName holds the system's own device name and should stay as reported; only displayName
     * is meant for users.
     */
    WIRED("WIRED_HEADSET", "Headset"),
    SPEAKER("SPEAKER_PHONE", "Speaker"),
    BLUETOOTH("BLUETOOTH", "Bluetooth"),
    EAR_PIECE("EARPIECE", "Earpiece"),
    UNKNOWN("NONE", "Unknown");

    companion object
}
