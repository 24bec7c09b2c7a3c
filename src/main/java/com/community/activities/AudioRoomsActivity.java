package com.community.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declares no members or lifecycle overrides, so it adds nothing to AppCompatActivity's behaviour.
 */
public final class AudioRoomsActivity extends AppCompatActivity {
}
