/*
 * Models the packet kinds sent to a namespace as a sealed hierarchy. Each kind carries only what
 * it needs: a JSON payload, an ack id, error data or an attachment count. The kinds that carry a
 * payload share PayloadPacket, so callers can read ackId and payload without checking which kind
 * they hold. Every kind writes its own equals, hashCode and toString over its constructor fields,
 * which gives data-class-like value equality. getType maps each kind to the single digit character
 * that serves as its type code.
 */
package socketio

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray

/** Packet addressed to a namespace. */
sealed class Packet {
  /**
   * This is a var in every subclass, and it feeds equals and hashCode. Changing it while a packet
   * is a set element or map key makes that entry unreachable.
   */
  abstract var namespace: String

  /** Packet that carries a payload and an optional ack id. */
  internal sealed class PayloadPacket : Packet() {
    /**
     * The property is nullable so Event and BinaryEvent can go without an id; Event defaults to
     * null. Ack and BinaryAck override it as a non-null Int.
     */
    abstract val ackId: Int?
    abstract val payload: JsonArray
  }

  /** Connection packet */
  internal class Connect(
      override var namespace: String = "",
      val payload: JsonObject? = null,
  ) : Packet() {
    /**
     * The payload is compared with JsonObject's content equality. Two null payloads match each
     * other, but a null payload never matches an empty object.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Connect) return false

      if (namespace != other.namespace) return false
      if (payload != other.payload) return false

      return true
    }

    /**
     * This uses the same fields as equals, and a null payload contributes 0. Equal packets
     * therefore always hash equal.
     */
    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + (payload?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Connect(namespace=$namespace, payload=$payload)"
    }
  }

  /** Disconnection packet */
  internal class Disconnect(
      override var namespace: String = "",
  ) : Packet() {
    /**
     * Only the namespace matters, so any two Disconnects to "/chat" are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Disconnect) return false

      if (namespace != other.namespace) return false

      return true
    }

    override fun hashCode(): Int {
      return namespace.hashCode()
    }

    override fun toString(): String {
      return "Disconnect(namespace=$namespace)"
    }
  }

  /** Event packet used for transmitting the payload */
  internal class Event(
      override var namespace: String = "",
      override var ackId: Int? = null,
      override var payload: JsonArray = buildJsonArray {},
  ) : PayloadPacket() {
    // A null ackId and an ackId of 0 differ. For example, Event("/chat", 0, p) is not equal to
    // Event("/chat", null, p).
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Event) return false

      if (namespace != other.namespace) return false
      if (ackId != other.ackId) return false
      if (payload != other.payload) return false

      return true
    }

    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + (ackId?.hashCode() ?: 0)
      result = 31 * result + payload.hashCode()
      return result
    }

    override fun toString(): String {
      return "Event(namespace=$namespace, ackId=$ackId, payload=$payload)"
    }
  }

  /** Ack packet, as a result/response to an event */
  internal class Ack(
      override var namespace: String,
      override var ackId: Int,
      override var payload: JsonArray,
  ) : PayloadPacket() {
    /**
     * All three fields are required and non-null. An Ack therefore always names the id it answers.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Ack) return false

      if (namespace != other.namespace) return false
      if (ackId != other.ackId) return false
      if (payload != other.payload) return false

      return true
    }

    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + ackId.hashCode()
      result = 31 * result + payload.hashCode()
      return result
    }

    override fun toString(): String {
      return "Ack(namespace=$namespace, ackId=$ackId, payload=$payload)"
    }
  }

  /** Connection error packet. */
  internal class ConnectError(
      override var namespace: String,
      val errorData: JsonElement?,
  ) : Packet() {
    /**
     * JsonNull is a JsonElement distinct from Kotlin null. So ConnectError("/", JsonNull) is not
     * equal to ConnectError("/", null).
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ConnectError) return false

      if (namespace != other.namespace) return false
      if (errorData != other.errorData) return false

      return true
    }

    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + (errorData?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "ConnectError(namespace=$namespace, errorData=$errorData)"
    }
  }

  /** Binary event packet. */
  internal class BinaryEvent(
      override var namespace: String,
      override val ackId: Int?,
      override var payload: JsonArray,
      var attachments: Int?
  ) : PayloadPacket() {
    /**
     * The attachment count is part of equality. The same payload with 1 and with 2 attachments
     * gives unequal packets.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is BinaryEvent) return false

      if (namespace != other.namespace) return false
      if (ackId != other.ackId) return false
      if (payload != other.payload) return false
      if (attachments != other.attachments) return false

      return true
    }

    /**
     * attachments is a var included here, so reassigning it changes the hash of a packet that is
     * already stored in a hashed collection.
     */
    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + (ackId?.hashCode() ?: 0)
      result = 31 * result + payload.hashCode()
      result = 31 * result + (attachments?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "BinaryEvent(namespace=$namespace, ackId=$ackId, payload=$payload, attachments=$attachments)"
    }
  }

  /** Binary ack packet. */
  internal class BinaryAck(
      override var namespace: String,
      override val ackId: Int,
      override var payload: JsonArray,
      val attachments: Int?
  ) : PayloadPacket() {
    /**
     * This matches BinaryEvent's equality, but ackId must be present and attachments cannot be
     * reassigned.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is BinaryAck) return false

      if (namespace != other.namespace) return false
      if (ackId != other.ackId) return false
      if (payload != other.payload) return false
      if (attachments != other.attachments) return false

      return true
    }

    override fun hashCode(): Int {
      var result = namespace.hashCode()
      result = 31 * result + ackId.hashCode()
      result = 31 * result + payload.hashCode()
      result = 31 * result + (attachments?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "BinaryAck(namespace=$namespace, ackId=$ackId, payload=$payload, attachments=$attachments)"
    }
  }

  /**
   * The when expression must cover every sealed subclass, so a new kind will not compile until it
   * is mapped here. digitToChar turns 0 through 6 into '0' through '6'; for example, an Ack yields
   * '3' and a BinaryAck yields '6'.
   */
  fun getType() =
      when (this) {
        is Connect -> 0.digitToChar()
        is Disconnect -> 1.digitToChar()
        is Event -> 2.digitToChar()
        is Ack -> 3.digitToChar()
        is ConnectError -> 4.digitToChar()
        is BinaryEvent -> 5.digitToChar()
        is BinaryAck -> 6.digitToChar()
      }
}
