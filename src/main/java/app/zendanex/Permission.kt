/*
 * Pairs a device permission type with a granted flag; equality and hashCode use both, so the same
 * type with different flags compares unequal.
 */
package app.zendanex

class Permission(
  val type: DevicePermission,
  var isGranted: Boolean
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Permission) return false
    if (type != other.type) return false
    return if (isGranted != other.isGranted) false else true
  }

  override fun hashCode(): Int {
    return type.hashCode() * 31 + isGranted.hashCode()
  }

  override fun toString(): String {
    return "Permission(type=$type, isGranted=$isGranted)"
  }
}
