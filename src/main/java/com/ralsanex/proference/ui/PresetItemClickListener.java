package com.ralsanex.proference.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;

/**
 * Applies a Preset from the Presets ListView.
 */
final class PresetItemClickListener implements AdapterView.OnItemClickListener
{
   private final ActionHandler actions;
   private final EditText textField;
   private final Context ctxt;
   private final Rule rule;
   private final ListView listView;

   /**
    * Key parts of the screen to set
    * 
    * @param actions
    *           class to perform each user action
    * @param textField
    *           name of the rule
    * @param ctxt
    *           Rule Activity context
    * @param rule
    *           Rule this is for
    * @param listView
    *           ListView containing presets
    */
   PresetItemClickListener( final ActionHandler actions,
                            final EditText textField,
                            final Context ctxt,
                            final Rule rule,
                            final ListView listView )
   {
      this.actions = actions;
      this.textField = textField;
      this.ctxt = ctxt;
      this.rule = rule;
      this.listView = listView;
   }

   @Override
   public final void onItemClick( final AdapterView< ? > arg0,
                                  final View arg1,
                                  final int pos,
                                  final long arg3 )
   {
      RulePresets.applyPreset( pos,
                               actions,
                               textField,
                               ctxt,
                               rule );

      // The drawer is found from the list's root view, so the list must be inside a layout that
      // contains drawer_layout.
      final DrawerLayout drawerLayout = (DrawerLayout) listView.getRootView()
                                                               .findViewById( R.id.drawer_layout );
      drawerLayout.closeDrawers();
   }
}
