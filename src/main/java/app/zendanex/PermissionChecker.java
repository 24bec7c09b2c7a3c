/*
 * Suspend-style request for audio and video access with grant and denial callbacks, plus a
 * synchronous check of one DevicePermission.
 */
package app.zendanex;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface PermissionChecker {
    Object requestMediaAccess(boolean audio, boolean video, Function0<kotlin.Unit> onGranted, Function0<kotlin.Unit> onDenied, Continuation<? super kotlin.Unit> continuation);

    boolean hasPermission(DevicePermission permission);
}
