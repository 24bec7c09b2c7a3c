/*
 * Shows a two-page guide in a ViewFlipper, where the first button flips to the second page and the
 * second button closes the guide.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import resources.IdRes;
import resources.LayoutRes;

public class CourseGuideActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_course_guide);
		final ViewFlipper vf = (ViewFlipper) findViewById(IdRes.course_guide_flipper);
		Button gotItButton1 = (Button) findViewById(IdRes.course_guide_got_it_button_1);
		Button gotItButton2 = (Button) findViewById(IdRes.course_guide_got_it_button_2);

		gotItButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				vf.showNext();
			}
		});

		gotItButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Returns true without inflating anything, so the activity shows no menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
}
