/*
 * Describes the meeting and device context attached to telemetry as a kotlinx.serialization data
 * class whose properties are written under dotted keys rather than their Kotlin names.
 */
package dyte.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.observability.MeetingMetaData")
data class MeetingMetaData(
    @SerialName("meetingMetadata.peerId")
    val peerId: String,
    @SerialName("meetingMetadata.roomName")
    val roomName: String,
    @SerialName("meetingMetadata.organizationId")
    val organizationId: String,
    @SerialName("meetingMetadata.sdkVersion")
    val sdkVersion: String,
    @SerialName("meetingMetadata.deviceInfo.isMobile")
    val isMobile: Boolean,
    @SerialName("meetingMetadata.deviceInfo.deviceInfo")
    val deviceInfo: String,
    @SerialName("meetingMetadata.deviceInfo.deviceModel")
    val deviceModel: String,
    @SerialName("meetingMetadata.deviceInfo.deviceType")
    val deviceType: String,
    @SerialName("meetingMetadata.deviceInfo.sdkType")
    val sdkType: String,
    @SerialName("meetingMetadata.deviceInfo.batteryLevel")
    val batteryLevel: String,
    @SerialName("meetingMetadata.deviceInfo.osVersion")
    val osVersion: String,
    @SerialName("meetingMetadata.uikit.sdkName") val uiKitSdkName: String? = null,
    @SerialName("meetingMetadata.uikit.sdkVersion") val uiKitSdkVersion: String? = null,
)
