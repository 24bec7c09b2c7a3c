/*
 * Immutable holder of profileIdc, levelIdc and a KeyHash-typed profile_iop.
 */
package app.rtp2

class ProfileLevelId(
    val profileIdc: Int,
    val profile_iop: KeyHash,
    val levelIdc: Int
)
