/*
 * When the dialog's OK button is pressed, adds one InLocationCondition to the given OR for every
 * location whose box is ticked.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.location.Location;

import java.util.List;

/**
 * Add a location condition to the rule.
 */
final class LocationConditionListener implements DialogInterface.OnClickListener
{
   private final boolean[] checked;
   private final OR orCondition;
   private final List locList;
   private final ActionHandler actions;

   LocationConditionListener( final boolean[] checked,
                              final OR orCondition,
                              final List locList,
                              final ActionHandler actions )
   {
      this.checked = checked;
      this.orCondition = orCondition;
      this.locList = locList;
      this.actions = actions;
   }

   @Override
   public final void onClick( final DialogInterface arg0,
                              final int arg1 )
   {
      // checked and locList are read by the same index, so they must be in the same order and
      // checked must not be longer than locList; with nothing ticked, the OR is left unchanged.
      for ( int i = 0; i < checked.length; i++ )
      {
         if ( checked[ i ] )
         {
            orCondition.addCondition( new InLocationCondition( (Location) locList.get( i ) ) );
            // reset runs once for each ticked location, after its condition is added.
            actions.reset();
         }
      }
   }
}
