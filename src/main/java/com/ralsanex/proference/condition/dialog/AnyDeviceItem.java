/*
 * First spinner entry, standing for any device; it holds only a display label, and getValue throws
 * because the select listeners handle position 0 without reading a value.
 */
package com.ralsanex.proference.condition.dialog;

final class AnyDeviceItem extends ListItem
{
   private final String label;

   public AnyDeviceItem(ScanTask owner, String label)
   {
      super(owner, null);
      this.label = label;
   }

   @Override
   public final Object getValue()
   {
      throw new UnsupportedOperationException("Shouldn't be calling this - it's the first item");
   }

   @Override
   final String getLabel()
   {
      return label;
   }
}
