/*
 * Holds the process-wide application object and the signed-in session: user, organisation, tokens,
 * domain and locale strings are cached in fields, reloaded from the SessionUtility store when a
 * field is empty, and written through to the same store keys by the setters. The platform runs
 * onCreate once per process. It records the instance for the static accessors, configures the
 * Fetch download manager, Facebook SDK, app config and Segment analytics, restarts DownloadService
 * when downloads are pending, and prepares chat. initChatSdk later passes the cached session
 * values to the chat SDK. Most short methods are aliases of one getter, setter or localisation
 * method, so a change to that target reaches every alias.
 */
package com.galridex.applicationlevel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.segment.analytics.Analytics;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.LocaleHelper;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import chat.ChatListener;

import app.chat.ChatSdkConfig;

import config.AppConfig;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Status;

import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.util.Util;

import resources.BoolRes;
import resources.StringRes;

import startup.AppInit;

/**
 * Application level class.
 * A Singleton that maintains current session user information and application resources
 */
public class ApplicationLevel extends MultiDexApplication {
    /**
     * Log tag used by getSessionId.
     */
    public static final String TAG = ApplicationLevel.class.getSimpleName();

    /**
     * Holds the ExoPlayer user-agent string built in onCreate.
     */
    protected String demoDir;

    /**
     * Assigned in onCreate to the object the platform created.
     */
    private static ApplicationLevel instance;
    /**
     * An empty value means "not loaded"; getUserId then reads the "user_id" store key.
     */
    public String userId = "";

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one triggers the store read. Unlike
     * getMicroToken, the stored value is returned as is, without mapping null to "".
     */
    public String getOrganisationId() {
        if (TextUtils.isEmpty(organisationId))
            organisationId = SessionUtility.getInstance(this).getString("organisation_id");
        return organisationId;
    }

    public String organisationId = "";
    /**
     * Persisted under the key "session_auth_tocken"; getSessionId reads that exact key, so the two
     * spellings must stay identical.
     */
    public String sessionAuthToken = "";
    public String microToken = "";
    public String communityToken = "";
    /**
     * Filled from the "cloudfront_base" store key at the end of onCreate, or by setCloudfrontBase.
     */
    public String cloudfrontBase = "";
    /**
     * appVersionName, deviceName and sdkVersion are computed on first use; an empty result is
     * computed again on the next call.
     */
    public String appVersionName = "";
    public String deviceName = "";
    public String sdkVersion = "";
    /**
     * Set to true in onCreate when a Segment key is configured; setAnalyticsEnabled can change it
     * afterwards.
     */
    private boolean analyticsEnabled = false;
    /**
     * Only markQueuedDownloads sets this, and only to true; nothing here clears it.
     */
    private boolean hasQueuedDownloads = false;

    /**
     * Custom locale strings of the current language, keyed by localisation name. Null means "not
     * loaded yet"; resetStrings returns it to null.
     */
    private Map strings;
    /**
     * Assigned in onCreate; getSessionUtility returns null before that.
     */
    public SessionUtility sessionUtility;

    /**
     * Return a single instance of the application
     */
    public static synchronized ApplicationLevel getInstance() {
        if (instance == null) {
            instance = new ApplicationLevel();
        }
        return instance;
    }

    /**
     * Check whether we have "QUEUED" state downloads
     */
    private void markQueuedDownloads(List<Download> downloads) {
        // Stops at the first QUEUED download. An empty list leaves the flag as it was.
        for (Download d : downloads) {
            if (d.getStatus() == Status.QUEUED) {
                hasQueuedDownloads = true;
                break;
            }
        }
    }

