// Stands in for the meeting SDK's FreeMeetingNeedUpgradeType (us.zoom.sdk; not served).
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType { NONE, BY_ADMIN, BY_GIFTURL }
