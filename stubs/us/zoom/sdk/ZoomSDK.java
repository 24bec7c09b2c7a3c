// Stands in for the meeting SDK's entry point (us.zoom.sdk.ZoomSDK; not served, and it needs a
// vendor account and native media). initialize reports success on the main thread, so the
// project's join flow runs; the services it hands out are the plain stand-ins beside this file. Only a
// test's own call (refuseInitialize) makes it report a failure instead.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ZoomSDK {

    public static final int ZOOM_ERROR_SUCCESS = 0;

    public static final int ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET = 2;

    private static ZoomSDK instance;
    private static int initializeResult = ZOOM_ERROR_SUCCESS;

    private final ZoomUIService uiService = new ZoomUIService();
    private final MeetingService meetingService = new MeetingService(uiService);
    private final InMeetingService inMeetingService = new InMeetingService();
    private boolean initialized;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    /** For tests: the error code that initialize reports from now on (ZOOM_ERROR_SUCCESS lets it start again). */
    public static void refuseInitialize(int errorCode) {
        initializeResult = errorCode;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        int result = initializeResult;
        initialized = result == ZOOM_ERROR_SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(result, 0));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public ZoomUIService getZoomUIService() {
        return initialized ? uiService : null;
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }
}
