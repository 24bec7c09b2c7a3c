package app.video2;

import io.evbenor.core.VideoView;

import dyte.room.participants.Participant;
import app.chat.ui.MeetingParticipant;

/**
 * Views come from createView or createRemoteView for a given Participant; getLocalView takes no
 * argument.
 */
public abstract interface VideoUtils {
   public abstract VideoView createView(Participant participant);

   public abstract void release();

   public abstract VideoView createRemoteView(Participant participant);

   public abstract void addListener(MeetingParticipant listener);

   public abstract void removeListener(MeetingParticipant listener);

   public abstract VideoView getLocalView();
}
