package app.rtp2

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The H.264 profile-level-id rules (RFC 6184) that RtpNegotiator matches codecs by: the profile that
 * a codec's parameters name, and the profile-level-id to answer with, on the profile patterns that
 * ProfileLevelId and KeyHash hold (the pattern's third value is the profile).
 */
object H264Utils {
    private const val CONSTRAINED_BASELINE = 1
    private const val BASELINE = 2
    private const val MAIN = 3
    private const val CONSTRAINED_HIGH = 4
    private const val HIGH = 5

    private const val LEVEL_1_B = 0
    private const val LEVEL_1 = 10
    private val levels = setOf(10, 11, 12, 13, 20, 21, 22, 30, 31, 32, 40, 41, 42, 50, 51, 52)

    // What a codec without a profile-level-id stands for: constrained baseline, level 3.1.
    private const val DEFAULT_PROFILE_LEVEL_ID = "42e01f"

    private val patterns = listOf(
        ProfileLevelId(0x42, KeyHash("x1xx0000"), CONSTRAINED_BASELINE),
        ProfileLevelId(0x4D, KeyHash("1xxx0000"), CONSTRAINED_BASELINE),
        ProfileLevelId(0x58, KeyHash("11xx0000"), CONSTRAINED_BASELINE),
        ProfileLevelId(0x42, KeyHash("x0xx0000"), BASELINE),
        ProfileLevelId(0x58, KeyHash("10xx0000"), BASELINE),
        ProfileLevelId(0x4D, KeyHash("0x0x0000"), MAIN),
        ProfileLevelId(0x64, KeyHash("00000000"), HIGH),
        ProfileLevelId(0x64, KeyHash("00001100"), CONSTRAINED_HIGH)
    )

    /** True when the two codecs' parameters don't name one and the same profile. */
    fun hasProfileLevelConflict(a: Map<String, JsonElement>, b: Map<String, JsonElement>): Boolean {
        val profileA = parse(a) ?: return true
        val profileB = parse(b) ?: return true
        return profileA.first != profileB.first
    }

    /**
     * The profile-level-id to answer [local] with when [remote] offers: the local profile at the lower
     * of the two levels (the local level where both allow level asymmetry); null when neither names
     * one. Throws an Error when either is invalid or the profiles differ.
     */
    fun commonProfileLevelId(local: Map<String, JsonElement>, remote: Map<String, JsonElement>): String? {
        if (local["profile-level-id"] == null && remote["profile-level-id"] == null) return null
        val (localProfile, localLevel) = parse(local) ?: throw Error("invalid local profile-level-id")
        val (remoteProfile, remoteLevel) = parse(remote) ?: throw Error("invalid remote profile-level-id")
        if (localProfile != remoteProfile) throw Error("H264 profile mismatch")

        val asymmetry = levelAsymmetryAllowed(local) && levelAsymmetryAllowed(remote)
        val level = if (asymmetry || isLess(localLevel, remoteLevel)) localLevel else remoteLevel
        return toProfileLevelId(localProfile, level)
    }

    /** The profile and level that the parameters' profile-level-id names, or null. */
    private fun parse(params: Map<String, JsonElement>): Pair<Int, Int>? {
        val value = (params["profile-level-id"] as? JsonPrimitive)?.contentOrNull ?: DEFAULT_PROFILE_LEVEL_ID
        if (value.length != 6) return null
        val numeric = value.toIntOrNull(16) ?: return null
        if (numeric == 0) return null

        val levelIdc = numeric and 0xFF
        val profileIop = (numeric shr 8) and 0xFF
        val profileIdc = (numeric shr 16) and 0xFF

        val level = when {
            // level 1.1 with constraint_set3 set means level 1b
            levelIdc == 11 -> if (profileIop and 0x10 != 0) LEVEL_1_B else 11
            levelIdc in levels -> levelIdc
            else -> return null
        }

        val pattern = patterns.firstOrNull { it.profileIdc == profileIdc && it.profile_iop.matches(profileIop) }
            ?: return null
        return pattern.levelIdc to level
    }

    private fun levelAsymmetryAllowed(params: Map<String, JsonElement>): Boolean =
        (params["level-asymmetry-allowed"] as? JsonPrimitive)?.contentOrNull.let { it == "1" || it == "true" }

    private fun isLess(a: Int, b: Int): Boolean = when {
        a == LEVEL_1_B -> b != LEVEL_1 && b != LEVEL_1_B
        b == LEVEL_1_B -> a == LEVEL_1
        else -> a < b
    }

    private fun toProfileLevelId(profile: Int, level: Int): String? {
        if (level == LEVEL_1_B) {
            return when (profile) {
                CONSTRAINED_BASELINE -> "42f00b"
                BASELINE -> "42100b"
                MAIN -> "4d100b"
                else -> null
            }
        }
        val profileIdcIop = when (profile) {
            CONSTRAINED_BASELINE -> "42e0"
            BASELINE -> "4200"
            MAIN -> "4d00"
            CONSTRAINED_HIGH -> "640c"
            HIGH -> "6400"
            else -> return null
        }
        return profileIdcIop + level.toString(16).padStart(2, '0')
    }
}
