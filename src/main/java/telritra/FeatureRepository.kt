package telritra

/** The feature flags of a meeting (TelritraRepository implements it). The build's callers use no member of it. */
interface FeatureRepository
