package participants

/**
 * The participants' settings that app.zendanex.RoomInitializer.init takes (missing in the tree;
 * its only user names the type and reads no member of it).
 */
class ParticipantsConfig
