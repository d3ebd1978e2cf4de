/*
 * Drawer toggle that keeps the action bar's drawer indicator in step with the drawer and also
 * passes open and close events on to a second DrawerListener, since the DrawerLayout is given this
 * one object as its listener.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ralsanex.proference.R;

final class ForwardingDrawerToggle extends ActionBarDrawerToggle
{
   private final DrawerLayout.DrawerListener listener;

   ForwardingDrawerToggle( final Activity activity,
                           final DrawerLayout drawerLayout,
                           final DrawerLayout.DrawerListener additionalListener )
   {
      super( activity,
             drawerLayout,
             R.drawable.ic_drawer,
             R.string.app_name, // "open drawer" description for accessibility
             R.string.app_name // "close drawer" description for A11Y
      );
      listener = additionalListener;
   }

   @Override
   public final void onDrawerClosed( final View arg0 )
   {
      // The toggle's own handling runs before the extra listener is told; listener must not be
      // null or this throws.
      super.onDrawerClosed( arg0 );
      listener.onDrawerClosed( arg0 );
   }

   @Override
   public final void onDrawerOpened( final View arg0 )
   {
      super.onDrawerOpened( arg0 );
      listener.onDrawerOpened( arg0 );

   }
}
