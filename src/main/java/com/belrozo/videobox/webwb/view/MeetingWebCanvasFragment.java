/*
 * Shows web content in a WebView through a WebWbController, which onCreateView builds, binds to
 * the inflated view and tells to load its URL, and which onDestroyView releases. The fragment
 * serves as the controller's WebView client and file chooser listener, and forwards page, error
 * and override callbacks to it whenever it exists. An activity-scoped WebWbViewModel feeds in two
 * streams: commands of type 2, handed to the controller, and exported files, saved to the photo
 * album once write-storage permission is granted. A CLOUD_DOCUMENT_UI_CHANGED event of true
 * reloads the URL. Image picks for the page wait on read-storage permission and end in
 * fileChooserCallback, and subclasses supply the inside scene through getInsideScene.
 */
package com.belrozo.videobox.webwb.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.webwb.jni.MeetingWebWbJniMgr;
import com.belrozo.videobox.webwb.viewmodel.WebWbViewModel;

import java.util.HashMap;

import us.zoom.proguard.ActivityStartHelper;
import us.zoom.proguard.AlbumSaver;
import us.zoom.proguard.BackClassicWbTipPopup;
import us.zoom.proguard.ConfDataStore;
import us.zoom.proguard.FileChooserListener;
import us.zoom.proguard.ObserverHandle;
import us.zoom.proguard.PermissionDeniedDialog;
import us.zoom.proguard.TitleLayoutBinding;
import us.zoom.proguard.WebLoadUrlParams;
import us.zoom.proguard.WebViewClientListener;
import us.zoom.proguard.WebWbActivityHelper;
import us.zoom.proguard.WebWbFeature;
import us.zoom.proguard.WebWbJniHelper;
import us.zoom.proguard.WebWbState;
import us.zoom.proguard.ZmErrorReporter;
import us.zoom.proguard.ZmLog;
import us.zoom.proguard.ZmToast;
import us.zoom.proguard.ZmUiSessionUtils;
import us.zoom.switchscene.ui.data.MainInsideScene;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.utils.ZmPermissionUIUtils;
import us.zoom.videomeetings.R;

public abstract class MeetingWebCanvasFragment extends TitleLayoutBinding<MainInsideScene> implements WebViewClientListener, FileChooserListener {
    public static final String LOG_TAG = "MeetingWebCanvasFragment";
    /**
     * Request code for the image picker started by startFileChooser; onActivityResult treats any
     * other code as a cancelled pick.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100022;
    /**
     * Request code for the read-storage check in handleFileChooser; a grant under it resumes the
     * deferred picker in handlePermissionResult, while the write-storage path uses the literal
     * 1031.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 31011;
    /**
     * Created in onCreateView; each callback that uses it checks for null first and then does
     * nothing or falls back to the interface default.
     */
    private WebWbController webWbController;
    /**
     * Built by handleFileChooser and kept across a permission request so handlePermissionResult
     * can still launch it.
     */
    private Intent fileChooserIntent;
    /**
     * WebView callback for the pick in progress, stored until fileChooserCallback hands it a
     * result.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebWbViewModel webWbViewModel;
    private PopupWindow tipPopupWindow;
    /**
     * Carries album-save toasts to the main thread; its queue is cleared in onDestroyView so
     * queued toasts are dropped with the view.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned by observeForever; that observer has no lifecycle owner, so onDestroyView removes
     * it through this handle.
     */
    private ObserverHandle<Pair<Integer, String>> pairObserverHandle;
    /**
     * Used both as the controller's type and as the only command type this fragment passes on.
     */
    private static final int PAIR_TYPE_DOCUMENT = 2;

