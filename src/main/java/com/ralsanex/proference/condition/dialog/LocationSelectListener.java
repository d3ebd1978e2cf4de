package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.location.Location;

import java.util.List;

final class LocationSelectListener implements DialogInterface.OnClickListener
{
   final InLocationConditionType owner;
   private final List          locations;

   LocationSelectListener(InLocationConditionType inlocationconditiontype, List list)
   {
      owner = inlocationconditiontype;
      locations = list;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      // Index i comes from the adapter built on this list, so it is within range.
      Location location = (Location) locations.get(i);
      owner.host.report(new InLocationCondition(location));
   }
}
