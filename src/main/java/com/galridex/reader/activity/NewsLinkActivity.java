/*
 * Shows a web page from the launching intent inside a WebView, with a toolbar holding the title
 * and address, a progress bar, a share action and back navigation through the page history. The
 * nested WebViewClient decides which links stay in the WebView and which go to other apps. The
 * nested WebChromeClient drives the progress bar and answers HTML file inputs. A file input first
 * passes ensureFilePermissions; onShowFileChooser then stores the page's callback in
 * filePathCallback and a capture path in cameraImagePath, and opens a chooser under request code
 * 1, which onActivityResult later reads to hand URIs back to the page.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ShareHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import resources.AnimKeys;
import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;

public class NewsLinkActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Address loaded in onCreate after its scheme is normalised; later navigation never updates
     * it, so share always sends the address the activity was opened with.
     */
    private String url;
    private ApplicationLevel applicationLevel;
    /**
     * Callback of the page's pending file input; set in onShowFileChooser and read in
     * onActivityResult, which does nothing while it is null.
     */
    private ValueCallback filePathCallback;
    /**
     * file: URI of the capture target prepared by the last chooser, returned when a camera result
     * carries no data; it keeps its value between choosers until onShowFileChooser resets it.
     */
    private String cameraImagePath = null;

    /**
     * Creates an empty JPEG in the app's external Pictures folder; createTempFile adds a random
     * part between prefix and suffix, so two calls in the same second still get different names.
     * Throws IOException when the file cannot be made.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

        return imageFile;
    }

    /**
     * Same as createImageFile but with a .3gp suffix; onShowFileChooser uses it as the video
     * capture target.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File videoFile = File.createTempFile(videoFileName, ".3gp", storageDir);

        return videoFile;
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW for it; only downloadUrl is read. A
     * failed launch, for example when no app handles the scheme, is printed and otherwise ignored.
     */
    private void openUrlExternally(String downloadUrl, String s, String s1, String s2, long l) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the camera is granted and, below Android 13, write storage too.
     * Otherwise it starts the system request under code 1 and returns false at once, without
     * waiting for the user's answer, so the caller has to give up for this attempt.
     */
    public boolean ensureFilePermissions() {
        boolean granted = false;
        final int VERSION_CODES = Build.VERSION.SDK_INT;

        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // From Android 13 on only the camera permission is requested, so storage is not required there
        boolean storageGranted = (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED)
                || (VERSION_CODES >= Build.VERSION_CODES.TIRAMISU);

        if (storageGranted && (cameraPermission == PackageManager.PERMISSION_GRANTED)) {
            granted = true;
        } else {
            // Storage and camera, or only camera from Android 13 on
            if (VERSION_CODES >= Build.VERSION_CODES.TIRAMISU) {
                String permissions[] = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, 1);
            }

        }

        return granted;
    }

    /**
     * Receives 0 to 100 from the chrome client, which matches the maximum set in onCreate.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Only request code 1 from the file chooser yields URIs. A camera capture returns no data, so
     * the stored capture path is used; a multi-pick arrives as ClipData, and a single pick as a
     * data string. A result other than OK leaves results null, and the page gets null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (filePathCallback == null)
            return;

        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1) {
                filePathCallback.onReceiveValue(null);
                return;
            }
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (filePathCallback == null)
                    return;

                ClipData clipData;
                String stringData = null;

                // getClipData throws when the result intent is null; the catch leaves both values
                // null, so the capture path is used.
                try {
                    clipData = intent.getClipData();
                    stringData = intent.getDataString();
                } catch (Exception e) {
                    clipData = null;
                }

                // Example: a photo taken with the camera returns an empty intent, so results is
                // one URI parsed from the file: path saved in cameraImagePath.
                if (clipData == null && stringData == null && cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(cameraImagePath)};
                } else {
                    // Picking three images gives a ClipData with three items, so results has
                    // length 3, in pick order.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri u1 = item.getUri();
                            results[i] = u1;
                        }

                    } else {
                        results = new Uri[]{Uri.parse(stringData)};
                    }
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared after delivery, so a later result with no pending file input stops at the null
        // check above.
        filePathCallback = null;

    }

    /**
     * The launching intent must carry a data URI, because getData() is used without a null check.
     * FLAG_SECURE is set before the content view, so the window never appears without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        if (applicationLevel.isWebScreenshotBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_news_link);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        webView = (WebView) findViewById(IdRes.webView);
        progressBar = (ProgressBar) findViewById(IdRes.progressBarHorizontal);
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(100);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.white));
        toolbar.setTitleTextColor(getResources().getColor(ColorRes.black));
        toolbar.setSubtitleTextColor(getResources().getColor(ColorRes.text_color_normal));

        Intent intent = getIntent();

        String title = intent.getStringExtra("TITLE");
        url = intent.getData().toString();
        String scheme = intent.getData().getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))) {
            url = "http://" + url;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(url);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_activity);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for page scripts to reach the JsInterface bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Page scripts see this object as window.JsInterface and can call goToHomePage and
        // goToLoginPage on it.
        webView.addJavascriptInterface(new NewsLinkJsInterface(), "JsInterface");

        // Downloads are not saved by the app; their address is passed to another app instead.
        webView.setDownloadListener((downloadUrl, s, s1, s2, l) -> openUrlExternally(downloadUrl, s, s1, s2, l));

        // Both clients are attached before loadUrl, so the first page already reports progress and
        // goes through the link routing.
        webView.setWebViewClient(new NewsLinkWebViewClient());
        webView.setWebChromeClient(new NewsLinkChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.news_link, menu);

        MenuItem share = menu.findItem(IdRes.share);

        // The share title comes from applicationLevel.getLabel rather than from the menu resource
        // text.
        share.setTitle(applicationLevel.getLabel(StringRes.share, "share"));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back walks the WebView history first and closes the activity only when there is no earlier
     * page; returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            // The reverse slide animation is applied to the close that onBackPressed starts.
            overridePendingTransition(AnimKeys.reverse_slide_in, AnimKeys.reverse_slide_out);
            return true;
        } else if (id == IdRes.share) {
            if (!url.isEmpty()) {
                new ShareHelper().share(this, url);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps the progress bar in step with page loads and routes every link the page opens.
     */
    private class NewsLinkWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, null);
            progressBar.setVisibility(View.VISIBLE);
            // Reset to 0 so a new page does not start from the previous page's final value.
            progressBar.setProgress(0);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getApplicationContext(), NewsLinkActivity.this.getString(StringRes.webview_error),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels any load that hits a certificate error, so that page does not open.
            handler.cancel();
        }

        /**
         * Always returns true, so the WebView never navigates on its own. http and https links
         * load here through loadUrl, unless the address contains zoom anywhere, in which case they
         * open in an outside browser. Every other scheme goes to openUrlExternally; for example,
         * tel:123 becomes an ACTION_VIEW intent.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                if (url.contains("zoom")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A fixed browser package is tried first; if that launch throws, the package
                    // is cleared and any app able to view the address is used.
                    i.setPackage("com.android.chrome");
                    try {
                        startActivity(i);
                    } catch (Exception ex) {
                        i.setPackage(null);
                        try {
                            startActivity(i);
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
            openUrlExternally(url, null, null, null, 0);
            return true;
        }
    }

    /**
     * Answers file inputs from the page and feeds load progress to the bar.
     */
    private class NewsLinkChromeClient extends WebChromeClient {


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
            boolean permission = ensureFilePermissions();
            if (permission == false)
                return false;

            NewsLinkActivity.this.filePathCallback = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            boolean allowMultiple = true;
            boolean includeVideo = false;

            outerloop:
            for (String acceptType : acceptTypes) {
                String[] split = acceptType.split(", ?+");
                for (String ac : split) {
                    switch (ac) {
                        // A wildcard accepts everything, so video is included and the scan stops
                        // at once.
                        case "*/*":
                            includeVideo = true;
                            break outerloop;

                        case "image/*":
                            break;

                        case "video/*":
                            includeVideo = true;
                            break;
                    }

                }
            }

            // An input with no accept types also offers video capture.
            if (fileChooserParams.getAcceptTypes().length == 0) {
                includeVideo = true;
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;

                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Stored with a file: prefix so onActivityResult can parse it straight into a
                    // URI. If the file cannot be made, the photo entry is dropped and the path
                    // cleared.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    cameraImagePath = null;
                    takePictureIntent = null;
                }
            }
            Intent takeVideoIntent = null;

            if (includeVideo) {
                takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the video should go
                    File videoFile = null;
                    try {
                        videoFile = createVideoFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    if (videoFile != null) {
                        // The video target becomes the returned path only when there is no photo
                        // entry, because cameraImagePath holds a single path.
                        if (takePictureIntent == null) cameraImagePath = "file:" + videoFile.getAbsolutePath();
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                    } else {
                        cameraImagePath = null;
                        takeVideoIntent = null;
                    }
                }
            }

            // The main chooser target picks images from documents or galleries, several at a time
            // since allowMultiple is true here. Capture entries are added as initial intents next
            // to it.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);

            Intent[] intentList;
            if (takePictureIntent != null && takeVideoIntent != null) {
                intentList = new Intent[]{takePictureIntent, takeVideoIntent};
            } else if (takePictureIntent != null) {
                intentList = new Intent[]{takePictureIntent};
            } else if (takeVideoIntent != null) {
                intentList = new Intent[]{takeVideoIntent};
            } else {
                intentList = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList);

            try {
                // Code 1 is the only request code onActivityResult answers.
                startActivityForResult(chooserIntent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest permissionRequest) {
            permissionRequest.grant(permissionRequest.getResources());
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Methods callable from page scripts; each starts the next screen and then finishes this
     * activity.
     */
    private class NewsLinkJsInterface {
        @JavascriptInterface
        public void goToHomePage() {
            Intent i = new Intent(NewsLinkActivity.this, HomeActivity.class);
            // CLEAR_TOP closes the activities above an existing HomeActivity in the task instead
            // of stacking a new one on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GO_TO_TAB", AppUtility.getDefaultTab(NewsLinkActivity.this));
            startActivity(i);
            finish();
        }

        @JavascriptInterface
        public void goToLoginPage() {
            Intent i = new Intent(NewsLinkActivity.this, LoginActivity.class);
            i.putExtra("IS_CART_READY", "false");
            i.putExtra("GO_TO_TAB", AppUtility.getDefaultTab(NewsLinkActivity.this));
            startActivity(i);
            finish();
        }
    }
}
