package com.ralsanex.proference.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.storage.DataStore;

import java.util.LinkedList;
import java.util.List;

/**
 * This receiver is responsible for detecting when plugins (either Action or
 * Conditions) are added and removed from the current device.
 * 
 * At the time of receiving a broadcast intent for a deleted or added plugin
 * package, scan ALL of the currently installed packages in order to construct
 * two 'lists' - the list of new plugins and list of deleted plugins.
 * 
 * The newly constructed list of plugins is then compared with the registry of
 * known plugins: plugins no longer installed are removed from it and new
 * plugins are added to it.
 */
public class PluginPackageReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(final Context context, final Intent intent)
   {
      final long start = System.currentTimeMillis();
      
      // The action is only logged. Any other action still runs the full sync, because the scan
      // never uses the package named in the intent.
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
      {
         ProferenceLog.info("Package added " + intent);
      }
      else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
      {
         ProferenceLog.info("Package removed " + intent);
      }
      
      // Every broadcast rescans all installed plugins, so the registry ends up matching the device
      // whatever changed.
      syncPlugins(context);

      ProferenceLog.debug("Scan took " + (System.currentTimeMillis() - start) + "/ms");
   }

   /**
    * Performs a complete scan of all the Action and Condition plugins available
    * on this device. The list of plugins is checked against the installed
    * Proference registry.
    * 
    * The following behaviour will occur for the installed plugins:
    * 
    * Plugin new, not found in registry: Plugin is added to the registry.
    * 
    * Plugin removed, is in the registry: Plugin is deleted from the registry.
    * 
    * Plugin exists in the registry: No action is taken.
    */
   private static void syncPlugins(final Context context)
   {
      final PackageManager packageManager = context.getPackageManager();
      // Action and condition plugins are queried separately. isAction is part of equals, so one
      // package can be registered once as an action and once as a condition.
      final List<InstalledPlugin> allActionPlugins = queryPlugins(true, packageManager);
      final List<InstalledPlugin> allStatePlugins = queryPlugins(false, packageManager);
      
      final DataStore dataStore = ProferenceApplication.getStore();
      final List<InstalledPlugin> storedPlugins = dataStore.findAll(InstalledPlugin.class);
      // This is a mutable copy of the registry. Every entry matched by a scanned plugin is removed
      // from it, so whatever is left after both loops is registered but no longer installed.
      final List<InstalledPlugin> registeredPlugins = new LinkedList<InstalledPlugin>(storedPlugins);
      final List<InstalledPlugin> newActionPlugins = new LinkedList<InstalledPlugin>();

      final List<InstalledPlugin> newStatePlugins = new LinkedList<InstalledPlugin>();
      
      for (InstalledPlugin plugin : allActionPlugins)
      {
         // Matching uses InstalledPlugin.equals, which compares all six fields. A plugin whose
         // label, editor or rollback receiver changed therefore counts as one removed entry plus
         // one new one.
         if (containsPlugin(registeredPlugins, plugin))
         {
            // remove drops only the first equal entry. A duplicate left in the registry stays in
            // the list and is deleted below as no longer installed.
            if (!registeredPlugins.remove(plugin))
            {
               throw new IllegalStateException();
            }
         }
         else
         {
            newActionPlugins.add(plugin);
         }
      }

      for (InstalledPlugin plugin : allStatePlugins)
      {
         if (containsPlugin(registeredPlugins, plugin))
         {
            if (!registeredPlugins.remove(plugin))
            {
               throw new IllegalStateException();
            }
         }
         else
         {
            // New condition plugins are kept apart from new action plugins only so the log line
            // can count them separately; both are saved the same way.
            newStatePlugins.add(plugin);
         }
      }
      
      ProferenceLog.info("Search complete. " + newActionPlugins.size() + " new Action plugins, " + newStatePlugins.size() + " new Condition plugins and " + registeredPlugins.size() + " removed plugins of the " + storedPlugins.size() + " original plugins");
      
      // Deletions run before additions. A plugin that changed is dropped as its old entry and then
      // saved again as a new one.
      for (InstalledPlugin plugin : registeredPlugins)
      {
         ProferenceLog.info("Plugin no longer installed: " + plugin);
         
         /* Remove the plugin from the registry */
         dataStore.delete(plugin);
         
         // TODO: Remove any references to this deleted plugin
         ProferenceLog.error("MUST REMOVE REFERENCES TO THIS PLUGIN HERE");
      }
      
      /* Add all new state plugins to the registry */
      for (InstalledPlugin installedPlugin : newStatePlugins)
      {
         registerPlugin(installedPlugin, dataStore);
      }
      
      /* Add all the new action plugins to the registry */
      for (InstalledPlugin installedPlugin : newActionPlugins)
      {
         registerPlugin(installedPlugin, dataStore);
      }

   }
   
   /**
    * Clears any existing plugins out of the registry and imports the plugins
    * that can currently be found on the system.
    */
   public static final void reloadPlugins(final Context context)
   {
      // Emptying the registry first means the sync finds nothing registered, so every plugin found
      // on the device is saved again as new.
      final DataStore dataStore = ProferenceApplication.getStore();
      
      /* Remove all the plugins already registered in the registry */
      final List<InstalledPlugin> installedPlugins = dataStore.findAll(InstalledPlugin.class);
      for (InstalledPlugin p : installedPlugins)
      {
         dataStore.delete(p);
      }
      
      syncPlugins(context);
   }
   
   /**
    * Method to determine whether a plugin already appears in the list of
    * plugins provided. The equality of two plugins is determined through the
    * InstalledPlugin's 'equals' method.
    */
   private static boolean containsPlugin(final List<InstalledPlugin> plugins, final InstalledPlugin plugin)
   {
      // This is a linear scan using equals. An empty list always returns false.
      boolean containsPlugin = false;
      for (InstalledPlugin installedPlugin : plugins)
      {
         if (installedPlugin.equals(plugin))
         {
            containsPlugin = true;
            break;
         }
      }
      return containsPlugin;
   }
   
   /**
    * Method called to add the plugin provided into the registry of
    * installed plugins.
    */
   private static void registerPlugin(final InstalledPlugin installedPlugin, final DataStore dataStore)
   {
      dataStore.save(installedPlugin);
      ProferenceLog.info("Plugin added to registry: " + installedPlugin);
   }
   
   private static List<InstalledPlugin> queryPlugins(final boolean queryAction, final PackageManager packageManager)
   {
      /* Define the Intent that we need to use for the plugin query */
      final String actionBroadcastReceiver = queryAction ? "com.twofortyfouram.locale.intent.action.FIRE_SETTING" : "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
      final String actionActivityReceiver = queryAction ? "com.twofortyfouram.locale.intent.action.EDIT_SETTING" : "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
      
      /* Construct the intent and query as a broadcast receiver */
      final Intent queryIntent = new Intent(actionBroadcastReceiver);
      // This flag makes the package manager write how the intent was resolved to the system log.
      queryIntent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
      // This returns every receiver on the device that declares the fire or query action. Each one
      // is a plugin candidate.
      final List<ResolveInfo> broadcastActionPlugins = packageManager.queryBroadcastReceivers(queryIntent, PackageManager.GET_RESOLVED_FILTER);
      ProferenceLog.debug(("Scan found " + broadcastActionPlugins.size() + " " + (queryAction ? "ACTION" : "CONDITION") + " plugins"));
      
      final List<InstalledPlugin> installedPlugins = new LinkedList<InstalledPlugin>();

      for (int i = 0 ; i < broadcastActionPlugins.size() ; i++)
      {
         final ResolveInfo resolveInfo = broadcastActionPlugins.get(i);
         
         final ComponentName essfComponent = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

         final Intent ecIntent = new Intent(actionActivityReceiver);
         // The editor lookup is restricted to the receiver's own package.
         ecIntent.setPackage(resolveInfo.activityInfo.packageName);
         final List<ResolveInfo> activityActionPlugins = packageManager.queryIntentActivities(ecIntent, PackageManager.GET_RESOLVED_FILTER);
         // Exactly one editor activity is required. With zero or several, the plugin is skipped
         // and never registered.
         if (activityActionPlugins.size() != 1)
         {
            ProferenceLog.error("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
            ProferenceLog.error(actionActivityReceiver + " does not have an edit activity in " + resolveInfo.activityInfo.packageName);
            ProferenceLog.error("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
            
            continue;
         }
         // The editor activity's class name is passed as editorClassName in the constructor below.
         final String editorClassName = activityActionPlugins.get(0).activityInfo.name;
         // The editor activity's label becomes the plugin's display name.
         final String name = activityActionPlugins.get(0).loadLabel(packageManager).toString();
         
         /* Now search for the optional rollback receiver. Only the first
          * receiver found is used.
          */
         List<ResolveInfo> rollbackReceiver = null;
         String rollbackClassName = null;
         {
            final Intent rollbackIntent = new Intent("com.ralsanex.proference.plugin.intent.action.ROLLBACK_ACTION");
            rollbackIntent.setPackage(resolveInfo.activityInfo.packageName);
            rollbackReceiver = packageManager.queryBroadcastReceivers(rollbackIntent, PackageManager.GET_RESOLVED_FILTER);
            // The rollback receiver is optional. When several match, only the first is used, and
            // null means the plugin has none.
            if (rollbackReceiver.size() > 0)
            {
               ProferenceLog.debug("Found a rollback receiver for " + resolveInfo.loadLabel(packageManager));
               rollbackClassName = rollbackReceiver.get(0).activityInfo.name;
            }
            else
            {
               ProferenceLog.debug("No rollback receiver for " + resolveInfo.loadLabel(packageManager));
            }
         }

         ProferenceLog.debug("Plugin " + name + " has rollback receiver " + rollbackClassName);
         // Note the argument order: the editor class comes before the executor (receiver) class.
         final InstalledPlugin newPlugin = new InstalledPlugin(name, essfComponent.getPackageName(), editorClassName, resolveInfo.activityInfo.name, rollbackClassName, queryAction);
         installedPlugins.add(newPlugin);
         
         ProferenceLog.info("Plugin validated: " + newPlugin);
      }

      return installedPlugins;
   }
}
