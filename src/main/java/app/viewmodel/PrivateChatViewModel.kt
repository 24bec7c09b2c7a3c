package app.viewmodel

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.galridex.reader.fragments.compose.ChatMessage
import com.galridex.reader.fragments.compose.PrivateChatMessage
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import app.packages.ui.toChatMessage
import network.RetrofitProvider
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PrivateChatViewModel(
    private val liveClassId: String,
    private val userId: String,
    private val userName: String,
    private val customToken: String?,
    private val adminId: String,
) : ViewModel() {

    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val _adminIdFlow = MutableStateFlow("")
    val adminIdFlow: StateFlow<String> = _adminIdFlow.asStateFlow()

    private val _roomId = MutableStateFlow<String?>(null)

    private val _messagesFlow = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messagesFlow: StateFlow<List<ChatMessage>> = _messagesFlow.asStateFlow()
    private val _typingUsersFlow = MutableStateFlow<List<String>>(emptyList())
    val typingUsersFlow: StateFlow<List<String>> = _typingUsersFlow.asStateFlow()
    private val _unreadCount = MutableStateFlow(0)
    val unreadCountFlow: LiveData<Int> = _unreadCount.asLiveData()

    private var lastMessageTime: Long = 0L
    private val messageLimit = MutableStateFlow(100L)

    private val _isLoading = MutableStateFlow(false)
    val isLoadingFlow: StateFlow<Boolean> = _isLoading.asStateFlow()
    val messageLimitFlow: StateFlow<Long> = messageLimit.asStateFlow()
    private val _canSend = MutableStateFlow(true)
    val canSendFlow: StateFlow<Boolean> = _canSend.asStateFlow()
    private val _isMessageClean = MutableStateFlow(true)
    val isMessageCleanFlow: StateFlow<Boolean> = _isMessageClean.asStateFlow()
    private val _hasError = MutableStateFlow(false)
    val hasErrorFlow: StateFlow<Boolean> = _hasError.asStateFlow()
    // The private chat has no rate limit, no pins and one other side, the host
    val rateLimitWindowEndFlow: StateFlow<Boolean> = MutableStateFlow(false)
    val menuSuggestionsFlow: StateFlow<List<ChatMessage>> = MutableStateFlow(emptyList())
    val chatTitleFlow: StateFlow<String> = MutableStateFlow("Host")

    val messageInput: MutableState<String> = mutableStateOf("")

    private var listenerRegistration: com.google.firebase.firestore.ListenerRegistration? = null
    private val _profanityWords = MutableStateFlow<List<String>>(emptyList())
    private val profanityWordsFlow: StateFlow<List<String>> = _profanityWords.asStateFlow()



    init {
        signInWithToken()
        loadProfanityWords()
        _adminIdFlow.value = adminId
    }

    private fun startChat() {
        val roomId = "$adminId-$userId"
        _roomId.value = roomId
        listenToMessages(roomId)
        markMessagesRead(roomId)

    }

    private fun listenToMessages(roomId: String) {
        listenerRegistration?.remove()

        val messagesRef = firestore.collection("privateChats")
            .document(liveClassId)
            .collection("chats")
            .document(roomId)
            .collection("messages")

        listenerRegistration = messagesRef.orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(messageLimit.value)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.e("ChatViewModel", "Listen failed.", e)
                    return@addSnapshotListener
                }

                val newMessages = snapshots?.documents?.mapNotNull { doc ->
                    try {
                        val chatMsg: PrivateChatMessage? = doc.toObject(PrivateChatMessage::class.java)
                        chatMsg?.let { it.toChatMessage() } ?: run {
                            Log.e("ChatViewModel", "ChatMessage is null for document ${doc.id}")
                            null
                        }
                    } catch (ex: Exception) {
                        Log.e("ChatViewModel", "Error deserializing document ${doc.id}", ex)
                        null
                    }
                }?.map { msg ->
                    val isAdmin = (adminId == msg.id) || (adminId == msg.uid)
                    msg.copy(isAdmin =isAdmin)
                } ?: emptyList()

                _messagesFlow.value = newMessages
                _messagesFlow.value = _messagesFlow.value.toList()


                val incoming = newMessages.count {
                    val msgTimestamp = (it.date?.toDate()?.time ?: 0L)
                    msgTimestamp > lastMessageTime && it.uid != userId
                }
                _unreadCount.value = incoming
            }
    }

    private fun markMessagesRead(roomId: String) {
        firestore.collection("privateChats").document(liveClassId)
            .collection("chats").document(roomId).collection("messages")
            .whereEqualTo("isRead", false)
            .whereNotEqualTo("sender", auth.currentUser?.uid ?: "")
            .get()
            .addOnSuccessListener { snapshot ->
                val batch = firestore.batch()
                for (doc in snapshot.documents) {
                    batch.update(doc.reference, "isRead", true)
                }
                batch.commit()
            }
            .addOnFailureListener { /* ignore */ }
    }

    fun onChatOpened() {
        val roomId = _roomId.value ?: return
        markMessagesRead(roomId)
        lastMessageTime =
            _messagesFlow.value.firstOrNull()?.date?.toDate()?.time ?: System.currentTimeMillis()
        _unreadCount.value = 0
    }

    fun checkMessageClean(message: String) {
        viewModelScope.launch {
            val isClean = isClean(message)
            _isMessageClean.value = isClean
        }
    }

    fun sendMessage() {
        val roomId = _roomId.value ?: return
        if (messageInput.value.trim().isEmpty()) return
        val submittedMessage = messageInput.value

        val roomRef =
            firestore.collection("privateChats").document(liveClassId).collection("chats")
                .document(roomId)

        // Ensure room document exists
        roomRef.get().addOnSuccessListener { snapshot ->
            if (!snapshot.exists()) {
                // Create room document if not exists
                val roomData = hashMapOf(
                    "participants" to listOf(adminId, userId),
                    "createdAt" to FieldValue.serverTimestamp(),
                    "receiverName" to userName,
                    "receiverEmail" to "userEmail",
                    "adminId" to adminId,
                    "adminName" to ""
                )
                roomRef.set(roomData).addOnSuccessListener {
                    writeMessage(roomRef, submittedMessage)
                }.addOnFailureListener { exception ->
                    Log.e("sendPrivateMessage", "Failed to create room: ${exception.message}")
                }
            } else {
                writeMessage(roomRef, submittedMessage)
            }
        }.addOnFailureListener { exception ->
            Log.e("sendPrivateMessage", "Failed to check room existence: ${exception.message}")
        }
    }

    private fun writeMessage(roomRef: DocumentReference, rawMessage: String) {
        val cleanedMessage = rawMessage.trim()

        val msg = hashMapOf(
            "sender" to userId,
            "senderName" to userName,
            "message" to cleanedMessage,
            "timestamp" to FieldValue.serverTimestamp(),
            "isRead" to false
        )

        roomRef.collection("messages").add(msg).addOnSuccessListener {
            if (messageInput.value == rawMessage) {
                messageInput.value = ""
            }
        }.addOnFailureListener { exception ->
            Log.e("sendMessageToChat", "Failed to send message: ${exception.message}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        listenerRegistration?.remove()
    }

    fun setCanSend(canSend: Boolean) {
        _canSend.value = canSend
    }

    private fun signInWithToken() {
        if (!customToken.isNullOrEmpty()) {
            auth.signInWithCustomToken(customToken).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    startChat()
                } else {
                    Log.e("ChatViewModel", "Sign-in failed.", task.exception)
                    _hasError.value = true
                }
            }
        }

    }

    fun setMessageLimit(limit: Long) {
        messageLimit.value = limit
        _roomId.value?.let { listenToMessages(it) }
    }

    ///Profanity filter check
    fun loadProfanityWords() {
        viewModelScope.launch {
            val apiService = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
            val response = apiService.fetchProfanityWords()
            when (response) {
                is NetworkResponse.Success -> {
                    val responseBody = response.body!!
                    try {
                        val jsonObject = JSONObject(responseBody)
                        val dataArray: JSONArray = jsonObject.getJSONArray("data")
                        val profanity: MutableList<String> = mutableListOf()
                        for (i in 0 until dataArray.length()) {
                            profanity.add(dataArray.getString(i).lowercase())
                        }
                        _profanityWords.value = profanity

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {}
            }
        }
    }

    private fun isClean(message: String): Boolean {
        // An empty word list would build a pattern that matches every word boundary
        if (_profanityWords.value.isEmpty()) return true
        return !Regex(
            "\\b(${_profanityWords.value.joinToString("|") { Regex.escape(it) }})\\b",
            RegexOption.IGNORE_CASE
        ).containsMatchIn(message)
    }
}
