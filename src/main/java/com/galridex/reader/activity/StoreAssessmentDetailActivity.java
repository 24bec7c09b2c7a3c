package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtils;

/**
 * The store page of an assessment (the item as "BOOK_Entity"): every store product has its landing
 * page, which this opens with the item's web URL.
 */
public class StoreAssessmentDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookEntity item = (BookEntity) getIntent().getSerializableExtra("BOOK_Entity");
        Intent intent = AppUtils.getCourseLandingPageIntent(this);
        intent.putExtra("COURSE_WEB_URL", item != null ? item.getWebUrlId() : null);
        startActivity(intent);
        finish();
    }
}
