package stubs.meeting;

/*
 Stands in for the meeting socket edge's polls, as the kit's poll controller uses them: CREATE_POLL
 (socket.polls.NewPollRequest) keeps a new poll for the peer's meeting, VOTE_POLL (VotePollRequest: the poll
 and the option's index) adds the peer's participant to that option once per poll, and each changed poll goes
 to every peer of the meeting as UPDATE_POLL (UpdatePollResponse). GET_POLLS answers the meeting's polls
 (GetPollsResponse). The messages are the kit's own socket.polls protobuf models.
 */

import app.polls.GetPollsResponse;
import app.polls.NewPollRequest;
import app.polls.Poll;
import app.polls.PollOption;
import app.polls.PollVote;
import app.polls.UpdatePollResponse;
import app.polls.VotePollRequest;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okio.ByteString;
import socket2.SocketEvent;

final class MeetingPolls {

    /** meeting id -> its polls by id, in the order they were made. */
    private final Map<String, Map<String, Poll>> polls = new LinkedHashMap<>();

    boolean handles(int type) {
        return type == SocketEvent.CREATE_POLL.getId() || type == SocketEvent.VOTE_POLL.getId() || type == SocketEvent.GET_POLLS.getId();
    }

    /** The answer to GET_POLLS; for a create or a vote, the changed poll (null when nothing changed), which the socket sends to the meeting. */
    synchronized byte[] onRequest(String meetingId, JsonObject participant, int type, byte[] body) throws java.io.IOException {
        Map<String, Poll> meeting = polls.computeIfAbsent(meetingId, k -> new LinkedHashMap<>());
        if (type == SocketEvent.GET_POLLS.getId()) {
            return GetPollsResponse.ADAPTER.encode(new GetPollsResponse(new ArrayList<>(meeting.values()), ByteString.EMPTY));
        }
        String userId = participant.get("id").getAsString();
        Poll poll;
        if (type == SocketEvent.CREATE_POLL.getId()) {
            NewPollRequest asked = NewPollRequest.ADAPTER.decode(body);
            List<PollOption> options = new ArrayList<>();
            for (String text : asked.getOptions()) options.add(new PollOption(text, 0L, new ArrayList<>(), ByteString.EMPTY));
            poll = new Poll("poll-" + meetingId + "-" + (meeting.size() + 1), participant.get("name").getAsString(), userId,
                    asked.getQuestion(), options, asked.getHideVotes(), asked.getAnonymous(), new ArrayList<>(), ByteString.EMPTY);
        } else {
            VotePollRequest vote = VotePollRequest.Companion.getADAPTER().decode(body);
            Poll old = meeting.get(vote.getPollId());
            if (old == null || old.getVotes().contains(userId) || vote.getIndex() < 0 || vote.getIndex() >= old.getOptions().size()) return null;
            List<PollOption> options = new ArrayList<>(old.getOptions());
            PollOption chosen = options.get((int) vote.getIndex());
            List<PollVote> votes = new ArrayList<>(chosen.getVotes());
            votes.add(new PollVote(userId, participant.get("name").getAsString(), ByteString.EMPTY));
            long count = chosen.getCount() == null ? 0L : chosen.getCount();
            options.set((int) vote.getIndex(), new PollOption(chosen.getText(), count + 1, votes, ByteString.EMPTY));
            List<String> voted = new ArrayList<>(old.getVotes());
            voted.add(userId);
            poll = new Poll(old.getPollId(), old.getCreatedBy(), old.getCreatedByUserId(), old.getQuestion(), options,
                    old.getHideVotes(), old.getAnonymous(), voted, ByteString.EMPTY);
        }
        meeting.put(poll.getPollId(), poll);
        return UpdatePollResponse.Companion.getADAPTER().encode(new UpdatePollResponse(poll, ByteString.EMPTY));
    }
}
