package app.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.CourseTocActivity2Test;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.fragments.DownloadConfirmDialog;
import com.galridex.reader.fragments.DownloadQualityBottomSheet;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.utility.NotificationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** A lesson saved for offline use from the course's contents (quality sheet, background download), opened without a network. */
@RunWith(RobolectricTestRunner.class)
public class CourseTocAdapter2Test {

    @After
    public void framesFollowTheClockAgain() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /** olga signed in (her courses: "SQL on the Go", "Excel Basics"), with the storage permission the download asks for. */
    public static void signedInAsOlga() throws Exception {
        // the notification helper keeps the first context it is given: a fresh one for this app
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // frames come with the test's clock: a row's endless "processing" spinner can't hold the looper
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        TestApp.signedIn("acme", "olga@acme.test", "olga-pass-5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the download button of the lesson's row, after the list's one-second guard between taps. */
    public static void tapDownload(CourseTocActivity2 toc, String lesson) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        CourseTocActivity2Test.lessons(toc);
        View row = LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), lesson);
        row.findViewById(IdRes.download_course_imageview).performClick();
    }

    /** The download the contents screen handed to DownloadService, run as the system runs a started service. */
    public static Intent runDownloadService() throws Exception {
        Intent[] started = new Intent[1];
        LibraryFragmentTest.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertNotNull("a download service was started", started[0]);
        assertEquals(DownloadService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        return started[0];
    }

    /** The last notification whose line reads the text, or null. */
    public static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification found = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            View shown = n.contentView == null ? null : n.contentView.apply(TestApp.app(), null);
            TextView line = shown == null ? null : shown.findViewById(com.galridex.reader.R.id.text);
            if (line != null && text.contentEquals(line.getText())) found = n;
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            T inner = shown(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void lessonSavedInTheChosenQualityOpensOffline() throws Exception {
        signedInAsOlga();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("a5sqlcourse", "SQL on the Go");
        tapDownload(toc, "Joins explained");

        // two qualities on the server: the sheet asks which one
        LibraryFragmentTest.until(() -> shown(toc.getSupportFragmentManager(), DownloadQualityBottomSheet.class) != null);
        View sheet = shown(toc.getSupportFragmentManager(), DownloadQualityBottomSheet.class).requireView();
        assertEquals(View.VISIBLE, sheet.findViewById(IdRes.quality_high_parent).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(IdRes.quality_medium_parent).getVisibility());
        sheet.findViewById(IdRes.radio_high).performClick();
        sheet.findViewById(IdRes.download_video).performClick();

        Intent download = runDownloadService();
        assertTrue(download.getStringExtra("DOWNLOAD_URL"), download.getStringExtra("DOWNLOAD_URL").contains("quality=high"));
        LibraryFragmentTest.until(() -> notification("Download complete") != null);
        Notification done = notification("Download complete");
        assertNotNull("the finished download is announced", done);
        // tapping the finished download opens its player on the saved file
        Intent player = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        File saved = new File(player.getData().getPath());
        assertEquals("Joins explained (high quality)", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // without a network the lesson still opens, from the saved copy
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent offline = CourseTocActivity2Test.tap(toc, "Joins explained");
        assertEquals(ExoPlayerActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), offline.getData().getPath());
    }

    /** The organisation lets a course be saved on 3 devices: once the app knows a course is on 3 others, it refuses there. */
    @Test
    public void courseSavedOnAsManyDevicesAsAllowedIsRefused() throws Exception {
        signedInAsOlga();
        CourseTocActivity2 sql = CourseTocActivity2Test.openCourse("a5sqlcourse", "SQL on the Go");
        tapDownload(sql, "SELECT in five minutes");
        runDownloadService();
        LibraryFragmentTest.until(() -> notification("Download complete") != null);
        assertNotNull(notification("Download complete"));
        sql.finish();

        // the server's answer to that download listed where each of olga's courses is saved
        CourseTocActivity2 excel = CourseTocActivity2Test.openCourse("a5excelcourse", "Excel Basics");
        tapDownload(excel, "SUM and AVERAGE");
        LibraryFragmentTest.until(() -> shown(excel.getSupportFragmentManager(), DownloadConfirmDialog.class) != null);
        View dialog = shown(excel.getSupportFragmentManager(), DownloadConfirmDialog.class).requireView();
        assertEquals("Download error", ((TextView) dialog.findViewById(IdRes.txt_title)).getText().toString());
        String why = ((TextView) dialog.findViewById(IdRes.txt_sub_title)).getText().toString();
        assertEquals("This course can be downloaded on 3 devices only. For help, write to support@acme.test.", why);
        assertNull("nothing is downloaded", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
