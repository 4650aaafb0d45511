/*
 * Robolectric startup tests. The launcher DefaultView starts PortraitChartActivity, which shows
 * the default plant's chart, or a no-facility warning when no plant exists. A welcome or
 * what's-new dialog appears depending on the stored last-opened version. launch repeats the real
 * start: it builds the launcher, takes the intent it started, and builds the chart screen from
 * that same intent. shown reduces the screen to its title plus, when a chart view exists, the
 * chart's first series title.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The launcher DefaultView opens the chart screen; the welcome dialogs show once each. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** Starts the launcher as the home screen does and the chart screen it opens. */
    static ChartActivity launch() {
        DefaultView launcher = Robolectric.buildActivity(DefaultView.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Fails here if the launcher starts any screen other than the portrait chart.
        assertEquals(PortraitChartActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PortraitChartActivity.class, next).setup().get();
    }

    /** The title line above the chart, and the legend (series) name the chart draws. */
    static String shown(ChartActivity chart) {
        String title = ((TextView) chart.findViewById(R.id.titel)).getText().toString();
        FrameLayout box = (FrameLayout) chart.findViewById(R.id.chart_container);
        // With no chart view in the container only the title is returned; in the no-plants case
        // the expected value is the warning alone.
        if (box.getChildCount() == 0) return title;
        // The casts reach the dataset of the container's first child and take the title of its
        // first series.
        return title + " | " + ((org.a.a.q) ((org.a.b_2) box.getChildAt(0)).chart).dataset.series.get(0).title;
    }

    @Test
    public void launcherShowsTheDefaultPlantsChart() {
        long barn = MyApp.plantStore.addPlant(1, "Barn", "pv.barn");
        MyApp.settings.setDefaultFacilityId(barn);
        ChartActivity chart = launch();
        // Today's title uses hyphens with spaces around them, matching this pattern.
        String today = new SimpleDateFormat("yyyy - MM - dd").format(new Date());
        assertEquals(today + " | Barn", shown(chart));
        // The chart must also report Barn as its selected plant, not only draw it.
        assertEquals(barn, chart.getSelectedFacilityId());
        // The ad banner below the chart (the ads stand-in).
        assertEquals(com.google.android.gms.ads.AdView.class, chart.findViewById(R.id.ad_view).getClass());
    }

    @Test
    public void withoutPlantsTheLauncherShowsTheNoFacilityChart() {
        // Removes every plant, the demo plant included.
        for (NamedItem plant : MyApp.plantStore.getPlantList()) MyApp.plantStore.deletePlant(plant.key);
        ChartActivity chart = launch();
        assertEquals(chart.getString(R.string.warning_no_facility), shown(chart));
    }

    @Test
    public void welcomeOnFirstStartOnlyThenWhatsNewAfterAnUpdate() {
        launch();
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome_title),
                shadowOf(welcome).getTitle().toString());
        // Clears the recorded dialogs, so a null latest dialog after the next launch means none
        // was shown.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // An older version was opened last.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putInt("last_opened_version", 0).commit();
        // With the stored version lowered to 0, this launch counts as the first after an update
        // and shows the what's-new dialog.
        launch();
        AlertDialog whatsNew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SunWatcher 1.0", shadowOf(whatsNew).getTitle().toString());
    }
}
