/*
 * Builds the app's AlertDialogs: about, license and two welcome variants from inflated layouts,
 * plus a connection-test result that lists a PlantState's messages as table rows. Every method
 * returns a created but not yet shown dialog that is cancelable and has a single OK button. Only
 * the connection-test dialog attaches a listener, a DismissClickListener, which runs an optional
 * callback after dismissing. Version names and dp-to-pixel conversion come from MyApp.settings.
 */
package de.obsania.sunwatcher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.StateMessage;

public final class DialogFactory {

    /**
     * The title is the app name, a space and the version name; the same version text also fills
     * label_whats_new.
     */
    public static AlertDialog createAboutDialog(final Context pContext) {
        final String version = MyApp.settings.getVersionName();
        final String title = String.format("%s %s", pContext.getString(R.string.app_name), version); //$NON-NLS-1$
        final LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.about_dialog, null);
        final TextView label = (TextView) layout.findViewById(R.id.label_whats_new);
        label.setText(version);

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setCancelable(true);
        // With a null listener the OK button only closes the dialog, as AlertDialog buttons
        // dismiss by default.
        builder.setPositiveButton(pContext.getString(android.R.string.ok), null);
        builder.setView(layout);
        return builder.create();
    }

    /**
     * Same frame as the about dialog, but the license layout is shown as inflated, with no text
     * set from code.
     */
    public static AlertDialog createLicenseDialog(final Context pContext) {
        final String version = MyApp.settings.getVersionName();
        final String title = String.format("%s %s", pContext.getString(R.string.app_name), version); //$NON-NLS-1$
        final LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.license_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton(pContext.getString(android.R.string.ok), null);
        builder.setView(layout);
        return builder.create();
    }

    /**
     * Fills the three welcome views; the heading formats nn_heading with the current version name.
     */
    public static AlertDialog createWelcomeDialog(final Context pContext) {
        final String version = MyApp.settings.getVersionName();
        final String title = String.format("%s %s", pContext.getString(R.string.app_name), version); //$NON-NLS-1$
        final LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.welcome_dialog, null);
        // Intro
        TextView label = (TextView) layout.findViewById(R.id.welcome_intro);
        label.setText(R.string.nn_intro);
        // Überschrift
        label = (TextView) layout.findViewById(R.id.welcome_heading);
        label.setText(pContext.getString(R.string.nn_heading, MyApp.settings.getVersionName()));
        // Text
        label = (TextView) layout.findViewById(R.id.welcome_text);
        label.setText(R.string.nn_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton(pContext.getString(android.R.string.ok), null);
        builder.setView(layout);
        return builder.create();
    }

    /**
     * Reuses the welcome layout without setting its texts, and uses the fixed welcome_title
     * instead of name and version.
     */
    public static AlertDialog createWelcomeTitleDialog(final Context pContext) {
        final LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.welcome_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.welcome_title);
        builder.setCancelable(true);
        builder.setPositiveButton(pContext.getString(android.R.string.ok), null);
        builder.setView(layout);
        return builder.create();
    }

    /**
     * Without a callback, the OK button only dismisses the dialog.
     */
    public static AlertDialog createTestConnectionDialog(final Context pContext, final PlantState pState) {
        return createTestConnectionDialog(pContext, pState, null);
    }

    public static AlertDialog createTestConnectionDialog(final Context pContext, final PlantState pState, final Runnable onDialogButton) {
        final LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.test_connection_dialog, null);

        final TextView resultLabel = (TextView) layout.findViewById(R.id.tc_result);
        final TextView overviewLabel = (TextView) layout.findViewById(R.id.tc_overview);
        final LinearLayout overviewLayout = (LinearLayout) layout.findViewById(R.id.tc_overview_area);
        final TableLayout messagesLayout = (TableLayout) layout.findViewById(R.id.tc_table);

        final String plantName = pState.label;
        final String message = pState.getStatusText();

        // Failure values are the defaults; only a loaded state switches title, icon and result
        // text to success.
        int icon = R.drawable.dialog_error;
        String title = pContext.getString(R.string.common_error_label);
        String resultText = pContext.getString(R.string.tc_error);
        // The overview line names the plant in both the failure and the success case.
        String overviewText = pContext.getString(R.string.tc_overview, plantName);

        if (pState.loaded) {
            title = pContext.getString(android.R.string.ok);
            icon = R.drawable.dialog_ok;
            // The state's status text appears only in the success message.
            resultText = pContext.getString(R.string.tc_ok, message);
        }

        resultLabel.setText(resultText);
        overviewLabel.setText(overviewText);

        // Clears the table before adding rows, so only this state's messages are listed.
        messagesLayout.removeAllViews();
        for (StateMessage msg : pState.messages) {
            TableRow tr = new TableRow(pContext);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            // ImageView
            ImageView imageView = new ImageView(pContext);
            // A message with ok set shows presence_online; any other shows presence_busy.
            imageView.setImageResource((msg.ok ? android.R.drawable.presence_online : android.R.drawable.presence_busy));
            imageView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            imageView.setScaleType(ScaleType.CENTER);
            tr.addView(imageView);

            // TextView
            TextView textView = new TextView(pContext);
            textView.setText(msg.text);
            // Weight 1.0 lets the text take all the row width left beside the icon.
            textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
            // A 5 dp left gap, converted to pixels for the current screen density.
            textView.setPadding(MyApp.settings.dpToPxInt(5), 0, 0, 0);
            tr.addView(textView);

            messagesLayout.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setCancelable(true);
        // The listener dismisses first, then runs onDialogButton if it is not null.
        builder.setPositiveButton(pContext.getString(android.R.string.ok), new DismissClickListener(onDialogButton));
        builder.setView(layout);
        return builder.create();
    }
}
