// Stands in for the meeting SDK's entry point (us.zoom.sdk.ZoomSDK; not served, and it needs a
// vendor account and native media). initialize reports success on the main thread, so the
// project's join flow runs; the services it hands out are the plain stand-ins beside this file.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ZoomSDK {

    public static final int ZOOM_ERROR_SUCCESS = 0;

    private static ZoomSDK instance;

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

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(ZOOM_ERROR_SUCCESS, 0));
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
