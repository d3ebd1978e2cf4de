package com.ralsanex.proference.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view, i.e., makes <tt>android.view.View.GONE</tt>, at the end of an animation.
 */
final class HideViewAnimationListener implements Animation.AnimationListener
{
   private final View view;

   HideViewAnimationListener( final View viewToHide )
   {
      view = viewToHide;
   }

   @Override
   public final void onAnimationStart( final Animation anim )
   {
      // Unused
   }

   @Override
   public final void onAnimationRepeat( final Animation anim )
   {
      // Unused
   }

   @Override
   public final void onAnimationEnd( final Animation anim )
   {
      // GONE also gives up the view's layout space, unlike INVISIBLE. The view stays gone until
      // something makes it visible again.
      view.setVisibility( View.GONE );
   }
}
