package de.obsania.sunwatcher.activity;

import android.os.Bundle;

import de.obsania.sunwatcher.util.LogUtil;

/** Abstract base activity that checks the current orientation on creation
 * 
 */

public abstract class ResourceInitActivity extends BaseActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Base setup runs first. The orientation is then logged each time the activity is created.
		super.onCreate(savedInstanceState);

		//output current orientation 
		LogUtil.checkOrientation(getResources());
	}
}
