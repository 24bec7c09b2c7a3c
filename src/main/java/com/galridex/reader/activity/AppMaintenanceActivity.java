package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.utility.AppUtility;

import resources.IdRes;
import resources.LayoutRes;

/*
 Shown when the server answers 503 (maintenance); trying again restarts the app, which asks the
 server afresh
 */
public class AppMaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_maintenance);
        findViewById(IdRes.maintenance_retry).setOnClickListener(v -> AppUtility.restartApp(this));
    }
}
