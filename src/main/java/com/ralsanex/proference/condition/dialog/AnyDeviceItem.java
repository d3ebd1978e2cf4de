package com.ralsanex.proference.condition.dialog;

/**
 * First spinner entry meaning "any device"; it has a label but no value.
 */
final class AnyDeviceItem extends ListItem
{
   final ScanTask owner3;
   private final String label;

   public AnyDeviceItem(ScanTask scantask, String obj)
   {
      super(scantask, null);
      owner3 = scantask;
      label = obj;
   }

   @Override
   public final Object getValue()
   {
      // The select listeners check for position 0 first, so this is never reached in normal use.
      throw new UnsupportedOperationException("Shouldn't be calling this - it's the first item");
   }

   @Override
   final String getLabel()
   {
      return label;
   }
}
