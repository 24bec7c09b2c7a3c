package controls

/**
 * What the mic toggle shows: not allowed, on, off, or waiting for a toggle to finish.
 */
enum class MicState {
    NOT_ALLOWED, ON, OFF, TOGGLING
}
