package app.chat

import app.analytics.ControllerBase
import com.galridex.reader.community.ChannelModel
import org.json.JSONException
import org.json.JSONObject

/**
 * Every method builds a fresh JSONObject and hands it to ControllerBase.instance().send with an
 * EventType, so one send happens per call even when every argument is null. A null value passed to
 * JSONObject.put removes the key instead of storing it, so absent arguments are left out of the
 * payload.
 */
public object EventTracker {
    val instance: EventTracker get() = this

    /**
     * Sends a message field event
     * @param messageUUID The unique identifier for the message
     * @param text The text sent as detail
     */
    fun sendMessageFieldEvent(messageUUID: String?,text: String?) : Unit{
    val obj = JSONObject()
        // No try block here: a JSONException raised by put escapes to the caller and the event is
        // not sent.
        obj.put(EventKeys.messageUuid(), messageUUID)
        obj.put(EventKeys.detail(),text)
        ControllerBase.instance().send(EventType.messageField(), obj)
    }
    /**
     * Sends an attribute event with basic data
     * @param value The value sent as extra detail
     * @param type The value sent as tag
     */
    fun sendAttributeEvent(value: String?, type: String?) : Unit{
        val obj = JSONObject()
        try {
            // A JSONException here is only printed, and the event is still sent with whatever keys
            // were stored before the failure.
            obj.put(EventKeys.extraDetail(),value)
                .put(EventKeys.tag(),type)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.attribute(),obj)
    }

    /**
     * Sends an attribute event together with an event id
     * @param messageUuid The unique identifier of the message
     * @param eventId The identifier of the event
     */
    fun sendAttributeWithEvent(messageUuid: String?,eventId: String?) : Unit{
        val obj = JSONObject()
        // Both puts are chained, so if the first one throws, the second key is never written and
        // nothing is sent.
        obj.put(EventKeys.eventID(),eventId)
            .put(EventKeys.messageUuid(),messageUuid)
        ControllerBase.instance().send(EventType.attributeEvent(),obj)
    }

    /**
     * Sends a count event with a numeric value
     * @param value The count value to be tracked
     */
    fun sendCountEvent(value: Int?) : Unit{
    val obj = JSONObject()
        // A null count leaves the key out, so the event goes out with an empty payload rather than
        // a zero.
        obj.put(EventKeys.count(),value)
        ControllerBase.instance().send(EventType.count(), obj)
    }

    /**
     * Sends a value event with string content and numeric value
     * @param textValue The text content of the event
     * @param number The numeric value associated with the event
     */
    fun sendValueEvent(textValue: String?, number: Long?) : Unit {
    val obj = JSONObject()
        // The put(String, Object) overload is chosen for a nullable Long, so a null number drops
        // the key.
        obj.put(EventKeys.stringValue(),textValue)
            .put(EventKeys.longValue(),number)
        ControllerBase.instance().send(EventType.value(), obj)
    }

    /**
     * Sends a message text event
     * @param messageUUID The unique identifier for the message
     * @param textValue The text sent as detail
     */
    fun sendMessageTextEvent(messageUUID: String?,textValue: String?) : Unit {
    val obj = JSONObject()
        obj.put(EventKeys.messageUuid(),messageUUID)
        obj.put(EventKeys.detail(),textValue)
        ControllerBase.instance().send(EventType.messageText(), obj)
    }

    /**
     * Sends a message event for a kind of content the user looked at (e.g. "photo")
     */
    fun sendMessageEvent(textValue: String?) : Unit {
    val obj = JSONObject()
        obj.put(EventKeys.detail(),textValue)
        ControllerBase.instance().send(EventType.message(), obj)
    }

    /**
     * Sends a bare event with no additional data
     */
    fun sendBareEvent() : Unit {
    val obj = JSONObject()
        // The payload is always empty; only the event type tells this event apart from the ping
        // and plain events.
        ControllerBase.instance().send(EventType.bare(), obj)
    }

    /**
     * Sends a ping event with no additional data
     */
    fun sendPingEvent() : Unit {
    val obj = JSONObject()
        ControllerBase.instance().send(EventType.ping(), obj)
    }

    /**
     * Sends a plain event with no additional data
     */
    fun sendPlainEvent() : Unit {
    val obj = JSONObject()
        ControllerBase.instance().send(EventType.plain(), obj)
    }

