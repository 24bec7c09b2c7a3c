package app.zendanex;

import coroutines.Continuation;
import socket.payloads.inbound.SessionListener;

public interface SessionController {
    /**
     * Suspending call; rejoin flags joining a session again instead of a first join.
     */
    Object joinSession(String sessionId, String peerId, String displayName, String token, boolean rejoin, Continuation continuation);

    void setSessionToken(String token);

    void setListener(SessionListener listener);

    String getSessionToken();

    /**
     * Suspending send; the peerId variant sends to a single peer.
     */
    Object sendMessage(String type, String payload, Continuation continuation);

    Object sendPrivateMessage(String peerId, String payload, Continuation continuation);
}
