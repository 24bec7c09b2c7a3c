/*
 * Asks the video transport for microphone, camera and possibly Bluetooth access, and reports the
 * outcome through onGranted or onDenied. requestMediaAccess turns this callback flow into a
 * suspending call. requestPermissions first sends one combined request; if that call returns false
 * it asks for microphone and camera separately, and resolveResults decides once every requested
 * answer is in.
 */
package app.zendanex

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PermissionRequester(controller: MeetingServices) : BaseController(controller), PermissionChecker {
    /**
     * Cleared and refilled by each requestPermissions call, so it holds only the latest combined
     * request.
     */
    private val permissions = ArrayList<Permission>()
    /**
     * Set after the combined request's first callback, so only one of its granted or denied
     * callbacks reaches the caller.
     */
    private var inFlight = false

    override suspend fun requestMediaAccess(microphone: Boolean, camera: Boolean, onGranted: () -> Unit, onDenied: () -> Unit) {
        // Suspends until requestPermissions invokes one of the two lambdas; the user callback runs
        // before the coroutine resumes.
        suspendCoroutine<Unit> { continuation ->
            requestPermissions(microphone, camera, {
                onGranted()
                continuation.resume(Unit)
            }) {
                onDenied()
                continuation.resume(Unit)
            }
        }
    }

    override fun init() {
        super.init()
    }

    override fun hasPermission(permissionType: DevicePermission): Boolean {
        return controllerContainer.transportController.video.isPermissionGranted(Permission(permissionType, false))
    }

    private fun requestPermissions(
        microphone: Boolean, camera: Boolean, onGranted: () -> Unit, onDenied: () -> Unit
    ) {
        // Reset per request so a new combined request can again deliver one result after an
        // earlier one finished.
        inFlight = false
        val requestAll = controllerContainer.transportController.video.requestPermissionsFor(permissions.apply {
            clear()
            val tempPermissions = mutableListOf<DevicePermission>()
            if (camera) tempPermissions.add(DevicePermission.CAMERA)
            if (microphone) tempPermissions.add(DevicePermission.MICROPHONE)
            // Bluetooth joins only the combined request when the transport's hasPermissions() is
            // true; the separate requests below never include it.
            if (controllerContainer.transportController.video.hasPermissions()) tempPermissions.add(DevicePermission.BLUETOOTH)
            tempPermissions.map { add(Permission(it, false)) }
        }, {
            if (!inFlight) {
                onGranted()
                inFlight = true
            }
        }) {
            if (!inFlight) {
                onDenied()
                inFlight = true
            }
        }

        // Captured by the separate-request lambdas; null means that permission has not answered
        // yet.
        var micResult: Boolean? = null
        var cameraResult: Boolean? = null

        if (!requestAll) {
            if (!microphone && !camera) {
                // Nothing was asked for, so resolveResults reaches its last branch and reports
                // denial at once.
                resolveResults(microphone, camera, micResult, cameraResult, onGranted, onDenied)
            } else {
                if (microphone) {
                    controllerContainer.transportController.video.requestPermissionsFor(listOf(Permission(DevicePermission.MICROPHONE, false)), {
                        micResult = true
                        resolveResults(microphone, camera, micResult, cameraResult, onGranted, onDenied)
                    }) {
                        micResult = false
                        resolveResults(microphone, camera, micResult, cameraResult, onGranted, onDenied)
                    }
                }
                if (camera) {
                    controllerContainer.transportController.video.requestPermissionsFor(listOf(Permission(DevicePermission.CAMERA, false)), {
                        cameraResult = true
                        resolveResults(microphone, camera, micResult, cameraResult, onGranted, onDenied)
                    }) {
                        cameraResult = false
                        resolveResults(microphone, camera, micResult, cameraResult, onGranted, onDenied)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Acts only once every requested permission has a result. Example: with both requested,
         * microphone comes back granted while camera is still null, so it returns; when camera
         * later comes back false it calls onDenied.
         */
        private fun resolveResults(
            microphone: Boolean, camera: Boolean,
            micResult: Boolean?, cameraResult: Boolean?,
            onGranted: () -> Unit, onDenied: () -> Unit
        ) {
            val micVal = micResult
            val camVal = cameraResult

            if (microphone && camera) {
                if (micVal == null || camVal == null) return
                if (micVal && camVal && micVal && camVal) {
                    onGranted()
                } else {
                    onDenied()
                }
            } else if (microphone) {
                if (micVal == null) return
                if (micVal) onGranted() else onDenied()
            } else if (camera) {
                if (camVal == null) return
                if (camVal) onGranted() else onDenied()
            } else {
                onDenied()
            }
        }
    }
}
