/*
 * Mirrors each tick or untick in a multi-choice dialog into a shared boolean array.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Simply notes changes to the option array.
 */
final class LocationChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
   private final boolean[] checked;

   LocationChoiceListener( final boolean[] checked )
   {
      this.checked = checked;
   }

   @Override
   public final void onClick( final DialogInterface arg0,
                              final int arg1,
                              final boolean arg2 )
   {
      // arg1 is the tapped item's index and must lie within the array.
      checked[ arg1 ] = arg2;
   }
}
