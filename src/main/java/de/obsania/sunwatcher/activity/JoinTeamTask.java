/*
 * Background task that sends a team-join request for each inverter entry of a connection, one at a
 * time with a one-second pause between them. It collects one success or failure message per entry
 * in a PlantState. Argument problems and exceptions become the result's error instead of being
 * thrown, so the caller always gets a PlantState back.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.util.DownloadHelper;

final class JoinTeamTask  extends WaitingTask
{
	@Override
    protected Object doInBackground(Object[] params)
	{
		return runJoinTeam((Connection[])params);
	}
    
	public JoinTeamTask(Resources resources, Connection[] args, boolean cancelable)
	{
	    super(resources, args, cancelable);
    }
    
    /**
     * Only the first argument is used. Missing arguments, a null connection or an id with no
     * stored plant each give an empty PlantState whose error names the case.
     */
    protected PlantState runJoinTeam(Connection... pArgs)
    {
    	PlantState result = null;
    	
    	if (pArgs == null || pArgs.length < 1)
    	{
    		result = new PlantState();
    		result.error = new Exception("pArgs == null || pArgs.length < 1");
    	}
    	else
    	{
        	Connection lModel = pArgs[0];
    		if (lModel == null)
        	{
        		result = new PlantState();
        		result.error = new Exception("lModel == null");
        	}
        	else
        	{
        		if (MyApp.plantStore.getPlant(lModel.id) == null)
        		{
            		result = new PlantState();
            		result.error = new Exception("lAnlage == null");
        		}
        		else try
                {
        			result = joinTeam(lModel);
                }
                catch (Exception e)
                {
                	result = new PlantState();
                	result.error = e;
                }
        	}
    	}
    	
    	return result;
    }
    
    private PlantState joinTeam(final Connection lModel)
    {
    	String lLabel = resources.getString(R.string.label_fe_join_team);
    	publishProgress(new String[] {lLabel});
    	
    	PlantState result = new PlantState();
    	result.status = lModel;
    	result.label = "";
    	// With no entries, the result carries the connection and an empty label but no messages.
    	if (lModel.entries != null && lModel.entries.size() >= 1)
    	{
    		for(InverterEntry row : lModel.entries)
    		{
    			String lName = row.label;
    			publishProgress(new String[] {lLabel + " '" + lName + "'..."});
    			
    	        if (isCancelled())
    	        {
    	        	break;
    	        }
    			
    			// The shared connection is rewritten for each entry, so after the loop it holds
    			// the last processed entry's code and label.
    			lModel.ftpUrl = row.code;
    			lModel.userName = row.label;
    			boolean lSuccess = false;
	            String lJoinResult = null;
				try
				{
					lJoinResult = DownloadHelper.fetchTeamJoin(lModel);
					lSuccess = true;
				}
				catch (org.springframework.web.client.HttpClientErrorException ex)
				{
					// An HTTP client error still yields the server's reply body as the message,
					// but the entry counts as failed; other exceptions give their message text.
					lJoinResult = ex.getResponseBodyAsString();
				}
	            catch (Exception ex)
	            {
	            	lJoinResult = ex.getMessage();
	            }
			
	            // korrekte Ausgabe der Registrierung
	            if (lJoinResult != null)
	            {
					// Keeps only the trimmed text after the first colon, so "Error: already
					// joined" becomes "already joined". A colon as the last character leaves the
					// text unchanged.
					int idx = lJoinResult.indexOf(':');
					if (idx > -1 && idx + 1 < lJoinResult.length())
					{
						lJoinResult = lJoinResult.substring(idx + 1).trim();
					}
	            }
	            
	            result.addMessage(lName + ": " + lJoinResult, lSuccess);
            	try
            	{
            		Thread.sleep(1000);
            	}
            	catch (Exception ex)
            	{
            	}
			}
    	}
    	
    	return result;
	}

}
