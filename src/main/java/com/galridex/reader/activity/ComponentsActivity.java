/*
 * Shows the layout activity_components and adds no behaviour of its own beyond the
 * AppCompatActivity defaults.
 */
package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import resources.LayoutRes;

public final class ComponentsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_components);
	}
}
