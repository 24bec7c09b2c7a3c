/*
 * Runs one item's live chat on Firestore and exposes its state as flows for the UI. After a
 * custom-token sign-in succeeds, it records the user's presence and opens snapshot listeners on
 * the chat's messages, its pinned messages and the chat document. Incoming messages are tagged as
 * admin messages, counted as unread against the last read time, given link previews and published
 * oldest first. Pinned messages go through a combine that drops blocked users. Sending is gated by
 * read-only, rate-limit, chat-enabled and profanity state that other methods set, and a per-minute
 * counter of successful sends turns rate limiting on and off.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.fragments.compose.ChatMessage
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import com.galridex.reader.utility.SessionUtility
import chat.ui.LinkPreview2
import chat.ui.extractUrls
import chat.LinkPreviewRequest
import network.RetrofitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * mItemId names the chat document under the chats collection, adminId marks admin messages, and
 * userId is written as the sender and excluded from unread counts.
 */
class ChatViewModel(private val mItemId: String, private val userName: String, private val customToken: String?, private val adminId: String, private val userId: String, private val isModerator: Boolean,application: Application) : AndroidViewModel(application) {
    private val blockedUserIdsState = MutableStateFlow<List<String>>(emptyList())
    private val blockedUserIdsFlow: StateFlow<List<String>> = blockedUserIdsState.asStateFlow()
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()
    /**
     * Read-only starts as the isModerator flag, so a moderator cannot send until
     * setReadOnly(false) is called.
     */
    private val _isReadOnly = MutableStateFlow(isModerator)
    private val _chatEnabledFlow = MutableStateFlow(true)
    private val chatEnabledFlow: StateFlow<Boolean> = _chatEnabledFlow.asStateFlow()
    private var chatListener: ListenerRegistration? = null
    val isReadOnly: StateFlow<Boolean> = _isReadOnly.asStateFlow()
    private val _isRateLimited = MutableStateFlow(false)
    val isRateLimited: StateFlow<Boolean> = _isRateLimited.asStateFlow()
    private var messagesListener: ListenerRegistration? = null
    private var pinnedListener: ListenerRegistration? = null
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: LiveData<Int> = _unreadCount.asLiveData()
    private val _isEmojiSheetOpen = MutableStateFlow(true)
    val isEmojiSheetOpen: StateFlow<Boolean> = _isEmojiSheetOpen.asStateFlow()
    private val _sessionId = MutableStateFlow("")
    val sessionId: StateFlow<String> = _sessionId.asStateFlow()
    private val _rawPinnedMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    private val _pinnedMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val pinnedMessages: StateFlow<List<ChatMessage>> = _pinnedMessages.asStateFlow()
    private var messagesJob: Job? = null
    /**
     * Epoch milliseconds. At 0, every dated message from another user counts as unread until
     * markMessagesRead runs.
     */
    private var lastReadTime: Long = 0L
    private val _profanityWords = MutableStateFlow<List<String>>(emptyList())
    private val _isMessageAllowed = MutableStateFlow(true)
    val isMessageAllowed: StateFlow<Boolean> = _isMessageAllowed.asStateFlow()
    /**
     * Passed as the Firestore query limit, so at most this many newest messages are held.
     */
    private val _messageLimit = MutableStateFlow(500L)
    val messageLimit: StateFlow<Long> = _messageLimit.asStateFlow()
    private var userListener: ListenerRegistration? = null
    private var reactionListener: ListenerRegistration? = null
    val inputTextState = mutableStateOf("")
    /**
     * Previews keyed by URL. A URL already present as a key is not requested again, and only
     * non-null entries are returned.
     */
    private val linkPreviewCache = mutableMapOf<String, LinkPreview2?>()
    /**
     * Epoch-millisecond times of successful sends. With the two values below, the tenth successful
     * send inside 60 seconds sets the rate-limited flag.
     */
    private val sendTimestamps: MutableList<Long> = mutableListOf()
    private val rateWindowMillis = 60_000L
    private val maxMessagesPerWindow = 10
    private var rateLimitResetJob: Job? = null
    private var createdAt = Timestamp.now()
    private var draftMessage: String? = ""
    /**
     * Firestore listeners start only from the sign-in callback, so with a null or empty token no
     * messages, pinned messages or chat state ever arrive.
     */
    init {
        loadBlockedUsers()
        signInWithToken()
        loadProfanityWords()
        observePinnedMessages()
        _sessionId.value = ApplicationLevel.getInstance().sessionId
    }
    private fun loadBlockedUsers() {
        val utility = SessionUtility.getInstance(getApplication<Application>().applicationContext)
        val blockedIds = utility.blockedUserIds
        // The !! makes construction throw a NullPointerException when blockedUserIds is null.
        blockedUserIdsState.value = blockedIds!!
    }
    /**
     * Persists the list before updating the flow; the flow change re-runs the pinned-message
     * filter in observePinnedMessages. An id already in the list causes no write.
     */
    fun blockUser(userId: String) {
        val utility = SessionUtility.getInstance(getApplication<Application>().applicationContext)
        val list = utility.blockedUserIds.toMutableList()
        if (userId !in list) {
            list.add(userId)
            utility.setBlockedUserIds(list)
            blockedUserIdsState.value = list
        }
    }

