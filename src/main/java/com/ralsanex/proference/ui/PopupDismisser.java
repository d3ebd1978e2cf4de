package com.ralsanex.proference.ui;

import android.os.Handler;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Dismisses popups and removes their scheduled tasks from a handler.
 * 
 */
public final class PopupDismisser
{
   /**
    * Fixed-size view over the varargs array, so the list cannot be added to.
    */
   private List windows;
   private List runnables;

   /**
    * Create a new dismisser for these popups and runnables.
    * 
    * @param windows
    *           windows to dismiss
    * @param runnables
    *           runnables to remove from the handler
    */
   public PopupDismisser( final List runnables,
                          final PopupWindow... windows )
   {
      this.windows = Arrays.asList( windows );
      this.runnables = runnables;
   }

   /**
    * Remove all runnables of this dismisser from the handler, and dismiss the popups.
    * 
    * @param refreshHandler
    *           handler whose scheduled runnables to cancel
    */
   public final void cancelAll( final Handler refreshHandler )
   {
      for ( final Iterator iterator = runnables.iterator(); iterator.hasNext(); )
      {
         refreshHandler.removeCallbacks( (Runnable) iterator.next() );
      }
      for ( final Iterator iterator = windows.iterator(); iterator.hasNext(); )
      {
         ( (PopupWindow) iterator.next() ).dismiss();
      }
   }
}
