package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.utility.AppUtils;

/**
 * The store page of a package (PACKAGE_URL): every store product has its landing page, which this opens
 * with the product's web URL.
 */
public class StorePackageDetailActivity extends AppCompatActivity {

    /** The package whose tabs (books, videos, assessments) are being shown. */
    public static String packageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = AppUtils.getCourseLandingPageIntent(this);
        intent.putExtra("COURSE_WEB_URL", getIntent().getStringExtra("PACKAGE_URL"));
        startActivity(intent);
        finish();
    }
}
