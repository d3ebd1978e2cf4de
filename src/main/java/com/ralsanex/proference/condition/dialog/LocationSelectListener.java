package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.location.Location;

import java.util.List;

final class LocationSelectListener implements DialogInterface.OnClickListener
{
   final InLocationConditionType owner;
   private final List          locations;

   LocationSelectListener(InLocationConditionType owner, List locations)
   {
      this.owner = owner;
      this.locations = locations;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // The index comes from the adapter built on this list, so it is within range.
      Location location = (Location) locations.get(which);
      owner.host.report(new InLocationCondition(location));
   }
}
