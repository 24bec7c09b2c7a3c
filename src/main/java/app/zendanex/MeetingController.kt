/*
 * Keeps a meeting's services, a coroutine scope on the main thread and a stream of room states,
 * plus small nested classes that wrap callbacks so they can be called later. Room state changes
 * reach `StateChangeListener`, which emits them into the private shared flow on `scope`. Readers
 * get that flow through `getStateFlowOf`. Most error wrappers pass an optional callback a new
 * `ChatException` with a fixed error code. `controllerContainer` must be set before
 * `getStateController` or `ConfigureSettingsAction` runs.
 */
package app.zendanex

import app.callbacks.RoomListener
import app.meeting.ChatException
import app.meeting.DyteErrorCode as MeetingErrorCode
import app.transport.RoomState
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import socket2.RoomStateListener

class MeetingController {

    /** The meeting's collaborators; set when the meeting is built, before any listener runs. */
    lateinit var controllerContainer: MeetingServices

    /**
     * `MainScope` runs launched work on the main dispatcher under a supervisor job, so one failed
     * child does not cancel the others; nothing here cancels the scope.
     */
    val scope: CoroutineScope = MainScope()

    /**
     * With no replay or buffer, each `emit` waits until every current subscriber has taken the
     * value. States emitted with no collector are dropped, and a late collector never sees earlier
     * states.
     */
    private val stateFlow = MutableSharedFlow<RoomState>()

    /**
     * Reading the `lateinit` container before it is assigned throws
     * `UninitializedPropertyAccessException`.
     */
    fun getStateController() = controllerContainer.stateController

    fun scope() = scope

    class LogBothPermissionsGranted : () -> Unit {
        override fun invoke() {
            TelemetryLogger.debug("both audio and video platform permissions are granted")
        }

    }

    class LogNoMediaPermission : () -> Unit {
        override fun invoke() {
            TelemetryLogger.debug("we do not have access to audio/video permissions")
        }

    }

    /**
     * With a null callback, `run` does nothing. The same holds for every wrapper below that takes
     * a nullable callback.
     */
    class InitFailedNotifyCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Meeting_Init_Failed))

        }
    }


    class InitFailedCallbackCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Meeting_Init_Failed))

        }
    }

    class InitFailedDispatchCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Meeting_Init_Failed))

        }
    }

    class UnknownErrorCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Unknown_Error))

        }
    }


    class UnknownErrorNotifyCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Unknown_Error))

        }
    }


    class InvalidAuthTokenCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Invalid_Auth_Token))

        }
    }


    class InvalidBaseUrlCoroutine(private val callback: ((ChatException) -> Unit)?) {

        suspend fun run() {
            callback?.invoke(ChatException(MeetingErrorCode.Invalid_Base_Url))

        }
    }

    /**
     * The callback here is not nullable, so `run` always calls it.
     */
    class SendInitFailedCoroutine(private val callback: (ChatException) -> Unit) {

        suspend fun run() {
            callback(ChatException(MeetingErrorCode.Meeting_Init_Failed))

        }
    }

    /**
     * The result's first value is read when run executes, not when this object is built; with a null
     * callback it is never read.
     */
    class ResultDispatchCoroutine(private val callback: ((Any?) -> Unit)?, private val result: Pair<*, *>) {

        suspend fun run() {
            callback?.invoke(result.first)
        }
    }

    class InvokeCallbackCoroutine(private val callback: () -> Unit) {

        suspend fun run() {
            callback()
        }
    }

    class InvokeZeroArgCoroutine(private val callback: (() -> Unit)?) {

        suspend fun run() {
            callback?.invoke()
        }
    }

    /**
     * This works just like `ResultDispatchCoroutine`: only `first` is passed on, and it is read
     * when `run` executes.
     */
    class ResultCallbackCoroutine(private val callback: ((Any?) -> Unit)?, private val result: Pair<*, *>) {

        suspend fun run() {
            callback?.invoke(result.first)
        }
    }

    class StateNotDefaultCheck {

        /**
         * Returns true for every state except `Idle`.
         */
        suspend fun invokeWithState(state: RoomState) = state != RoomState.Idle
    }


    class ErrorDispatcher(private val callback: ((ChatException) -> Unit)?) {
        /**
         * Each call launches on a fresh `MainScope` rather than the controller's `scope`. The
         * error reaches the callback after this method returns, not during it.
         */
        fun dispatchError(dyteError: ChatException) {
            callback?.let { callback ->
                MainScope().launch {
                    callback.invoke(dyteError)
                }
            }
        }
    }

    companion object {
        /**
         * Gives outside code, and `StateChangeListener`, access to the private flow.
         */
        fun getStateFlowOf(controller: MeetingController) = controller.stateFlow

        /**
         * Once init has completed the meeting's settings know the peer and room, so the log
         * session is started for this meeting.
         */
        fun sendCallStatsInitOf(controller: MeetingController) = TelemetryLogger.attachClient(controller)
    }




    /**
     * Passes the self participant from the state controller to the listener as a
     * participant change.
     */
    class ConfigureSettingsAction(private val controller: MeetingController) : (RoomListener) -> Unit {
        override fun invoke(it: RoomListener) {
            it.onParticipantChanged(
                    controller.getStateController().getSelfParticipant())
        }
    }

    inner class StateChangeListener : RoomStateListener {
        override fun onStateChanged(newState: RoomState) {
            // `onStateChanged` cannot suspend, so each state change starts its own coroutine to
            // call the suspending `emit`.
            scope().launch {
                (getStateFlowOf(this@MeetingController)).emit(newState)
            }
        }
    }
    class CallbackAndFinish(private val callback:  (() -> Unit)?,private val controller: MeetingController) : () -> Unit {
        override fun invoke() {
            callback?.let { callback ->
                MainScope().launch { callback() }
            }
            // This call runs before `invoke` returns. The callback was only scheduled on the main
            // dispatcher, so it runs afterwards.
            sendCallStatsInitOf(controller)
        }
    }
}
