/*
 * Runs the welcome screen: a pager of banner slides with a dot indicator, and a Get Started button
 * that opens either the organization switcher or the login screen and then finishes. The number of
 * slides comes from a string resource, but only when the welcome-images flag is "true"; otherwise
 * a single slide is shown and no dots are built. The page-change listener keeps the dots in step
 * with the pager and hides them on the last slide. When the organization settings supply a Segment
 * Android id, an analytics singleton is configured for the app.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.segment.analytics.Analytics;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import resources.BoolRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class CourseWelcomeScreenActivity extends AppCompatActivity
{
    private ViewPager pager;
    private WelcomePagerAdapter pagerAdapter;
    /**
     * Holds one dot per page, indexed by page position.
     */
    private ImageView[] dotViews;
    private int pageCount;
    private LinearLayout dotsContainer;

    //Read from a bool resource; when set, Get Started opens the organization switcher.
    boolean isMultiOrgApp = false;

    /**
     * The flag is compared case-insensitively, so "True" also counts, and any other value means a
     * single slide.
     */
    private boolean hasWelcomeImages()
    {
        return getResources().getString(StringRes.has_welcome_screen_images).equalsIgnoreCase("true");
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The welcome screen has its own secure flag, separate from the one used by the course
        // screens.
        if(ApplicationLevel.getInstance().isWelcomeScreenSecure()) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(LayoutRes.activity_course_welcome_screen);

        isMultiOrgApp = getResources().getBoolean(BoolRes.is_galridex_app);

        pager = (ViewPager) findViewById(IdRes.welcome_screen_pager);
        dotsContainer = (LinearLayout) findViewById(IdRes.view_pager_count_dots);
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), 1);
        pager.setAdapter(pagerAdapter);
        // Dots are built only when there are welcome images.
        if(hasWelcomeImages()) setupDots();

        Button getStartedButton = (Button) findViewById(IdRes.get_started);

        getStartedButton.setOnClickListener(v -> onGetStartedClicked(v));

        getStartedButton.setVisibility(View.VISIBLE);

        SessionUtility session = SessionUtility.getInstance(this);

        // The returned id must be non-null because isEmpty is called on it. An empty id leaves
        // analytics off.
        String segmentId = session.getOrgNestedString("segmentSnippet", "androidId");

        if(!segmentId.isEmpty())
        {
            // Marks Segment as enabled app-wide before the singleton is installed.
            ApplicationLevel.getInstance().setSegmentEnabled(true);

            Analytics analytics = new Analytics.Builder(this, segmentId)
                    // Enable this to record certain application events automatically!
                    .trackApplicationLifecycleEvents()
                    // Enable this to record screen views automatically!
                    .recordScreenViews()
                    .build();

            Analytics.setSingletonInstance(analytics);
        }
    }

    /**
     * Both branches finish this screen, so Back does not return to the welcome pages.
     */
    private void onGetStartedClicked(View view)
    {
        if(isMultiOrgApp)
        {
            Intent i = new Intent(this, SwitchOrgActivity.class);
            startActivity(i);
            finish();
        }
        else
        {
            Intent i = new Intent(this, LoginActivity.class);
            // AppUtility decides whether the login screen opens in sign-up mode.
            i.putExtra("IS_SIGN_UP", AppUtility.isAuthScreenNotLogin(this));
            startActivity(i);
            finish();
        }
    }



    /**
     * Adds one unselected dot per page with 4-pixel side margins, then marks dot 0 because the
     * pager starts on the first page. This requires at least one page, since dotViews[0] is read.
     */
    private void setupDots()
    {
        pageCount = pagerAdapter.getCount();
        dotViews = new ImageView[pageCount];

        for(int i = 0; i < pageCount; i++)
        {
            dotViews[i] = new ImageView(this);

            dotViews[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            dotsContainer.addView(dotViews[i], params);
        }
        dotViews[0].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Unless isMultiOrgApp is set, the dots are hidden on the last page.
                if(!isMultiOrgApp && position == pageCount - 1)
                    dotsContainer.setVisibility(View.GONE);
                else
                    dotsContainer.setVisibility(View.VISIBLE);

                // Every dot is reset before the selected one is highlighted. For example, on a
                // move from page 0 to page 2, dot 0 is cleared and dot 2 is marked.
                for(byte i = 0; i < pageCount; i++)
                    dotViews[i].setImageDrawable(getResources().getDrawable(DrawableRes.nonselecteditem_dot));
                dotViews[position].setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2){}

            @Override
            public void onPageScrollStateChanged(int arg0){}
        });
    }

    private class WelcomePagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Parsed once when the adapter is built. A non-numeric resource throws
         * NumberFormatException here.
         */
        private final int itemCount = Integer.parseInt(getResources().getString(StringRes.welcome_screen_count));
        private final int cachedCount = itemCount;

        private WelcomePagerAdapter(FragmentManager fm, int behavior)
        {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int num)
        {
            // Each page creation makes the dot row visible again.
            dotsContainer.setVisibility(View.VISIBLE);
            Fragment entry = new WelcomeBannerFragment();
            Bundle args = new Bundle();
            args.putInt("pos", num);
            entry.setArguments(args);
            return entry;
        }

        @Override
        public int getCount()
        {
            // Re-reads the images flag on every call, so the count is either the resource value or
            // 1.
            if(hasWelcomeImages())
                return cachedCount;
            else
                return 1; //Without welcome screen images only a single slide is shown.
        }
    }

    /**
     * onCreateView stores the ImageView, and onActivityCreated, which runs after it, sets the
     * banner by position. Positions 0 to 5 map to banner_1 through banner_6, and any other
     * position keeps the layout's default image.
     */
    public static class WelcomeBannerFragment extends Fragment
    {
        private ImageView image;

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            Bundle args = getArguments();
            int position = args.getInt("pos");

            switch(position)
            {
                case 0:
                    image.setImageResource(DrawableRes.banner_1);
                    break;

                case 1:
                    image.setImageResource(DrawableRes.banner_2);
                    break;

                case 2:
                    image.setImageResource(DrawableRes.banner_3);
                    break;

                case 3:
                    image.setImageResource(DrawableRes.banner_4);
                    break;

                case 4:
                    image.setImageResource(DrawableRes.banner_5);
                    break;

                case 5:
                    image.setImageResource(DrawableRes.banner_6);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(LayoutRes.welcome_screen_image_view, container, false);
            image = (ImageView) v.findViewById(IdRes.welcome_image);
            return v;
        }
    }
}
