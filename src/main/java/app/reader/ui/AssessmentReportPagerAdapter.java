/*
 * Pages through a list of assessment reports, one AssessmentAnalyticsFragment per report, using
 * each report's title as its tab title. Every page receives its report as a Serializable argument,
 * together with the shared assessment id and title.
 */
package app.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.reader.entities.AssessmentReportEntity;
import com.galridex.reader.fragments.AssessmentAnalyticsFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class AssessmentReportPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList reports;
    private final String assessmentId;
    private final String assessmentTitle;

    public AssessmentReportPagerAdapter(FragmentManager fm, ArrayList reports, String assessmentId, String assessmentTitle) {
        super(fm);
        this.reports = reports;
        this.assessmentId = assessmentId;
        this.assessmentTitle = assessmentTitle;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new AssessmentAnalyticsFragment();
        Bundle b = new Bundle();
        // Each element must be Serializable, or this cast throws when the page is created.
        b.putSerializable("REPORT_ENTITY", (Serializable) reports.get(position));
        b.putString("ASSESSMENT_ID", assessmentId);
        b.putString("ASSESSMENT_TITLE", assessmentTitle);
        // The flag is true only when the list holds at most one report. For a two-report list, it
        // is false on both pages.
        b.putBoolean("SHOW_MESSAGE_FLAG", (reports.size() <= 1));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((AssessmentReportEntity) reports.get(position)).getReportTitle();
    }

}
