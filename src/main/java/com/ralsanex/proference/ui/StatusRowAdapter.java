/*
 * List adapter that renders each rule status as a row holding the rule's description, a green or
 * grey shield for its checked state and an extra icon shown only while it is pending.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;

import java.util.List;

public final class StatusRowAdapter extends ImageCacheAdapter
{
   private final LayoutInflater inflater;

   public StatusRowAdapter( final Context context,
                            final List conditions )
   {
      super( context, conditions );
      inflater = LayoutInflater.from( context );
   }

   @Override
   public final View getView( final int arg0,
                              final View arg1,
                              final ViewGroup arg2 )
   {
      // A new row is inflated on each call and not attached to the parent (false), as list rows
      // must be left for the AdapterView to add.
      final View row = inflater.inflate( R.layout.status_row, arg2, false );
      final TextView desc = (TextView) row.findViewById( R.id.desc );
      final ImageView img = (ImageView) row.findViewById( R.id.check );
      final ImageView altImg = (ImageView) row.findViewById( R.id.altIcon );
      final DescribableStatusWrapper wrapper = (DescribableStatusWrapper) getItem( arg0 );
      // Positions with no item stop with an exception rather than drawing an empty row.
      if ( wrapper == null )
      {
         throw new IllegalStateException( "No item for position " + arg0 );
      }
      desc.setText( wrapper.getRule().describe( ProferenceApplication.getContext() ) );
      setImage( new ResultCode( wrapper.isChecked()
                                   ? R.drawable.shieldgreen
                                   : R.drawable.shieldgrey ),
                img,
                false );
      if ( wrapper.isPending() )
      {
         altImg.setVisibility( View.VISIBLE );
      }
      else
      {
         // GONE rather than INVISIBLE, so the icon takes no space when not pending.
         altImg.setVisibility( View.GONE );
      }
      return row;
   }
}
