package com.galridex.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a sample item (pdf, video, audio, assessment) that a course outline offers as a preview:
 * hands it to the course's table of contents as a sample, which plays it, and closes at once.
 */
public class PreviewIntermediateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent toc = new Intent(this, CourseTocActivity2.class);
        toc.putExtra("TITLE", in.getStringExtra("TITLE"));
        toc.putExtra("COURSE_ID", in.getStringExtra("COURSE_ID"));
        toc.putExtra("COURSE_TYPE", in.getStringExtra("COURSE_TYPE"));
        toc.putExtra("OPEN_ITEM", in.getStringExtra("OPEN_ITEM"));
        toc.putExtra("SAMPLE_SECTIONS", in.getStringExtra("SAMPLE_SECTIONS"));
        toc.putExtra("IS_SAMPLE", true);
        toc.putExtra("IS_DOWNLOADED", false);
        startActivity(toc);
        finish();
    }
}
