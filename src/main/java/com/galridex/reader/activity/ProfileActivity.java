package com.galridex.reader.activity;

import android.os.Bundle;

import com.galridex.reader.fragments.EditProfileFragment;
import com.galridex.reader.home.activities.BaseActivity;

import resources.IdRes;
import resources.LayoutRes;

/**
 * The learner's profile: hosts the profile editor, which loads, edits and saves the profile.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_profile);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.profile_container, new EditProfileFragment())
                    .commit();
        }
    }
}
