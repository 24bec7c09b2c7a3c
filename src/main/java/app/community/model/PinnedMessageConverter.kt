/*
 * Builds a pinned-message model from a message model by copying its fields positionally into the
 * PinnedMessageModel constructor.
 */
package app.community.model

import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.PinnedMessageModel

abstract class PinnedMessageConverter {

    companion object {
        /**
         * Static for Java callers; arguments are matched by position, so their order must follow
         * the constructor's parameter order, and the source message itself is passed as the fourth
         * argument.
         */
        @JvmStatic
        fun toPinnedMessage(messageModel: MessageModel):PinnedMessageModel{
            return PinnedMessageModel(messageModel.assetCount,messageModel.createdAt,
                messageModel.id, messageModel, messageModel.reactionCount,
                messageModel.replyCount,messageModel.rootMessageUuid,
                messageModel.member,messageModel.uuid,messageModel.metadata,
                messageModel.reactions, messageModel.mentions,messageModel.showWelcomeCard,
                messageModel.allowReplies,messageModel.blockedUser,messageModel.channel,
                messageModel.entity,messageModel.repliedUsers,messageModel.isUnread,
                messageModel.socketEventsEnum,messageModel.showAllReactions,messageModel.isLoader,
                messageModel.isHighlighted,messageModel.isNotificationNudge,messageModel.isNotificationPermissionGranted)
        }
    }
}
