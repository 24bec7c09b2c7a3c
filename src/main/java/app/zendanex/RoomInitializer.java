/*
 * One suspend-style init takes a participants config and success and failure callbacks. A static
 * helper supplies null for any callback the caller left out.
 */
package app.zendanex;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import participants.ParticipantsConfig;

public interface RoomInitializer {

    Object init(ParticipantsConfig config, Function0 onSuccess, Function1 onFailure, Continuation continuation);

    abstract class DefaultImpls {
        // Replaces the callbacks flagged in the mask by their default value null
        public static Object init$default(RoomInitializer initializer, ParticipantsConfig config, Function0 onSuccess,
                Function1 onFailure, Continuation continuation, int mask, Object marker) {
            // A non-null marker signals a super call with defaults, which is rejected.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: init");
            }
            // Bit 1 would cover config and is never checked, so config passes as given. Mask 6
            // nulls both callbacks, and mask 4 nulls only onFailure.
            return initializer.init(config, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure, continuation);
        }
    }
}
