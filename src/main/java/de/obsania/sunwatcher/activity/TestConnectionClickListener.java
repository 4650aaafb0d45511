/*
 * Tests the connection settings currently on the FacilityEdit form. It first saves the facility,
 * then either shows a no-internet dialog or copies the form fields into a new Connection. It adds
 * the HTTP authentication stored for the facility, records the start time and queues a
 * ConnectionTestTask on the activity's task runner. Except for HTTP authentication, the test uses
 * the values as typed on the form.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

class TestConnectionClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    TestConnectionClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }
    
    @Override
    public void onClick(View v) {
        // Saving happens on every click, even when the network check then fails.
        facilityEdit.saveFacility();
        if (!MyApp.settings.isNetworkAvailable()) {
            facilityEdit.dialog = SettingsHelper.createInfoDialog(facilityEdit, R.string.label_fe_test_connection, R.string.tc_no_internet);
            facilityEdit.dialog.show();
        } else {
            String anlageName = facilityEdit.nameField.getText().toString();
            // The connection type is the spinner position, the same value
            // FacilityEditConnTypeListener passes to updateRowVisibility.
            int connTypeVal = facilityEdit.connTypeSpinner.getSelectedItemPosition();
            String urlVal = facilityEdit.urlField.getText().toString();
            String snVal = facilityEdit.snField.getText().toString();
            // passwordHash gets the MD5 hex of the password field, while the FTP password goes in as
            // typed.
            String pwdVal = SettingsHelper.md5Hex(facilityEdit.pwdField.getText().toString());
            String ftpUrlVal = facilityEdit.ftpHostField.getText().toString();
            String ftpUserVal = facilityEdit.ftpUsernameField.getText().toString();
            String ftpPwdVal = facilityEdit.ftpPasswordField.getText().toString();
            String ftpFileNameVal = facilityEdit.ftpRemoteDirField.getText().toString();
            String localDirVal = facilityEdit.localDirField.getText().toString();
            Connection connection = new Connection();
            connection.id = facilityEdit.facilityId;
            // The logger type comes from parseLoggerType on the activity, not from a field read
            // here.
            connection.loggerType = facilityEdit.parseLoggerType();
            connection.name = anlageName;
            connection.connType = connTypeVal;
            connection.httpUrl = urlVal;
            connection.serialNumber = snVal;
            connection.passwordHash = pwdVal;
            connection.ftpUrl = ftpUrlVal;
            connection.userName = ftpUserVal;
            connection.userPassword = ftpPwdVal;
            connection.fileName = ftpFileNameVal;
            connection.localDir = localDirVal;
            
            // facilityId must not be null here, since longValue() is called on it.
            AppSettings theUnit = MyApp.plantStore.getPlant(facilityEdit.facilityId.longValue());
            // httpUser and httpPassword take the stored HTTP user and password. httpAuth, httpUser and
            // httpPassword stay unset when no facility is stored under this id.
            if (theUnit != null) {
                connection.httpAuth = theUnit.isHttpAuth();
                connection.httpUser = theUnit.getHttpUser();
                connection.httpPassword = theUnit.getHttpPwd();
            }
            
            facilityEdit.startTime = System.currentTimeMillis();
            // The test runs with a single Connection, and the task gets the activity's resources
            // rather than the activity itself.
            facilityEdit.taskRunner.execute(new ConnectionTestTask(facilityEdit.getResources(), new Connection[] {connection}, true));
        }
    }
}
