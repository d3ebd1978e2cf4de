/*
 * Main rule-list screen: loads the stored Rules sorted by ORDER_COMPARATOR into a RuleAdapter,
 * keeps a warning drawer and scanning panel in step with the Service's monitors, and routes menu,
 * dialog and activity-result handling either to its own code or to dialogHelper while delegateToUi
 * is set. onCreate may first restore data from a VIEW intent, then builds the list and registers
 * four broadcast receivers that onDestroy unregisters. onResume and onPause pair up license
 * checks, warnings and dialogHelper listening, and onPostResume queues timed popup tips on the
 * shared handler that onPause cancels. Backup, restore and delete go through showDialog ids
 * handled by onCreateDialog and onPrepareDialog.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.licensing.LicenseChecker;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.MonitorHolder;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.service.ServiceState;
import com.ralsanex.proference.ui.dialogs.LocationsController;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Activity which provides the main screen within Proference allowing the user to edit Rules, Locations, the configuration etc
 */
public class RulesActivity extends ListActivity
{
	private ListView			listView;
	
	/**
	 * Sorts the rule list in both onCreate and reloadRules, so both paths show the same order.
	 */
	public static final Comparator	ORDER_COMPARATOR		= new RulePriorityComparator();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
	 * whether to reload the list.
	 */
	private static final int		ADD_RULE					= 0;
	private static final int		REORDER						= 1;
	/**
	 * Above the location dialogs' ids (0-16): showDialog keeps one dialog per id for both kinds.
	 */
	static final int		SHOW_RESTORE_OPTIONS		= 101;
	static final int		CONFIRM_BACKUP				= 102;
	static final int		CONFIRM_EXPORT				= 103;
	/**
	 * Its delete dialog is created once with placeholder content and rebound to the selected Rule
	 * in onPrepareDialog each time it is shown.
	 */
	static final int		CONFIRM_DELETE		    	= 5;

	/**
	 * Set by the constructor, so it refers to the most recently constructed activity; it serves as
	 * the Context for the adapter, several dialogs and runRuleTask's progress dialog.
	 */
	static RulesActivity instance;
	
	/**
	 * Re-read in onResume; when false the add-rule menu item and onActivityResult apply the
	 * rule-count limit and the trial banner is shown.
	 */
	private boolean		unlocked;
	
	/**
	 * A fresh single-thread executor is created on every onResume.
	 */
	ExecutorService		executor;
	
	/* position of the Rule selected for deletion */
	int					selectedPosition;
	
	/* scanning state flags and location mode flag */
	boolean				wifiActive, bluetoothActive, delegateToUi;

	/**
	 * Application store used for loading, counting, backing up and restoring Rules.
	 */
	DataStore            ruleStore2;
	RuleAdapter  adapter;
	/**
	 * Sorted list backing adapter; its size decides whether reorder is enabled and which popup
	 * tips appear.
	 */
	List         rules;
	ServiceState serviceState;

	/* pending popup tip callbacks, cancelled on pause */
	private final List                                 tipCallbacks = new LinkedList();

	/**
	 * Set up in onCreate, listening between onResume and onPause, and handed menu, dialog and
	 * result events while delegateToUi is true.
	 */
	private final LocationsController dialogHelper = new LocationsController();
	
	/**
	 * Registered for three actions in onCreate and unregistered in onDestroy.
	 */
	final BroadcastReceiver dataReceiver = new DataChangeReceiver(this);

	public RulesActivity()
	{
		instance  = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Becomes the handler for every thread in the process that has no handler of its own, not
		// just the UI thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		setTitle(R.string.rulesTitle);

		ruleStore2 = ProferenceApplication.getStore();

		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			ProferenceLog.debug("Using Proference to VIEW object: " + intent.getType());
			
			final String filename = intent.getDataString();
			final Uri uri = Uri.parse(filename);

			if (filename.startsWith("content://"))
			{
				// this is email attachment
				UiHelpers.restoreFromAttachment(RulesActivity.instance, uri);
			}
			else
			{
				try
				{
					UiHelpers.restoreFromUri(RulesActivity.instance, filename, uri);
				}
				catch (final IOException e)
				{
					showError(instance, false, e);
				}
			}
		}

