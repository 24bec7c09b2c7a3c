/*
 * Builds and sends the app's store, library, live-session, account and checkout HTTP requests
 * through Retrofit, and returns each result through a callback interface made for that request.
 * Each fetch method picks one of the RetrofitProvider clients (default, secondary or live),
 * creates an ApiInterface, builds the call and enqueues it with a matching nested handler. The
 * handler casts the response body to the expected type and passes it to the caller's callback, or
 * passes on the ErrorInfo when the call fails. The query-building methods assemble parameter maps
 * for store and category listings, and createStoreHomeEntity and buildHomeEntity make the section
 * entities those listings page through. The only shared state is ApplicationLevel's session: the
 * user-data handler writes the user JSON there, and the category, store and membership requests
 * read country and membership settings from it.
 */
package com.galridex.reader.utility

import android.util.Log
import app.feed.StoreSection
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipCourseResponse
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.livesessions.LiveSessionApiModel
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.HomeFeedResponse
import com.galridex.reader.models.IPInfo
import com.galridex.reader.models.LibraryFilterModel
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.models.ZoomMeetingResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.ErrorInfo
import network.BaseCallback
import network.RetrofitProvider
import org.json.JSONException
import org.json.JSONObject
import resources.DrawableRes
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no mutable state of its own. Each fetch method calls create on its provider's Retrofit for
 * every request, so two requests never share a call object.
 */
object ReaderApi {
    @JvmField val repositoryHolder = this
    @JvmField val CourseRepositoryHolder = this


