package com.ralsanex.proference.ui;

/**
 * Handles the package of the ThirdPartyActivityManagerActivity and then finishes that activity.
 * 
 * 
 */
final class RestoreAndFinishTask implements Runnable
{
   /**
    * Activity to finish
    */
   final ThirdPartyActivityManagerActivity activity;

   /**
    * Initialise for the ThirdPartyActivityManagerActivity being managed
    * 
    * @param activity
    *           activity to manage
    */
   RestoreAndFinishTask( final ThirdPartyActivityManagerActivity activity )
   {
      this.activity = activity;
   }

   /**
    * Handle the activity's package, then finish the activity.
    */
   @Override
   public final void run()
   {
      // The package is handled before the managing activity finishes.
      activity.killPackageProcesses( activity.packageName );
      activity.finish();
   }
}
