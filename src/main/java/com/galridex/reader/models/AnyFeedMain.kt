package com.galridex.reader.models

import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreHomeEntity

/**
 * One row of the home feed. dataType is a SectionType key; the section's entity, the categories and
 * the cloud front domain come from the feed builders. The other fields are the row's fetched state,
 * written back by AnyFeedAdapter's holders: TOTAL_ITEMS stays -1 until the first page lands, and
 * lastSkip holds the offset last requested (-1 before any).
 */
class AnyFeedMain(
    type: String,
    entity: StoreHomeEntity? = null,
    var cloudFrontDomain: String? = null,
    homeFeedCategoies: ArrayList<HomeFeedCategories>? = null
) {
    val dataType: String = type
    var storeHomeEntity: StoreHomeEntity? = entity
    var categories: ArrayList<HomeFeedCategories>? = homeFeedCategoies

    var continueWatchingResponse: ContinueWatchingResponse? = null
    var memberShipModel: MembershipModel? = null

    var isDataListFetched = false
    var isAllCoursesSection = false
    var isAllLessCoursesSection = false
    var isLiveSessionsSection = false
    var shouldShowViewMore = false
    var hasMore = false

    var TOTAL_ITEMS = -1
    var TOTAL_ITEMS_PACKAGE = 0
    var LIMIT = 5
    var SKIP = 0
    var lastSkip = -1
}
