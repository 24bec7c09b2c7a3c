// Stands in for the meeting SDK's chat screen context (us.zoom.proguard.ChatUIContext; not served):
// the messenger instance the message action menu asks.
package us.zoom.proguard

class ChatUIContext(val messengerInst: MessengerInst = MessengerInst())
