/*
 * Hosts a DiscussionFragment for one course item. It passes the item id, course id and sample flag
 * from the launching intent, together with fixed arguments that mark the feed as opened from a
 * course tab with no circle or discussion type.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.DiscussionFragment;

import resources.AnimKeys;
import resources.IdRes;
import resources.LayoutRes;

public class CourseItemDiscussionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots when the application settings ask for it.
        if(ApplicationLevel.getInstance().isScreenSecure())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(LayoutRes.activity_course_item_discussion);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        //Extract the data…
        Intent intent = getIntent();

        // The title comes from the ITEM_TITLE extra, and the up arrow is enabled so
        // onOptionsItemSelected can handle it.
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(intent.getStringExtra("ITEM_TITLE"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Fragment discussionFragment = new DiscussionFragment();
        Bundle bundle = new Bundle();
        // These fixed values select the "All" feed in course-tab mode, with empty circle and
        // discussion-type filters.
        bundle.putString("FEED_TYPE", "All");
        bundle.putBoolean("FROM_COURSE_TAB", true);
        bundle.putBoolean("IS_SAMPLE", intent.getBooleanExtra("IS_SAMPLE", false));
        bundle.putString("CIRCLE_ID", "");
        bundle.putString("ITEM_ID", intent.getStringExtra("ITEM_ID"));
        bundle.putString("COURSE_ID", intent.getStringExtra("COURSE_ID"));
        bundle.putString("DISCUSSION_TYPE", "");
        bundle.putBoolean("IS_DOWNLOADED", false);
        discussionFragment.setArguments(bundle);
        // replace leaves exactly one discussion fragment in the frame.
        t.replace(IdRes.discussion_frame, discussionFragment);
        t.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow behaves like Back and plays the reverse of the slide-in animation that
        // CourseFileDownloaderActivity uses when opening this screen.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            overridePendingTransition(AnimKeys.reverse_slide_in, AnimKeys.reverse_slide_out);
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
