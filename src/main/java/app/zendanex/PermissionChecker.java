package app.zendanex;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface PermissionChecker {
    /**
     * Suspending request; onGranted or onDenied receives the result.
     */
    Object requestMediaAccess(boolean audio, boolean video, Function0 onGranted, Function0 onDenied, Continuation continuation);

    boolean hasPermission(DevicePermission permission);
}
