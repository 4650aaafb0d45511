/*
 * Base activity that, after the usual creation, hands the saved state, the launching intent and
 * the resources to LogUtil.restoreFacility.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import de.obsania.sunwatcher.util.LogUtil;

public abstract class InitializingActivity extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs first, so the restore happens on a fully created activity.
        super.onCreate(savedInstanceState);
        
		final Intent intent = this.getIntent();
		final Resources res = this.getResources();
				
		LogUtil.restoreFacility(savedInstanceState, intent, res);
		
	}

}
