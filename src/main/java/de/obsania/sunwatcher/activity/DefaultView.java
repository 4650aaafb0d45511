/*
 * Entry activity with no layout of its own that starts PortraitChartActivity as soon as it is
 * created.
 */
package de.obsania.sunwatcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DefaultView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PortraitChartActivity.class);
        startActivity(intent);
    }

}
