package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import android.app.Activity;

/**
 * Hands the custom tab's "next item" tap to the course's table of contents and closes at once.
 * The item counts as just finished unless it was already completed or is a sample.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        boolean justCompleted = !in.getBooleanExtra("IS_COMPLETED", false) && !in.getBooleanExtra("IS_SAMPLE", false);
        Intent next = new Intent(this, CourseTocActivity2.class);
        next.putExtra("CURRENT_ITEM_ID", in.getStringExtra("CURRENT_ITEM_ID"));
        next.putExtra("COURSE_ID", in.getStringExtra("COURSE_ID"));
        next.putExtra("ACTION", "next");
        next.putExtra("ENABLE_NEXT_ITEM", justCompleted);
        next.putExtra("IS_TAB", true);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(next);
        finish();
    }
}
