package dyte.room.participants

/** A camera the local video can come from (MediaUtils keeps its selected one and the list of them). */
interface Peer