    private void observeViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Scoped to the activity, so the view model and its data are shared with other fragments
        // of that activity and outlive this fragment's view.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        webWbViewModel = viewModelProvider.get(WebWbViewModel.class);
        Observer<Pair<Integer, String>> pairObserver = new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                handlePair(pair);
            }

            private void handlePair(Pair<Integer, String> pair) {
                if (null == pair) {
                    return;
                }
                // Example: a pair (2, content) reaches handleCommand; a pair of any other type, or
                // with null content, is ignored.
                int pairType = pair.first;
                String pairContent = pair.second;
                if (pairType == PAIR_TYPE_DOCUMENT && webWbController != null) {
                    if (pairContent != null) {
                        webWbController.handleCommand(pairContent);
                    }
                }
            }
        };
        pairObserverHandle = webWbViewModel.getWebCommandData().observeForever(pairObserver);
        // observe changes of export file
        webWbViewModel.getExportFileData().observe(getViewLifecycleOwner(), new Observer<Pair<String, byte[]>>() {
            @Override
            public void onChanged(Pair<String, byte[]> pair) {
                handleExportFile(pair);
            }

            private void handleExportFile(Pair<String, byte[]> pair) {
                // A null pair is reported as an error, while a pair with a null name or null
                // content is dropped silently.
                if (pair == null) {
                    ZmErrorReporter.reportNull("getExportFile");
                    return;
                }
                String fileName = pair.first;
                byte[] content = pair.second;
                if (fileName == null || content == null) {
                    return;
                }
                saveExportedFile(fileName, content);
            }
        });
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        // Only a true value reloads, passing isLiveDataEvent as true; false and null do nothing.
        hashMap.put(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isOpen) {
                handleCloudDocumentChanged(isOpen);
            }

            private void handleCloudDocumentChanged(Boolean isOpen) {
                if (isOpen == null) {
                    return;
                }
                ZmLog.debug(LOG_TAG, "onChanged: " + isOpen);
                if (isOpen) {
                    loadUrl(true);
                }
            }
        });
        mBaseAddOrRemoveConfLiveDataImpl.addConfUICmdLiveDatas(getActivity(), ZmUiSessionUtils.getSessionType(this), hashMap);
    }

    private void disableGestureFinish() {
        FragmentActivity activity = getActivity();
        // Only a ZMActivity host has gesture-finish turned off and gets the destroy observer;
        // other hosts are left unchanged.
        if (activity instanceof ZMActivity) {
            ((ZMActivity) activity).disableFinishActivityByGesture(true);
            ((ZMActivity) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Tied to the host activity's destroy rather than this fragment's, so the
                    // active flag is cleared when the activity ends.
                    if (WebWbState.isActive()) {
                        WebWbState.setActive(false);
                    }
                }
            });
        }
    }

    @Override
    public MainInsideScene getCurrentInsideScene() {
        return getInsideScene();
    }

    private void loadUrl(boolean isLiveDataEvent) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Returns quietly with no activity, no controller or no load parameters; only a load that
        // goes ahead reaches WebWbActivityHelper.onUrlLoaded.
        if (webWbController == null) {
            return;
        }
        WebLoadUrlParams webLoadUrlParams = webWbController.createLoadUrlParams(this);
        if (webLoadUrlParams == null) {
            return;
        }
        ZmLog.info(LOG_TAG, "MeetingWebCanvasFragment_loadUrl isLiveDataEvent=%b ,this=%s ", isLiveDataEvent, this.toString());

        webWbController.loadUrl(webLoadUrlParams, isLiveDataEvent);
        WebWbActivityHelper.onUrlLoaded(getActivity());
    }

    private void saveExportedFile(String fileName, byte[] content) {
        // With write permission the file is saved now; otherwise it is parked in AlbumSaver and
        // saved from handlePermissionResult once request 1031 is granted.
        if (ZmPermissionUIUtils.checkWriteStoragePermission(this, 1031)) {
            saveToAlbum(new AlbumSaver.SaveData(fileName, content));
        } else {
            AlbumSaver.setPendingData(new AlbumSaver.SaveData(fileName, content));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webWbController != null) {
            return webWbController.shouldOverrideUrlLoading(webView, url);
        }
        // Without a controller the interface's default decides.
        return WebViewClientListener.super.shouldOverrideUrlLoading(webView, url);
    }


    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (webWbController != null) {
            webWbController.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (webWbController != null) {
            webWbController.onPageFinished();
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        if (webWbController != null) {
            return webWbController.onRenderProcessGone(webView, renderProcessGoneDetail);
        }

        return WebViewClientListener.super.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (webWbController != null) {
            webWbController.onReceivedError(webResourceRequest, webResourceError);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (webWbController != null) {
            webWbController.onReceivedHttpError(webResourceRequest, webResourceResponse);
        }
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        if (webWbController != null) {
            webWbController.onReceivedSslError(sslError);
        }
    }

    private void handlePermissionResult(int requestCode, String[] permissions, int[] grantResult) {
        FragmentActivity activity;
        // For either request code, the first denied permission cancels any pending pick and shows
        // PermissionDeniedDialog when shouldShowRequestPermissionRationale returns false, then
        // stops. The deferred work runs only when no entry is denied. Example: one permission
        // reported as denied hands null to the WebView callback. grantResult must be at least as
        // long as permissions.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                fileChooserCallback(null);
                activity = getActivity();
                if (activity == null) {
                    return;
                }
                String permission = permissions[i];
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PermissionDeniedDialog.show(activity.getSupportFragmentManager(), permission);
                }
                return;
            }

            // Both fields must still be set; a pick already resolved through fileChooserCallback
            // is not relaunched.
            if (filePathCallback != null && fileChooserIntent != null) {
                startFileChooser();
            }
        } else if (requestCode == 1031) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                fileChooserCallback(null);
                activity = getActivity();
                if (activity == null) {
                    return;
                }
                String permission = permissions[i];
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PermissionDeniedDialog.show(activity.getSupportFragmentManager(), permission);
                }
                return;
            }

            // Picks up the file parked by saveExportedFile; nothing happens when none was parked.
            AlbumSaver.SaveData data = AlbumSaver.getPendingData();
            if (data != null) {
                saveToAlbum(data);
            }
        }
    }

    private void saveToAlbum(AlbumSaver.SaveData data) {
        AlbumSaver.save(getContext(), data, new AlbumSaver.Callback() {
            @Override
            public void onResult(boolean isOK) {
                // The result callback may arrive off the main thread, so the toast is posted to
                // the main handler; a result that comes once the fragment is detached shows none.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) ZmToast.show(getString(isOK ? R.string.zm_mm_msg_saved_to_album : R.string.zm_mm_msg_saved_to_album_failed_102727));
                    }
                });
            }
        });
    }

    private void showBackClassicWbTip() {
        if (!WebWbFeature.isEnabled()) {
            return;
        }
        // The flag is cleared before the JNI and activity checks, so after this point later calls
        // return here even if those checks kept the tip from showing.
        if (!ConfDataStore.getInstance().getWebWbTipState().shouldShow()) {
            return;
        }
        ConfDataStore.getInstance().getWebWbTipState().setShouldShow(false);
        MeetingWebWbJniMgr webWbJniMgr = WebWbJniHelper.getInstance().getMeetingWebWbJniMgr();
        if (webWbJniMgr == null) {
            return;
        }

        if (!webWbJniMgr.shouldShowBackClassicWBTip()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Kept so onDestroyView can dismiss the popup.
            tipPopupWindow = BackClassicWbTipPopup.show(activity);
        }

    }

    private void startFileChooser() {
        ZmLog.info(LOG_TAG, "startToChooserFile");
        // Callers make sure fileChooserIntent is set: handleFileChooser after its null check, and
        // handlePermissionResult after checking both fields.
        ActivityStartHelper.startActivityForResult(this, fileChooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * @return the target inside scene
     */
    abstract MainInsideScene getInsideScene();

    private void initView(View parentView) {
        if (parentView == null) {
            return;
        }

        View tittleView = parentView.findViewById(R.id.clTitle);
        if (tittleView != null) {
            tittleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void fileChooserCallback(Uri[] data) {
        // A null array tells the WebView the pick was cancelled; clearing the field means the
        // callback receives at most one value.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(data);
            filePathCallback = null;
        }
    }

    @Override
    protected void initLiveData() {

    }

    @Override
    protected void registerUIs() {
    }

    @Override
    protected void unRegisterUIs() {
    }

    @Override
    public void handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ZmLog.info(LOG_TAG, "handleFileChooser");
        // A new request replaces the stored callback and clears the old intent, so an intent from
        // an earlier request is never launched for it.
        this.filePathCallback = filePathCallback;
        this.fileChooserIntent = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // The first accept type containing "image/" selects an image pick from external media.
        // Example: ["image/png", "image/jpeg"] builds the pick intent with both as
        // EXTRA_MIME_TYPES, while ["application/pdf"] builds none and the request is cancelled at
        // once.
        for (String acceptType : acceptTypes) {
            if (acceptType.contains("image/")) {
                fileChooserIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;
            }

        }
        if (fileChooserIntent == null) {
            fileChooserCallback(null);
            ZmLog.info(LOG_TAG, "handleFileChooser error!");
            return;
        }
        fileChooserIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fileChooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        // When the check fails the picker is not started here; a grant reported under
        // STORAGE_PERMISSION_REQUEST_CODE starts it in handlePermissionResult.
        if (ZmPermissionUIUtils.checkReadStoragePermission(MeetingWebCanvasFragment.this, STORAGE_PERMISSION_REQUEST_CODE)) {
            startFileChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZmLog.info(LOG_TAG, "onActivityResult requestCode=%s,resultCode=%s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code resolves a pending pick with null. A result without an activity
        // or data also yields null; otherwise one picked image gives a one-element array, and a
        // missing URI gives null.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            fileChooserCallback(null);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || data == null) {
            fileChooserCallback(null);
            return;
        }
        Uri dataUri = data.getData();
        Uri[] result = dataUri != null ? new Uri[]{dataUri} : null;
        fileChooserCallback(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_fragment_meetingwb_main, container, false);
        // The controller must exist before loadUrl and the observers below, which skip their work
        // while it is null.
        webWbController = new WebWbController.Builder()
                .setWebViewListener((WebViewClientListener) this)
                .setFileChooserListener((FileChooserListener) this)
                .setType(PAIR_TYPE_DOCUMENT)
                .build();
        webWbController.bindView(view);
        webWbController.initWebView();
        initView(view);
        observeViewModel();
        disableGestureFinish();
        // The first load passes false, marking it as not coming from a live-data event.
        loadUrl(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZmLog.info(LOG_TAG, "MeetingWebCanvasFragment_onDestroyView this=%s ", toString());

        // Teardown undoes what creation set up: the tip popup goes, the showing flag from
        // onViewCreated is cleared, queued toasts are dropped, the controller is released and the
        // forever observer is removed.
        if (tipPopupWindow != null) {
            tipPopupWindow.dismiss();
            tipPopupWindow = null;
        }
        WebWbState.setShowing(false);
        WebWbActivityHelper.onViewDestroyed(getActivity());
        mainHandler.removeCallbacksAndMessages(null);


        if (webWbController != null) {
            webWbController.release(getActivity());
        }


        if (webWbViewModel != null && pairObserverHandle != null) {
            webWbViewModel.getWebCommandData().removeObserver(pairObserverHandle);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZmLog.info(LOG_TAG, "onRequestPermissionsResult requestCode=" + requestCode);
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webWbController != null) {
            webWbController.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here and cleared in onDestroyView, so the flag follows this fragment's view.
        WebWbState.setShowing(true);
        showBackClassicWbTip();
    }


    @Override
    protected String getTAG() {
        return LOG_TAG;
    }

    @Override
    protected String getFragmentTAG() {
        return "cloud_document_fragment";
    }
}
