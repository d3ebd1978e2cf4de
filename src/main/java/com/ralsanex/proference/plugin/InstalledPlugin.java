/*
 * Describes one plugin found on the device as a persistable entity: its label, its package, the
 * executor and editor class names, an optional rollback class name, and whether it is an action or
 * a condition plugin. The no-argument constructor and the setters let the persistence layer
 * rebuild it, while PluginPackageReceiver builds it through the checked constructor when scanning.
 * equals and hashCode compare all six stored fields, which is how PluginPackageReceiver matches
 * scanned plugins against stored ones. getIcon loads the editor activity's icon on demand and
 * caches it only through a weak reference.
 */
package com.ralsanex.proference.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.storage.BaseEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class represents a plugin that has been installed on this device.
 * A plugin is either an action plugin or a condition plugin, and may
 * optionally provide a rollback receiver.
 */
public class InstalledPlugin extends BaseEntity
{
   private String name;
   private String packageName;
   private String executorClassName;
   private String rollbackClassName;
   private String editorClassName;
   /**
    * True for an action plugin and false for a condition plugin; it selects which edit intent
    * getIcon resolves.
    */
   private boolean isAction;
   
   /** Holds a weak reference to the plugin's icon */
   private transient WeakReference<Drawable> iconRef;
   
   /**
    * Zero argument constructor for this object is required
    * so that the persistence classes can return objects.
    */
   public InstalledPlugin() {}
   
   /**
    * Parameterised constructor
    */
   public InstalledPlugin(final String name, final String packageName, final String editorClassName, final String executorClassName, final String rollbackClassName, final boolean isAction)
   {
      // Every field except rollbackClassName must be non-null here; a null rollback class means
      // the plugin has no rollback receiver, as hasRollbackClassName reports.
      if (name == null)
      {
         throw new IllegalArgumentException();
      }
      if (packageName == null)
      {
         throw new IllegalArgumentException();
      }
      if (editorClassName == null)
      {
         throw new IllegalArgumentException();
      }
      if (executorClassName == null)
      {
         throw new IllegalArgumentException();
      }
      this.packageName = packageName;
      this.executorClassName = executorClassName;
      this.editorClassName = editorClassName;
      this.rollbackClassName = rollbackClassName;
      this.isAction = isAction;
      this.name = name;
   }
   
   /**
    * Gets the icon for this plugin. This is carried out by loading the
    * icon describing the editing portions of the plugin from the application
    * package.
    */
   public final Drawable getIcon()
   {
      Drawable icon = null;
      // The assignment inside the condition reads the cached icon once, so a Drawable collected
      // between a check and a read cannot be returned; a cleared or never-set reference triggers a
      // reload.
      if (iconRef == null || (icon = iconRef.get()) == null)
      {
         ProferenceLog.debug("Loading plugin icon");
         
         long start = System.currentTimeMillis();
         
         final PackageManager pm = ProferenceApplication.getContext().getPackageManager();
         
         /* Define the Intent that we need to use for the plugin query */
         final String editActivityReceiver = isAction ? "com.twofortyfouram.locale.intent.action.EDIT_SETTING" : "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
         
         final Intent ecIntent = new Intent(editActivityReceiver);
         // Limiting the query to this plugin's package keeps the edit activities of other plugins
         // out of the result.
         ecIntent.setPackage(packageName);
         final List<ResolveInfo> activityActionPlugins = pm.queryIntentActivities(ecIntent, PackageManager.GET_RESOLVED_FILTER);
         // Exactly one matching activity is needed; with zero or several, the method returns null
         // and leaves iconRef unchanged, so the next call tries again.
         if (activityActionPlugins.size() != 1)
         {
            ProferenceLog.error(editActivityReceiver + " does not have an edit activity in " + packageName);
            return null;
         }

         icon = activityActionPlugins.get(0).loadIcon(pm);
         // The weak reference lets the garbage collector reclaim the icon under memory pressure
         // instead of this entity holding on to it.
         iconRef = new WeakReference<Drawable>(icon);
         
         ProferenceLog.debug("Icon loaded in " + (System.currentTimeMillis() - start) + " ms");
      }
      
      return icon;
   }
   
   public final String getPackageName()
   {
      return packageName;
   }

   public final String getExecutorClassName()
   {
      return executorClassName;
   }

   public final String getEditorClassName()
   {
      return editorClassName;
   }
   
   public final boolean isAction()
   {
      return isAction;
   }
   
   public final boolean hasRollbackClassName()
   {
      return rollbackClassName != null;
   }
   
   /**
    * Unlike the constructor and setName, these setters accept null, which equals and hashCode both
    * allow for.
    */
   public final void setPackageName(String packageName)
   {
      this.packageName = packageName;
   }

   public final void setExecutorClassName(String executorClassName)
   {
      this.executorClassName = executorClassName;
   }

   public final void setEditorClassName(String editorClassName)
   {
      this.editorClassName = editorClassName;
   }

   public final void setAction(boolean isAction)
   {
      this.isAction = isAction;
   }

   public final String getRollbackClassName()
   {
      return rollbackClassName;
   }

   public final void setRollbackClassName(String rollbackClassName)
   {
      this.rollbackClassName = rollbackClassName;
   }

   public final String getName()
   {
      return name;
   }

   public final void setName(final String name)
   {
      if (name == null)
      {
         throw new IllegalArgumentException();
      }
      
      this.name = name;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((editorClassName == null) ? 0 : editorClassName.hashCode());
      result = prime * result + ((executorClassName == null) ? 0 : executorClassName.hashCode());
      // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
      result = prime * result + (isAction ? 1231 : 1237);
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
      result = prime * result + ((rollbackClassName == null) ? 0 : rollbackClassName.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      // Comparing exact classes means an instance of a subclass is never equal to an
      // InstalledPlugin, even when all fields match.
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final InstalledPlugin that = (InstalledPlugin) obj;
      // Each field pair counts as equal when both are null or both hold equal strings; the fields
      // checked are the same six hashed above, which keeps equals and hashCode consistent.
      if (editorClassName == null)
      {
         if (that.editorClassName != null)
         {
            return false;
         }
      }
      else if (!editorClassName.equals(that.editorClassName))
      {
         return false;
      }
      if (executorClassName == null)
      {
         if (that.executorClassName != null)
         {
            return false;
         }
      }
      else if (!executorClassName.equals(that.executorClassName))
      {
         return false;
      }
      if (isAction != that.isAction)
      {
         return false;
      }
      if (name == null)
      {
         if (that.name != null)
         {
            return false;
         }
      }
      else if (!name.equals(that.name))
      {
         return false;
      }
      if (packageName == null)
      {
         if (that.packageName != null)
         {
            return false;
         }
      }
      else if (!packageName.equals(that.packageName))
      {
         return false;
      }
      if (rollbackClassName == null)
      {
         if (that.rollbackClassName != null)
         {
            return false;
         }
      }
      else if (!rollbackClassName.equals(that.rollbackClassName))
      {
         return false;
      }
      return true;
   }

   @Override
   public String toString()
   {
      // The weakly held icon is left out of the text, so only the stored fields appear.
      return "InstalledPlugin [packageName=" + packageName + ", executorClassName=" + executorClassName + ", editorClassName=" + editorClassName + ", rollbackClassName=" + rollbackClassName + ", name=" + name + ", isAction=" + isAction + "]";
   }
}
