package participants

/**
 * The participants' settings that app.zendanex.RoomInitializer.init takes; it holds none.
 */
class ParticipantsConfig
