package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;

/**
 * Finishes the third party activity started by a ThirdPartyActivityManagerActivity.
 */
final class FinishActivityTask implements Runnable
{
   /**
    * Activity that started the third party activity
    */
   final ThirdPartyActivityManagerActivity activity;

   /**
    * Initialise for the ThirdPartyActivityManagerActivity being managed
    * 
    * @param activity
    *           activity to manage
    */
   FinishActivityTask( final ThirdPartyActivityManagerActivity activity )
   {
      this.activity = activity;
   }

   /**
    * Finish the third party activity started for the activity's request code
    */
   @Override
   public final void run()
   {
      ProferenceLog.debug( "Finishing 3rd Party Activity for code " + activity.requestCode );
      // Only an activity started by this activity with a matching request code is finished.
      activity.finishActivity( activity.requestCode );
   }
}
