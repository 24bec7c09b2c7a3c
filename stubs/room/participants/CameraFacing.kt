// Stands in for the camera library's lens facing (which way a device camera looks).
package room.participants

enum class CameraFacing { FRONT, BACK }