		// Rules are loaded after the VIEW intent is handled, so the list shows what a restore put in
		// place: its profCom_DATA_RESTORED broadcast goes out before this activity's receivers are
		// registered.
		rules = ruleStore2.findAll(Rule.class);
		Collections.sort(rules, RulesActivity.ORDER_COMPARATOR);

		ProferenceLog.info("Rules activity started");
		
		// On Honeycomb and later the in-layout header is hidden; on older releases the window
		// title is removed instead, and requestWindowFeature must come before setContentView or
		// Android throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setContentView(R.layout.rules);
			findViewById(R.id.headerLayout).setVisibility(View.GONE);
		}
		else
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.rules);
		}
				
		serviceState  = Service.getState();
		
		// The adapter wraps the same list object held in rules; reloadRules later replaces both.
		adapter    = new RuleAdapter(instance, rules);
		
		listView = (ListView) findViewById(android.R.id.list);
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		
		listView.setEmptyView(findViewById(android.R.id.empty));

		// Shows or hides the warning drawer from the Service's current state before the first
		// frame.
		updateWarnings();
		
		/* slide out navigation handler */
		final DrawerStateListener navigationListener = new DrawerStateListener(this);
		// Newer releases use the helper's drawer setup; older ones attach the listener to the
		// DrawerLayout directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			UiHelpers.setupDrawer(instance, navigationListener);
		else
			((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerListener(navigationListener);
		
		/* support re-ordering Rules by holding on a Rule entry */
		listView.setOnItemLongClickListener(new RuleLongClickListener(this));
		
		/* clicking a Rule opens it in editor */
		listView.setOnItemClickListener(new RuleClickListener(this));

		listView.setOnCreateContextMenuListener(new RulesContextMenuListener(this));

		/* perhaps event scanning is in progress */
		registerReceiver(scanReceiver, new IntentFilter("SCANNING_STARTED"));
		// One receiver handles both scanning actions; each registration adds one action.
		registerReceiver(scanReceiver, new IntentFilter("SCANNING_ENDED"));
		
		/* perhaps a Rule is executing (or service is paused) */
		if (Service.getState() == ServiceState.UP)
		{
			bluetoothActive = ((MonitorHolder) Service.getInstance().getMonitorController().getMonitors().get(MonitorType.Bluetooth)).getMonitor().isActive();
			wifiActive      = ((MonitorHolder) Service.getInstance().getMonitorController().getMonitors().get(MonitorType.Wifi)).getMonitor().isActive();
		}

		// The paused flag is derived separately, so a PAUSED service shows as paused with no
		// active scans.
		UiHelpers.updateScanningPanel(true, wifiActive, bluetoothActive, Service.getState() == ServiceState.PAUSED, this);
				
		/* listen for notification from Service that the rules have changed */
		registerReceiver(dataReceiver, new IntentFilter("profCom_RULES_STATUS_CHANGE"));
		registerReceiver(dataReceiver, new IntentFilter("profCom_CONFIG_CHANGE"));
		registerReceiver(dataReceiver, new IntentFilter("profCom_DATA_RESTORED"));

		/* listen for notification from Service that it has started or stopped so we can update styling accordingly */
		registerReceiver(serviceStatusReceiver, new IntentFilter("profCom_SERVICE_STATUS"));

		/* listen for broadcast whenever Service's view of services which can be disabled changes */
		registerReceiver(disablesReceiver, new IntentFilter("profCom_DISABLES_CHANGE"));
		// Also listening to service status lets the warning drawer reset when the Service starts
		// or stops, not only when its disables change.
		registerReceiver(disablesReceiver, new IntentFilter("profCom_SERVICE_STATUS"));
		
		// Must run after setContentView, since it is given the activity whose views are now
		// inflated.
		dialogHelper.setUp(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the navigation drawer and consumes the key while delegateToUi is set;
		// otherwise it finishes the activity, and any other key falls through to default handling
		// by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			/* back closes the navigation drawer first */
			if (delegateToUi)
			{
				((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
				return true;
			}
			finish();
		}
		return false;
	}
	
	/**
	 * Rebuilds the warning drawer from the Service's monitor holders; called from onCreate and
	 * onResume, so listeners are reattached each time.
	 */
	final void updateWarnings()
	{
		final SlidingDrawer          drawer  = (SlidingDrawer)          findViewById(R.id.warningDrawer);
		drawer.setOnDrawerCloseListener(new HandleCloseListener(this, drawer));
		drawer.setOnDrawerOpenListener(new HandleOpenListener(this, drawer));
		findViewById(R.id.contentLayout).setOnClickListener(new NoOpViewClickListener(this));

		final View btLayout                     = findViewById(R.id.btLayout);
		final View wifiLayout                   = findViewById(R.id.wifiLayout);
		final View errorsLayout                 = findViewById(R.id.errorsLayout);

		// Stays true, and the drawer ends up INVISIBLE (keeping its layout space), unless the
		// Service instance and its monitor controller exist and at least one warning applies.
		boolean hide = true;
		
		if (Service.getInstance() != null)
		{
			if (Service.getInstance().getMonitorController() != null)
			{
				final Map<MonitorType, MonitorHolder> holders = Service.getInstance().getMonitorController().getMonitors();
				
				final MonitorHolder btHolder   = holders.get(MonitorType.Bluetooth);
				final MonitorHolder wifiHolder = holders.get(MonitorType.Wifi);
				
				List<String> issues = Service.getIssues();
				
				// A monitor counts as a warning only when it is disabled while at least one Rule
				// requires it. Example: Bluetooth disabled with 2 requiring Rules, Wi-Fi enabled
				// and no issues shows the drawer with only btLayout visible.
				if (   (btHolder.isEnabled() == false   && btHolder.getRequiredRules().size()   > 0)
					|| (wifiHolder.isEnabled() == false && wifiHolder.getRequiredRules().size() > 0)
					|| (issues.size() > 0)
					)
				{
					hide = false;
							
					drawer.setVisibility(View.VISIBLE);
				
					if (btHolder.isEnabled() == false && btHolder.getRequiredRules().size() > 0)
					{
						btLayout.setVisibility(View.VISIBLE);
						
						((TextView) btLayout.findViewById(R.id.btTitle)).setText(getString(R.string.rule_bt_disabled, btHolder.getDisabledReason()));
						((TextView) btLayout.findViewById(R.id.btMessage)).setText(ProferenceUtils.describeAffectedRules(btHolder.getRequiredRules()));
					}
					else
						btLayout.setVisibility(View.GONE);
					
					if (holders.get(MonitorType.Wifi).isEnabled() == false && wifiHolder.getRequiredRules().size() > 0)
					{
						wifiLayout.setVisibility(View.VISIBLE);
						
						((TextView) wifiLayout.findViewById(R.id.wifiTitle)).setText(getString(R.string.rule_wifi_disabled, wifiHolder.getDisabledReason()));
						((TextView) wifiLayout.findViewById(R.id.wifiMessage)).setText(ProferenceUtils.describeAffectedRules(wifiHolder.getRequiredRules()));
					}
					else
						wifiLayout.setVisibility(View.GONE);
					
					if (issues.size() > 0)
					{
						errorsLayout.setVisibility(View.VISIBLE);
						
						final TextView issuesTv = (TextView) errorsLayout.findViewById(R.id.errorsTitle);
												
						// Example: 3 issues give the plural string formatted with 3; exactly 1
						// gives the singular string.
						if (issues.size() > 1)
							issuesTv.setText(getString(R.string.rule_issues, issues.size()));
						else
							issuesTv.setText(getString(R.string.rule_issue));
					}
					else
						errorsLayout.setVisibility(View.GONE);
				}
			}
		}
		
		if (hide == true)
		{
			drawer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Before Honeycomb the menu is prepared each time it opens, so only newer releases need an
	 * explicit invalidation.
	 */
	public final void refreshOptionsMenu()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			invalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// In drawer mode only the location items stay visible; the reorder save/cancel items are
		// hidden in both modes.
		if (delegateToUi)
		{
			hideReorderItems(menu);
			setMainItemsVisible(menu, false);
			setLocationItemsVisible(menu, true);
		}
		else
		{
			setLocationItemsVisible(menu, false);
			hideReorderItems(menu);
			
			setMainItemsVisible(menu, true);
			
			/* we need more than one Rule to be able to re-order */
			menu.findItem(R.id.reorder).setEnabled(rules.size() > 1);
	
			/* cannot create more than 2 rules */
			if (unlocked == true || ruleStore2.findAll(Rule.class).size() <= 2)
				menu.findItem(R.id.addRule).setEnabled(true);
			else
				menu.findItem(R.id.addRule).setEnabled(false);
	
			/* cannot start processing twice */
			if (Service.getState() == ServiceState.UP)
			{
				menu.findItem(R.id.startService).setVisible(false);
				menu.findItem(R.id.stopService).setVisible(true);
			}
			else
			{
				menu.findItem(R.id.startService).setVisible(true);
				menu.findItem(R.id.stopService).setVisible(false);
			}
		}
		
		return true;
	}
	
	private static void hideReorderItems(Menu menu)
	{
		menu.findItem(R.id.saveReorder).setVisible(false);
		menu.findItem(R.id.cancelReorder).setVisible(false);
	}
	
	private static void setLocationItemsVisible(Menu menu, boolean visible)
	{
		menu.findItem(R.id.newLocation).setVisible(visible);
		menu.findItem(R.id.cellHistory).setVisible(visible);
	}
	
	private static void setMainItemsVisible(Menu menu, boolean visible)
	{
		menu.findItem(R.id.startService).setVisible(visible);
		menu.findItem(R.id.stopService).setVisible(visible);
		menu.findItem(R.id.addRule).setVisible(visible);
		menu.findItem(R.id.config).setVisible(visible);
		menu.findItem(R.id.about).setVisible(visible);
		menu.findItem(R.id.help).setVisible(visible);
		menu.findItem(R.id.backup).setVisible(visible);
		menu.findItem(R.id.reorder).setVisible(visible);
		menu.findItem(R.id.whatsup).setVisible(visible);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.rules, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// While delegateToUi is set every item goes to dialogHelper and its return value is used
		// as is.
		if (delegateToUi)
		{
			return dialogHelper.handleMenuItem(this, item);
		}
		else
		{
			Intent intent;
			int r = item.getItemId();
			if (r == R.id.startService)
			{
				ProferenceLog.info("User requested service START");
				// Start always sends the restart action to the Service.
				intent = new Intent(RulesActivity.this, Service.class).setAction("profCom_SERVICE_RESTART");
				startService(intent);
			}
			else if (r == R.id.stopService)
			{
				ProferenceLog.info("User requested service STOP");
				intent = new Intent(this, Service.class);
				stopService(intent);
			}
			else if (r == R.id.addRule)
			{
				intent = new Intent(this, RuleEditorActivity.class);
				// The editor's result arrives in onActivityResult under ADD_RULE.
				startActivityForResult(intent, ADD_RULE);
			}
			else if (r == R.id.config)
			{
				intent = new Intent(this, ProferencePreferences.class);
				startActivity(intent);
			}
			else if (r == R.id.whatsup)
			{
				intent = new Intent(this, WhatsUpActivity.class);
				startActivity(intent);
			}
			else if (r == R.id.help)
			{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/"));
				startActivity(intent);
			}
			else if (r == R.id.backup)
			{
				// Opens the backup/restore chooser built in onCreateDialog.
				showDialog(SHOW_RESTORE_OPTIONS);
			}
			else if (r == R.id.reorder)
			{
				startActivityForResult(new Intent(this, ReorderActivity.class), REORDER);
				/* force a refresh of the Rules once we return */
			}
			else if (r == R.id.about)
			{
				// The version shown is that of the package containing Service; if it cannot be
				// found the failure is logged, no dialog appears and the item still counts as
				// handled.
				ComponentName compName   = new ComponentName(this, Service.class);
				PackageInfo pInfo = null;
				try
				{
					pInfo = getPackageManager().getPackageInfo(compName.getPackageName(), 0);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					ProferenceLog.logThrowable("Could not determine version code", e);
					return true;
				}
				
				/* create the about dialog */
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.rule_about));
				builder.setIcon(R.drawable.icon);
				
				final View aboutView  = View.inflate(this, R.layout.about, null);
				
				builder.setView(aboutView);
				
				((TextView) aboutView.findViewById(R.id.message)).setText(getString(R.string.rule_version, pInfo.versionName));
				
				final TextView subMessage          = (TextView) aboutView.findViewById(R.id.subMessage);
				final Button   downloadUpdate      = (Button)   aboutView.findViewById(R.id.downloadUpdate);
				downloadUpdate.setOnClickListener(new DownloadUpdateClickListener(this));
				
				final Button   recheckUpdate       = (Button) aboutView.findViewById(R.id.recheck4Updates);
				final ProgressBar progressBar      = (ProgressBar) aboutView.findViewById(R.id.progressBar);
		
				// The recheck button gets the same views so a later check can update this dialog.
				recheckUpdate.setOnClickListener(new CheckUpdateClickListener(this, subMessage, aboutView, recheckUpdate, downloadUpdate, progressBar));
		
				/* check for an updated version and show the dialog */
				checkForUpdates(subMessage, recheckUpdate, downloadUpdate, progressBar);
		
				builder.show();
			}
			else
			{
				// Any item not matched above opens the navigation drawer from the left edge.
				final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawerLayout.openDrawer(Gravity.LEFT);
			}
			return true;
		}
	}

	private final BroadcastReceiver disablesReceiver = new WarningResetReceiver(this);
	private final BroadcastReceiver scanReceiver     = new ScanningStateReceiver(this);
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    
	    // Must stay in step with the registrations in onCreate: Android throws
	    // IllegalArgumentException when unregistering a receiver that is not registered.
	    unregisterReceiver(dataReceiver);
	    unregisterReceiver(serviceStatusReceiver);
	    unregisterReceiver(disablesReceiver);
	    unregisterReceiver(scanReceiver);
	}

	private final BroadcastReceiver serviceStatusReceiver              = new ServiceStatusReceiver(this);
	
    /**
     * Created with the activity on the main thread, so its queued tip runnables run there.
     */
    final Handler handler = new Handler();

	@Override
	protected void onPause()
	{
	    super.onPause();
        
		ProferenceLog.debug("onPause()");
		
		new RulesServiceController(this, this).run();
		
		// Hands the shared handler to each pending tip dismisser so its queued runnables can be
		// cancelled before the activity leaves the foreground.
		for (final PopupDismisser callbacks : (List<PopupDismisser>) tipCallbacks)
		{
			callbacks.cancelAll(handler);
			ProferenceLog.debug("Removed callback");
		}
		// Cleared so dismissers from earlier resumes are not cancelled again and the list does not
		// grow.
		tipCallbacks.clear();
	    
		// Pairs with startListening in onResume.
		dialogHelper.stopListening(this);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();

		/* if we want to show popup tips, get to it ... */
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Tips are on by default; the preference key must match the settings screen for the user
		// to turn them off.
		if (sp.getBoolean("ui.helpScreens", true) == true)
		{
		    // With no Rules a single tip is shown after 1 s and dismissed at 6 s; the bottom
		    // layout is used before Honeycomb and the top-right layout after.
		    if (rules.size() == 0)
		    {
		        final Handler h 			         = handler;
		        final RulesActivity r   			 = RulesActivity.instance;
		        final ListView      v                = listView;
		        
		        LayoutInflater inflater = LayoutInflater.from(r);
        	    
		        View view;
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        			view = inflater.inflate(R.layout.tip_bottom, null, false);
        		else
        			view = inflater.inflate(R.layout.tip_top_right, null, false);
		        
		        final TextView t = (TextView) view.findViewById(R.id.tip);
		        t.setText(R.string.tip_create_rule);

		        final PopupWindow pw = new PopupWindow(view);
        	    pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
        	    Runnable rr1 = new MeasuredPopupRunnable(view, pw, v, r);
        	    h.postDelayed(rr1, 1000);
        	    
        	    Runnable rr2 = new TipPopupDismissRunnable(pw);
        	    h.postDelayed(rr2, 6000);
        	    
        	    // Bundles both runnables with the popup so onPause can cancel whatever has not run
        	    // yet.
        	    PopupDismisser dismisser = new PopupDismisser( Arrays.asList(rr1, rr2  ), pw);
        	    tipCallbacks.add(dismisser);
		    }
		    
		    // With exactly one Rule and the Service not UP, two tips run in sequence: the first
		    // appears at 1 s and is dismissed at 4 s, the second appears at 4.5 s and is dismissed
		    // at 10 s. Sizes 0 and 1 exclude each other, so at most one branch runs.
		    if (rules.size() == 1 && Service.getState() != ServiceState.UP)
		    {
		        final Handler h 			         = handler;
		        final RulesActivity r   			 = RulesActivity.instance;
		        final ListView      v                = listView;
		        
		        LayoutInflater inflater = LayoutInflater.from(r);
		        View view = inflater.inflate(R.layout.tip_top_right, null, false);
		        final TextView t = (TextView) view.findViewById(R.id.tip);
		        
		        t.setText(R.string.tip_first_rule_created1); 
		        final PopupWindow pw = new PopupWindow(view);
        	    pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
		        List<Runnable> runnables = new LinkedList<Runnable>();
		        
        	    Runnable rr1 = new ListPopupAnchorRunnable(v, pw);
        	    h.postDelayed(rr1, 1000);
        	    runnables.add(rr1);
        	    
        	    Runnable rr3 = new ThemePopupDismissRunnable(pw);
        	    h.postDelayed(rr3, 4000);
        	    runnables.add(rr3);

        	    /* show a 2nd tip */
        	    View view2;
		        
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        			view2 = inflater.inflate(R.layout.tip_bottom, null, false);
        		else
        			view2 = inflater.inflate(R.layout.tip_top_right, null, false);

        	    final TextView t2 = (TextView) view2.findViewById(R.id.tip);
    		    t2.setText(R.string.tip_first_rule_created2);

		        final PopupWindow pw2 = new PopupWindow(view2);
        	    pw2.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
        	    Runnable rr2 = new PopupWidthRunnable(pw2, v, r);
        	    h.postDelayed(rr2, 4500);
        	    runnables.add(rr2);
        	    
        	    Runnable rr5 = new SilentPopupDismissRunnable(pw2);
        	    h.postDelayed(rr5, 10000);
        	    runnables.add(rr5);
        	    
        	    // Holds all four runnables and both popups so a pause at any point in that 10 s
        	    // timeline can cancel the rest.
        	    PopupDismisser dismisser2 = new PopupDismisser(runnables, pw, pw2  );
        	    
        	    tipCallbacks.add(dismisser2);
		    }
        }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();	
		
		ProferenceLog.debug("onResume()");
		
		// Replaces the executor on every resume.
		executor = Executors.newSingleThreadExecutor();
		
	    // Checked on every resume, so an unlocker installed while the activity was in the
	    // background takes effect on return.
	    unlocked = LicenseChecker.isUnlockerInstalled(this);
	    
	    if (unlocked == true)
	    	findViewById(R.id.trialBanner).setVisibility(View.GONE);
	    else
	    {
	    	findViewById(R.id.trialBanner).setVisibility(View.VISIBLE);
	    	( (Button) findViewById(R.id.buyBtn)).setOnClickListener(new ReloadClickListener2(this));
	    	( (Button) findViewById(R.id.buyBtn)).setOnClickListener(new RefreshClickListener(this));
	    }
		
	    // Refreshes warnings, since monitor or issue state may have changed while paused.
	    updateWarnings();
	    
	    dialogHelper.startListening(this);
	}

	/**
	 * Opens the market search for the unlocker; if no installed app handles the URI, the failure
	 * is logged and a toast is shown instead.
	 */
	static void showMarket(RulesActivity activity)
	{
		/* open the Market so the user can purchase the unlocker */
		ProferenceLog.debug("Showing Market to purchase");
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pname:com.ralsanex.proference.unlocker")));
		}
		catch (ActivityNotFoundException e)
		{
			ProferenceLog.logThrowable("Could not launch Market app to purchase", e);
			Toast.makeText(activity, R.string.rule_market_not_avail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a determinate horizontal progress dialog and gives it to the task, which works on the
	 * Rule; the dialog is built on instance while its text comes from activity.
	 */
	static void runRuleTask(RulesActivity activity, Rule rule)
	{
		/* show progress while the task works on the Rule */
		ProgressDialog dialog = new ProgressDialog(instance);
		dialog.setMessage(activity.getString(R.string.rule_wait));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.show();
		new RulePriorityReorderTask(activity, rule, dialog).execute(new Void[0]);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog keeps one Dialog per id, so this runs only the first time an id is shown; in
		// drawer mode every id goes to dialogHelper.
		Dialog result;
		
		if (delegateToUi)
		{
			result = dialogHelper.createDialog(this, id);
		}
		else
		{
			AlertDialog.Builder builder;
			
			switch (id)
			{
			    // Both buttons start with the same placeholder listener; onPrepareDialog replaces
			    // the message and buttons with ones for the chosen Rule.
			    case CONFIRM_DELETE:
	
			        builder = new AlertDialog.Builder(instance);
			        builder.setTitle(getString(R.string.confirm));
			        builder.setMessage(getString(R.string.confirm));
			        
			        builder.setIcon(android.R.drawable.ic_dialog_alert);
			        builder.setNegativeButton(getString(R.string.cancel),
			        		new EmptyRulesDialogClickListener(this));
			        builder.setPositiveButton(getString(R.string.delete),
			        		new EmptyRulesDialogClickListener(this));
	
			        result =  builder.create();
			        break;
				case SHOW_RESTORE_OPTIONS:
					{
				    builder = new AlertDialog.Builder(this);
		    
				    builder.setTitle(getString(R.string.select));
				    builder.setIcon(R.drawable.backup_restore);
		    
				    String[] options = new String[] {getString(R.string.rule_backup), getString(R.string.rule_restore)};
				    // Passing -1 leaves neither option checked, so each opening of the chooser
				    // starts unselected.
				    builder.setSingleChoiceItems(options, -1, new VersionChoiceListener(this));
	
				    result =  builder.create();
					}
				    break;
				case CONFIRM_BACKUP:
					{
				    builder = new AlertDialog.Builder(this);
				    
				    builder.setTitle(getString(R.string.confirm));
				    builder.setIcon(R.drawable.backup_restore);
				    builder.setMessage(getString(R.string.rule_confirm_bk));
	
				    builder.setPositiveButton(getString(R.string.ok), new ConfirmClickListener(this));
	
				    result =  builder.create();
					}
				    break;
				case CONFIRM_EXPORT:
					{
				    builder = new AlertDialog.Builder(this);
		    
				    builder.setTitle(getString(R.string.confirm));
				    builder.setIcon(R.drawable.backup_restore);
				    builder.setMessage("Are you sure you want to restore? Existing configuration will be overwritten");
		    
				    builder.setPositiveButton(getString(R.string.ok), new ExportClickListener(this));
		    
				    result =  builder.create();
					}
				    break;
				// Any id not handled here is rejected with the id as the message.
				default:
					throw new IllegalArgumentException("" + id);
			}
		}
		
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
	    super.onPrepareDialog(id, dialog);
	    
	    if (delegateToUi)
	    {
	    	dialogHelper.populateDialog(this, id, dialog);
	    }
	    else
	    {
		    switch(id)
		    {
		        // Runs every time the cached dialog is shown, so the message and delete action
		        // follow the current selectedPosition. Example: selectedPosition 2 names the Rule
		        // in row 2 and binds delete to it.
		        case CONFIRM_DELETE:
		            AlertDialog	alert = (AlertDialog) dialog;
		            
		            final Rule rule = (Rule) adapter.getRowItem(selectedPosition).getRule();
		            
		            alert.setMessage(getString(R.string.rule_confirm_delete, rule.getName()));
		            
		            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete),
		              new DeleteRuleClickListener(this, rule));
	
		            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
		              new CancelDialogClickListener(this, alert));
	          
		            break;
		        default:
		        	break;
		    }
	    }
	}
	
	/**
	 * Reads the store again via the application rather than ruleStore2, re-sorts, and installs a
	 * new adapter instead of updating the old one; called after a successful add or reorder.
	 */
	final void reloadRules()
	{
		/* refresh the list of rules */
		rules = ProferenceApplication.getStore().findAll(Rule.class);
		Collections.sort(rules, RulesActivity.ORDER_COMPARATOR);
		adapter = new RuleAdapter(instance, rules);
		listView.setAdapter(adapter);
	}

	final void backupRules()
	{
		/* write the Rules to a backup file */
		try
		{
			// The store returns the written file's path, which the toast shows; an IOException is
			// reported with the backup wording.
			final String path = ruleStore2.backup();

			Toast.makeText(instance, getString(R.string.rule_bk_done, path), Toast.LENGTH_LONG).show();
		}
		catch (final IOException e)
		{
			showError(instance, true, e);
		}
	}

	final void restoreRules(final String path)
			throws IOException
	{
		/* restore from the specified file, if it can be found */
		if (ruleStore2.restore(path) == false)
		{
			Toast.makeText(RulesActivity.this, getString(R.string.rule_bk_not_found), Toast.LENGTH_LONG).show();
		}
		else
		{
			// Both actions are ones dataReceiver listens for, so this activity and other listeners
			// refresh after a restore.
			sendBroadcast(new Intent("profCom_CONFIG_CHANGE"));
			sendBroadcast(new Intent("profCom_DATA_RESTORED"));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (delegateToUi)
	    {
	    	// In drawer mode the result code goes to dialogHelper whatever the request code.
	    	dialogHelper.onDeleteChoice(this, resultCode);
	    }
	    else
	    {
		    if (requestCode == ADD_RULE)
		    {
		        ProferenceLog.info("Add Rule activity finished");
	
		        // RESULT_FIRST_USER is the signal that a Rule was saved; any other code leaves the
		        // list untouched.
		        if (resultCode == RESULT_FIRST_USER)
		        {
		        	ProferenceLog.info("A Rule has been added - re-loading");
	
		        	/* update the menu just if this is the 3rd Rule to be created */
		        	if (unlocked == false && ruleStore2.findAll(Rule.class).size() > 2)
		        		refreshOptionsMenu();
	
	            	reloadRules();
		        }
		        else
		        	ProferenceLog.info("A Rule was not created");
		    }
		    else if (requestCode == REORDER)
		    {
		        ProferenceLog.info("Reorder activity finished");
	
		        if (resultCode == RESULT_FIRST_USER)
		        {
		        	ProferenceLog.info("Rules were reordered - re-loading");
	
	            	reloadRules();
		        }
		        else
		        	ProferenceLog.info("Rules were not reordered.");
		    }
		    else
		    	ProferenceLog.warn("Not processing activity result for request code " + requestCode);
	    }
	}
	
	/**
	 * Checks for a newer version on a background thread
	 */
	final void checkForUpdates(final TextView tv, final Button checkBtn, final Button downloadBtn, final ProgressBar progress)
	{
		// Each call starts a new plain thread rather than using executor.
		final Runnable checker = new UpdateCheckRunnable(this, checkBtn, tv, progress, downloadBtn);
		
		new Thread(checker).start();
	}
	
	/**
	 * Static so it can serve any Activity; backup picks between the backup and restore failure
	 * messages, and the exception text appears in a TextView below.
	 */
	public static void showError(Activity activity, boolean backup, IOException e)
	{
		/* report on the failure of the backup or restore operation */
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle(R.string.error);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(backup ? R.string.rule_bk_fail : R.string.rule_rs_fail);

		final TextView messageText = new TextView(activity);
		messageText.setText(e.getMessage());
		builder.setView(messageText);
		
		builder.setPositiveButton(R.string.ok, new DismissDialogClickListener());
		builder.show();
	}
}
