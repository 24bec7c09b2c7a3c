/*
 * Declares the Retrofit service for the reader app's backend. Each abstract method maps one HTTP
 * endpoint, and Retrofit builds the request from its path and its query, form, path and body
 * annotations. Two styles coexist. Suspend methods return NetworkResponse<T, ErrorInfo> and run
 * inside a coroutine. Plain methods return a Call that sends nothing until the caller executes or
 * enqueues it. Several endpoints, such as login, users/{user_id}/profile and
 * v2/signup/mobile/sendotp, are reached through more than one method with different parameter sets
 * or return styles, and the bodied methods at the end forward to the annotated ones so their
 * Kotlin default arguments apply.
 */
package com.galridex.reader.retrofit

import chat.LinkPreviewRequest
import com.google.gson.JsonArray
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipCourseResponse
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.home.livesessions.LiveSessionApiModel
import com.galridex.reader.models.AssessmentReportResponse
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.CourseSearchResponse
import com.galridex.reader.models.DownloadLiveClassNotesResponse
import com.galridex.reader.models.HomeFeedResponse
import com.galridex.reader.models.IPInfo
import com.galridex.reader.models.LibraryFilterModel
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.QuizLeaderboardResponse
import com.galridex.reader.models.SceneCommunityResponse
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.models.UpdateTimeResponse
import com.galridex.reader.models.ZoomMeetingResponse
import com.galridex.reader.onboarding.mvi.EmailSignUpResponse
import com.galridex.reader.onboarding.mvi.ResetPassword
import com.galridex.reader.onboarding.mvi.VerifyEmailPhone
import com.galridex.reader.utility.AppUtility as Utility
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds requests only from methods that carry an HTTP verb annotation; an abstract
 * method added without one fails when it is called.
 */
