/*
 * Tests the portal account entered for the facility. It checks that the user name and password are
 * not blank, saves the facility, checks for a network, then builds a Connection from the form and
 * hands a PlantLoadTask for it to the task helper. A failed check shows a dialog, kept in the
 * activity's dialog field, and stops.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

/**
 ****************************************************************************
 * <br/>*************
 * TestConnectionClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolTestConnectionClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolTestConnectionClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolTestConnectionClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        // pruefen ob User Name eingetragen wurde
        String emailText = this.activity.ftpUsernameEdit.getText().toString();
        // Input that is blank or only whitespace counts as missing; the error text is the
        // input_missing string with the e-mail label filled in.
        if (emailText == null || emailText.trim().length() < 1) {
            emailText = this.activity.getString(R.string.label_email);
            String emailErrorText = this.activity.getString(R.string.input_missing, emailText);
            this.activity.dialog = SettingsHelper.showErrorDialog(this.activity, emailErrorText);
            this.activity.dialog.show();
            return;
        } // if

        // pruefen ob Passwort eingetragen wurde
        String passwortText = this.activity.ftpPasswordEdit.getText().toString();
        // This check runs only after the user name has passed, so a click shows at most one error
        // dialog.
        if (passwortText == null || passwortText.trim().length() < 1) {
            passwortText = this.activity.getString(R.string.label_password);
            String passwortErrorMessage = this.activity.getString(R.string.input_missing, passwortText);
            this.activity.dialog = SettingsHelper.showErrorDialog(this.activity, passwortErrorMessage);
            this.activity.dialog.show();
            return;
        } // if


        // Anlage speichern bevor getestet wird
        this.activity.saveFacility();

        // pruefen ob Netzwerk verfügbar ist
        boolean hasNetwork = MyApp.settings.isNetworkAvailable();
        // The facility was already saved above, so it stays stored even when no network is found
        // and the test ends here.
        if (!hasNetwork) {
            this.activity.dialog = SettingsHelper.createInfoDialog(this.activity, R.string.label_fe_test_connection, R.string.tc_no_internet);
            this.activity.dialog.show();
            return;
        } // if

        // Verbindungstest durchfuehren + Rückmeldung fuer Benutzer
        String facilityNameText = this.activity.nameEdit.getText().toString();
        Connection lModel = new Connection();
        lModel.id = this.activity.facilityId;
        lModel.loggerType = this.activity.getLoggerType();
        lModel.name = facilityNameText;
        // The user name and password are trimmed, while the remote directory and host go in
        // untrimmed.
        lModel.connType = 0;
        lModel.httpUrl = "PowerDog";
        lModel.userName = this.activity.ftpUsernameEdit.getText().toString().trim();
        lModel.userPassword = this.activity.ftpPasswordEdit.getText().toString().trim();
        lModel.fileName = this.activity.ftpRemoteDirEdit.getText().toString();
        lModel.ftpUrl = this.activity.ftpHostEdit.getText().toString();
        // The start time is recorded just before the task is handed over; the single model is
        // wrapped in a one-element array.
        this.activity.startTime = System.currentTimeMillis();
        this.activity.taskHelper.setTask(new PlantLoadTask(this.activity.getResources(), new Connection[]{lModel}, true));
    } // onClick(View)

} // class SuntrolTestConnectionClickListener
