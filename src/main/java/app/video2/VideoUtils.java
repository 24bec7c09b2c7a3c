package app.video2;

import io.evbenor.core.VideoView;

import dyte.room.participants.Participant;
import app.chat.ui.MeetingParticipant;

/**
 * Views come from getCameraView or getScreenShareView for a given Participant; getSelfView takes no
 * argument.
 */
public abstract interface VideoUtils {
   public abstract VideoView getCameraView(Participant participant);

   public abstract void destroyAll();

   public abstract VideoView getScreenShareView(Participant participant);

   public abstract void removeCameraView(MeetingParticipant participant);

   public abstract void removeScreenShareView(MeetingParticipant participant);

   public abstract VideoView getSelfView();
}
