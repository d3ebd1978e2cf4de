/*
 * Builds the list of rule presets and fills in a rule screen when one is chosen. setupPresetList
 * puts fourteen preset titles into a ListView and attaches a PresetItemClickListener, which passes
 * the tapped position to applyPreset. applyPreset collects settings into one ProfileAction, hands
 * actions and conditions to the ActionHandler, and sets the rule name field to the preset's title.
 * Some presets instead ask a RuleOption from ConfiguratorRegistry to set up the condition, or open
 * a dialog in which the user picks locations that are added to an OR later, when OK is tapped.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.condition.InRangeBtCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.condition.PeriodicCondition;
import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.condition.RoamingCondition;
import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.AirplaneMode;
import com.ralsanex.proference.setting.Bluetooth;
import com.ralsanex.proference.setting.Brightness;
import com.ralsanex.proference.setting.BtScanning;
import com.ralsanex.proference.setting.Gps;
import com.ralsanex.proference.setting.MediaVolume;
import com.ralsanex.proference.setting.NotificationVolume;
import com.ralsanex.proference.setting.PhoneDataNetwork;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.setting.Wifi;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;
import com.ralsanex.proference.state.PowerSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class RulePresets
{
   /**
    * Application context read once when the class loads; it supplies the preset titles and the
    * dialog's OK label, while the Context passed in supplies the adapter, the dialog and the name
    * text.
    */
   private static Context appContext = ProferenceApplication.getContext();

   public static final void setupPresetList( final Context ctxt,
                                             final ListView listView,
                                             final ActionHandler actions,
                                             final EditText textField,
                                             final Rule rule )
   {
      // The order of these titles is the contract with applyPreset: the item at position n is
      // handled by case n, so adding, removing or moving a title needs the matching case to move
      // with it. There are fourteen titles, positions 0 to 13.
      final ArrayAdapter adapter = new ArrayAdapter( ctxt,
                                                     android.R.layout.simple_list_item_1,
                                                     new String[]
                                                     {
      appContext.getString( R.string.t_pluggedIn ),
      appContext.getString( R.string.t_lowBatt ),
      appContext.getString( R.string.t_home ),
      appContext.getString( R.string.t_nrWifi ),
      appContext.getString( R.string.t_car ),
      appContext.getString( R.string.t_night ),
      appContext.getString( R.string.t_quiet ),
      appContext.getString( R.string.t_roaming ),
      appContext.getString( R.string.t_flight ),
      appContext.getString( R.string.t_headphones ),
      appContext.getString( R.string.t_work ),
      appContext.getString( R.string.t_screenOnDataOn ),
      appContext.getString( R.string.t_screenOffDataOff ),
      appContext.getString( R.string.t_online_hourly )
                                                     } );
      listView.setAdapter( adapter );
      // The listener keeps the rule screen's parts so a tap can fill them in and then close the
      // drawer.
      listView.setOnItemClickListener( new PresetItemClickListener( actions,
                                                                    textField,
                                                                    ctxt,
                                                                    rule,
                                                                    listView ) );
   }

   /**
    * Handle tapping on one of the rules presets
    * 
    * @param position
    *           position tapped, 0-based
    */
   public static final void applyPreset( final int position,
                                         final ActionHandler actions,
                                         final EditText textField,
                                         final Context ctxt,
                                         final Rule rule )
   {
      // Every case adds to this one list and then applies profile, the ProfileAction made from it,
      // through actions.apply.
      final LinkedList settings = new LinkedList();
      final ProfileAction profile = new ProfileAction( settings );
      // position comes straight from the list, so it ranges over 0 to 13; anything else reaches
      // the default and throws.
      switch ( position )
      {
         // Position 0: brightness 100 with Bluetooth, Wi-Fi and account sync on, reported under an
         // OR of two PluggedInConditions, one for AC and one for USB.
         case 0:
         {
            settings.add( new Brightness( Integer.valueOf( 100 ) ) );
            settings.add( new Bluetooth( Boolean.valueOf( true ) ) );
            settings.add( new Wifi( Boolean.valueOf( true ) ) );
            // Gps is only added on FROYO (API 8) or earlier; on later versions these presets leave
            // GPS out of the profile.
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO )
            {
               settings.add( new Gps( Boolean.valueOf( true ) ) );
            }
            settings.add( new AccountSyncSetting( Boolean.valueOf( true ) ) );
            actions.apply( profile );

            final OR orCondition = new OR();
            orCondition.addChild( new PluggedInCondition( PowerSource.AC ) );
            orCondition.addChild( new PluggedInCondition( PowerSource.USB ) );
            actions.report( orCondition );
            // Each case ends by putting the preset's title in the rule name field, using the same
            // resource as its list entry.
            textField.setText( ctxt.getString( R.string.t_pluggedIn ) );
            break;
         }
         // Position 1: Bluetooth, Wi-Fi, sync and phone data off, brightness 5, reported with a
         // BatteryLevelCondition of 25.
         case 1:
         {
            settings.add( new Brightness( Integer.valueOf( 5 ) ) );
            settings.add( new Bluetooth( Boolean.valueOf( false ) ) );
            settings.add( new Wifi( Boolean.valueOf( false ) ) );
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO )
            {
               settings.add( new Gps( Boolean.valueOf( true ) ) );
            }
            settings.add( new AccountSyncSetting( Boolean.valueOf( false ) ) );
            settings.add( new PhoneDataNetwork( Boolean.valueOf( false ) ) );
            actions.apply( profile );

            actions.report( new BatteryLevelCondition( 25 ) );

            textField.setText( ctxt.getString( R.string.t_lowBatt ) );
            break;
         }
         // Position 2: only Bluetooth scanning off goes in the profile; the condition comes from
         // the configurator registered for WifiConnectedCondition, which first gets the log entry
         // and then is applied to the rule.
         case 2:
         {
            settings.add( new BtScanning( Boolean.valueOf( false ) ) );
            actions.apply( profile );

            textField.setText( ctxt.getString( R.string.t_home ) );

            final RuleOption wiFicfg = ConfiguratorRegistry.configuratorOf( WifiConnectedCondition.class );
            wiFicfg.applyLogEntry( actions );
            wiFicfg.applyToRule( actions,
                                 ctxt,
                                 rule );
            break;
         }
         // Position 3: Wi-Fi on. The empty OR is reported first and the location picker fills it
         // later, when its OK button is tapped.
         case 3:
         {
            settings.add( new Wifi( Boolean.valueOf( true ) ) );
            actions.apply( profile );

            final OR locationCondition = new OR();
            actions.report( locationCondition );

            showLocationPicker( actions,
                                ctxt,
                                locationCondition );

            textField.setText( ctxt.getString( R.string.t_nrWifi ) );
            break;
         }
         // Position 4: Wi-Fi off, Bluetooth on, media volume 100, then optional broadcasts, a
         // spoken message, and a condition from the InRangeBtCondition configurator.
         case 4:
         {
            settings.add( new Wifi( Boolean.valueOf( false ) ) );
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO )
            {
               settings.add( new Gps( Boolean.valueOf( true ) ) );
            }
            settings.add( new Bluetooth( Boolean.valueOf( true ) ) );
            settings.add( new MediaVolume( Integer.valueOf( 100 ) ) );
            actions.apply( profile );

            // The two broadcasts are added only when the activity named in isMpopupInstalled
            // resolves on this device; they differ in the enabled extra, true or false, and in
            // their two boolean flags, which are swapped.
            if ( isMpopupInstalled( ctxt ) )
            {
               final Map preferenceOn = new HashMap();
               preferenceOn.put( "enabled",
                                 "true" );
               final BroadcastAction popupOn = new BroadcastAction( "com.ralsanex.mpopup.ExternalAPI",
                                                                    preferenceOn,
                                                                    true,
                                                                    false );
               actions.apply( popupOn );

               final Map preferenceOff = new HashMap();
               preferenceOff.put( "enabled",
                                  "false" );
               final BroadcastAction popupOff = new BroadcastAction( "com.ralsanex.mpopup.ExternalAPI",
                                                                     preferenceOff,
                                                                     false,
                                                                     true );
               actions.apply( popupOff );
            }
            // The spoken text is read from resources when the preset is applied, using the
            // screen's Context.
            actions.apply( new TtsAction( ctxt.getString( R.string.t_carMode ) ) );

            final RuleOption btCfg = ConfiguratorRegistry.configuratorOf( InRangeBtCondition.class );

            btCfg.applyLogEntry( actions );
            btCfg.applyToRule( actions,
                               ctxt,
                               rule );
            textField.setText( ctxt.getString( R.string.t_car ) );
            break;
         }
         // Position 5: brightness 5, notification volume 0, Bluetooth, Wi-Fi, sync, phone data and
         // Bluetooth scanning off, with a TimeCondition built from 0, 0, 8, 0.
         case 5:
         {
            settings.add( new Brightness( Integer.valueOf( 5 ) ) );
            settings.add( new Bluetooth( Boolean.valueOf( false ) ) );
            settings.add( new Wifi( Boolean.valueOf( false ) ) );
            settings.add( new NotificationVolume( Integer.valueOf( 0 ) ) );
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO )
            {
               settings.add( new Gps( Boolean.valueOf( true ) ) );
            }
            settings.add( new AccountSyncSetting( Boolean.valueOf( false ) ) );
            settings.add( new PhoneDataNetwork( Boolean.valueOf( false ) ) );
            settings.add( new BtScanning( Boolean.valueOf( false ) ) );
            actions.apply( profile );

            actions.report( new TimeCondition( 0,
                                                       0,
                                                       8,
                                                       0 ) );
            textField.setText( ctxt.getString( R.string.t_night ) );
            break;
         }
         // Position 6: ring, media and notification volume 0, with an OR of two
         // SimpleCalendarConditions whose texts come from resources.
         case 6:
         {
            settings.add( new RingVolume( Integer.valueOf( 0 ) ) );
            settings.add( new MediaVolume( Integer.valueOf( 0 ) ) );
            settings.add( new NotificationVolume( Integer.valueOf( 0 ) ) );
            actions.apply( profile );

            final OR f = new OR();
            f.addCondition( new SimpleCalendarCondition( ctxt.getString( R.string.t_meeting ) ) );
            f.addCondition( new SimpleCalendarCondition( ctxt.getString( R.string.t_golf ) ) );
            actions.report( f );
            textField.setText( ctxt.getString( R.string.t_quiet ) );
            break;
         }
         // Position 7: phone data and sync off while a RoamingCondition is reported.
         case 7:
         {
            settings.add( new PhoneDataNetwork( Boolean.valueOf( false ) ) );
            settings.add( new AccountSyncSetting( Boolean.valueOf( false ) ) );
            actions.apply( profile );

            actions.report( new RoamingCondition() );
            textField.setText( ctxt.getString( R.string.t_roaming ) );
            break;
         }
         // Position 8: airplane mode on; the calendar text and the rule name use the same string
         // resource.
         case 8:
         {
            settings.add( new AirplaneMode( Boolean.valueOf( true ) ) );
            actions.apply( profile );

            actions.report( new SimpleCalendarCondition( ctxt.getString( R.string.t_flight ) ) );
            textField.setText( ctxt.getString( R.string.t_flight ) );
            break;
         }
         // Position 9: here the optional broadcasts are applied before the profile, which holds
         // only media volume 50.
         case 9:
         {
            if ( isMpopupInstalled( ctxt ) )
            {
               final Map preferenceOn = new HashMap();
               preferenceOn.put( "enabled",
                                 "true" );
               final BroadcastAction popupOn = new BroadcastAction( "com.ralsanex.mpopup.ExternalAPI",
                                                                    preferenceOn,
                                                                    true,
                                                                    false );
               actions.apply( popupOn );

               final Map preferenceOff = new HashMap();
               preferenceOff.put( "enabled",
                                  "false" );
               final BroadcastAction popupOff = new BroadcastAction( "com.ralsanex.mpopup.ExternalAPI",
                                                                     preferenceOff,
                                                                     false,
                                                                     true );
               actions.apply( popupOff );
            }
            settings.add( new MediaVolume( Integer.valueOf( 50 ) ) );
            actions.apply( profile );

            actions.report( new HeadsetCondition( Boolean.TRUE,
                                                          null ) );
            textField.setText( ctxt.getString( R.string.t_headphones ) );
            break;
         }
         // Position 10: ring and notification volume 10, media volume 0; unlike position 3 the
         // picker is shown before the OR is reported, but the same OR object is reported either
         // way and filled only when OK is tapped.
         case 10:
         {
            settings.add( new RingVolume( Integer.valueOf( 10 ) ) );
            settings.add( new MediaVolume( Integer.valueOf( 0 ) ) );
            settings.add( new NotificationVolume( Integer.valueOf( 10 ) ) );
            actions.apply( profile );

            final OR locationCondition = new OR();
            showLocationPicker( actions,
                                ctxt,
                                locationCondition );
            actions.report( locationCondition );

            textField.setText( ctxt.getString( R.string.t_work ) );
            break;
         }
         // Positions 11 and 12 are opposites: data, sync and Wi-Fi on under a ScreenOnCondition,
         // or off under its NOT.
         case 11:
         {
            settings.add( new PhoneDataNetwork( Boolean.valueOf( true ) ) );
            settings.add( new AccountSyncSetting( Boolean.valueOf( true ) ) );
            settings.add( new Wifi( Boolean.valueOf( true ) ) );
            actions.apply( profile );

            actions.report( new ScreenOnCondition() );

            textField.setText( ctxt.getString( R.string.t_screenOnDataOn ) );
            break;
         }

         case 12:
         {
            settings.add( new PhoneDataNetwork( Boolean.valueOf( false ) ) );
            settings.add( new AccountSyncSetting( Boolean.valueOf( false ) ) );
            settings.add( new Wifi( Boolean.valueOf( false ) ) );
            actions.apply( profile );

            actions.report( new NOT( new ScreenOnCondition() ) );

            textField.setText( ctxt.getString( R.string.t_screenOffDataOff ) );
            break;
         }
         // Position 13: data, sync and Wi-Fi on, with a PeriodicCondition built from 60 and 5.
         case 13:
         {
            settings.add( new PhoneDataNetwork( Boolean.valueOf( true ) ) );
            settings.add( new AccountSyncSetting( Boolean.valueOf( true ) ) );
            settings.add( new Wifi( Boolean.valueOf( true ) ) );
            actions.apply( profile );

            actions.report( new PeriodicCondition( 60,
                                                           5 ) );

            textField.setText( ctxt.getString( R.string.t_online_hourly ) );
            break;
         }
         default:
         {
            // Reached only for a position outside 0 to 13.
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * Returns true when the package manager finds an activity for this explicit component;
    * resolveActivity returns null when none matches, such as when the package is not installed.
    */
   private static boolean isMpopupInstalled( final Context ctxt )
   {
      final Intent intent = new Intent().setComponent( new ComponentName( "com.ralsanex.mpopup",
                                                                          "com.ralsanex.mpopup.Preferences" ) );
      return ctxt.getPackageManager().resolveActivity( intent,
                                                       0 ) != null;
   }

   /**
    * Fills a multi-choice dialog with the names of every stored Location, in store order. The
    * selections array is shared: LocationChoiceListener writes ticks into it and
    * LocationConditionListener reads it on OK, using the same indexes into locList. The dialog is
    * not awaited, so locationCondition is still empty when this method returns. With no stored
    * locations the dialog has no items and OK adds nothing.
    */
   private static void showLocationPicker( final ActionHandler actions,
                                           final Context ctxt,
                                           final OR locationCondition )
   {
      final List locList = ProferenceApplication.getStore().findAll( Location.class );
      final String[] locations = new String[ locList.size() ];
      for ( int i = 0; i < locations.length; i++ )
      {
         locations[ i ] = ( (Location) locList.get( i ) ).getName();
      }
      // All boxes start unticked, since a new boolean array holds false.
      final boolean[] selections = new boolean[ locList.size() ];

      final AlertDialog.Builder builder = new AlertDialog.Builder( ctxt );
      builder.setTitle( ctxt.getString( R.string.select_locs ) );
      builder.setMultiChoiceItems( locations,
                                   selections,
                                   new LocationChoiceListener( selections ) );
      builder.setPositiveButton( appContext.getString( R.string.ok ),
                                 new LocationConditionListener( selections,
                                                                locationCondition,
                                                                locList,
                                                                actions ) );
      builder.show();
   }
}
