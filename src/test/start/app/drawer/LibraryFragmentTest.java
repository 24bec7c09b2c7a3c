/*
 * Tests the Library tab against the stub backend's courses for a signed-in learner, keeping its
 * lookups in public static helpers. openLibraryTab selects the tab in the bottom navigation, waits
 * on the main looper until the package title has loaded, and empties the started-screen queue.
 * Rows are found by their visible text through rowWith and titles. Popup menus are reached through
 * tapMenuItem, which walks the window manager's views. Each test starts from the tab opened in
 * open; the offline test opens a second home screen after removing the network.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import resources.IdRes;
import testsupport.TestApp;

/** Riya's Library tab lists her courses from the backend; expired versus valid, the filter, the cache, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    private HomeActivity home;

    @Before
    public void open() throws Exception {
        // Sign-in must come first so the home screen loads this learner's courses.
        TestApp.signedIn();
        home = openLibraryTab();
    }

    /** The home screen with the Library tab tapped, once its course list shows. */
    public static HomeActivity openLibraryTab() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(TestApp.app(), HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.library);
        // riya's courses come first, her package with the next answer
        until(() -> titles(courseList(home)).contains("Programming Bundle"));
        assertTrue("the Library tab lists courses", titles(courseList(home)).size() > 0);
        // Empties the queue of started screens, so a later lastStarted returns only screens
        // started after the tab opened.
        lastStarted(home);
        return home;
    }

    /** Taps the item of the popup menu the activity shows last (a row's overflow menu). */
    public static void tapMenuItem(Activity activity, int itemId) {
        // The popup is taken to be the window view added last. Its menu is the first list view
        // found depth-first inside it.
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        android.widget.AbsListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // An item matches by its menu id, and performItemClick gets the row view, position and
            // row id just as a real tap supplies them. If no row matches, the loop ends and the
            // AssertionError below is thrown.
            if (item instanceof android.view.MenuItem && ((android.view.MenuItem) item).getItemId() == itemId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    private static android.widget.AbsListView findList(View view) {
        // Searches depth-first and returns null when no list view exists under this view.
        if (view instanceof android.widget.AbsListView) return (android.widget.AbsListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Library tab's own view (the home screen keeps its other tabs' views too). */
    public static View libraryView(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a LibraryFragment that has a view counts. With none, the search falls back to
            // the whole window's view tree.
            if (f instanceof LibraryFragment && f.getView() != null) return f.getView();
        }
        return home.getWindow().getDecorView();
    }

    /** The Library tab's course list. */
    public static RecyclerView courseList(HomeActivity home) {
        return libraryView(home).findViewById(IdRes.course_items_list);
    }

    /** Runs the main looper until the condition holds (TestApp.idleUntil). */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        testsupport.TestApp.idleUntil(done);
    }

    /** The screen the activity started last (null when none since the last look). */
    public static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Drains every pending started intent and returns the last one, or null if the queue was
        // already empty.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) last = i;
        return last;
    }

    /** The titles the list's rows show, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        return testsupport.Lists.column(list, IdRes.course_item_title);
    }

    /** The row (or any view under root) holding a text view with this text. */
    public static View rowWith(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // A direct child showing exactly this text makes the current group the answer.
            // contentEquals compares the characters, whatever CharSequence type the view holds.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return root;
            if (child instanceof ViewGroup) {
                View found = rowWith((ViewGroup) child, text);
                // Below a RecyclerView, the answer widens to the direct child, which is the row.
                // For list > row > inner group > text, the inner group is found first, the row
                // call passes it up, and the list level returns the row.
                if (found != null) return root instanceof RecyclerView ? child : found;
            }
        }
        return null;
    }

    private CourseListFragment courseListFragment() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only one level of child fragments is searched, which is where the course list sits
            // inside the tab's fragment.
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CourseListFragment) return (CourseListFragment) child;
            }
        }
        throw new AssertionError("no course list on the Library tab");
    }

    @Test
    public void listsEnrolledCoursesAndPackagesInCourseAndLiveSessionTabs() {
        List<String> shown = titles(courseList(home));
        assertTrue(shown.toString(), shown.containsAll(List.of("Python for Beginners", "Algebra Essentials", "Programming Bundle")));
        // Algebra Essentials is the expired course, so its validity line starts with "Expired on".
        TextView validity = rowWith(courseList(home), "Algebra Essentials").findViewById(IdRes.txt_validity);
        assertTrue(validity.getText().toString(), validity.getText().toString().startsWith("Expired on"));
        TabLayout tabs = libraryView(home).findViewById(IdRes.tabs);
        // The tab bar has exactly two tabs, and Courses comes first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Courses", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void expiredCourseOpensTheExpirySheetAndValidCourseItsContents() throws Exception {
        RecyclerView list = courseList(home);
        rowWith(list, "Algebra Essentials").performClick();
        // The expiry sheet is found by its fragment tag once it has been added.
        until(() -> home.getSupportFragmentManager().findFragmentByTag("course_expiry_bottom_sheet") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("course_expiry_bottom_sheet");
        assertNotNull("expired course: the expiry sheet", sheet);
        assertEquals("Algebra Essentials", ((TextView) sheet.requireView().findViewById(IdRes.txt_title)).getText().toString());
        sheet.dismiss();

        rowWith(list, "Python for Beginners").performClick();
        // A one-element array lets the lambda keep the intent it found, since a Java lambda cannot
        // assign a local variable.
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = lastStarted(home)) != null);
        assertEquals(CourseTocActivity2.class.getName(), opened[0].getComponent().getClassName());
        // The valid course opens its contents screen with its own id as the COURSE_ID extra.
        assertEquals("course-python-101", opened[0].getStringExtra("COURSE_ID"));
    }

    @Test
    public void filterByCategoryNarrowsTheList() throws Exception {
        CourseListFragment courses = courseListFragment();
        // The filter sheet lives in the course list fragment's own child fragment manager, not the
        // activity's.
        courses.requireView().findViewById(IdRes.txt_filters).performClick();
        until(() -> courses.getChildFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment") != null);
        DialogFragment sheet = (DialogFragment) courses.getChildFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment");
        RecyclerView filters = sheet.requireView().findViewById(IdRes.rv_filters);
        titles(filters);
        ((CheckBox) rowWith(filters, "Mathematics").findViewById(IdRes.checkbox)).setChecked(true);
        sheet.requireView().findViewById(IdRes.btn_apply).performClick();
        RecyclerView list = courseList(home);
        // the screen's load task refills the adapter's list off the main thread: lay it out once the task is done
        java.lang.reflect.Field task = CourseListFragment.class.getDeclaredField("loadCoursesTask");
        task.setAccessible(true);
        until(() -> {
            try {
                // The lambda cannot throw a checked exception, so an access failure is rethrown
                // unchecked.
                return ((android.os.AsyncTask<?, ?, ?>) task.get(courses)).getStatus() == android.os.AsyncTask.Status.FINISHED;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Once the task is done, the test waits until the list shows Algebra Essentials as its
        // only course.
        until(() -> titles(list).equals(List.of("Algebra Essentials")));
        assertEquals(List.of("Algebra Essentials"), titles(list));
    }

    @Test
    public void offlineTheListComesFromTheCache() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the freshly built home screen must fill the list without the
        // backend; the test expects Python for Beginners still listed.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity offline = openLibraryTab();
        assertTrue(titles(courseList(offline)).contains("Python for Beginners"));
    }
}