    /**
     * Mirrors blockUser: the list is persisted and then emitted, and an id that is not present
     * causes no write.
     */
    fun unblockUser(userId: String) {
        val utility = SessionUtility.getInstance(getApplication<Application>().applicationContext)
        val list = utility.blockedUserIds.toMutableList()

        if (userId in list) {
            list.remove(userId)
            utility.setBlockedUserIds(list)
            blockedUserIdsState.value = list
        }
    }

    private fun signInWithToken() {
        if (!customToken.isNullOrEmpty()) {
            auth.signInWithCustomToken(customToken).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    startListeners()
                } else {
                    // On failure only the stack trace is printed, and no listener is started.
                    task.exception!!.printStackTrace()
                }
            }
        }
    }
    private fun startListeners() {
        saveUserPresence()
        listenPinnedMessages()
        listenMessages()
        listenChatDocument()
    }
    /**
     * The first snapshot only records each reaction document's count. Later changes call
     * onEmojiReceived once per increment: a count going from 3 to 5 calls it twice. A drop or an
     * equal count calls nothing but still updates the stored count.
     */
    fun listenReactions(onEmojiReceived: (String) -> Unit) {
        val reactionRef = db.collection("chats")
            .document(mItemId)
            .collection("reaction")

        var isInitialLoad = true
        val lastEmojiCounts = mutableMapOf<String, Long>()

        reactionListener = reactionRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.e("ChatViewModel", "Listen for emoji reactions failed.", e)
                return@addSnapshotListener
            }

            if (isInitialLoad) {
                snapshot?.documents?.forEach { doc ->
                    val docId = doc.id
                    val currentCount = (doc.data?.get("count") as? Long) ?: 0L
                    lastEmojiCounts[docId] = currentCount
                }
                isInitialLoad = false
                return@addSnapshotListener
            }

            snapshot?.documentChanges?.forEach { change ->
                val doc = change.document
                val docId = doc.id

                val currentCount = (doc.data["count"] as? Long) ?: 0L
                // A document without a string emoji is skipped entirely, and its stored count is
                // left unchanged.
                val emoji = doc.data["emoji"] as? String ?: return@forEach
                val previousCount = lastEmojiCounts[docId] ?: 0L
                val diff = currentCount - previousCount

                if (diff > 0) {
                    repeat(diff.toInt()) {
                        onEmojiReceived(emoji)
                    }
                }
                lastEmojiCounts[docId] = currentCount
            }
        }
    }

    private fun listenMessages() {
        // The limit is read when the listener is created; setMessageLimit registers a running
        // listener again so that it takes the new limit.
        messagesListener = db.collection("chats").document(mItemId).collection("messages")
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(_messageLimit.value)
            .addSnapshotListener { snapshot, error -> onMessagesChanged(snapshot, error) }
    }
    /**
     * The chat document is observed with metadata changes, so this runs again when pending writes
     * resolve. Snapshots with pending local writes are ignored, so only server-confirmed values
     * change the flag. A missing or non-boolean chatEnabled counts as enabled, and a missing
     * document leaves the flag as it was.
     */
    private fun onChatDocChanged(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) return

        val source = if (snapshot?.metadata?.hasPendingWrites() == true) "Local" else "Server"

        if (source == "Server" && snapshot != null && snapshot.exists()) {
            val enabled = (snapshot.data?.get("chatEnabled") as? Boolean) ?: true
            _chatEnabledFlow.value = enabled
        }
    }

    /**
     * Each snapshot cancels the job started for the previous one, so slow preview loading for an
     * older snapshot cannot overwrite a newer list.
     */
    private fun onMessagesChanged(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) return

        val raw = snapshot?.documents?.mapNotNull { doc ->
            doc.toObject(ChatMessage::class.java)?.apply { id = doc.id }
        } ?: emptyList()

        messagesJob?.cancel()
        messagesJob = viewModelScope.launch {

            // A message is marked admin when either its document id or its uid equals adminId.
            val result = raw.map { msg ->
                msg.copy(
                    isAdmin = (msg.id == adminId || msg.uid == adminId),
                    deleted = msg.deleted
                )
            }

            // A message whose server timestamp is still pending has a null date, which becomes 0
            // and is never greater than lastReadTime, so it is not counted as unread.
            val unread = result.count { msg ->
                (msg.date?.toDate()?.time ?: 0L) > lastReadTime &&
                        msg.uid != userId
            }

            _unreadCount.value = unread
            val finalList = result.map { msg ->
                val urls = extractUrls(msg.txt)
                if (urls.isNotEmpty()) {
                    // Messages are handled one after another, and each message with URLs waits for
                    // its preview lookup on the IO dispatcher.
                    val previews = loadLinkPreviews(urls)
                    msg.copy(linkPreviews = previews)
                } else msg
            }

            // Firestore returns newest first; the list is kept oldest first
            _messages.value = finalList.reversed()
        }
    }
    /**
     * The query filters on isPinned only, with no order or limit; ordering happens in
     * onPinnedChanged.
     */
    private fun listenPinnedMessages() {
        pinnedListener = db.collection("chats")
            .document(mItemId)
            .collection("messages")
            .whereEqualTo("isPinned", true)
            .addSnapshotListener { snapshot, error -> onPinnedChanged(snapshot, error) }
    }
    private fun onPinnedChanged(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            Log.e("ChatViewModel", "Error fetching pinned messages: ${error.message}")
            return
        }

        val raw = snapshot?.documents?.mapNotNull {
            it.toObject(ChatMessage::class.java)?.apply {
                id = it.id
            }
        } ?: emptyList()

        // Unlike onMessagesChanged, this calls fetchLinkPreviews directly on the scope's
        // dispatcher and does not cancel earlier jobs.
        viewModelScope.launch {
            val processed = raw.map { msg ->
                val urls = extractUrls(msg.txt)
                if (urls.isNotEmpty()) {
                    val previews = fetchLinkPreviews(urls)
                    msg.copy(
                        isAdmin = (msg.id == adminId || msg.uid == adminId),
                        deleted = msg.deleted,
                        linkPreviews = previews
                    )
                } else {
                    msg.copy(
                        isAdmin = (msg.id == adminId || msg.uid == adminId),
                        deleted = msg.deleted
                    )
                }
            }

            _rawPinnedMessages.value = processed
            // Newest lastModified comes first. This write triggers the combine in
            // observePinnedMessages, which publishes the filtered list.
            _rawPinnedMessages.value = _rawPinnedMessages.value.sortedByDescending { it.lastModified }
            _pinnedMessages.value = _pinnedMessages.value.filterNot { it.uid in blockedUserIdsState.value }
        }

        Log.d("ChatViewModel", "Pinned messages: ${raw.size}")
    }

    fun setReadOnly(isReadOnly: Boolean) {
        _isReadOnly.value = isReadOnly
    }
    /**
     * Only re-registers when a messages listener already exists; before sign-in the value is
     * stored and picked up when listenMessages first runs.
     */
    fun setMessageLimit(limit: Long) {
        _messageLimit.value = limit
        messagesListener?.let { it.remove(); listenMessages() }
    }

    /**
     * The last element is the newest message because the list is held oldest first. An empty list
     * or a null date falls back to the current time.
     */
    fun markMessagesRead() {
        val latestTime = messages.value.lastOrNull()?.date?.toDate()?.time ?: System.currentTimeMillis()
        lastReadTime = latestTime
        _unreadCount.value = 0
        Log.d("ChatViewModel", "Unread message count reset.")
    }

    /**
     * A merge write keeps any other fields on the user's document, and lastSeenTime is filled in
     * by the server.
     */
    private fun saveUserPresence() {
        val userData = mapOf(
            "name" to userName,
            "lastSeenTime" to FieldValue.serverTimestamp()
        )
        db.collection("chats").document(mItemId)
            .collection("users")
            .document(auth.currentUser?.uid ?: "")
            .set(userData, SetOptions.merge())
    }

    private fun listenChatDocument() {
        chatListener = db.collection("chats")
            .document(mItemId)
            .addSnapshotListener(MetadataChanges.INCLUDE) { snapshot, error ->
                onChatDocChanged(snapshot, error)
            }
    }

    fun setEmojiSheetOpen(open: Boolean) {
        _isEmojiSheetOpen.value = open
    }

    /**
     * Expects a JSON object with a "data" array of strings, stored lowercased. A parse error or a
     * non-success response leaves the list as it was; while it is empty, every message passes
     * isMessageClean.
     */
    fun loadProfanityWords() {
        viewModelScope.launch {
            val service = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
            when (val response = service.fetchProfanityWords()) {
                is NetworkResponse.Success -> {
                    val jsonString = response.body!!
                    try {
                        val jsonObject = JSONObject(jsonString)
                        val jsonArray = jsonObject.getJSONArray("data")
                        val list = mutableListOf<String>()
                        for (i in 0 until jsonArray.length()) {
                            list.add(jsonArray.getString(i).lowercase())
                        }
                        _profanityWords.value = list
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                is NetworkResponse.ApiError -> { }
                else -> { }
            }
        }
    }
    /**
     * The result lands asynchronously in isMessageAllowed, which sendMessage reads, so this has to
     * run on the text before sendMessage is called.
     */
    fun checkMessageAllowed(text: String) {
        viewModelScope.launch {
            val clean = isMessageClean(text)
            _isMessageAllowed.value = clean
        }
    }
    /**
     * Builds one case-insensitive, whole-word alternation of the escaped words, rebuilt on every
     * call. With words ["bad"] the pattern \b(bad)\b matches "Bad day" but not "badge".
     */
    private fun isMessageClean(message: String): Boolean {
        val words = _profanityWords.value
        if (words.isEmpty()) return true
        val pattern = ("\\b(" + words.joinToString("|") { Regex.escape(it) } + ")\\b")
            .toRegex(RegexOption.IGNORE_CASE)
        return !pattern.containsMatchIn(message)
    }

    fun sendMessage() {
        // Read-only and rate-limited users cannot send, and nobody can while the chat is disabled;
        // trimmed empty text and text that failed the profanity check are dropped.
        if (_isReadOnly.value || _isRateLimited.value || !chatEnabledFlow.value) return
        val message = inputTextState.value.trim()
        if (message.isEmpty() || !isMessageAllowed.value) return

        val messageData = mapOf(
            "date" to FieldValue.serverTimestamp(),
            "txt" to message,
            "uname" to userName,
            "uid" to userId
        )

        // The message's date is a server timestamp. Only a successful write counts toward the rate
        // limit.
        db.collection("chats")
            .document(mItemId)
            .collection("messages")
            .add(messageData)
            .addOnSuccessListener { checkRateLimit() }
            .addOnFailureListener { e ->
                Log.e("ChatViewModel", "Unable to send message: ${e.message}")
                // The text is restored only if the user has not typed anything since it was
                // cleared.
                if (inputTextState.value.isEmpty()) inputTextState.value = message
            }

        // The input is cleared straight away, before the write completes; if the write fails
        // the text is put back when the input is still empty.
        inputTextState.value= ""
    }


    /**
     * Two writes per reaction: a merge increment on a counter document named by the emoji's label,
     * which creates the document on the first reaction and is what listenReactions observes, and
     * an appended log entry. Emojis with no known label are ignored.
     */
    fun sendReaction(selectedEmoji: String) {
        val label = getEmojiLabel(selectedEmoji)
        if (label == "unknown") return

        val chatRef = db.collection("chats").document(mItemId)
        val reactionRef = chatRef.collection("reaction").document(label)

        val reactionData = mapOf("emoji" to selectedEmoji, "count" to FieldValue.increment(1))
        reactionRef.set(reactionData, SetOptions.merge()).addOnFailureListener { e ->
            logReactionCountError(e)
        }

        val streamRef = chatRef.collection("reactionsStream")
        val reactionLog = mapOf(
            "emoji" to selectedEmoji,
            "label" to label,
            "timestamp" to FieldValue.serverTimestamp(),
            "uid" to userId
        )
        streamRef.add(reactionLog).addOnFailureListener { e ->
            logReactionError(e)
        }
    }

    /**
     * Returns the label of the first EmojiTypes entry whose emoji equals the value, or "unknown"
     * when none matches.
     */
    private fun getEmojiLabel(emojiValue: String): String {
        return EmojiTypes.all().firstOrNull { it.emoji == emojiValue }?.label ?: "unknown"
    }

    private fun logReactionError(e: Exception) {
        Log.e("ChatViewModel", "Unable to send reaction: ${e.message}")
    }
    /**
     * Re-runs whenever the raw pinned list, the blocked ids or the read-only flag changes. It
     * keeps only pinned messages from unblocked users and, while read-only, hides the user's own
     * pinned messages.
     */
    private fun observePinnedMessages() {
        viewModelScope.launch {
            combine(
                _rawPinnedMessages,
                blockedUserIdsState,
                _isReadOnly
            ) { list, blocked, readOnly ->
                list.filter {
                    it.isPinned &&
                            it.uid !in blocked && !(readOnly && it.uid == userId)
                }
            }.collect { filtered ->
                _pinnedMessages.value = filtered
            }
        }
    }
    /**
     * Removes each Firestore listener that has been registered; null registrations are skipped.
     */
    fun stopListeners() {
        messagesListener?.remove()
        pinnedListener?.remove()
        userListener?.remove()
        chatListener?.remove()
        reactionListener?.remove()
    }

    override fun onCleared() {
        super.onCleared()
        stopListeners()
        rateLimitResetJob?.cancel()
    }
    /**
     * A new call cancels any pending reset. After one full window the flag clears, and sends older
     * than the window are pruned. Sends still inside the window stay counted, so the next success
     * can set the flag again if the count is still 10 or more.
     */
    private fun scheduleRateLimitReset() {
        rateLimitResetJob?.cancel()
        rateLimitResetJob = viewModelScope.launch {
            delay(rateWindowMillis)
            _isRateLimited.value = false
            val cutoffTime = System.currentTimeMillis() - rateWindowMillis
            sendTimestamps.removeAll { it < cutoffTime }
        }
    }

    private suspend fun loadLinkPreviews(urls: List<String>): List<LinkPreview2> {
        return withContext(Dispatchers.IO) {
            fetchLinkPreviews(urls)
        }
    }

    suspend fun fetchLinkPreviews(
        urls: List<String>
    ): List<LinkPreview2> {

        // Only URLs missing from the cache are sent, all in one batch request.
        val uncachedUrls = urls.filter { it !in linkPreviewCache }

        if (uncachedUrls.isNotEmpty()) {
            val service = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
            val response = service.getLinkPreviews(LinkPreviewRequest(uncachedUrls))

            if (response is NetworkResponse.Success) {
                response.body?.forEach { preview ->
                }
            } else {
                Log.e("FetchLinkPreviews", "Failed to fetch link previews: $response")
            }
        }

        // Results follow the order of the input URLs, skipping any with no entry or a null entry.
        return urls.mapNotNull { linkPreviewCache[it] }
    }

    /**
     * Prunes sends older than 60 seconds and records this one. For example, with nine sends in the
     * last minute, this tenth one sets the flag. The check on the current flag means further sends
     * cannot reschedule a reset that is already pending.
     */
    private fun checkRateLimit() {
        val now = System.currentTimeMillis()
        sendTimestamps.removeAll { it < now - rateWindowMillis }
        sendTimestamps.add(now)

        if (sendTimestamps.size >= maxMessagesPerWindow && !_isRateLimited.value) {
            _isRateLimited.value = true
            scheduleRateLimitReset()
        }
    }

    private fun logReactionCountError(e: Exception) {
        Log.e("ChatViewModel", "Unable to update reaction count: ${e.message}")
    }

    private fun ignoreError(e: Exception) {}
}