    /**
     * The four UTM values are sent exactly as given on the secondary client. The server's reply
     * string reaches updateUtmParamsCallback.onSuccess through UpdateUtmParamsHandler.
     */
    fun updateUtmParams(
        utmSource: String,
        utmMedium: String,
        utmContent: String,
        utmCampaign: String,
        updateUtmParamsCallback: UpdateUtmParamsCallback
    ) {
        val retrofit = RetrofitProvider.getSecondaryRetrofit()
        val call = retrofit.create(ApiInterface::class.java).updateUtmParamsForTracking(utmSource, utmMedium, utmContent, utmCampaign)
        call.enqueue(UpdateUtmParamsHandler(updateUtmParamsCallback))
    }



/**
 * On success the handler stores the reply in the session's userJson before calling back. Code
 * inside onSuccess can therefore already read the updated session.
 */
fun fetchUserData(userDataCallback: UserDataCallback) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val apiInterface = retrofit.create(ApiInterface::class.java)
        val call = apiInterface.getUserData()
        call.enqueue(UserDataHandler(userDataCallback))
    }

    /**
     * The same LiveSessionApiModel is sent in both cases; prefs.isLoggedIn only decides which
     * endpoint receives it. Both replies go through LiveSessionsListHandler to onSuccess7. A null
     * callback is allowed: the request still runs and its result is dropped.
     */
    fun fetchLiveSessions(
        prefs: SessionUtility,
        liveSessionApiModel: LiveSessionApiModel,
        callback: LiveSessionsCallback?
    ) {
        val retrofit = RetrofitProvider.getLiveRetrofit()
        val apiService = retrofit.create(ApiInterface::class.java)
        val call = if (prefs.isLoggedIn) {
            apiService.getLiveSessionsListForLoggedInUser(liveSessionApiModel)
        } else apiService.getLiveSessionsList(liveSessionApiModel)
        call.enqueue(LiveSessionsListHandler(callback))
    }

    /**
     * Uses the same live client and callback type as fetchLiveSessions, but there is no login
     * check, so one endpoint serves every user.
     */
    fun searchLiveSessions(
        liveSessionApiModel: LiveSessionApiModel,
        callback: LiveSessionsCallback?
    ) {
        val retrofit = RetrofitProvider.getLiveRetrofit()
        val apiService = retrofit.create(ApiInterface::class.java)
        val call = apiService.getSearchedLiveSessions(liveSessionApiModel)
        call.enqueue(SearchLiveSessionsHandler(callback))
    }

    /**
     * With entity null the map is type=courses, queryData={}, level=0, limit=8 and skip=0, plus
     * country when set, and the handler later parses the reply as level 1. Unlike
     * buildCategoryQuery, the level goes under the key "level" rather than "categoryLevel", and
     * the page size is fixed at 8 with no paging.
     */
    fun fetchCategoryData(
        categoryDataCallback: CategoryDataCallback,
        entity: StoreCategoryEntity? = null
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val apiService = retrofit.create(ApiInterface::class.java)
        val queryMap = HashMap<String, String>()
        val queryData = JSONObject()
        queryMap["type"] = "courses"
        if (entity != null) {
            // The filter key embeds the entity level, so level 1 produces
            // "galridex:resource.galridex:filter1". Its value is the first breadcrumb entry, or ""
            // when the breadcrumb list is null.
            queryData.put(
                "galridex:resource.galridex:filter${entity.level}",
                entity.breadCrum?.get(0) ?: ""
            )
        }
        queryMap["queryData"] = queryData.toString()
        queryMap["level"] = (entity?.level ?: 0).toString()
        queryMap["limit"] = "8"
        queryMap["skip"] = "0"
        // country is added only when isDefaultCountryCode is true. Otherwise the key is left out
        // of the map entirely instead of being sent empty.
        val userContry = ApplicationLevel.getInstance().sessionUtility
        val user_setected_country = if (userContry.isDefaultCountryCode) userContry.countryCode else null
        if (user_setected_country != null)
            queryMap["country"] = user_setected_country
        // The organisation id is read from ApplicationLevel when this call is made and is passed
        // separately from the query map.
        val call = apiService.getCategoryData(ApplicationLevel.getInstance().orgId, queryMap)
        // The entity goes with the handler so that the parsed categories can be tagged one level
        // below the entity that asked for them.
        call.enqueue(CategoryDataHandler(entity, categoryDataCallback))
    }



    /**
     * Takes no parameters; the reply is parsed as ContinueWatchingResponse and reaches onSuccess4.
     */
    fun fetchContinueWatching(
        continueWatchingCallback: ContinueWatchingCallback
    ) {
        val retrofit = RetrofitProvider.getSecondaryRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getContinueWatching()
        call.enqueue(ContinueWatchingHandler(continueWatchingCallback))
    }

    /**
     * Takes no parameters; the reply is parsed as HomeFeedResponse and reaches onSuccess6.
     */
    fun fetchHomeFeed(
        homeFeedDataCallback: HomeFeedCallback
    ) {
        val retrofit = RetrofitProvider.getSecondaryRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getHomeFeedData()
        call.enqueue(HomeFeedHandler(homeFeedDataCallback))
    }

    /**
     * Always asks for the top level (categoryLevel 0) with an empty queryData object "{}",
     * vertical filters on, up to 500 entries in one page and apiVersion 5. No country parameter is
     * added, unlike the store and category queries.
     */
    fun fetchLibraryFilters(
        filtersCallback: LibraryFiltersCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val apiService = retrofit.create(ApiInterface::class.java)
        val queryMap = HashMap<String, String>()
        val queryData = JSONObject()
        queryMap["type"] = "courses"
        queryMap["queryData"] = queryData.toString()
        queryMap["categoryLevel"] = (0).toString()
        queryMap["isVerticalFilters"] = "true"
        queryMap["limit"] = "500"
        queryMap["skip"] = "0"
        queryMap["apiVersion"] = "5"
        val call = apiService.getLibraryFilters(queryMap)
        call.enqueue(FiltersCallbackHandler(filtersCallback))
    }

    /**
     * The reply is parsed as MembershipModel and reaches onSuccess8.
     */
    fun fetchMembership(
        membershipCallback: MembershipCallback
    ) {
        val retrofit = RetrofitProvider.getSecondaryRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getMembership()
        call.enqueue(MembershipHandler(membershipCallback))
    }

    /**
     * The membership id is read from the session when this runs, so whatever memberShipId holds at
     * that moment decides which courses are requested. This method never sets it.
     */
    fun fetchMembershipCourses(membershipCallback: MembershipCoursesCallback) {
        val retrofit = RetrofitProvider.getSecondaryRetrofit()
        val currentUserSelectorObject = ApplicationLevel.getInstance().sessionUtility
        val membershipID = currentUserSelectorObject.memberShipId
        val apiService = retrofit.create(ApiInterface::class.java)
        val call = apiService.getMembershipCourses(membershipID)
        call.enqueue(MembershipCoursesHandler(membershipCallback))
    }

    /**
     * courseSlug and inputMap are passed through unchanged. The description comes back as the raw
     * response string.
     */
    fun fetchCourseDescription(
        courseSlug: String,
        inputMap: Map<String, String>,
        courseDescriptionCallback: CourseDescriptionCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getCourseDescription(courseSlug, inputMap)
        call.enqueue(CourseDescriptionHandler(courseDescriptionCallback))
    }

    /**
     * code may be null and is forwarded as is. The reply string goes to
     * RedeemCreditCodeCallback.onSuccess.
     */
    fun redeemCreditCode2(
        code: String?,
        redeemCreditCodeCallBack: RedeemCreditCodeCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).redeemCreditCode(code)
        call.enqueue(RedeemCreditCodeHandler(redeemCreditCodeCallBack))
    }

    /**
     * queryMap is sent unchanged together with the organisation id, so the caller supplies every
     * parameter, for example with a map from buildStoreQuery. The reply is parsed as
     * SubFilterResponse and reaches onSuccess10.
     */
    fun fetchStoreCourses(
        queryMap: Map<String, String>,
        callback: SubFilterCallback?
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getStoreCourse(ApplicationLevel.getInstance().orgId, queryMap)
        call.enqueue(StoreCoursesHandler(callback))
    }

    /**
     * The first argument is always the fixed value "library". Results use the same
     * LiveSessionsCallback as the other two live-session fetches, so one implementation can serve
     * all three.
     */
    fun fetchMyLiveSessions(
        liveSessionApiModel: LiveSessionApiModel,
        callback: LiveSessionsCallback?
    ) {
        val retrofit = RetrofitProvider.getLiveRetrofit()
        val apiService = retrofit.create(ApiInterface::class.java)
        val call = apiService.getMyLiveSessionsList("library", liveSessionApiModel)
        call.enqueue(MyLiveSessionsHandler(callback))

    }

    /**
     * The paging values are strings and are not checked here. The argument order differs between
     * the two layers: this method takes limit, skip, courseId, but the interface call takes
     * courseId, limit, skip.
     */
    fun fetchCourseReviews(
        limit: String,
        skip: String,
        courseId: String,
        courseReviewsCallback: CourseReviewsCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getCourseReviews(courseId, limit, skip)
        call.enqueue(CourseReviewsHandler(courseReviewsCallback))
    }

    /**
     * Uses the same CourseReviewsCallback type as fetchCourseReviews, so an object passed to both
     * must tell a posting reply from a listing reply itself. rating is sent as a string.
     */
    fun postCourseReview2(
        rating: String,
        text: String,
        courseId: String,
        courseReviewsCallback: CourseReviewsCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).postCourseReview(courseId, rating, text)
        call.enqueue(CourseReviewPostHandler(courseReviewsCallback))
    }



    /**
     * Both ids may be null and are forwarded unchanged. This call uses the default client, unlike
     * the live-session list calls, which use the live client.
     */
    fun registerFreeUserInLiveSession2(
        classId: String?,
        referralCode: String?,
        callback: LiveSessionRegisterCallback?
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).registerFreeUserInLiveSession(classId, referralCode)
        call.enqueue(ReferralRegisterHandler(callback))
    }

    /**
     * The referral code is looked up by id, and the reply reaches ReferCodeCallback.onSuccess as
     * raw text.
     */
    fun fetchReferralInfo(
        referCode: String,
        referCodeCallback: ReferCodeCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getReferralInfoById(referCode)
        call.enqueue(ReferCodeHandler(referCodeCallback))
    }

    /**
     * inputMap is forwarded unchanged, and the credits reply comes back as a raw string.
     */
    fun fetchUserCredits(
        inputMap: Map<String, String>,
        userCreditsCallback: UserCreditsCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getUserCredits(inputMap)
        call.enqueue(UserCreditsHandler(userCreditsCallback))
    }

    /**
     * inputMap is forwarded unchanged, and the coupon reply comes back as a raw string.
     */
    fun fetchBestCoupon(
        inputMap: Map<String, String>,
        bestCouponCallback: CouponCallback
    ) {
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getBestCoupon(inputMap)
        call.enqueue(CouponHandler(bestCouponCallback))
    }

    /**
     * The four utm_* entries of the map returned by GenUtil.utmParams2() are read when this method
     * runs and are sent along with the credentials.
     */
    fun checkLoginCredentials(
        email: String,
        password: String,
        loginCallback: LoginCallback
    ) {
        val utmParams = GenUtil.utmParams2()
        val retrofit = RetrofitProvider.getDefaultRetrofit()
        val call = retrofit.create(ApiInterface::class.java).loginAlt(
            email,
            password,
            utmParams["utm_source"],
            utmParams["utm_medium"],
            utmParams["utm_content"],
            utmParams["utm_campaign"]
        )
        call.enqueue(LoginHandler(loginCallback))
    }

    /**
     * meetingId may be null and is forwarded unchanged on the live client. The reply is parsed as
     * ZoomMeetingResponse and reaches onSuccess11.
     */
    fun fetchZoomMeetingInfo(
        meetingId: String?,
        zoomMeetingInfoCallBack: ZoomMeetingInfoCallback
    ) {
        val retrofit = RetrofitProvider.getLiveRetrofit()
        val call = retrofit.create(ApiInterface::class.java).getZoomMeetingInfo(meetingId)
        call.enqueue(ZoomMeetingHandler(zoomMeetingInfoCallBack))
    }

    /**
     * With all defaults the map is limit=5, skip=0, type=courses, isVerticalFilters=false,
     * queryData="" (an empty string), categoryLevel=0, apiVersion=6, mobile=mobile and
     * searchQuery="", plus country when set. sortDir and sortBy appear only when the entity
     * supplies them.
     */
    fun buildStoreQuery(entity: StoreHomeEntity? = null, limit: Int = 5, skip: Int = 0, isUpgradePlatform: Boolean = false): Map<String, String> {
        val queryMap = HashMap<String, String>()
        queryMap["limit"] = limit.toString()
        queryMap["skip"] = skip.toString()
        queryMap["type"] = "courses"
        queryMap["isVerticalFilters"] = "false"
        queryMap["queryData"] = entity?.queryData ?: ""
        queryMap["categoryLevel"] = (entity?.level ?: 0).toString()
        queryMap["apiVersion"] = "6"
        queryMap["mobile"] = "mobile"
        val userContry = ApplicationLevel.getInstance().sessionUtility
        val user_setected_country = if (userContry.isDefaultCountryCode) userContry.countryCode else null
        if (user_setected_country != null)
            queryMap["country"] = user_setected_country
        // Added only when the entity has a sort direction. For an entity from
        // createStoreHomeEntity with default arguments, the value is "-1".
        if (entity?.sortDir != null) queryMap["sortDir"] = entity?.sortDir ?: "-1"
        queryMap["searchQuery"] = ""
        // Added only when the entity has a sort field. For an entity from createStoreHomeEntity
        // with default arguments, the value is "createdDate".
        if (entity?.sortBy != null) queryMap["sortBy"] = entity?.sortBy ?: "createdDate"
        // When isUpgradePlatform is true the map also gets dataType=onlyPackage; otherwise that
        // key is absent.
        if (isUpgradePlatform) queryMap["dataType"] = "onlyPackage"
        return queryMap
    }

    /**
     * The caller supplies paging. For example, limit 8, skip 16 and an entity at level 2 give
     * limit=8, skip=16, categoryLevel=2 and a queryData using the filter2 key. With entity null,
     * queryData becomes "{}" (an empty JSON object), not the empty string that buildStoreQuery
     * sends.
     */
    fun buildCategoryQuery(entity: StoreCategoryEntity?, limit: Int, skip: Int): Map<String, String> {
        val queryMap = HashMap<String, String>()
        queryMap["limit"] = limit.toString()
        queryMap["skip"] = skip.toString()
        queryMap["type"] = "courses"
        queryMap["isVerticalFilters"] = "false"
        queryMap["categoryLevel"] = (entity?.level ?: 0).toString()
        queryMap["apiVersion"] = "6"
        queryMap["mobile"] = "mobile"
        queryMap["searchQuery"] = ""
        val userContry = ApplicationLevel.getInstance().sessionUtility
        val user_setected_country = if (userContry.isDefaultCountryCode) userContry.countryCode else null
        if (user_setected_country != null)
            queryMap["country"] = user_setected_country
        val queryData = JSONObject()
        // For an entity at level 1 with first breadcrumb "X", this yields
        // {"galridex:resource.galridex:filter1":"X"}.
        if (entity != null) {
            queryData.put(
                "galridex:resource.galridex:filter${entity.level}",
                entity.breadCrum?.get(0) ?: ""
            )
        }
        queryMap["queryData"] = queryData.toString()
        return queryMap
    }

    /** A home section for a listing page whose pages hold limit items (the first page starts at skip 0). */
    fun buildHomeEntity(title: String = "label", limit: Int = 12): StoreHomeEntity =
        createStoreHomeEntity(title).apply { skip = -limit }

    /**
     * Each field gets either an argument or a fixed start value: queryData "{}", level 0, an empty
     * item list, skip -12 and not loading. If a setter inside the try throws JSONException or
     * UnsupportedEncodingException, the stack trace is printed and the entity is still returned,
     * with only the fields set before that point.
     */
    fun createStoreHomeEntity(
        title: String = "label",
        type: String = "courses",
        marginTop: Int = 10,
        sortBy: String = "createdDate",
        sortDir: String = "-1",
        icon: Int = DrawableRes.ic_courses_label,
        section: StoreSection = StoreSection.ALL_COURSES
    ): StoreHomeEntity {
        return StoreHomeEntity().apply {
            this.title = title
            // setType runs outside the try, so any exception it throws leaves this method instead
            // of being printed.
            setType(type)
            try {
                queryData = "{}"
                level = 0
                this.sortBy = sortBy
                this.sortDir = sortDir
                itemList = ArrayList()
                // skip starts at -12. buildHomeEntity replaces it with -limit, so the two values
                // differ only when limit is not 12.
                skip = -12
                setIsLoading(false)
                titleIcon = icon
                this.marginTop = marginTop
                this.storeSection = section
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } catch (e: java.io.UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun fetchIpInfo(ipInfoCallBack: IpInfoCallback) {
        // This call uses its own Retrofit instance pointed at ServerUrls.ipInfoUrl, not one of the
        // RetrofitProvider clients. It therefore carries none of the app's shared configuration.
        val retrofit = Retrofit.Builder()
            .baseUrl(ServerUrls.ipInfoUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val call = retrofit.create(ApiInterface::class.java).getIPInfo()
        call.enqueue(object : BaseCallback<IPInfo>() {
            override fun onError(error: ErrorInfo?) {
                // The server's error is only logged. The caller always receives a new, empty
                // ErrorInfo, so none of the original error details reach it.
                Log.d("IP Info error", "apiError: " + error?.errorBody?.message)
                ipInfoCallBack.onError(ErrorInfo())
            }

            override fun onSuccess(response: Response<*>?) {
                // Any exception in this block, including one thrown by onSuccess3 itself, sends
                // the caller to onError. An implementation can therefore get onSuccess3 and then
                // onError for a single response.
                try {
                    Log.d("IP Info","onSuccess: " + response?.body() as IPInfo?)
                    val result = response?.body() as IPInfo?
                    if (result != null) {
                        val gson = Gson()
                        val jsonString = gson.toJson(result)
                        val jsonObject = JSONObject(jsonString)
                        ipInfoCallBack.onSuccess3(jsonObject)
                    } else {
                        ipInfoCallBack.onError(ErrorInfo())
                    }
                } catch (e: Exception) {
                    ipInfoCallBack.onError(ErrorInfo())
                }
            }
        })
    }




    /**
     * When the response or its body is null, neither callback method is called and the request
     * ends without any notice. The same holds for every nested handler class below. A null
     * callback turns both paths into no-ops.
     */
    class LiveSessionsListHandler(val callback: LiveSessionsCallback?): BaseCallback<LiveSessionsListResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as LiveSessionsListResponse?
                if (responseData != null) {
                    callback?.onSuccess7(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback?.onError(error)
        }
    }

    /**
     * Forwards exactly as LiveSessionsListHandler does, including staying silent on a null body,
     * and delivers through onSuccess7.
     */
    class SearchLiveSessionsHandler(val callback: LiveSessionsCallback?): BaseCallback<LiveSessionsListResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as LiveSessionsListResponse?
                if (responseData != null) {
                    callback?.onSuccess7(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback?.onError(error)
        }
    }

    /**
     * Passes a non-null HomeFeedResponse to onSuccess6. The callback here is non-nullable, unlike
     * in the live-session handlers.
     */
    class HomeFeedHandler(val callback: HomeFeedCallback): BaseCallback<HomeFeedResponse>() {
        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }

        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val homeFeedResponse=response.body() as HomeFeedResponse?
                if (homeFeedResponse!=null) {
                    callback.onSuccess6(homeFeedResponse)
                }
            }
        }

    }

    /**
     * Passes a non-null ContinueWatchingResponse to onSuccess4; errors go straight to onError.
     */
    class ContinueWatchingHandler(val callback: ContinueWatchingCallback): BaseCallback<ContinueWatchingResponse>() {

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }

        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val continueWatchingResponse=response.body() as ContinueWatchingResponse?
                if (continueWatchingResponse!=null) {
                    callback.onSuccess4(continueWatchingResponse)
                }
            }
        }
    }

    /**
     * Used only by fetchMyLiveSessions. It has the same nullable-callback behaviour as the other
     * live-session handlers.
     */
    class MyLiveSessionsHandler(val callback: LiveSessionsCallback?): BaseCallback<LiveSessionsListResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val liveSessionsListResponse=response.body() as LiveSessionsListResponse?
                if (liveSessionsListResponse!=null) {
                    callback?.onSuccess7(liveSessionsListResponse)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback?.onError(error)
        }
    }

    /**
     * Passes a non-null LibraryFilterModel to onSuccess5.
     */
    class FiltersCallbackHandler(val callback: LibraryFiltersCallback): BaseCallback<LibraryFilterModel>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val libraryFilterModel = response.body() as LibraryFilterModel?
                if (libraryFilterModel != null) {
                    callback.onSuccess5(libraryFilterModel)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * The reply is a Gson JsonArray, which AppUtility.parseStoreCategories turns into a list one
     * level below the requesting entity. For example, a null entity or level 0 gives level 1, and
     * level 2 gives level 3. The list is typed List<*>, so callers must cast its items themselves.
     */
    class CategoryDataHandler(val entity: StoreCategoryEntity?, val callback: CategoryDataCallback): BaseCallback<JsonArray>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as JsonArray?
                if (responseData != null) {
                    val list = AppUtility.parseStoreCategories(responseData, (entity?.level ?: 0) + 1)
                    callback.onSuccess(list)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Passes a non-null MembershipModel to onSuccess8, which may throw JSONException; this handler
     * does not catch it.
     */
    class MembershipHandler(val callback: MembershipCallback): BaseCallback<MembershipModel>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as MembershipModel?
                if (responseData != null) {
                    callback.onSuccess8(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Passes a non-null MembershipCourseResponse to onSuccess9.
     */
    class MembershipCoursesHandler(val callback: MembershipCoursesCallback): BaseCallback<MembershipCourseResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as MembershipCourseResponse?
                if (responseData != null) {
                    callback.onSuccess9(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * The body is read as a String, so the course description is passed on as unparsed text.
     */
    class CourseDescriptionHandler(val callback: CourseDescriptionCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Forwards the redeem reply text unchanged. A JSONException thrown by the callback is not
     * caught here.
     */
    class RedeemCreditCodeHandler(val callback: RedeemCreditCodeCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * The callback may be null. A non-null SubFilterResponse goes to onSuccess10.
     */
    class StoreCoursesHandler(val callback: SubFilterCallback?): BaseCallback<SubFilterResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as SubFilterResponse?
                if (responseData != null) {
                    callback?.onSuccess10(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback?.onError(error)
        }
    }

    /**
     * Forwards the credits reply text unchanged.
     */
    class UserCreditsHandler(val callback: UserCreditsCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Passes a non-null ZoomMeetingResponse to onSuccess11.
     */
    class ZoomMeetingHandler(val callback: ZoomMeetingInfoCallback): BaseCallback<ZoomMeetingResponse>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as ZoomMeetingResponse?
                if (responseData != null) {
                    callback.onSuccess11(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Forwards the login reply text unchanged. It does not write the result to the session.
     */
    class LoginHandler(val callback: LoginCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Handles replies from fetchCourseReviews; its forwarding is the same as
     * CourseReviewPostHandler's.
     */
    class CourseReviewsHandler(val callback: CourseReviewsCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Handles replies from postCourseReview2 and sends them to the same callback type as the
     * review listing.
     */
    class CourseReviewPostHandler(val callback: CourseReviewsCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * The callback may be null, in which case both success and error are dropped.
     */
    class ReferralRegisterHandler(val callback: LiveSessionRegisterCallback?): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback?.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback?.onError(error)
        }
    }

    /**
     * Forwards the referral lookup reply text unchanged.
     */
    class ReferCodeHandler(val callback: ReferCodeCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * Forwards the coupon reply text unchanged.
     */
    class CouponHandler(val callback: CouponCallback): BaseCallback<String>() {
        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    callback.onSuccess(responseData)
                }
            }
        }

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }
    }

    /**
     * The only nested handler that changes shared state before it calls back.
     */
    class UserDataHandler(val callback: UserDataCallback): BaseCallback<String>() {

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }

        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData != null) {
                    // This must come before the callback, so that code in onSuccess that reads
                    // sessionUtility.userJson sees the new value. A null body leaves the stored
                    // JSON as it was.
                    ApplicationLevel.getInstance().sessionUtility.userJson = responseData
                    callback.onSuccess(responseData)
                }
            }
        }
    }



    /**
     * Forwards the tracking reply text unchanged and stores nothing.
     */
    class UpdateUtmParamsHandler(val callback: UpdateUtmParamsCallback): BaseCallback<String>() {

        override fun onError(error: ErrorInfo?) {
            callback.onError(error)
        }

        override fun onSuccess(response: Response<*>?) {
            if (response != null) {
                val responseData = response.body() as String?
                if (responseData!=null) {
                    callback.onSuccess(responseData)
                }
            }
        }
    }

    /**
     * onSuccess receives the raw user JSON, which is already saved in the session when it is
     * called.
     */
    interface UserDataCallback {
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }


    interface UpdateUtmParamsCallback {
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }


    /**
     * Three requests report through this one interface: the list, the search and the user's own
     * sessions all arrive at onSuccess7.
     */
    interface LiveSessionsCallback {
        fun onSuccess7(result: LiveSessionsListResponse)

        fun onError(error: ErrorInfo?)
    }

    interface HomeFeedCallback {
        fun onSuccess6(result: HomeFeedResponse)

        fun onError(error: ErrorInfo?)
    }

    interface ContinueWatchingCallback {
        fun onSuccess4(result: ContinueWatchingResponse)

        fun onError(error: ErrorInfo?)
    }

    interface LibraryFiltersCallback {
        fun onSuccess5(result: LibraryFilterModel)

        fun onError(error: ErrorInfo?)
    }

    /**
     * The list elements come from parseStoreCategories and are not type-checked.
     */
    interface CategoryDataCallback {
        fun onSuccess(result: List<*>)
        fun onError(error: ErrorInfo?)
    }

    interface MembershipCallback {
        @Throws(JSONException::class)
        fun onSuccess8(result: MembershipModel)

        fun onError(error: ErrorInfo?)
    }

    interface MembershipCoursesCallback {
        fun onSuccess9(result: MembershipCourseResponse)

        fun onError(error: ErrorInfo?)
    }

    /**
     * The result is the raw description text; an implementation may throw JSONException while
     * reading it.
     */
    interface CourseDescriptionCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface RedeemCreditCodeCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface SubFilterCallback {
        fun onSuccess10(result: SubFilterResponse)

        fun onError(error: ErrorInfo?)
    }

    interface UserCreditsCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface ZoomMeetingInfoCallback {
        fun onSuccess11(result: ZoomMeetingResponse)

        fun onError(error: ErrorInfo?)
    }

    interface CouponCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface LoginCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    /**
     * Shared by the review listing and the review posting requests.
     */
    interface CourseReviewsCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface LiveSessionRegisterCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    interface ReferCodeCallback {
        @Throws(JSONException::class)
        fun onSuccess(result: String)

        fun onError(error: ErrorInfo?)
    }

    /**
     * onSuccess3 receives a JSONObject built from IPInfo. A JSONException thrown here is caught in
     * fetchIpInfo and turned into an onError call.
     */
    interface IpInfoCallback {
        @Throws(JSONException::class)
        fun onSuccess3(result: JSONObject)

        fun onError(error: ErrorInfo?)
    }

}
