package de.obsania.sunwatcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Subclasses only decide what to do with the running flag. Parsing stays here.
 */
public abstract class StatusBroadcastReceiver extends BroadcastReceiver
{
   /** Distribute broadcasts to handlers */
   @Override public void onReceive(Context aContext, Intent aIntent) 
   {
	   // Forward a state message (type 201) with the running flag to the handler
       if( aIntent != null )
	   {
		  // A missing key reads as 0, which matches no case, so that broadcast is ignored.
		  int liBroadcastType = aIntent.getIntExtra(ServiceMessageReceiver.KEY_MESSAGE, 0);
          switch( liBroadcastType ) 
          {
             case ServiceMessageReceiver.MSG_RUNNING_CHANGED:
            	 // A missing value is read as not running.
            	 boolean lbIsRunning = aIntent.getBooleanExtra(ServiceMessageReceiver.KEY_VALUE, false);
            	 handleStatus(lbIsRunning); break;
          }
	   }
   }

   /** Implemented by derived classes: handle the reported running state */
   public abstract void handleStatus(boolean aIsRunning);
   
}// end class StatusBroadcastReceiver
