package com.galridex.reader.activity;

import android.os.Bundle;

import com.galridex.reader.home.activities.BaseActivity;

import resources.LayoutRes;

/**
 * The learner's profile: its layout hosts the profile editor (EditProfileFragment), which loads,
 * edits and saves the profile.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_profile);
    }
}
