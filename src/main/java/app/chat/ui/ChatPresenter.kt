/*
 * Wraps a chat controller for the UI. Reading the message lists blocks the caller until the read
 * has run in serialScope's context. File and image uploads run as coroutines on serialScope, then
 * report back through a callback launched on a main-thread scope. The callback gets null on
 * success and a ChatException on failure. Text messages go straight to the controller on the
 * caller's thread.
 */
package app.chat.ui

import android.net.Uri
import chat2.ChatController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.meeting.ChatException
import app.meeting.Result
import dyte.room.participants.Participant
import service.ChatPublicService
import session.SessionBase

class ChatPresenter(
  val chatController: ChatController,
  val messageStore: ChatPublicService?,
  private val serialScope: CoroutineScope
) : SessionBase(), chat.BaseController, plugin.PluginChatSender {
    private val scope = MainScope()
    private val controller = chatController

  val maxMessageLength get() = chatController.maxMessageLength

  /**
   * runBlocking with serialScope's context runs getPublicMessages there and holds the calling
   * thread until it returns. The same applies to sentItems with getPrivateMessages.
   */
  val pendingItems get() = runBlocking(serialScope.coroutineContext) { chatController.getPublicMessages() }

  val sentItems get() = runBlocking(serialScope.coroutineContext) { chatController.getPrivateMessages() }

  fun getParticipantMessages(participant: Participant) = chatController.getMessagesWith(participant)

  fun uploadFile(
    fileUri: Uri,
    peerIds: List<String>,
    onResult: (error: ChatException?) -> Unit,
  ) {
    // The send runs off the caller's thread. The caller only learns the outcome through onResult,
    // which is never called synchronously.
    serialScope.launch {
      val result = chatController.sendFileMessage(fileUri, peerIds)
      // the result is reported on the main scope
      scope.launch {
        when (result) {
          is Result.Success -> onResult(null)
          is Result.Failure -> onResult(result.value as ChatException)
        }
      }
    }
  }

  /**
   * This passes an empty peer list, and sendFileMessage decides what that means.
   * uploadImageToDefaultPeers does the same for images.
   */
  fun uploadFileToDefaultPeers(
    fileUri: Uri,
    onResult: (error: ChatException?) -> Unit,
  ) = uploadFile(fileUri, emptyList(), onResult)

  fun uploadImage(
    imageUri: Uri,
    peerIds: List<String>,
    onResult: (error: ChatException?) -> Unit,
  ) {
    serialScope.launch {
      val result = chatController.sendImageMessage(imageUri, peerIds)
      // the result is reported on the main scope
      scope.launch {
        when (result) {
          is Result.Success -> onResult(null)
          is Result.Failure -> onResult(result.value as ChatException)
        }
      }
    }
  }

  fun uploadImageToDefaultPeers(
    imageUri: Uri,
    onResult: (error: ChatException?) -> Unit,
  ) = uploadImage(imageUri, emptyList(), onResult)

  /**
   * This sends with an empty peer list and returns whatever sendTextMessage returns, without using
   * either scope.
   */
  override fun sendMessage(message: String) = sendMessageTo(message, emptyList())
  fun sendMessageTo(message: String, peerIds: List<String>) =
    chatController.sendTextMessage(message, peerIds)
}
