package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** J10.10: a web link whose fourth segment (of the link split at "/") is a hashtag lists that hashtag's posts. */
@RunWith(RobolectricTestRunner.class)
public class TrendingFeedsActivityTest {

    @Test
    public void aHashtagLinkListsThePostsCarryingIt() throws Exception {
        TestApp.signedIn("circlea10", "pia@circle.test", "pia-pass-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(BackendServer.baseUrl() + "exams"));
        link.setClass(TestApp.app(), TrendingFeedsActivity.class);
        TrendingFeedsActivity screen = Robolectric.buildActivity(TrendingFeedsActivity.class, link).setup().get();
        ViewGroup list = screen.findViewById(IdRes.discussion_vertical_list);
        LibraryFragmentTest.until(() -> list.getChildCount() > 0 || LibraryFragmentTest.rowWith(list, "Exam dates are out #exams") != null);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertNotNull(LibraryFragmentTest.rowWith(list, "Exam dates are out #exams"));
        assertNull(LibraryFragmentTest.rowWith(list, "Welcome to the Circle forum #hello"));
        assertEquals("#exams", screen.getSupportActionBar().getTitle().toString());
    }
}
