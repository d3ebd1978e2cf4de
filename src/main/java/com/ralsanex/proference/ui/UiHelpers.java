/*
 * Static helpers for activity screens: showing or hiding the scanning status panel with a fade,
 * wiring the navigation drawer to the action bar, and restoring rules from a database file. A
 * restore copies or locates the file, checks it by opening it as SQLite and reading every Rule
 * through a SqliteStore backed by TempDbHelper, then has the RulesActivity back up its current
 * rules before restoring from the file. A file that fails the check brings up a failure dialog
 * instead.
 */
package com.ralsanex.proference.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.persistence.SqliteStore;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.service.Service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class UiHelpers
{
   /**
    * Hides the panel when none of wifi, bluetooth or paused is set, otherwise shows it with one
    * icon per flag set. hiding true means change visibility at once; false means fade. For example
    * wifi=false, bluetooth=false, paused=true shows only the pause icon and the paused message.
    */
   public static void updateScanningPanel( final boolean hiding,
                                           final boolean wifi,
                                           final boolean bluetooth,
                                           final boolean paused,
                                           final Activity ctxt )
   {
      final View panel = ctxt.findViewById( R.id.scanningPnl );
      if ( !bluetooth && !wifi && !paused )
      {
         ProferenceLog.verbose( "Scanning panel not required - hiding" );
         if ( !hiding )
         {
            ProferenceLog.verbose( "Animating panel hide" );
            final Animation slideOut = AnimationUtils.loadAnimation( ctxt, R.anim.fade_out );
            panel.startAnimation( slideOut );
            // Visibility is not changed here directly; the fade's end is left to the attached
            // listener.
            slideOut.setAnimationListener( new HideViewAnimationListener( panel ) );
         }
         else
         {
            ProferenceLog.verbose( "Hiding panel without animation" );
            panel.setVisibility( View.GONE );
         }
      }
      else
      {
         ProferenceLog.verbose( "Scanning panel required" );
         final View btImg = panel.findViewById( R.id.btImg );
         final View wifiImg = panel.findViewById( R.id.wifiImg );
         final View pauseImg = panel.findViewById( R.id.pauseImg );
         if ( bluetooth )
         {
            btImg.setVisibility( View.VISIBLE );
         }
         else
         {
            btImg.setVisibility( View.GONE );
         }
         if ( wifi )
         {
            wifiImg.setVisibility( View.VISIBLE );
         }
         else
         {
            wifiImg.setVisibility( View.GONE );
         }
         if ( paused )
         {
            pauseImg.setVisibility( View.VISIBLE );
         }
         else
         {
            pauseImg.setVisibility( View.GONE );
         }
         // The message text is replaced only when paused is the sole reason; otherwise this method
         // leaves the text as it is.
         if ( paused && !bluetooth && !wifi )
         {
            final TextView scanningMsgTxt = (TextView) panel.findViewById( R.id.scanningMsgTxt );
            scanningMsgTxt.setText( R.string.paused );
         }

         if ( !hiding )
         {
            ProferenceLog.verbose( "Animating panel show" );
            final Animation slideIn = AnimationUtils.loadAnimation( ctxt, R.anim.fade_in );
            // ShowViewAnimationListener makes the panel VISIBLE when the fade starts, so it is
            // seen during the fade; the listener is set before the animation starts.
            slideIn.setAnimationListener( new ShowViewAnimationListener( panel ) );
            panel.startAnimation( slideIn );
         }
         else
         {
            ProferenceLog.verbose( "Showing panel without animation" );
            panel.setVisibility( View.VISIBLE );
         }
      }
   }

   /**
    * NewApi is suppressed because getActionBar is an API 11 call; getActionBar must return
    * non-null for this activity, or the calls below throw.
    */
   @SuppressLint( "NewApi" )
   public static void setupDrawer( final Activity ctxt,
                                   final DrawerLayout.DrawerListener additionalListener )
   {
      final DrawerLayout drawerLayout = (DrawerLayout) ctxt.findViewById( R.id.drawer_layout );
      final ActionBarDrawerToggle toggle = new ForwardingDrawerToggle( ctxt, drawerLayout, additionalListener );
      // Registering the forwarding toggle as the only drawer listener lets both the toggle and
      // additionalListener receive open and close events.
      drawerLayout.setDrawerListener( toggle );

      ctxt.getActionBar().setDisplayHomeAsUpEnabled( true );
      ctxt.getActionBar().setHomeButtonEnabled( true );
      ctxt.getActionBar().setDisplayShowCustomEnabled( true );
      // syncState runs last, after the action bar is set up, so the indicator matches whether the
      // drawer is open.
      toggle.syncState();
   }

   /**
    * Copies the content at data into a temp .sqlite file through the activity's ContentResolver,
    * then validates it; any IOException deletes the temp file if it was made and shows a toast.
    */
   public static void restoreFromAttachment( final RulesActivity ctxt,
                                             final Uri data )
   {
      ProferenceLog.info( "Processing " + data.getHost() + " - " + data );

      File temp = null;
      try
      {
         temp = File.createTempFile( "proference-", ".sqlite" );
         final FileOutputStream tempFileStream = new FileOutputStream( temp );
         ProferenceUtils.pipeStreams( ctxt.getContentResolver().openInputStream( data ),
                                      tempFileStream );
         // backupRules runs before restoreRules so the current rules are saved before the file
         // replaces them.
         if ( validateDatabase( ctxt, temp ) )
         {
            ctxt.backupRules();
            ProferenceLog.info( "Backing up before trying to use attachment" );
            ctxt.restoreRules( temp.getAbsolutePath() );
            ProferenceLog.info( "Restore complete" );
            // The temporary file is deleted after a successful restore; a file that fails
            // validation, or an I/O error, deletes it below.
            if ( !temp.delete() )
            {
               ProferenceLog.warn( "Could not delete temp attachment file " +
                                   temp.getAbsolutePath() );
            }
            else
            {
               ProferenceLog.debug( "Temporary attachment deleted" );
            }
         }
         else
         {
            temp.delete();
            showRestoreFailed( ctxt );
         }
      }
      catch ( final IOException e )
      {
         if ( temp != null )
         {
            temp.delete();
         }
         Toast.makeText( ctxt, "Bad file (I/O error)", Toast.LENGTH_LONG ).show();
      }
   }

   /**
    * data must be a URI that new File(URI) accepts; unlike restoreFromAttachment the file is used
    * in place, not copied, and is not deleted. A malformed URI is reported as an issue to the
    * Service and shown as a toast.
    */
   public static void restoreFromUri( final RulesActivity ctxt,
                                      final String location,
                                      final Uri data ) throws IOException
   {
      try
      {
         final File updated = new File( new URI( data.toString() ) );
         if ( validateDatabase( ctxt, updated ) )
         {
            if ( updated.exists() )
            {
               ProferenceLog.info( "= = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =" );
               ProferenceLog.info( "|      Handling file: " + updated.getAbsolutePath() );
               ProferenceLog.info( "= = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =" );
               ctxt.backupRules();
               ProferenceLog.info( "Previous version backed up" );
               ctxt.restoreRules( updated.getAbsolutePath() );
               ProferenceLog.info( "Installed file to DB" );
            }
            else
            {
               ProferenceLog.error( "Could not find " + updated.getAbsolutePath() );
            }
         }
         else
         {
            showRestoreFailed( ctxt );
         }
      }
      catch ( final URISyntaxException e )
      {
         Service.addIssue( new ErrorReport( RulesActivity.class, URI.class, e, "Could not locate " + location ),
                           ctxt );
         Toast.makeText( ctxt, "Bad file", Toast.LENGTH_LONG ).show();
      }
   }

   /**
    * Shows an OK-only alert telling the user the restore failed.
    */
   private static void showRestoreFailed( final Activity ctxt )
   {
      final AlertDialog.Builder dialog = new AlertDialog.Builder( ctxt );
      dialog.setTitle( R.string.restore_attachment_failed_title );
      dialog.setMessage( R.string.restore_attachment_failed_message );
      dialog.setPositiveButton( R.string.ok, new DismissDialogClickListener() );
      dialog.show();
   }

   /**
    * Checks that the file is a usable rules database by reading all rules through a store backed by
    * it.
    */
   private static boolean validateDatabase( final Context ctxt,
                                            final File temp )
   {
      ProferenceLog.info( "Validating " + temp );
      try
      {
         // Opening the database throws if the file is not an SQLite database, which fails the
         // check as well.
         final SQLiteDatabase otherDb = SQLiteDatabase.openDatabase( temp.getAbsolutePath(),
                                                                     null,
                                                                     SQLiteDatabase.OPEN_READWRITE );
         // The helper returns otherDb, so the store reads the file under test rather than the
         // app's own database.
         final TempDbHelper mockHelper = new TempDbHelper( ctxt, "proference-temp", otherDb );
         final SqliteStore tempStore = new SqliteStore( ctxt, mockHelper );
         // The rules found are thrown away; only whether reading them throws decides the result.
         tempStore.findAll( Rule.class );
      }
      catch ( final Exception e )
      {
         ProferenceLog.logThrowable( "INvalid", e );
         return false;
      }
      ProferenceLog.info( "Valid" );
      return true;
   }
}
