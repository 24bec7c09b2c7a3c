/*
 * Lists the stages of a recording, from idle through paused to stopping.
 */
package app.zendanex

enum class RecordingState {
    IDLE,
    STARTING,
    RECORDING,
    PAUSED,
    STOPPING,
    ;

    companion object
}
