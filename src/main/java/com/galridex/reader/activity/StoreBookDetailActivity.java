package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.utility.AppUtils;

/**
 * The store page of an eBook (BOOK_WEB_URL): every store product has its landing page, which this opens
 * with the product's web URL.
 */
public class StoreBookDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = AppUtils.getCourseLandingPageIntent(this);
        intent.putExtra("COURSE_WEB_URL", getIntent().getStringExtra("BOOK_WEB_URL"));
        startActivity(intent);
        finish();
    }
}
