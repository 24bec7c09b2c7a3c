package telritra

/** The feature flags of a meeting (TelritraRepository implements it). */
interface FeatureRepository {
    /** Asks the flag service for this identity's flags and keeps them. */
    suspend fun identify(identifier: String, traits: Map<String, Any>)

    /** The value of one flag, empty when unknown. */
    fun getFeatureValue(configName: String): String
}