interface ApiInterface {
    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Query("email") email: String? = null,
        @Field("password") password: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion(),
    ): NetworkResponse<String, ErrorInfo>

    /**
     * Sends the same request as login but returns a Call<String> for callback or blocking use. A
     * Call can be executed only once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("login")
    fun login_(
        @Query("email") email: String? = null,
        @Field("password") password: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion()
    ): Call<String>


    /**
     * Same path as getLiveSessionsListForLoggedInUser, but with the page query chosen by the
     * caller; the body model carries the filter.
     */
    @POST("livesession/get/all")
    fun getMyLiveSessionsList(@Query("page") page: String, @Body liveSessionApiModel: LiveSessionApiModel): Call<LiveSessionsListResponse>

    /**
     * The page=library query is fixed in the relative URL, so this sends the same request as
     * getMyLiveSessionsList("library", model).
     */
    @POST("livesession/get/all?page=library")
    fun getSearchedLiveSessions(@Body liveSessionApiModel: LiveSessionApiModel): Call<LiveSessionsListResponse>

    /**
     * Differs from getLiveSessionsListForLoggedInUser only by the public/ path prefix; the body
     * and response types are the same.
     */
    @POST("public/livesession/get/all")
    fun getLiveSessionsList(@Body liveSessionApiModel: LiveSessionApiModel): Call<LiveSessionsListResponse>

    @POST("livesession/get/all")
    fun getLiveSessionsListForLoggedInUser(@Body liveSessionApiModel: LiveSessionApiModel): Call<LiveSessionsListResponse>

    /**
     * Retrofit fills the {id} segment from id and URL-encodes it; getLiveSessionMetaByid below
     * differs only by the public/ prefix.
     */
    @GET("livesession/get/{id}")
    suspend fun getLiveSessionMetaByIdForLoggedInUser(@Path("id") id: String): NetworkResponse<LiveSessionModel, ErrorInfo>


    @GET("public/livesession/get/{id}")
    suspend fun getLiveSessionMetaByid(@Path("id") id: String): NetworkResponse<LiveSessionModel, ErrorInfo>

    /**
     * Both parameters are nullable, and a null one is dropped from the query rather than sent as
     * an empty value.
     */
    @POST("bs/users/addLiveSession")
    fun registerFreeUserInLiveSession(
        @Query("liveSessionId") liveSessionId: String?,
        @Query("registrationMode") registrationMode: String?
    ): Call<String>

    /**
     * The answer comes back as an unconverted String, so the caller parses it.
     */
    @GET("membership/checkout/v1/get")
    fun getUserMembershipExpiryInfo(@Query("membershipId") membershipId: String): Call<String>

    @GET("content/public/membership/get")
    fun getMembership(): Call<MembershipModel>

    @GET("content/membership/courses/get")
    fun getMembershipCourses(@Query("membershipId") membershipId: String): Call<MembershipCourseResponse>

    @GET("content/public/store")
    fun getHomeFeedData(): Call<HomeFeedResponse>

    @GET("content/users/courses")
    fun getContinueWatching(): Call<ContinueWatchingResponse>

    /**
     * The user travels as a single query string, and SendEmail defaults to true, so signUp(user)
     * asks for the email and also sends the default device id.
     */
    @POST("users")
    suspend fun signUp(
        @Query("user") user: String,
        @Query("SendEmail") sendEmail: Boolean = true,
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance())
    ): NetworkResponse<String, ErrorInfo>

    /**
     * otpLength is a String, so a length such as 6 must be passed as "6".
     */
    @POST("users/emailVerify/sendEmail")
    suspend fun sendOTPEmail(
        @Query("email") email: String,
        @Query("otpLength") otpLength: String
    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>

    @POST("users/emailVerify/verifyCode")
    suspend fun verifyOTPEmail(
        @Query("code") code: String,
    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>

    @POST("users/resetPassword/v2")
    suspend fun resetPassword(
        @Query("email") email: String
    ): NetworkResponse<ResetPassword, ErrorInfo>

    /**
     * Every parameter defaults to null and null ones are omitted, so sendOTPPhone(phone = p, token
     * = t) sends only phone and token.
     */
    @POST("v2/signup/mobile/sendotp")
    suspend fun sendOTPPhone(
        @Query("phone") phone: String? = null,
        @Query("token") token: String? = null,
        @Query("email") email: String? = null,
        @Query("password") password: String? = null,
        @Query("country") country:String? = null
    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>


    /**
     * Hits the same endpoint as sendOTPPhone, but the compiler requires phone, token and email,
     * and password and country are never sent.
     */
    @POST("v2/signup/mobile/sendotp")
    suspend fun sendOTPPhoneV2(
        @Query("phone") phone: String,
        @Query("token") token: String,
        @Query("email") email: String
    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>

    // send OTP to phone, login flow
    @GET("webhook/user/validate/send/otp")
    suspend fun sendOTPPhoneLogin(
        @Query("phone") phone: String,
        @Query("token") token: String,
        @Query("resend") resend: Boolean?,
        @Query("utm_source") utmSource: String,
        @Query("utm_medium") utmMedium: String,
        @Query("utm_content") utmContent: String,
        @Query("utm_campaign") utmCampaign: String

    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>


    /**
     * flow and ip are sent only when given; verifyOTPPhoneWithDefaults never passes them, so its
     * requests carry neither.
     */
    @POST("webhook/login/otp/validate")
    suspend fun verifyOTPPhone(
        @Query("phone") phone: String? = null,
        @Query("token") token: String? = null,
        @Query("otp") otp: String? = null,
        @Query("flow") flow: String? = null,
        @Query("ip") ip: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null

    ): NetworkResponse<VerifyEmailPhone, ErrorInfo>


    /**
     * clientIP is the one required parameter. The others are nullable, and the device fields
     * default as in login.
     */
    @POST("users/sendEmailOtp")
    suspend fun signUpWithEmailOtp(
        @Query("email") email: String? = null,
        @Query("type") type: String? = null,
        @Query("name") name: String? = null,
        @Query("clientIP") clientIP: String,
        @Query("userData") userData: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion(),
    ): NetworkResponse<String, ErrorInfo>


    /**
     * Returns a converted EmailSignUpResponse, unlike signUpWithEmailOtp, which yields a raw
     * String.
     */
    @POST("users/verifyEmailOtp")
    suspend fun verifyOTPForEmailSignUp(
        @Query("email") email: String? = null,
        @Query("code") code: String? = null,
        @Query("user") user: String? = null,
        @Query("flowType") flowType: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion()
    ): NetworkResponse<EmailSignUpResponse, ErrorInfo>


    @POST("login")
    suspend fun loginPhone(
        @Query("group") group: String? = null,
        @Query("phone") phone: String? = null,
        @Query("email") email: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion(),
    ): NetworkResponse<String, ErrorInfo>

    /**
     * A third form on the login path, where id_token, auth_code, userID and accessToken take the
     * place of the password. Any left null are not sent.
     */
    @POST("login")
    suspend fun socialLogin(
        @Query("group") group: String? = null,
        @Query("id_token") idToken: String? = null,
        @Query("auth_code") authCode: String? = null,
        @Query("userID") userId: String? = null,
        @Query("accessToken") accessToken: String? = null,
        @Query("utm_source") utmSource: String? = null,
        @Query("utm_medium") utmMedium: String? = null,
        @Query("utm_content") utmContent: String? = null,
        @Query("utm_campaign") utmCampaign: String? = null,
        @Query("app") app: String = "android",
        @Query("deviceId") deviceId: String = Utility.getDeviceId(ApplicationLevel.getInstance()),
        @Query("model") model: String = ApplicationLevel.getInstance().getDeviceName(),
        @Query("osversion") osVersion: String = ApplicationLevel.getInstance().getOsVersion(),
    ): NetworkResponse<String, ErrorInfo>

    @GET("profanity")
    suspend fun fetchProfanityWords(): NetworkResponse<String, ErrorInfo>

    @POST("links/preview")
    suspend fun getLinkPreviews(@Body request: LinkPreviewRequest): NetworkResponse<out List<Any>, ErrorInfo>

    /**
     * Same endpoint as getUser. This form returns a Call, and getUser returns a suspend
     * NetworkResponse.
     */
    @GET("user/getById")
    fun getUserData(): Call<String>

    /**
     * limit and skip are Strings, so the caller converts any numeric paging values before calling.
     */
    @GET("courses/{courseId}/description/reviews/get")
    fun getCourseReviews(@Path("courseId") courseId: String, @Query("limit") limit: String, @Query("skip") skip: String): Call<String>




    @GET("courses/description/{courseId}")
    fun getCourseDescription(
        @Path("courseId") course_id: String,
        @QueryMap options: Map<String, String>
    ): Call<String>

    @GET("user/getById")
    suspend fun getUser(): NetworkResponse<String,ErrorInfo>

    @GET("user/create/scenes/url")
    suspend fun fetchSceneUrl() : NetworkResponse<SceneCommunityResponse, ErrorInfo>

    /**
     * Each map entry becomes a query parameter, and the coupon arrives as a raw String.
     */
    @GET("new/checkout/coupon/best/get")
    fun getBestCoupon(@QueryMap options: Map<String, String>): Call<String>

    /**
     * A null code is dropped from the query, so the request then goes out with no code at all.
     */
    @POST("creditcodes/redeem")
    fun redeemCreditCode(@Query("code") codeUrl: String?): Call<String>

    @GET("users/wallet/transactions/get")
    fun getUserCredits(@QueryMap options: Map<String, String>): Call<String>


   /**
    * The referral lookup returns a raw String, and the referCode query is always present because
    * referId is non-null.
    */
   @GET("user/getByRefercode")
    fun getReferralInfoById(@Query("referCode") referId: String): Call<String>


    /**
     * Unlike login, all four UTM values are non-null here, so callers must supply each one.
     */
    @GET("campaign/public/campaignClicks")
    fun updateUtmParamsForTracking(
        @Query("utm_source") utmSource: String,
        @Query("utm_medium") utmMedium: String,
        @Query("utm_content") utmContent: String,
        @Query("utm_campaign") utmCampaign: String
    ): Call<String>

    /**
     * The leading slash makes Retrofit resolve this against the root of the base URL's host,
     * discarding any path the base URL has.
     */
    @GET("/json")
    fun getIPInfo(): Call<IPInfo>

    /**
     * Call<Void?> means no body is converted; only the response status tells the caller the
     * outcome.
     */
    @POST("users/becomeAffiliate")
    fun becomeAffiliate(): Call<Void?>

    @GET("v1/users/circleData/get")
    fun getLibraryFilters(@QueryMap options: Map<String, String>): Call<LibraryFilterModel>

    /**
     * Three methods target users/{user_id}/profile: this suspend one, updateProfile_ and
     * updateProfileWithoutMVI. The last two are identical Call forms, and in all three userData
     * travels as one query string.
     */
    @POST("users/{user_id}/profile")
    suspend fun updateProfile(@Path("user_id") userId: String, @Query("userData") userData: String): NetworkResponse<Void, ErrorInfo>

    @POST("users/{user_id}/profile")
    fun updateProfile_(@Path("user_id") userId: String, @Query("userData") userData: String): Call<Void?>

    /**
     * deleteProfileAgree=true is fixed in the URL, so every call sends the agreement and only the
     * user id varies.
     */
    @POST("users/{user_id}/deleteOwnProfile?deleteProfileAgree=true")
    fun deleteUserAccount(@Path("user_id") userId: String): Call<Void?>

    @POST("users/{user_id}/profile")
    fun updateProfileWithoutMVI(@Path("user_id") userId: String, @Query("userData") userData: String): Call<Void?>

    /**
     * Options become query parameters, and the result is converted into CourseSearchResponse
     * inside a NetworkResponse.
     */
    @GET("v1/users/searchData/get")
    suspend fun fetchCourseSearch(@QueryMap options: Map<String, String>): NetworkResponse<CourseSearchResponse,ErrorInfo>

    /**
     * Returns a raw Gson JsonArray rather than a model class, so the caller walks the array
     * itself.
     */
    @GET("bs/organizations/{org_id}/categories/level/v2")
    fun getCategoryData(
        @Path("org_id") org_id: String,
        @QueryMap options: Map<String, String>
    ): Call<JsonArray>

    /**
     * Same organisation path pattern as getCategoryData, but converted into SubFilterResponse.
     */
    @GET("bs/organizations/{org_id}/subFilters/v3")
    fun getStoreCourse(
        @Path("org_id") org_id: String,
        @QueryMap options: Map<String, String>
    ): Call<SubFilterResponse>

    /**
     * org_id defaults to ApplicationLevel's organisation id at call time, and a null query or type
     * is left out. The result type Any leaves the shape to whatever the converter produces.
     */
    @GET("bs/organizations/{org_id}/suggest")
    fun searchCourses(
        @Path("org_id") org_id: String = ApplicationLevel.getInstance().getOrgId(),
        @Query("query") query: String? = null,
        @Query("type") type: String? = null
    ): Call<Any>

    /**
     * courseId fills the path, and every options entry is added as a query parameter.
     */
    @POST("courses/{courseId}/time/update")
    suspend fun updateTime(@Path("courseId") courseId: String,@QueryMap options: Map<String, String>): NetworkResponse<UpdateTimeResponse, ErrorInfo>

    /**
     * This path also starts with a slash, so it is resolved from the host root; a null isWebinar
     * is omitted.
     */
    @GET("/readerapi/videos/{videoId}/recording/notes/download/url/get")
    suspend fun downloadLiveVideoNotes(@Path("videoId") videoId:String, @Query("isWebinar") isWebinar : String?) : NetworkResponse<DownloadLiveClassNotesResponse, ErrorInfo>

    /**
     * Rating and review text go in the query string, not in a request body.
     */
    @POST("courses/{courseId}/review/add")
    fun postCourseReview( @Path("courseId") courseId: String,  @Query("rating") rating: String,   @Query("text") text: String): Call<String>


    // quiz workflow apis

    @GET("v1/assessments/{assessment_id}/users")
    suspend fun fetchQuizReportDetail(@Path("assessment_id") assessment_id: String,@QueryMap options: Map<String, String>): NetworkResponse<AssessmentReportResponse, ErrorInfo>

    /**
     * Unlike fetchQuizReportDetail, this path has no v1/ prefix and converts into
     * QuizLeaderboardResponse.
     */
    @GET("assessments/{assessment_id}/org/reports")
    suspend fun fetchQuizLeaderboardDetail(@Path("assessment_id") assessment_id: String,@QueryMap options: Map<String, String>): NetworkResponse<QuizLeaderboardResponse, ErrorInfo>

    /**
     * Two path segments are filled, course_id first and then item_id.
     */
    @GET("v1/courses/{course_id}/liveclasses/{item_id}/get")
    suspend fun fetchLiveClassDetail(@Path("course_id") course_id: String,@Path("item_id") item_id: String): NetworkResponse<LiveClassResponse, ErrorInfo>

    @GET("livesession/{id}/join")
    fun getZoomMeetingInfo(@Path("id") meetingID: String?): Call<ZoomMeetingResponse>

    // The forms the callers use that leave the device and app parameters at their defaults

    suspend fun loginWithDefaults(
        email: String?, password: String?,
        utmSource: String?, utmMedium: String?, utmContent: String?, utmCampaign: String?
    ) = login(email, password, utmSource, utmMedium, utmContent, utmCampaign)

    /**
     * Passes the seven values in loginPhone's parameter order, so app, deviceId, model and
     * osversion take their defaults.
     */
    suspend fun loginPhoneWithDefaults(
        group: String?, phone: String?, email: String?,
        utmSource: String?, utmMedium: String?, utmContent: String?, utmCampaign: String?
    ) = loginPhone(group, phone, email, utmSource, utmMedium, utmContent, utmCampaign)

    /**
     * The nine values line up by position with socialLogin's first nine parameters. Because all
     * are String?, reordering socialLogin's parameters would shift them without a compile error.
     */
    suspend fun socialLoginWithDefaults(
        group: String?, idToken: String?, authCode: String?, userId: String?, accessToken: String?,
        utmSource: String?, utmMedium: String?, utmContent: String?, utmCampaign: String?
    ) = socialLogin(group, idToken, authCode, userId, accessToken, utmSource, utmMedium, utmContent, utmCampaign)

    /**
     * Leaves SendEmail at true and deviceId at its default.
     */
    suspend fun signUpWithDefaults(user: String) = signUp(user)

    /**
     * Forwards by position into the first five parameters, so app and the device fields default.
     */
    suspend fun signUpWithEmailOtpWithDefaults(email: String?, type: String?, name: String?, clientIP: String, userData: String?) =
        signUpWithEmailOtp(email, type, name, clientIP, userData)

    /**
     * country is not forwarded, so it stays null and is not sent.
     */
    suspend fun sendOTPPhoneWithDefaults(phone: String?, token: String?, email: String?, password: String?) =
        sendOTPPhone(phone, token, email, password)

    /**
     * Named arguments skip flow and ip, so both stay null and are omitted from the query.
     */
    suspend fun verifyOTPPhoneWithDefaults(
        phone: String?, token: String?, otp: String?,
        utmSource: String? = null, utmMedium: String? = null, utmContent: String? = null, utmCampaign: String? = null
    ) = verifyOTPPhone(phone, token, otp, utmSource = utmSource, utmMedium = utmMedium, utmContent = utmContent, utmCampaign = utmCampaign)

    /**
     * flowType is not forwarded, so requests made through this form never carry it.
     */
    suspend fun verifyOTPForEmailSignUpWithDefaults(email: String?, code: String?, user: String?) =
        verifyOTPForEmailSignUp(email, code, user)

    // the callback form of login, under the name ReaderApi.login uses
    fun loginAlt(
        email: String?, password: String?,
        utmSource: String?, utmMedium: String?, utmContent: String?, utmCampaign: String?
    ) = login_(email, password, utmSource, utmMedium, utmContent, utmCampaign)

    /**
     * Maps key onto the query parameter by name and lets org_id default;
     * searchCoursesWithDefaults("abc") sends query=abc and no type.
     */
    fun searchCoursesWithDefaults(key: String? = null, type: String? = null) = searchCourses(query = key, type = type)

}
