package chat2

import app.video2.PlatformFile

/**
 * Uploads a chat file for the room set with setRoomUuid (ChatFileUploader2 implements it): success
 * carries the link others download it from.
 */
interface ChatFileUploader {
    fun setRoomUuid(uuid: String)

    suspend fun uploadFile(file: PlatformFile): UploadResult

    sealed class UploadResult {
        class Success(val url: String) : UploadResult()
        class Failure(val message: String) : UploadResult()
    }
}
