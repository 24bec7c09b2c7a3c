// Stands in for the meeting SDK's meeting screen (us.zoom.sdk.NewMeetingActivity; not served, and
// its native audio and video can't run here). It shows the meeting's title and a note that no
// media is connected, with the views the SDK's screen has that the project's subclass looks up
// (tipLayer, imgViewApps, meetingTitle).
package us.zoom.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public class NewMeetingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout root = new ConstraintLayout(this);
        root.setBackgroundColor(Color.rgb(0x23, 0x23, 0x33));

        TextView title = new TextView(this);
        title.setId(us.zoom.videomeetings.R.id.meetingTitle);
        String meetingNo = getIntent().getStringExtra(MeetingService.EXTRA_MEETING_NO);
        title.setText(meetingNo == null ? "Meeting" : "Meeting " + meetingNo);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18f);
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = 32;
        titleParams.leftMargin = 32;
        root.addView(title, titleParams);

        AppCompatImageView apps = new AppCompatImageView(this);
        apps.setId(us.zoom.videomeetings.R.id.imgViewApps);
        ConstraintLayout.LayoutParams appsParams = new ConstraintLayout.LayoutParams(96, 96);
        appsParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        appsParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        appsParams.topMargin = 32;
        appsParams.rightMargin = 32;
        root.addView(apps, appsParams);

        TextView tip = new TextView(this);
        tip.setId(us.zoom.videomeetings.R.id.tipLayer);
        tip.setText("No audio or video is connected on this device.");
        tip.setTextColor(Color.rgb(0xE0, 0xE0, 0xE0));
        tip.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams tipParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        tipParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        tipParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        tipParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(tip, tipParams);

        setContentView(root);
    }

    /** Leaves the meeting. */
    public void leaveMeeting(View view) {
        finish();
    }
}
