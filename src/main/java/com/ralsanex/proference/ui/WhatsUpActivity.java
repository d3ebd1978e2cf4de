/*
 * Tabbed screen that hosts five activities, one per tab: live settings, all settings, state, event
 * log and errors. Each tab has a tag, a label and an icon, and launches its activity through an
 * Intent. The first tab added, live settings, is the one shown at start.
 */
package com.ralsanex.proference.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.whatsup.AllSettings;
import com.ralsanex.proference.ui.whatsup.EventLog;
import com.ralsanex.proference.ui.whatsup.LiveSettings;
import com.ralsanex.proference.ui.whatsup.StateTab;

/**
 * Tabbed activity showing what Proference is currently up to.
 * 
 */
public class WhatsUpActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TabActivity needs this layout to contain the TabHost that getTabHost returns.
		setContentView(R.layout.whatsup);

		Resources res = getResources();
		
		TabHost tabHost = getTabHost(); 
		TabHost.TabSpec spec;
		Intent intent;

		// Live settings tab
		intent = new Intent().setClass(this, EventLog.class);
		// This Intent is the one the live settings tab below uses.
		intent = new Intent().setClass(this, LiveSettings.class);

		// The tag string identifies the tab; the label and icon form its indicator.
		spec = tabHost.newTabSpec("livesettings")
		              .setIndicator(res.getString(R.string.wu_livesettings),
		                            res.getDrawable(R.drawable.wu_live))
		              .setContent(intent);
		tabHost.addTab(spec);

		// All settings tab
		intent = new Intent().setClass(this, AllSettings.class);
		spec = tabHost.newTabSpec("allsettings")
		              .setIndicator(res.getString(R.string.wu_allsettings),
		                            res.getDrawable(R.drawable.wu_all))
		              .setContent(intent);
		tabHost.addTab(spec);

		// State tab
		intent = new Intent().setClass(this, StateTab.class);
		spec = tabHost.newTabSpec("state")
		              .setIndicator(res.getString(R.string.wu_state),
		                            res.getDrawable(R.drawable.wu_state))
		              .setContent(intent);
		tabHost.addTab(spec);

		// Event log tab
		intent = new Intent().setClass(this, EventLog.class);
		spec = tabHost.newTabSpec("eventlog")
		              .setIndicator(res.getString(R.string.wu_eventlog),
		                            res.getDrawable(R.drawable.wu_eventlog))
		              .setContent(intent);
		tabHost.addTab(spec);

		// Error history tab
		intent = new Intent().setClass(this, ErrorsActivity.class);
		spec = tabHost.newTabSpec("errors")
		              .setIndicator(res.getString(R.string.wu_errors),
		                            res.getDrawable(R.drawable.wu_error))
		              .setContent(intent);
		tabHost.addTab(spec);

		// Index 0 is the live settings tab, the first one added.
		tabHost.setCurrentTab(0);
	}

}