    public void setMicroToken(String microToken) {
        this.microToken = microToken;
        // The field and the store are written together, so a fresh process can reload the value
        // through getMicroToken.
        SessionUtility.getInstance(this).putString("session_micro_token", microToken);
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
        SessionUtility.getInstance(this).putString("organisation_id", organisationId);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public void setSessionAuthToken(String sessionId) {
        this.sessionAuthToken = sessionId;
        SessionUtility.getInstance(this).putString("session_auth_tocken", sessionId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SessionUtility.getInstance(this).putString("user_id", userId);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped with the stored language before it is attached, so resources
        // resolved through this application use that locale from the start. AppInit.install runs
        // only after the context is attached.
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
        AppInit.install(this);
    }

    public String getAppVersion() {
        // Example: on the first call the field is "", so AppUtility supplies the version; later
        // calls return the cached value.
        if (appVersionName.isEmpty()) appVersionName = AppUtility.getAppVersion(this);
        return appVersionName;
    }

    public String getCommunityToken() {
        // Null or "" both trigger the reload, and the return value is never null.
        if (communityToken == null || communityToken.equals(""))
            communityToken = SessionUtility.getInstance(this).getString("session_community_token");
        return communityToken != null ? communityToken : "";
    }

    public String getDeviceName() {
        if (deviceName.isEmpty()) deviceName = AppUtility.getDeviceName();
        return deviceName;
    }

    public String getMembershipId() {
        return SessionUtility.getInstance(this).getMembershipId();
    }

    public String getMicroToken() {
        if (microToken == null || microToken.equals(""))
            microToken = SessionUtility.getInstance(this).getString("session_micro_token");
        return microToken != null ? microToken : "";
    }

    public String getDomain() {
        SessionUtility sessionUtility = SessionUtility.getInstance(this);
        // The resource flag picks the branding. Example: a non-branded build with an empty custom
        // domain returns the bundled org_domain_name string.
        if (getResources().getBoolean(BoolRes.is_galridex_app)) return sessionUtility.getDomainName();
        // Galridex-branded builds use the session domain. Other builds use the custom domain, or the
        // bundled org domain when the custom domain is empty.
        return sessionUtility.getCustomDomain().isEmpty() ? getString(StringRes.org_domain_name) : sessionUtility.getCustomDomain();
    }

    public String getSdkVersion() {
        if (sdkVersion.isEmpty()) sdkVersion = AppUtility.getSdkVersion();
        return sdkVersion;
    }

    public String getSessionId() {
        // Logs only whether the token is empty, never the token itself.
        Log.d(TAG, "getSessionId: " + (TextUtils.isEmpty(sessionAuthToken) ? "empty" : "present"));
        if (sessionAuthToken == null || sessionAuthToken.equals("")) {
            // Reads the same misspelled key that setSessionAuthToken writes.
            sessionAuthToken = SessionUtility.getInstance(this).getString("session_auth_tocken");
            Log.d(TAG, "getSessionId: " + (TextUtils.isEmpty(sessionAuthToken) ? "empty" : "present"));
        }
        return sessionAuthToken != null ? sessionAuthToken : "";
    }

    public SessionUtility getSessionUtility() {
        return sessionUtility;
    }

    /**
     * Return the localized string based on custom locale strings
     */
    public String getLocalized(int rString, String localization) {
        if (strings == null) {
            SessionUtility sessionUtility = SessionUtility.getInstance(this);
            strings = sessionUtility.getLocaleStrings(LocaleHelper.getLanguage(this));
        }
        return strings.containsKey(localization) ? (String) strings.get(localization) : getString(rString);
    }

    /**
     * Return the localized format string based on custom locale strings
     */
    public String getLocalizedFormat(int rString, String localization, Object... formatArgs) {
        if (strings == null) {
            SessionUtility sessionUtility = SessionUtility.getInstance(this);
            strings = sessionUtility.getLocaleStrings(LocaleHelper.getLanguage(this));
        }
        // The custom string becomes the format pattern for the same args. A pattern that needs
        // more arguments than were given makes String.format throw.
        return strings.containsKey(localization) ? String.format((String) strings.get(localization), formatArgs) : getString(rString, formatArgs);
    }

    /**
     * Passed to the chat SDK by initChatSdk, so it must be set before that call to take effect.
     */
    private boolean chatEnabled = false;
    /**
     * Defaults to true until setLandingTabEnabled changes it.
     */
    private boolean landingTabEnabled = true;

    public String getUserId() {
        if (TextUtils.isEmpty(userId))
            userId = SessionUtility.getInstance(this).getString("user_id");
        return userId;
    }

    /** The folder of the user's downloaded books under the download base: the user's id. */
    public String getStorageFolderName() {
        // Trimmed here, while getUserFolder returns the id untrimmed; an id with surrounding
        // spaces would give two different folder names.
        return getUserId().trim();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super, so any static getInstance call made later in onCreate
        // returns this object.
        instance = this;

        // ExoPlayer builds a user-agent from the app's name and version together with the library
        // version.
        demoDir = Util.getUserAgent(this, "ExoPlayerDemo");
        sessionUtility = SessionUtility.getInstance(this);

        Stetho.initializeWithDefaults(this);
        // At most 3 downloads run at once, logging is on, and a failed download is retried up to
        // 10 times.
        FetchConfiguration config = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .enableLogging(true)
                .setAutoRetryMaxAttempts(10)
                .build();
        // The default configuration must be set before getDefaultInstance below; otherwise the
        // default instance would be created without it.
        Fetch.Impl.setDefaultInstanceConfiguration(config);
        // The callback receives the stored downloads and sets hasQueuedDownloads if any of them is
        // QUEUED.
        Fetch.Impl.getDefaultInstance().getDownloads(this::markQueuedDownloads);

        // Facebook SDK setup
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.fullyInitialize();

        AppConfig.init(this);

        //Segment analytics library initialization
        String segmentKey = sessionUtility.getConfigValue("segmentSnippet", "androidId");
        if (!segmentKey.isEmpty()) {
            analyticsEnabled = true;
            Analytics analytics = new Analytics.Builder(this, segmentKey)
                    .trackApplicationLifecycleEvents().recordScreenViews().build();
            // Registers the built client as Segment's process-wide instance.
            Analytics.setSingletonInstance(analytics);
        }

        // Resumes downloads when Fetch reported a queued download or an earlier run left the
        // pending flag set.
        if (hasQueuedDownloads || sessionUtility.isResumeDownloadPending()) {
            // The flag is cleared before the start attempt, so a start that fails is not retried
            // on the next launch.
            sessionUtility.setResumeDownloadPending(false);
            try {
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("RESUME_DOWNLOAD", true);
                startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        AnalyticsTracker.INSTANCE.init(this);
        cloudfrontBase = sessionUtility.getString("cloudfront_base");
        ChatSdkConfig.INSTANCE.setup();
    }

    /**
     * Each value goes through its getter, so empty fields are reloaded from the store first. A
     * value that is neither set nor stored reaches the SDK as empty (or as null, for the
     * organisation and user ids).
     */
    public void initChatSdk() {
        ChatSdkConfig.INSTANCE.initialize(
                this,
                getOrganisationId(),
                getSessionId(),
                getMicroToken(),
                ServerUrls.communityUrl,
                ServerUrls.INSTANCE.getUrl(ServerUrlType.BASE_URL.name()),
                getMembershipId(),
                getCommunityToken(),
                getUserId(),
                SessionUtility.getInstance(this).getUserValue("role"),
                SessionUtility.getInstance(this).getUserDetails(),
                isChatEnabled(),
                new ChatListener(this)
        );
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isLandingTabEnabled() {
        return landingTabEnabled;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void resetStrings() {
        // The next localisation call reloads the map for the language current at that time.
        strings = null;
    }

    public void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    public void setLandingTabEnabled(boolean landingTabEnabled) {
        this.landingTabEnabled = landingTabEnabled;
    }

    public void setCloudfrontBase(String cloudfrontBase) {
        this.cloudfrontBase = cloudfrontBase;
        // Write-through, like the token setters, so onCreate can restore the value on the next
        // launch.
        SessionUtility.getInstance(this).putString("cloudfront_base", cloudfrontBase);
    }

    public void setCommunityToken(String communityToken) {
        this.communityToken = communityToken;
        SessionUtility.getInstance(this).putString("session_community_token", communityToken);
    }

    public void setDeviceName(String deviceName) {
        // Cached only in memory and not persisted, unlike the tokens.
        this.deviceName = deviceName;
    }

    // ---- the same members under other names ----

    public static ApplicationLevel e() { return getInstance(); }
    /**
     * getInstance4 and e are aliases of getInstance.
     */
    public static ApplicationLevel getInstance4() { return getInstance(); }

    /** Text uses the theme's font family, so there is no typeface to install at start. */
    public void setUpTypeface() { }

    /**
     * Every two-argument alias in this group delegates to getLocalized. The getString(int, String)
     * overload is chosen ahead of Context.getString(int, Object...) when one String argument is
     * passed, so that argument is treated as a localisation key, not a format argument.
     */
    public String getLocalizedString(int rString, String localization) { return getLocalized(rString, localization); }
    public String getString(int rString, String localization) { return getLocalized(rString, localization); }
    public String getStringOrDefault(int rString, String localization) { return getLocalized(rString, localization); }
    public String getFormattedStringOrDefault(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getLabel(int rString, String localization) { return getLocalized(rString, localization); }
    public String getSpString(int rString, String localization) { return getLocalized(rString, localization); }
    /**
     * Passing format args selects this overload, which delegates to getLocalizedFormat.
     */
    public String getSpString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getLocalizedString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String localize(int rString, String localization) { return getLocalized(rString, localization); }
    public String localizedString(int rString, String localization) { return getLocalized(rString, localization); }
    public String getStringByKey(int rString, String localization) { return getLocalized(rString, localization); }
    public String getResourceString(int rString, String localization) { return getLocalized(rString, localization); }
    public String getStringResource(int rString, String localization) { return getLocalized(rString, localization); }
    public String getLocalizedText(int rString, String localization) { return getLocalized(rString, localization); }
    public String m(int rString, String localization) { return getLocalized(rString, localization); }

    /**
     * Every method in this group delegates to getLocalizedFormat with the same args.
     */
    public String getFormattedString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getFormattedLabel(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String formatLocalizedString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getLocalizedFormattedString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getFormattedLocalizedString(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getSpStringFormat(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getSpStringWithArgs(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String formatLabel(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getStringFormatted(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String localizeWithArg(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }
    public String getFormattedStringResource(int rString, String localization, Object... args) { return getLocalizedFormat(rString, localization, args); }

    /** The custom locale strings of the current language. */
    public Map getTranslations() {
        // Shares the cache used by getLocalized, so resetStrings affects both.
        if (strings == null) strings = SessionUtility.getInstance(this).getLocaleStrings(LocaleHelper.getLanguage(this));
        return strings;
    }

    /**
     * These aliases delegate to the organisation, token, CloudFront and analytics accessors above;
     * getMircoToken keeps its spelling.
     */
    public String getOrgId() { return getOrganisationId(); }
    public String getOrganizationId() { return getOrganisationId(); }
    public void setOrgId(String orgId) { setOrganisationId(orgId); }
    public String getAuthToken() { return getSessionId(); }
    public void setAuthToken(String token) { setSessionAuthToken(token); }
    public String getMircoToken() { return getMicroToken(); }
    public void setMicroserviceAuthToken(String token) { setMicroToken(token); }
    public void setMicroserviceToken(String token) { setMicroToken(token); }
    public void setCloudFrontDomain(String domain) { setCloudfrontBase(domain); }
    public boolean isSegmentEnabled() { return isAnalyticsEnabled(); }
    public void setSegmentEnabled(boolean enabled) { setAnalyticsEnabled(enabled); }

    /**
     * Returns the user-visible OS release string, such as "13".
     */
    public String getOsVersion() { return android.os.Build.VERSION.RELEASE; }
    /**
     * getDeviceModel and getModel both return Build.MODEL.
     */
    public String getDeviceModel() { return android.os.Build.MODEL; }
    public String getModel() { return android.os.Build.MODEL; }

    // Profile fields of the signed-in user, kept in the session store.
    public void setId(String id) { SessionUtility.getInstance(this).setPref("user_document_id", id); }
    public void setUserDocumentId(String id) { setId(id); }
    public void setUserObjectId(String id) { setId(id); }
    public void setUserName(String name) { SessionUtility.getInstance(this).setPref("user_name", name); }
    public void setUserEmail(String email) { SessionUtility.getInstance(this).setPref("email", email); }
    public void setUserPhone(String phone) { SessionUtility.getInstance(this).setPref("phone", phone); }
    public void setProfileImage(String url) { SessionUtility.getInstance(this).setPref("profile_image", url); }
    /**
     * setUserRole and setUserRoles share the "user_roles" key, so the last call wins; a null role
     * is stored as "".
     */
    public void setUserRole(String role) { SessionUtility.getInstance(this).setPref("user_roles", role == null ? "" : role); }
    /**
     * Example: ["admin","editor"] is stored as "admin,editor"; a null list is stored as "".
     */
    public void setUserRoles(java.util.List<String> roles) { SessionUtility.getInstance(this).setPref("user_roles", roles == null ? "" : TextUtils.join(",", roles)); }
    public void setDeviceToken(String token) { SessionUtility.getInstance(this).setPref("device_token", token); }

    /** The organisation's web address, "https://" + its domain. */
    public String getOrgDomain() { return getDomain(); }
    public String getHost() { return "https://" + getDomain(); }
    public String getBaseHost() { return getHost(); }
    public String getBaseDomain() { return getHost(); }
    public String getServerHost() { return getHost(); }
    public String getOrgUrl() { return getHost(); }
    public String getPortalUrl() { return getHost(); }
    /** An API host set in place of the configured one; null uses BASE_URL. */
    public String customBaseUrl = null;
    public String baseUrl = null;
    /**
     * Order of precedence: customBaseUrl first, then baseUrl, then the configured BASE_URL.
     */
    public String getBaseUrl() { return customBaseUrl != null ? customBaseUrl : baseUrl != null ? baseUrl : ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name()); }

    /** The name of the folder, under the download base path, that holds the signed-in user's downloads (the user id, as the download code names it). */
    public String getUserFolder() {
        // Returns the user id untrimmed, reloading it from the store when the field is empty.
        return getUserId();
    }
    public String getUserDirectoryName() { return getUserFolder(); }
    public String getUserFolderName() { return getUserFolder(); }
    public String getDownloadFolderName() { return getUserFolder(); }
    /** Key of this user's entries in the book cache. */
    public String getCacheKey() { return getOrganisationId() + "_" + getUserId(); }
    /**
     * Read straight from the store on each call, with no cached field.
     */
    public String getCircleId() { return SessionUtility.getInstance(this).getString("circle_id"); }
    public java.util.List getLibraryItems() { return libraryItems; }
    /**
     * A mutable shared list; resetData empties it in place rather than replacing it.
     */
    public java.util.List libraryItems = new java.util.ArrayList();
    /** Extra values passed to the PayU gateway: the user and the organisation. */
    public String getUdf1Value() { return getUserId(); }
    /**
     * Both values come through the lazy getters, so stored ids are used when the fields are empty.
     */
    public String getUdf3Value() { return getOrganisationId(); }

    /** Clears what belongs to the current organisation before another is chosen. */
    public void resetData() {
        // Only the in-memory fields are cleared, not the store, so each getter reloads its stored
        // value on the next call unless a setter writes a new one first. cloudfrontBase,
        // deviceName and the chat and landing flags are left unchanged.
        organisationId = "";
        sessionAuthToken = "";
        microToken = "";
        communityToken = "";
        userId = "";
        libraryItems.clear();
        // Clearing the overrides lets the stored organisation options decide again.
        screenshotBlockContentSet = null;
        screenshotBlockCompAppSet = null;
        resetStrings();
    }

    // Screenshot blocking, from the organisation's android options unless a home screen has set
    // it: content screens block when the companion-app option is on or the content-screen option
    // is (on when absent), the companion app screens only with the companion-app option.
    private Boolean screenshotBlockContentSet = null;
    private Boolean screenshotBlockCompAppSet = null;
    public void setScreenshotBlockContent(boolean block) { screenshotBlockContentSet = block; }
    public void setScreenshotBlockCompApp(boolean block) { screenshotBlockCompAppSet = block; }
    private boolean screenshotBlockCompApp() {
        // A run-time override, once set, is returned without reading the store.
        if (screenshotBlockCompAppSet != null) return screenshotBlockCompAppSet;
        return SessionUtility.getInstance(this).getAndroidOption("blockScreenshotsCompApp", false);
    }
    private boolean screenshotBlockContent() {
        if (screenshotBlockContentSet != null) return screenshotBlockContentSet;
        SessionUtility session = SessionUtility.getInstance(this);
        // Example: with no override, the companion-app option off and the content-screen option
        // absent, the result is true, because the absent option defaults to true.
        return session.getAndroidOption("blockScreenshotsCompApp", false) || session.getAndroidOption("blockScreenshotsContentScreen", true);
    }
    /**
     * Every screenshot query here except isWebScreenshotBlocked uses the content-screen rule.
     */
    public boolean isSecureScreenEnabled() { return screenshotBlockContent(); }
    public boolean isScreenCaptureBlocked() { return screenshotBlockContent(); }
    public boolean isScreenshotBlocked() { return screenshotBlockContent(); }
    public boolean isSecureScreen() { return screenshotBlockContent(); }
    public boolean isSecureModeEnabled() { return screenshotBlockContent(); }
    public boolean isSecureMode() { return screenshotBlockContent(); }
    public boolean isScreenSecure() { return screenshotBlockContent(); }
    public boolean shouldBlockScreenshots() { return screenshotBlockContent(); }
    public boolean isSecureFlagEnabled() { return screenshotBlockContent(); }
    public boolean isScreenshotProtectionEnabled() { return screenshotBlockContent(); }
    public boolean isScreenCaptureDisabled() { return screenshotBlockContent(); }
    public boolean isAssessmentScreenCaptureDisabled() { return screenshotBlockContent(); }
    /**
     * Uses only the companion-app rule, so it can be false while the content screens are blocked.
     */
    public boolean isWebScreenshotBlocked() { return screenshotBlockCompApp(); }
    public boolean isScreenshotDisabled() { return screenshotBlockContent(); }
    public boolean isWelcomeScreenSecure() { return screenshotBlockContent(); }
}
