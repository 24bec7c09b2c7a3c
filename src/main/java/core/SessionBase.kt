package core

/**
 * A session facade of the meeting (recording, polls, plugins) as the chat screens' helpers name it;
 * [T] is what the session hands back, Unit for those that hand back nothing.
 */
abstract class SessionBase<T> : session.SessionBase()
