package app.chat.ui

/** A plugin as the meeting holds it. */
typealias PluginHost = MeetingPlugin
