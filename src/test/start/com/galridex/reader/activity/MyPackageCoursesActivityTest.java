/*
 * Follows a package from the library tab into its courses screen. It clicks the row with the
 * package's name and checks that the started intent targets the package-courses activity. It
 * builds that activity from the same intent and waits for an alert dialog. It then checks the
 * listed course titles, and that the dialog is showing with the package name as its title. Opening
 * the tab, finding rows, reading titles and polling all come from LibraryFragmentTest helpers.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** Riya opens her package from the Library tab; its courses show, and the package has run out. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageCoursesActivityTest {

    @Test
    public void packageShowsItsCoursesAndTheExpiredPackageDialog() throws Exception {
        TestApp.signedIn();
        HomeActivity home = LibraryFragmentTest.openLibraryTab();
        LibraryFragmentTest.rowWith(LibraryFragmentTest.courseList(home), "Programming Bundle").performClick();
        Intent intent = LibraryFragmentTest.lastStarted(home);
        assertEquals(MyPackageCoursesActivity.class.getName(), intent.getComponent().getClassName());

        // Reusing the intent the library started gives the screen exactly the extras a real tap
        // would.
        MyPackageCoursesActivity screen = Robolectric.buildActivity(MyPackageCoursesActivity.class, intent).setup().get();
        // The titles are read only after this wait, so the list is compared once the screen has
        // got as far as showing its dialog.
        LibraryFragmentTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(java.util.List.of("Python for Beginners", "Web Pages with HTML and CSS"),
                LibraryFragmentTest.titles(screen.findViewById(IdRes.course_items_list)));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        assertEquals("Programming Bundle", shadowOf(expired).getTitle().toString());
    }
}
