/*
 * Extends Controller with read-write Peer and DyteAudioDevice properties, two raw participant
 * lists, and init and reset hooks. The raw List types leave element casts to callers.
 */
package app.video2;

import media.Controller;
import dyte.room.participants.DyteAudioDevice;
import dyte.room.participants.Peer;

import java.util.List;

public abstract interface MediaUtilsApi extends Controller {
   public abstract Peer getStatus();

   public abstract void setStatus(Peer status);

   public abstract void init();

   public abstract List getParticipants();

   public abstract List getPeers();

   public abstract DyteAudioDevice getLocalPeer();

   public abstract void setLocalPeer(DyteAudioDevice device);

   public abstract void reset();
}
