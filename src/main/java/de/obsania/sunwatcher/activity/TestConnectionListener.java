/*
 * Checks the PowerDog form before a connection test. The e-mail (the FTP user field) and the
 * password must not be blank, or an error dialog names the missing field. The form is then saved.
 * With a network available, a Connection built from the form fields goes to a
 * DogConnectionTestTask; without one, an info dialog appears and no task runs.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

class TestConnectionListener implements View.OnClickListener
{
    TestConnectionListener(FacilityEditPowerDog pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(View v)
    {
        String lEmail = owner.ftpUsername.getText().toString();
        // Whitespace-only input counts as missing.
        if (lEmail == null || lEmail.trim().length() < 1)
        {
            String lLabel = owner.getString(R.string.label_email);
            String lMsg = owner.getString(R.string.input_missing, lLabel);
            owner.dialog = SettingsHelper.showErrorDialog(owner, lMsg);
            owner.dialog.show();
        }
        else
        {
        	String lPasswort = owner.ftpPassword.getText().toString();
            if (lPasswort == null || lPasswort.trim().length() < 1)
            {
                String lLabel = owner.getString(R.string.label_password);
                String lMsg = owner.getString(R.string.input_missing, lLabel);
                owner.dialog = SettingsHelper.showErrorDialog(owner, lMsg);
                owner.dialog.show();
            }
            else
        	{
            	// Saving happens before the network check, so the entered values are stored even
            	// when no test can run.
            	owner.saveFacility();
            	
                // Test connection
            	if (! MyApp.settings.isNetworkAvailable())
            	{
            		owner.dialog = SettingsHelper.createInfoDialog(owner, R.string.label_fe_test_connection, R.string.tc_no_internet);
                    owner.dialog.show();
            	}
            	else
            	{
	                String lName = owner.name.getText().toString();
	            	// User name and password are trimmed, while the name, remote directory and
	            	// host are passed exactly as typed.
	            	String lUserName = owner.ftpUsername.getText().toString().trim();
	                String lPassword = owner.ftpPassword.getText().toString().trim();
	                String lFileName = owner.ftpRemoteDir.getText().toString();
	                String lUrl = owner.ftpHost.getText().toString();
	                
	                Connection lModel = new Connection();
	                lModel.id = owner.facilityId;
	                lModel.loggerType = owner.parseLoggerType();
	                lModel.name = lName;
	                lModel.connType = 0;
	                lModel.httpUrl = "PowerDog";
	                lModel.userName = lUserName;
	                lModel.userPassword = lPassword; 
	                lModel.fileName = lFileName; 
	                lModel.ftpUrl = lUrl; 
	                
	                // The start time is stored on the form just before the task is queued.
	                owner.startTime = System.currentTimeMillis();
                    // This task is started with cancelable set to true.
                    owner.commandRunner.execute(new DogConnectionTestTask(owner.getResources(), new Connection[] {lModel}, true));
            	}
        	}
        }

    }

    final FacilityEditPowerDog owner;
}
