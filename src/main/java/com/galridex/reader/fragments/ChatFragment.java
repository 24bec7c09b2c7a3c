/*
 * Runs a per-item chat backed by Firestore. The arguments supply a chat id, title, user name and a
 * custom auth token; signIn authenticates with that token, merges the document chats/{chatId},
 * then initChat builds the list and attaches three snapshot listeners: one for the user's own
 * block flag, one for the chat's chatEnabled setting, and one for the date-ordered messages
 * subcollection. Block and enabled changes go to a ChatStateListener set by the host, and
 * sendMessage adds documents to the messages subcollection. The instance is retained across
 * configuration changes, so chatDoc and the loaded messages survive, and the listeners are removed
 * in onDestroy.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.ChatMessageAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ChatMessage;
import com.galridex.reader.utility.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ChatFragment extends Fragment {

    private String userName, chatId, itemTitle, chatToken;
    private RecyclerView messageList;
    private ProgressBar progressBar;
    private ChatMessageAdapter chatAdapter;
    private ApplicationLevel appLevel;
    /**
     * Each registration is kept so onDestroy can detach it.
     */
    private ListenerRegistration messagesListener, userListener, chatDocListener;
    private DocumentReference chatDoc;
    private ChatStateListener stateListener;
    /**
     * Boxed flags; isBlocked stays false and chatEnabled true until a server snapshot says
     * otherwise.
     */
    private Boolean isBlocked = false, chatEnabled = true;
    /**
     * Guards initChat so the listeners are attached at most once per instance.
     */
    private boolean initialized = false;

    private void listenToUserStatus() {
        // Watches chats/{chatId}/users/{uid}, the same document updateUserPresence writes to.
        userListener = chatDoc.collection("users").document(appLevel.getUserId()).addSnapshotListener(MetadataChanges.INCLUDE, (DocumentSnapshot snapshot, FirebaseFirestoreException e) -> {
            if (e != null)
                return;
            // Snapshots that carry pending local writes are skipped, so only confirmed state
            // changes the flag.
            String source = snapshot != null && snapshot.getMetadata().hasPendingWrites() ? "Local" : "Server";
            if (source.equalsIgnoreCase("Server")) {
                if (snapshot.exists()) {
                    Map<String, Object> data = snapshot.getData();
                    // A user document without isBlocked counts as not blocked.
                    if (data.containsKey("isBlocked"))
                        isBlocked = (Boolean) data.get("isBlocked");
                    else
                        isBlocked = false;
                    notifyBlockedState();
                }
            }
        });
    }

    private void listenToChatSettings() {
        chatDocListener = chatDoc.addSnapshotListener(MetadataChanges.INCLUDE, (DocumentSnapshot snapshot, FirebaseFirestoreException e) -> {
            if (e != null)
                return;
            String source = snapshot != null && snapshot.getMetadata().hasPendingWrites() ? "Local" : "Server";
            try {
                // A missing chatEnabled field means enabled, and wasSet=false tells the listener
                // that this value is a default.
                if (source.equalsIgnoreCase("Server") && snapshot.exists()) {
                    Map<String, Object> data = snapshot.getData();
                    boolean chatEnabledSettingExists = false;
                    if (data != null && data.containsKey("chatEnabled")) {
                        chatEnabled = (Boolean) data.get("chatEnabled");
                        chatEnabledSettingExists = true;
                    } else {
                        chatEnabled = true;
                    }
                    stateListener.onChatEnabledChanged(chatEnabled, chatEnabledSettingExists);
                }
            } catch (Exception ex) {

            }
        });
    }

    private void listenToMessages() {
        Query messagesQuery = chatDoc.collection("messages");
        // A one-time fetch fills the list with existing history, while the snapshot listener below
        // handles later changes; both can deliver the same documents, so hasMessage skips ids
        // already in the adapter.
        messagesQuery.orderBy("date").get().addOnSuccessListener(snapshot -> {
            // An empty collection submits nothing, and the adapter keeps whatever it holds.
            if (snapshot.isEmpty()) {
                DebugLogger.logDebug("ChatFragment", "onSuccess: LIST EMPTY");
                return;
            }

            List<ChatMessage> types = new ArrayList<>();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                if (hasMessage(document.getId()))
                    continue;
                ChatMessage message = document.toObject(ChatMessage.class);
                message.setId(document.getId());
                types.add(message);
            }
            DebugLogger.logDebug("ChatFragment", "onSuccess: " + types.size());
            chatAdapter.submitList(types);
        });
        // Only ADDED and REMOVED changes are applied; MODIFIED is ignored, so edited messages keep
        // their old text in the list.
        messagesListener = messagesQuery.orderBy("date").addSnapshotListener((value, e) -> {
            if (e != null)
                return;
            // Snapshots served from the local cache are ignored, so only server-backed changes
            // touch the list.
            boolean isLocal = value.getMetadata().isFromCache();
            if (!isLocal) {
                for (DocumentChange change : value.getDocumentChanges()) {
                    switch (change.getType()) {
                        case ADDED:
                            if (hasMessage(change.getDocument().getId()))
                                break;
                            ChatMessage message = change.getDocument().toObject(ChatMessage.class);
                            message.setId(change.getDocument().getId());
                            // The callback scrolls to the last item once the adapter has applied
                            // the addition.
                            chatAdapter.addMessage(message, () -> {
                                try {
                                    messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                                } catch (Exception ignored) {

                                }
                            });
                            DebugLogger.logDebug("ChatFragment", "ADDED");
                            break;
                        case REMOVED:
                            // The removed message is found by a linear search on its id, and only
                            // the first match is removed.
                            String previousMessageId = change.getDocument().getId();
                            chatAdapter.getMessages().iterator();

                            List<ChatMessage> existingMessages = chatAdapter.getMessages();

                            for (int i = 0; i < existingMessages.size(); i++) {
                                ChatMessage existingMessage = existingMessages.get(i);
                                if (existingMessage != null) {
                                    if (existingMessage.getId().equals(previousMessageId)) {
                                        chatAdapter.removeMessageAt(i);
                                        break;
                                    }
                                }
                            }
                            try {
                                messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                            } catch (Exception ignored) {

                            }
                            break;
                        case MODIFIED:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Linear scan by id, so each check costs O(n) and the initial fetch of n messages costs O(n²).
     */
    private boolean hasMessage(String id) {
        for (ChatMessage existing : chatAdapter.getMessages()) {
            if (existing != null && id.equals(existing.getId()))
                return true;
        }
        return false;
    }

    private void signIn(String chatToken) {
        Map<String, Object> chatProperties = new HashMap<>();
        chatProperties.put("name", itemTitle);
        chatProperties.put("created", FieldValue.serverTimestamp());

        progressBar.setVisibility(View.VISIBLE);

        // The listener is tied to the activity, so it is dropped when that activity stops.
        FirebaseAuth.getInstance().signInWithCustomToken(chatToken).addOnCompleteListener(getActivity(), task -> {
            if (task.isSuccessful()) {
                chatDoc = FirebaseFirestore.getInstance().collection("chats").document(chatId);
                // Merge writes name and created without removing other fields; initChat is a
                // completion listener, so it runs whether the write succeeded or failed.
                chatDoc.set(chatProperties, SetOptions.merge()).addOnCompleteListener(chatDocCreateTask -> {
                    initChat();
                }).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }).addOnCanceledListener(() -> {
                    progressBar.setVisibility(View.GONE);
                });
            } else {
                task.getException().printStackTrace();
                progressBar.setVisibility(View.GONE);
                // Failed authentication leaves chatDoc null, so the next sendMessage tries to sign
                // in again.
                Toast.makeText(getActivity(), appLevel.getLocalizedString(StringRes.chat_not_supported, "chat_not_supported"), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setupRecycler() {
        if (isAdded() && !requireActivity().isFinishing()) {
            // The new adapter copies any messages already loaded, so a rebuilt view keeps the
            // conversation.
            chatAdapter = new ChatMessageAdapter(getContext(), chatAdapter != null ? new ArrayList<>(chatAdapter.getMessages()) : new ArrayList<>());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            // Stacking from the end keeps the newest messages anchored at the bottom.
            linearLayoutManager.setStackFromEnd(true);
            messageList.setLayoutManager(linearLayoutManager);
            messageList.setAdapter(chatAdapter);
        }
    }

    private void initChat() {
        // isAdded is checked first, so requireActivity is never reached while detached, where it
        // would throw.
        if (initialized || !isAdded() || requireActivity().isFinishing())
            return;

        progressBar.setVisibility(View.GONE);
        // The flag is set before updateUserPresence, which returns early while it is false.
        initialized = true;
        updateUserPresence();
        // The adapter must exist before the listeners start, since their callbacks read
        // chatAdapter.
        setupRecycler();
        notifyBlockedState();
        listenToUserStatus();
        listenToChatSettings();
        listenToMessages();
    }

    private void notifyBlockedState() {
        if (stateListener != null)
            stateListener.onBlockedChanged(isBlocked);
    }

    public void sendMessage(String txt) {
        DebugLogger.logDebug("ChatFragment", txt);
        if (isBlocked)
            return;

        // When sign-in has not finished, a send only starts sign-in again; this text is not sent.
        if (chatDoc == null) {
            signIn(chatToken);
            return;
        }
        if (!txt.equals("")) {
            // Line separators are removed rather than replaced, so with "\n" as the separator
            // "hi\nthere" is stored as "hithere".
            String value = txt.replaceAll(System.getProperty("line.separator"), "");
            CollectionReference reference = chatDoc.collection("messages");
            Map<String, Object> document = new HashMap();
            document.put("date", FieldValue.serverTimestamp());
            document.put("txt", value);
            document.put("uname", userName);
            document.put("uid", appLevel.getUserId());
            // The date is a server timestamp, which orders the message among the others in the
            // date-ordered queries.
            reference.add(document).addOnSuccessListener(documentReference -> {

            }).addOnFailureListener(e -> {
                if (isAdded())
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps chatDoc, the adapter and the listeners across configuration
        // changes.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        chatId = bundle.getString("ITEM_ID");
        itemTitle = bundle.getString("ITEM_TITLE");
        userName = bundle.getString("FNAME");
        // An empty first name is replaced by "Learner" for display and presence.
        if (userName.isEmpty())
            userName = "Learner";
        chatToken = bundle.getString("CHAT_TOKEN");
        appLevel = ApplicationLevel.getInstance();
        // A fresh start, or a retained instance that never reached a chat document, signs in;
        // otherwise the existing chatDoc and listeners are reused and only the list is rebuilt for
        // the new view.
        if (savedInstanceState == null || chatDoc == null) {
            signIn(chatToken);
        } else {
            updateUserPresence();
            setupRecycler();
            notifyBlockedState();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.chat_fragment, container, false);
        messageList = view.findViewById(IdRes.chat_message_recycler_view);
        progressBar = view.findViewById(IdRes.chat_progress_bar);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are detached only when the instance is destroyed, not when a configuration
        // change rebuilds the view.
        if (messagesListener != null)
            messagesListener.remove();
        if (userListener != null)
            userListener.remove();
        if (chatDocListener != null)
            chatDocListener.remove();
    }

    /**
     * Host callback for the block flag and the chatEnabled setting; it receives values only after
     * setStateListener is called.
     */
    public interface ChatStateListener {
        void onBlockedChanged(boolean isBlocked);

        void onChatEnabledChanged(boolean isEnabled, boolean wasSet);
    }

    public void setStateListener(ChatStateListener listener) {
        stateListener = listener;
    }

    /**
     * Records the user's name and last-seen server time; it does nothing until sign-in and
     * initChat have completed.
     */
    public void updateUserPresence() {
        if (chatDoc == null)
            return;

        if (!initialized)
            return;

        Map<String, Object> userDocument = new HashMap<>();
        userDocument.put("name", userName);
        userDocument.put("lastSeenTime", FieldValue.serverTimestamp());
        // Merge keeps the other fields of the user document, such as isBlocked.
        chatDoc.collection("users").document(ApplicationLevel.getInstance().getUserId()).set(userDocument, SetOptions.merge());
    }
}
