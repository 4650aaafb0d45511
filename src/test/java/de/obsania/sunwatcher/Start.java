/*
 * Starts the app under Robolectric the way a launcher would and prints what a user would see.
 * start() gets the launch intent from the package manager and builds the activity it names, then
 * follows the next activity that screen started, so the loop ends on the last screen in the chain.
 * After the main looper is drained, it prints the screen class, the action bar title when shown,
 * the visible texts of the window, the visible menu items and any showing dialog, walking each
 * view tree through print.
 */
package de.obsania.sunwatcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of starting the app: Robolectric creates the application from the manifest;
 * this starts the manifest's launcher activity, follows the activities it starts, and prints the
 * resumed screen. Run with {@code mvn -B -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // shadowOf(screen) runs only after the body has built a screen; the loop stops once the
        // latest activity started nothing, and the steps below need at least one launch intent.
        for (; intent != null; intent = shadowOf(screen).getNextStartedActivity()) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
        }
        // Runs the work posted to the main thread, so texts set after setup appear in the output.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = screen.getActionBar();
        System.out.println("Screen: " + screen.getClass().getName());
        if (bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0)
            System.out.println("Action bar title: " + bar.getTitle());
        print("Text: ", screen.getWindow().getDecorView());
        RoboMenu menu = new RoboMenu(screen);
        // The menu is created and then prepared, as the framework does it, so items hidden during
        // preparation are skipped by the isVisible check.
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) System.out.println("Menu item: " + menu.getItem(i).getTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) print("Dialog: ", dialog.getWindow().getDecorView());
    }

    private static void print(String label, View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(label + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(label, ((ViewGroup) view).getChildAt(i));
    }
}
