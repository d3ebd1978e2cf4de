package com.ralsanex.proference.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows a view, i.e., makes <tt>android.view.View.VISIBLE</tt>, at the start of an animation.
 * 
 */
final class ShowViewAnimationListener implements Animation.AnimationListener
{
   /**
    * The view to show; it is never hidden by this listener.
    */
   private final View view;

   /**
    * @param viewToHide
    *           view to make VISIBLE
    */
   ShowViewAnimationListener( final View viewToHide )
   {
      view = viewToHide;
   }

   @Override
   public final void onAnimationStart( final Animation anim )
   {
      // Visibility is set at the start and not the end, so the view can be seen for the whole
      // fade-in.
      view.setVisibility( View.VISIBLE );
   }

   @Override
   public final void onAnimationRepeat( final Animation anim )
   {
      // Unused
   }

   @Override
   public final void onAnimationEnd( final Animation anim )
   {
      // Unused
   }
}
