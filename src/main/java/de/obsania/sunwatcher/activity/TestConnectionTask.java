/*
 * Background check of a PVOutput connection that fetches the system info for each inverter entry
 * and records per-entry messages. The combined values are stored through
 * plantStore.updateFromImport only when every entry succeeded and all report the same status
 * interval. Argument problems and exceptions come back as the result's error rather than being
 * thrown. Entries are processed one at a time with a one-second pause between them.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.util.DownloadHelper;


final class TestConnectionTask extends WaitingTask
{
	@Override
    protected Object doInBackground(Object[] params)
	{
		return runTestConnection((Connection[])params);
	}
    
	public TestConnectionTask(Resources resources, Connection[] args, boolean cancelable)
	{
		super(resources, args, cancelable);
    }
    
    /**
     * Only the first connection is used. A missing argument, a null connection or an id without a
     * stored plant each produce a PlantState whose error names the case.
     */
    protected PlantState runTestConnection(Connection... pArgs)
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
        			// The logger info is cleared before the test, so a failed test also leaves the
        			// facility without its earlier logger info.
        			MyApp.plantStore.clearLoggerInfo(lModel.id);
        			result = testConnection(lModel);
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
    
    /**
     * Exceptions from the fetch are not caught here. They reach runTestConnection and end the
     * whole test with that error.
     */
    private PlantState testConnection(final Connection pModel) throws Exception
    {
   		publishProgress(new String[] {resources.getString(R.string.settings_test_connection, pModel.name)});
    	
    	PlantState result = new PlantState();
    	result.status = pModel;
    	result.label = "";
    	// Without entries nothing is fetched or stored, the result has no messages, and loaded is
    	// not set.
    	if (pModel.entries != null && pModel.entries.size() >= 1)
    	{
            // The arrays are indexed by lCount, which starts at -1 and is raised at the top of
            // each pass, so the first entry writes slot 0.
            int lLength = pModel.entries.size();
            final boolean[] lSuccesses = new boolean[lLength];
            StringBuffer lSystemNames = null;
            final int[] lIntervals = new int[lLength];
            int lCount = -1;
            final int[] lExportTariffs = new int[lLength];
            final String[] lNames = new String[lLength];
            int lTotalPower = 0;
    		for(InverterEntry row : pModel.entries)
    		{
    			lCount++;
    			String lName = row.label;
    			lNames[lCount] = lName;
    			publishProgress(new String[] {resources.getString(R.string.settings_test_connection, lName)});
    			
    	        // A cancel stops before the next fetch. Slots not reached keep false in
    	        // lSuccesses, so the check below fails and nothing is stored.
    	        if (isCancelled())
    	        {
    	        	break;
    	        }
    			
    			
    			// The shared model is rewritten for each entry, so the fetch uses this entry's
    			// code and label, and the model keeps the last ones afterwards.
    			pModel.ftpUrl = row.code;
    			pModel.userName = row.label;
    			DeviceRecord lSystemInfo = null;
				lSystemInfo = DownloadHelper.fetchSystemInfo(pModel);
			
				if (lSystemInfo != null && lSystemInfo.attributes != null)
				{
                    String lSystemName = lSystemInfo.attributes.get("SystemName");
                    if (lSystemNames == null)
                    {
                        lSystemNames = new StringBuffer();
                    }
                    else
                    {
                        lSystemNames.append(", ");
                    }
					lSystemNames.append(lSystemName);
					
					
					// A missing or unparsable size counts as 0, which makes the entry fail. The
					// size is also kept in row.groupId and added to the total power.
					int lSystemSize = parseIntOr(lSystemInfo.attributes.get("SystemSize"), 0);
					row.groupId = lSystemSize;
					result.addMessage(lName + ".SystemSize", lSystemSize > 0);
					lTotalPower = lTotalPower + lSystemSize;
					
					
					// Defaults to 1 when the attribute is missing or unparsable.
					row.rank = parseIntOr(lSystemInfo.attributes.get("NumberOfInverters"), 1); 
					
					
					int lInterval = parseIntOr(lSystemInfo.attributes.get("StatusInterval"), 0);
					result.addMessage(lName + ".StatusInterval", lInterval > 0);
					lIntervals[lCount] = lInterval;

					
                    double lExportTariff = parseDoubleOr(lSystemInfo.attributes.get("ExportTariff"), -1);
                    int lExportTariffCent = 0;
                    // Only a positive tariff is converted, by truncation: 0.125 gives 12. A
                    // missing or unparsable value (default -1), or 0, gives 0.
                    if (lExportTariff > 0.0)
                    {
                    	lExportTariffCent = (int)(lExportTariff * 100.0);
                    }
                    lExportTariffs[lCount] = lExportTariffCent;

					
					// Overwritten for each entry, so the last entry that returned attributes
					// decides.
					result.inTeam = parseBooleanOr(lSystemInfo.attributes.get("PVOUTPUT_TEAM"), false);

				
	                // An entry succeeds only with both a positive size and a positive interval.
	                if (lSystemSize > 0 && lIntervals[lCount] > 0)
	                {
	                	lSuccesses[lCount] = true;
	                }
				}
						
				// The label message repeats the entry's success flag, so it is false when the
				// attributes were missing.
				if (lSystemInfo != null && lSystemInfo.label != null)
                {
                    result.addMessage(lName + "." + lSystemInfo.label, lSuccesses[lCount]);
                }
			
            	try
            	{
            		Thread.sleep(1000);
            	}
            	catch (Exception ex)
            	{
            	}
			}

    		boolean lOK = true;
    		for (int i = 0; i < lLength; i++)
    		{
    			if (!lSuccesses[i])
    			{
    				lOK = false;
    				break;
    			}
    		}
    		
    		if (lOK)
    		{
    			// check second criteria: Interval
    			int lInterval = lIntervals[0];
    			// Every interval must equal the first. For example, intervals 5, 5 and 10 fail at
    			// the third entry with a message naming both entries.
    			for (int i = 1; i < lLength; i ++)
    			{
    				if (lIntervals[i] != lInterval)
    				{
    					result.addMessage("Status Interval: " + lNames[0] + "[" + lInterval + "] != " + lNames[i]  + "[" + lIntervals[i] + "]", false);
    					lOK = false;
    					break;
    				}
    			}
    		}
    		
    		if (lOK)
    		{
    	    	result.loaded = true;
    	    	result.detail = new BaseVars();
    	    	// lSystemNames is not null here, because every entry succeeded and so appended a
    	    	// name.
    	    	result.detail.type = lSystemNames.toString();
    	    	result.detail.inverterCount = lLength;
    	    	result.detail.power = lTotalPower;
    	    	// The first entry's tariff stands for all entries, and the interval is multiplied
    	    	// by 60, so 5 becomes 300.
    	    	result.detail.remuneration = lExportTariffs[0];
    	    	result.detail.interval = lIntervals[0] * 60;
    	    	MyApp.plantStore.updateFromImport(pModel.id, result);
    		}
    	}
    	
    	return result;
	}
	
	/**
	 * Returns pDefault for null or unparsable text instead of throwing; parseDoubleOr below works
	 * the same way.
	 */
	private int parseIntOr(final String pValue, final int pDefault)
	{
	    int lResult = pDefault;
	    
	    try
	    {
	        if (pValue != null)
	        {
	            lResult = Integer.parseInt(pValue);
	        }
	    }
	    catch (Exception ex)
	    {
	        
	    }

	    return lResult;
	}

	private double parseDoubleOr(final String pValue, final double pDefault)
	{
	    double lResult = pDefault;
	    
	    try
	    {
	        if (pValue != null)
	        {
	            lResult = Double.parseDouble(pValue);
	        }
	    }
	    catch (Exception ex)
	    {
	        
	    }

	    return lResult;
	}

	/**
	 * Boolean.parseBoolean treats any text other than a case-insensitive "true" as false, so only
	 * null yields pDefault.
	 */
	private boolean parseBooleanOr(final String pValue, final boolean pDefault)
    {
        boolean lResult = pDefault;
        
        try
        {
            if (pValue != null)
            {
            	lResult = Boolean.parseBoolean(pValue);
            }
        }
        catch (Exception ex)
        {
            
        }

        return lResult;
    }

}
