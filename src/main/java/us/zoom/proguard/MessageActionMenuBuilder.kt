/*
 * Builds the action menu for one chat message by gathering many flags from the messenger, the
 * session and the message, then passing them all to ActionMenuFactory.create. The session id can
 * be changed through setSessionId, and the session lookups read it, so it must be set before
 * buildActionMenu is called. If the messenger is unavailable, no menu is built and null is
 * returned. The chat UI context given to the constructor is what getChatContext returns, and it is
 * attached to the built menu along with the fragment.
 */
package us.zoom.proguard

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger
import us.zoom.zmsg.view.mm.MessageItem

class MessageActionMenuBuilder(
    sessionId: String?,
    private val mChatUIContext: ChatUIContext,
    message: MessageItem
) : MessageActionBase(message) {

    private var sessionId: String? = sessionId

    override fun buildActionMenu(): ActionMenu? {
        val mesCtx = getChatContext()
        val messenger: ZoomMessenger = mesCtx.messengerInst.zoomMessenger ?: return null

        val isChannel = message.messageType == 4
        val isChannel1 = message.messageType == 1
        val isForwardToBuddy = message.messageType == 6
        val isAdmin = mesCtx.messengerInst.isAdmin(sessionId)

        val isPinMsgEnabled = messenger.isPinMessageEnabled && isGroup()
        val isAnnouncement = isGroup() &&  messenger.isAnnouncement(sessionId)

        val canChat = isChatEnabled()
        val canSend = canSendMessage()
        // Buddies are looked up only in one-to-one sessions; in groups buddy is null, so
        // isBuddyNotActive and isRoom are both false.
        val buddy: ZoomBuddy? = if (isGroup()) null else messenger.getBuddyWithJID(sessionId)
        val isBuddyNotActive = buddy != null && buddy.accountStatus != 0
        val isRoom = buddy?.isZoomRoom ?: false
        val isBlocked = !isGroup() && messenger.blockUserIsBlocked(sessionId)
        val isUndeleted = ChatMessageHelper.isUndeleted(message, mesCtx.messengerInst)
        // Admin deletion requires an active, unblocked peer, the messenger switch being on, a room
        // session and admin or sub-admin rights in that session.
        val canAdminDelete = !isBuddyNotActive && !isBlocked && messenger.IsEnableChannelAdminDeleteMsg() && mesCtx.messengerInst.isRoom(sessionId) && mesCtx.messengerInst.isAdminOrSubAdmin(sessionId)
        // content type 41 needs an extra check whether the message may be deleted
        val isBotMsg = message.contentType == 41
        val isDeletable = if (isBotMsg) { canAdminDelete and messenger.isBotMsgCanBeDeleted(sessionId, message.messageId) } else { canAdminDelete}
        // True when the session is E2E, when the message itself is E2E with a type other than 7,
        // or when the user's E2E option is 2.
        val isInMassive = (isE2ESession() || (message.isE2E && message.messageType != 7) || messenger.e2eGetMyOption() == 2)

        val hasFile = message.isFileMessage || message.fileCount != 0
        val isFT = message.isFileTransfer()
        val isuserToUser =  ChatMessageHelper.isUserToUserEnabled()
        val isFileWithMessageOn = messenger.getFileAndTextMsgOption() == 1
        val isUserSharedDriveFile = SharedDriveManager.getInstance().isSharedDriveFile(message.fileInfo)
        val isLastMsgForMine = message.serverSideTime != 0L
        // In announcement groups only admins may pin; elsewhere, pinning follows send permission.
        val canPinMSg = if (isAnnouncement) isAdmin else canSend

        // The second flag offers pinning only when chat is enabled and the message is not blocked,
        // not from an inactive peer or a room, not a file transfer and not carrying files.
        val itemActionCfg = ActionItemConfig(isPinMsgEnabled, isPinMsgEnabled && !(!canChat ||isBlocked || isBuddyNotActive || isRoom || isFT || hasFile), getOnActionClick())
        val isSelf = SessionHelper.isSelfSession(message.sessionId, mesCtx.messengerInst)
        val isChatRoomAtShowPinEmoji = message.showPinEmoji()
        val messageFilter = MessageFilter(mesCtx.messengerInst)
        // The stored message is looked up by id in this builder's session; a null anywhere along
        // the chain passes null to canShowDelete.
        val canShowDelete = messageFilter.canShowDelete(mesCtx.messengerInst.zoomMessenger?.getSessionById(sessionId)?.getMessageById(message.messageId))
        val isPrivate = messageFilter.isPrivateMessage(message.sessionId, message.serverSideTime)
        val recallChecker = MessageRecallChecker(mesCtx.messengerInst)
        val isUnRecallable = recallChecker.isRecallDisabled()
        // An empty message id yields false without consulting the recall checker.
        val canMessageRecall =
            if (StringUtils.isEmpty(message.messageId)) false else recallChecker.canRecall(
                message.sessionId,
                message.messageId!!
            )
        // These arguments are positional and most are Boolean, so reordering or inserting one
        // silently changes their meaning without a compile error.
        val actionMenu = ActionMenuFactory.create(
            sessionId, isGroup(), isInThread(), canChat, canSend, isChannel, isChannel1, isForwardToBuddy,
            isAnnouncement, isAdmin, !isBuddyNotActive,
            isRoom, isBlocked, isUndeleted, isDeletable,
            isInMassive, hasFile, isFT, isuserToUser, isFileWithMessageOn,
            isUserSharedDriveFile, isLastMsgForMine, canPinMSg,
            itemActionCfg, isSelf, isSearchMode(), isCommentMode(), isReadOnly(), isArchived(),
            isPersonalNote(), isChatRoomAtShowPinEmoji, isPinnedMessage(), canShowDelete,
            isPrivate, isUnRecallable, canMessageRecall
        )

        actionMenu.setChatUIContext(mesCtx)
        actionMenu.setFragment(getFragment())
        return actionMenu
    }

    override fun getChatContext(): ChatUIContext {
        return this.mChatUIContext
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    override fun getSessionId(): String? {
        return this.sessionId
    }
}