    /**
     * Sends an event with token data
     * @param token The token value
     */
    fun sendTokenEvent(token: String?) : Unit {
    val obj = JSONObject()
        // This stores the token under the fcmToken key, whereas sendRegistrationEvent stores it
        // under token, so the two events cannot share a reader.
        obj.put(EventKeys.fcmToken(),token)
        ControllerBase.instance().send(EventType.token(), obj)
    }

    /**
     * Sends a registration event with token data
     * @param token The registration token
     */
    fun sendRegistrationEvent(token: String?) : Unit{
    val obj = JSONObject()
        obj.put(EventKeys.token(),token)
        ControllerBase.instance().send(EventType.registration(), obj)
    }

    /**
     * Sends an event when a message is deleted
     * @param messageUuid The unique identifier of the deleted message
     */
    fun sendMessageDeletedEvent(messageUuid: String) : Unit{
        val obj = JSONObject()
        try {
            // messageUuid is non-null here, so the put can fail only on a null key from EventKeys.
            obj.put(EventKeys.messageUuid(),messageUuid)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.messageDeleted(),obj)
    }

    /**
     * Sends an event when a message is marked as read
     * @param messageUuid The unique identifier of the read message
     */
    fun sendMessageReadEvent(messageUuid: String) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.messageUuid(),messageUuid)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.messageRead(),obj)
    }

    /**
     * Sends a message status change event
     * @param messageUuid The unique identifier of the message
     * @param statusChangeTo The status the message changes to
     */
    fun sendMessageStatusEvent(messageUuid: String,statusChangeTo: String) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.messageUuid(),messageUuid)
                .put(EventKeys.statusChangeTo(),statusChangeTo)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.messageStatus(),obj)
    }

    /**
     * Sends a channel message event
     * @param channel The channel where the message was sent
     * @param sender The value sent as source
     * @param type The value sent as long value
     * @param status The value sent as string value
     * @param messageId The unique identifier of the message
     * @param text The value sent as extra detail
     */
    fun sendChannelMessageEvent(channel: ChannelModel? = null, sender: String? = null, type: String? = null, status: String? = null, messageId: String? = null, text: String? = null) : Unit{
        val obj = JSONObject()
        try {
            // A null channel makes both slug and uuid null, so neither channel key appears. The
            // type string goes under the longValue key without conversion, and status goes under
            // stringValue.
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),sender)
                .put(EventKeys.stringValue(),status)
                .put(EventKeys.longValue(),type)
                .put(EventKeys.messageUuid(),messageId)
                .put(EventKeys.extraDetail(),text)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelMessage(),obj)
    }

    /**
     * Sends a channel event together with an event id
     * @param messageUuid The unique identifier of the message
     * @param eventId The identifier of the event
     * @param name The value sent as first detail
     * @param id The value sent as second detail
     */
    fun sendChannelWithEvent(messageUuid: String?, eventId: String?, name: String?, id: String?) : Unit {
    val obj = JSONObject()
        // All four keys are written by separate puts with no try block, so a failure partway
        // through sends nothing.
        obj.put(EventKeys.detailFirst(),name)
        obj.put(EventKeys.detailSecond(),id)
        obj.put(EventKeys.messageUuid(),messageUuid)
        obj.put(EventKeys.eventID(),eventId)
        ControllerBase.instance().send(EventType.channelEvent(), obj)
    }

    /**
     * Does nothing
     */
    fun onChannelEventStub(channel: ChannelModel? = null, name: String? = null, id: String? = null, text: String? = null) : Unit{ }

    /**
     * Does nothing
     */
    fun onChannelStub(channel: ChannelModel? = null, name: String? = null, id: String? = null, status: String? = null, channelId: String? = null, text: String? = null) : Unit{ }

    /**
     * Sends a channel event
     * @param messageUuid The unique identifier of the message
     * @param fileName The value sent as first detail
     * @param id The value sent as second detail
     * @param text The value sent as detail
     */
    fun sendChannelEvent(messageUuid: String?, fileName: String?, id: String?, text: String?) : Unit {
    val obj = JSONObject()
        // Key order matches sendChannelWithEvent except that detail replaces eventID, so both
        // payloads can share the two numbered detail keys.
        obj.put(EventKeys.detailFirst(),fileName)
        obj.put(EventKeys.detailSecond(),id)
        obj.put(EventKeys.messageUuid(),messageUuid)
        obj.put(EventKeys.detail(),text)
        ControllerBase.instance().send(EventType.channel(), obj)
    }

    /**
     * Does nothing
     */
    fun onChannelUpdateStub(channel: ChannelModel? = null, name: String? = null, id: String? = null, type: String? = null, status: String? = null, channelId: String? = null, text: String? = null) : Unit{ }

    /**
     * Sends a channel flag event
     * @param channel The channel model
     * @param name The value sent as source
     * @param uuid The unique identifier of the message
     * @param flag The flag value
     */
    fun sendChannelFlagEvent(channel: ChannelModel?, name: String?, uuid: String?, flag: Boolean?) : Unit{
        val obj = JSONObject()
        try {
            // A null flag drops the key, so a reader sees no flag instead of false.
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),name)
                .put(EventKeys.messageUuid(),uuid)
                .put(EventKeys.flag(),flag)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelFlag(),obj)
    }

    /**
     * Sends a channel settings event
     * @param model The channel model related to the settings
     * @param settingName The value sent as enabled
     * @param id The value sent as source
     * @param old The value sent as flag
     * @param status The value sent as count value
     */
    fun sendChannelSettingsEvent(model: ChannelModel?, settingName: String?, id: String?, old: Boolean?, status: Int?) : Unit{
        val obj = JSONObject()
        try {
            // settingName is stored under enabled, old under flag, and status under countValue, so
            // readers of this event have to use those key names.
            obj.put(EventKeys.channelSlug(),model?.slug)
                .put(EventKeys.channelUuid(),model?.uuid)
                .put(EventKeys.enabled(),settingName)
                .put(EventKeys.source(),id)
                .put(EventKeys.flag(),old)
                .put(EventKeys.countValue(),status)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelSettings(),obj)
    }

    /**
     * Sends a channel info event
     * @param channel The channel model containing channel information
     * @param type The value sent as source
     * @param name The value sent as channel status
     * @param status The value sent as filter
     */
    /**
     * Sends a channel member event when a member's profile card is opened
     */
    fun trackProfileView(channel: ChannelModel?, courseId: String?, courseTitle: String?, source: String?, messageUuid: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),source)
                .put(EventKeys.messageUuid(),messageUuid)
                .put(EventKeys.channelName(),courseTitle)
                .put(EventKeys.detail(),courseId)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelMember(),obj)
    }

    /**
     * Sends a channel details event when the channel's details screen is left
     */
    fun sendChannelExitEvent(channel: ChannelModel?, courseId: Any?, courseTitle: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.channelName(),courseTitle)
                .put(EventKeys.detail(),courseId)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelDetails(),obj)
    }

    fun sendChannelInfoEvent(channel: ChannelModel?, type: String?, name: String?, status: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),type)
                .put(EventKeys.channelStatus(),name)
                .put(EventKeys.filter(),status)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelInfo(),obj)
    }

    /**
     * Sends a channel member event
     * @param model The channel model
     * @param filter The value sent as source
     * @param adder The value sent as extra detail
     * @param added The value sent as detail
     */
    fun sendChannelMemberEvent(model: ChannelModel?, filter: String?, adder: String?, added: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.channelSlug(),model?.slug)
                .put(EventKeys.channelUuid(),model?.uuid)
                .put(EventKeys.source(),filter)
                .put(EventKeys.extraDetail(),adder)
                .put(EventKeys.detail(),added)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelMember(),obj)
    }

    /**
     * Sends a channel details event
     * @param channel The channel model containing channel information
     * @param detailOne The value sent as first detail
     * @param flag The value sent as source
     * @param uuid The unique identifier of the message
     * @param part The value sent as second detail
     * @param count The value sent as extra detail
     * @param text The value sent as extra
     */
    fun sendChannelDetailsEvent(channel: ChannelModel?, detailOne: String?, flag: String?, uuid: String?, part: String?, count: String?, text: String?) : Unit{
        val obj = JSONObject()
        try {
            // detailOne and detailTwo are separate keys from detailFirst and detailSecond used by
            // the channel events above.
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.detailOne(),detailOne)
                .put(EventKeys.source(),flag)
                .put(EventKeys.messageUuid(),uuid)
                .put(EventKeys.detailTwo(),part)
                .put(EventKeys.extraDetail(),count)
                .put(EventKeys.extra(),text)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelDetails(),obj)
    }

    /**
     * Sends a channel event with a long value
     * @param channel The channel model containing channel information
     * @param source The value sent as source
     * @param type The value sent as long value
     * @param text The value sent as string value
     * @param long The value sent as long extra
     */
    fun sendChannelLongEvent(channel: ChannelModel? = null, source: String? = null, type: Long? = null, text: String? = null, long: String? = null) : Unit{
        val obj = JSONObject()
        try {
            // The Long type goes under longValue, while the String long goes under longExtra.
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),source)
                .put(EventKeys.stringValue(),text)
                .put(EventKeys.longValue(),type)
                .put(EventKeys.longExtra(),long)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelLong(),obj)
    }

    /**
     * Sends a channel count event
     * @param channel The channel model containing channel information
     * @param type The value sent as source
     * @param count The count value
     */
    fun sendChannelCountEvent(channel: ChannelModel?, type: String?, count: Int?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.channelSlug(),channel?.slug)
                .put(EventKeys.channelUuid(),channel?.uuid)
                .put(EventKeys.source(),type)
                .put(EventKeys.channelCount(),count)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.channelCount(),obj)
    }

    /**
     * Sends a contact details event
     * @param first The value sent as first name
     * @param last The value sent as last name
     * @param email The value sent as email
     * @param channelName The value sent as channel name
     * @param data The value sent as data
     */
    fun sendContactDetailsEvent(first: String?, last: String?, email: String?, channelName: String?, data: String?) : Unit{
        val obj = JSONObject()
        try {
            // The same five keys are used by the contact, contact details and contact update
            // events; only the event type tells them apart.
            obj.put(EventKeys.firstName(),first)
                .put(EventKeys.lastName(),last)
                .put(EventKeys.email(),email)
                .put(EventKeys.channelName(),channelName)
                .put(EventKeys.data(),data)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.contactDetails(),obj)
    }

    /**
     * Sends a contact event
     * @param first The value sent as first name
     * @param last The value sent as last name
     * @param email The value sent as email
     * @param channelName The value sent as channel name
     * @param data The value sent as data
     */
    fun sendContactEvent(first: String?, last: String?, email: String?, channelName: String?, data: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.firstName(),first)
                .put(EventKeys.lastName(),last)
                .put(EventKeys.email(),email)
                .put(EventKeys.channelName(),channelName)
                .put(EventKeys.data(),data)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.contact(),obj)
    }

    /**
     * Sends a contact update event
     * @param first The value sent as first name
     * @param last The value sent as last name
     * @param email The value sent as email
     * @param channelName The value sent as channel name
     * @param data The value sent as data
     */
    fun sendContactUpdateEvent(first: String?, last: String?, email: String?, channelName: String?, data: String?) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.firstName(),first)
                .put(EventKeys.lastName(),last)
                .put(EventKeys.email(),email)
                .put(EventKeys.channelName(),channelName)
                .put(EventKeys.data(),data)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.contactUpdate(),obj)
    }

    /**
     * Sends a notification event
     * @param count The notification count
     * @param note The value sent as first name
     * @param protocol The value sent as last name
     * @param recipient The value sent as notification type
     */
    fun sendNotificationEvent(count: Int?, note: String?, protocol: String?, recipient: String?) : Unit{
        val obj = JSONObject()
        try {
            // note and protocol reuse the firstName and lastName keys.
            obj.put(EventKeys.notificationCount(),count)
                .put(EventKeys.firstName(),note)
                .put(EventKeys.lastName(),protocol)
                .put(EventKeys.notificationType(),recipient)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.notification(),obj)
    }

    /**
     * Sends a search message event
     * @param source The source of the search
     * @param searchString The search query string
     * @param channelName The name of the channel
     * @param messageUuid The unique identifier of the message
     */
    fun sendSearchMessageEvent(source: String, searchString: String, channelName: String, messageUuid: String) : Unit{
        val obj = JSONObject()
        try {
            // These parameters are non-null, so each of these keys is always present.
            obj.put(EventKeys.searchSource(),source)
                .put(EventKeys.channelName(),channelName)
                .put(EventKeys.searchString(),searchString)
                .put(EventKeys.messageUuid(),messageUuid)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.searchMessage(),obj)
    }

    /**
     * Sends a search event
     * @param source The source of the search
     * @param searchString The search query string
     * @param channelName The name of the channel
     * @param status The status of the search
     */
    fun sendSearchEvent(source: String, searchString: String, channelName: String, status: String) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.searchSource(),source)
                .put(EventKeys.channelName(),channelName)
                .put(EventKeys.searchString(),searchString)
                .put(EventKeys.searchStatus(),status)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.search(),obj)
    }

    /**
     * Sends a search channel event
     * @param source The source of the search
     * @param channelName The name of the channel
     */
    fun sendSearchChannelEvent(source: String, channelName: String) : Unit{
        val obj = JSONObject()
        try {
            obj.put(EventKeys.searchSource(),source)
                .put(EventKeys.channelName(),channelName)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ControllerBase.instance().send(EventType.searchChannel(),obj)
    }

}
