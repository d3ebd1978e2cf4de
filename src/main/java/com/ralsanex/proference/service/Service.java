/*
 * Android service that owns the monitors and rules: onCreate prepares the store, applies the
 * registered fixes and the stored default settings, and onStart dispatches on the intent action to
 * start, pause, resume or stop monitoring or to revert a timed rule override. Setup and teardown
 * of monitoring run as Setup and Teardown tasks on a single-thread executor, so they execute one
 * at a time in the order they were submitted. The static instance, the state field and the static
 * issues list let other classes read the running service, its state and its recent errors; state
 * changes are broadcast and shown in the ongoing notification. It also fetches a remote version
 * number and can post an update notification.
 */
package com.ralsanex.proference.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.preference.PreferenceManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.state.AirplaneModeMonitor;
import com.ralsanex.proference.state.BtConnectionMonitor;
import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.state.HeadsetMonitor;
import com.ralsanex.proference.state.PhoneStateMonitor;
import com.ralsanex.proference.state.PowerMonitor;
import com.ralsanex.proference.state.ScreenMonitor;
import com.ralsanex.proference.state.TravelMonitor;
import com.ralsanex.proference.state.WifiConnectionMonitor;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.fix.Fix;
import com.ralsanex.proference.service.fix.FixRegistry;
import com.ralsanex.proference.ui.ErrorReport;
import com.ralsanex.proference.ui.RulesActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import android.net.http.AndroidHttpClient;

/**
 *
 * This class is called by Android OS.
 *
 * Life-cycle managed by Android OS.
 *
 * The purpose of this service is to manage the Monitors.
 *
 */
public class Service extends AbstractProferenceService {

    /**
     * Set by the constructor, so it refers to the most recently constructed Service; getState
     * falls back to DOWN while it is still null.
     */
    static Service instance;

    public static final Handler handler = new Handler();

    /**
     * One worker thread, so the Setup and Teardown tasks submitted by startMonitoring and
     * stopMonitoring never overlap.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    PowerMonitor powerMonitor;
    TelephonyManager telephony;
    
    final PhoneStateMonitor stateObserver = new PhoneStateMonitor(this);

    final HeadsetMonitor headsetMonitor = new HeadsetMonitor();

    final BtConnectionMonitor btMonitor = new BtConnectionMonitor();
    
    final WifiConnectionMonitor wifiMonitor = new WifiConnectionMonitor();

    final ScreenMonitor screenMonitor = new ScreenMonitor();

    final AirplaneModeMonitor airplaneMonitor = new AirplaneModeMonitor();

    final TravelMonitor travelMonitor = new TravelMonitor();

    /**
     * Guards onStart against starting monitoring twice; cleared in onCreate and again in onDestroy
     * so the next start request performs a full start.
     */
    private boolean started;
    final MonitorManager monitorController = new MonitorManager(this);

    final RuleNameReceiver ruleNameReceiver = new RuleNameReceiver(this);

    /**
     * Paused and resumed along with the service.
     */
    RuleEngine monitors;

    /**
     * The current state of the service.
     */
    ServiceState state = ServiceState.DOWN;

    /**
     * Reference to the data access object.
     */
    DataStore dao;

    /**
     * The rules.
     */
    List rules;

    /**
     * The most recent issues, shared by all instances of Service.
     */
    private static final LinkedList issues = new LinkedList();

    final BroadcastReceiver stateReceiver = new ConfigChangeReceiver(this);

    final BroadcastReceiver connectivityReceiver = new MonitorConfigReceiver(this);

    final BroadcastReceiver powerReceiver = new StateChangeReceiver(this);

    final BtOnOffMonitor btOnOffMonitor = BtOnOffMonitor.getInstance();

    /**
     * Constructs the {@link Service}.
     */
    public Service() {
        // The icon, title, message and ticker passed here are the initial notification values that
        // updateNotification later overwrites through the inherited fields.
        super(R.drawable.icon_none, R.string.app_name, R.string.svc_no_active_rules,
            R.string.service_tick, RulesActivity.class, 1025);
        instance = this;
    }

    /**
     * Update the notification icon and label for the ongoing task notification.
     *
     * @param iconId
     *            a drawable resource
     * @param message
     *            the 'Big View' label
     * @param tickText
     *            the 'small' label that scrolls off the notification bar the first time it
     *            appears
     */
    public final void updateNotification(final int iconId, final String message, final String tickText) {
        if (iconId <= 0) {
            throw new IllegalArgumentException("Icon cannot be zero - causes notification to disappear");
        }
        // Writes the inherited notification fields and then reposts, so the posted notification
        // always reflects the latest icon, message and ticker.
        super.icon = iconId;
        super.message = message;
        super.ticker = tickText;
        postNotification();
    }

    /**
     * Return the current instance of the service.
     *
     * @return the service.
     */
    public static Service getInstance() {
        return instance;
    }

    /**
     * Returns the current state of the service.
     *
     * @return the current state of the service.
     */
    public static ServiceState getState() {
        return instance == null ? ServiceState.DOWN : instance.state;
    }

    /**
     * Gets the {@link RuleEngine} held by the {@link Service}.
     *
     * @return the {@code RuleEngine}
     */
    public final RuleEngine getMonitors() {
        return monitors;
    }

    /**
     * Binding is not supported.
     *
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        
        super.onCreate();

        ProferenceLog.info("***********************************************************");
        ProferenceLog.info("*****************      Proference       *******************");
        ProferenceLog.info("*****************  Service was created  *******************");
        ProferenceLog.info("***********************************************************");

        // Installed before any other start-up work so that an uncaught exception on any thread
        // from here on is handled by CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        ProferenceLog.debug("Setting started to 'false' & initialising DAO");

        started = false;

        dao = ProferenceApplication.getStore();

        ProferenceLog.info("Checking for updates");
        // The update check runs on its own thread so a slow network request cannot hold up service
        // creation.
        final Runnable r = new PeriodicCheckTask(this);
        final Thread t = new Thread(r);
        t.start();

        ProferenceLog.debug("Stopping old monitors from potential previous run, in case "
            + "Android has restarted us");
        // Clears monitors that may still be registered from an earlier process before fixes and
        // defaults are applied.
        monitorController.stopAllMonitors();
        
        ProferenceLog.info("Applying fixes");
        final Fix[] fixes = FixRegistry.getFixes();
        // Fixes run in the order FixRegistry returns them, each with the running instance and the
        // store, and all of them before the default settings are read.
        for (final Fix f : fixes) {

            ProferenceLog.debug("Applying " + f.getClass().getSimpleName());
            f.fix(Service.instance, dao);
        }

        ProferenceLog.info("Applying defaults");
        try {
            /* The app name is used as the heading of the notification. */
            heading = this.getString(R.string.app_name);
            this.applyDefaults(R.string.service, R.string.service_tick);
        }
        catch (RuntimeException e) {
            // applyDefaults throws IllegalStateException when more than one set of defaults is
            // stored; catching RuntimeException here records that as an issue instead of failing
            // service creation.
            Service.addIssue(new ErrorReport(Service.class, null, e,
                "Error applying defaults"), this);
        }
    }

    @Override
    public void onStart(final Intent i, final int startId) {
        super.onStart(i, startId);
        ProferenceLog.debug("Handling intent: " + i);

        if (rules == null) {
            // Rules are loaded from the store once, on the first start request, and reused by
            // restartMonitors afterwards.
            rules = dao.findAll(Rule.class);
        }

        // A null intent is handled the same way as an explicit restart request.
        if (i == null || "profCom_SERVICE_RESTART".equals(i.getAction())) {

            /* Ensure we don't attempt to start twice */
            if (started) {
                // A second start while paused acts as a resume; while up it only shows a toast,
                // and both cases return before monitoring is started again.
                if (state == ServiceState.PAUSED) {
                    ProferenceLog.info("Resuming service");
                    monitors.resume();
                    state = ServiceState.UP;
                    this.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra(
                        "profCom_SERVICE_STATUS", state));
                    postNotification();
                }
                else {
                    Toast.makeText(this, R.string.svc_already_started, Toast.LENGTH_LONG).show();
                }

                return;
            }
            // The flag is set before startMonitoring so that a start request arriving while Setup
            // is still queued is caught by the check above.
            started = true;
            EventHistory.addEvent(new Event("Service started"));

            startMonitoring();

        }
        else if ("RULE_TIMED_OFF".equals(i.getAction())) {

            // The extra must be present; the -1 default below is never used because a missing
            // extra is rejected first.
            if (!i.hasExtra("ruleId")) {
                throw new IllegalArgumentException("Missing ruleId");
            }
            final long ruleId = i.getLongExtra("ruleId", -1);
            // Both timed actions end the same way: the rule's override is set back to AUTO.
            revertRule(ruleId);
        }
        else if ("RULE_TIMED_ON".equals(i.getAction())) {
            if (!i.hasExtra("ruleId")) {
                throw new IllegalArgumentException("Missing ruleId");
            }
            final long ruleId = i.getLongExtra("ruleId", -1);
            revertRule(ruleId);
        }
        else if ("PAUSE_SERVICE".equals(i.getAction())) {

            ProferenceLog.info("Pausing service");
            // Pausing is unconditional; the new state is broadcast under the same action name and
            // extra key that listeners use for every state change.
            monitors.pause();
            state = ServiceState.PAUSED;
            this.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra(
                "profCom_SERVICE_STATUS", state));
            postNotification();

        }
        else if ("RESUME_SERVICE".equals(i.getAction())) {
            // Only a PAUSED service is resumed; every other state is logged and otherwise ignored.
            if (state == ServiceState.PAUSED) {

                ProferenceLog.info("Resuming service");
                monitors.resume();
                state = ServiceState.UP;
                this.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra(
                    "profCom_SERVICE_STATUS", state));
                postNotification();

            }
            else {
                ProferenceLog.warn("State is " + state
                    + ", but RESUME is being requested.");

                switch (state) {

                    case RESTARTING:
                        ProferenceLog.warn("No need to do anything.");
                        break;
                    case DOWN:
                        ProferenceLog
                            .warn("Service is down - ideally we need to restart here... but that's not yet implemented");
                        break;
                    case UP:
                        /* Do nothing */
                        ProferenceLog.warn("No need to do anything.");
                        break;
                    case GOING_DOWN:
                        ProferenceLog.warn("It appears that we are shutting down, but the "
                            + "User has requested a RESUME. For now, let's ignore.");
                        break;
                    default:
                        break;
                }
            }
        }
        else if ("STOP_SERVICE".equals(i.getAction())) {
            ProferenceLog.info("User requested service STOP from notification");
            // Asks Android to stop this service, which leads to onDestroy and the teardown of
            // monitoring.
            stopService(new Intent(this, Service.class));
        }
        else {
            ProferenceLog.error("Ignoring unknown action: " + i.getAction());
        }
    }

    /**
     * Sets the override of the given rule back to AUTO.
     *
     * @param ruleId
     *            the id of the rule
     */
    private void revertRule(final long ruleId) {
        ProferenceLog.info("Reverting Rule " + ruleId + " back to AUTO");

        try {

            // findById signals a missing rule with CacheException, which the catch below reports
            // as a rule deleted while its timer was running.
            final Rule r = (Rule) dao.findById(ruleId, Rule.class);
            // The rule is saved and an event recorded only when the override actually changes; the
            // event details carry the value that setOverride returned as the previous one.
            if (r.getOverride() != RuleOverride.AUTO) {
                final RuleOverride previousFlag = r.setOverride(RuleOverride.AUTO);
                dao.saveAll(r);
                EventHistory.addEvent(new Event("Reverting '" + r.getName() + "' back to mode AUTO",
                    "Originally " + previousFlag));
            }
            else {
                ProferenceLog.warn("Mode of Rule " + r.getName() + " already AUTO");
            }
        }
        catch (final CacheException c) {
            ProferenceLog.error("Could not load Rule(" + ruleId
                + ") - has it been deleted since the timer started?");
        }
    }

    /**
     * Apply the default settings.
     *
     * @param nameId
     *            The string Resource ID of the notification message once the defaults are applied
     * @param serviceNameId
     *            The string Resource ID of the notification ticker once the defaults are applied
     */
    protected final void applyDefaults(final int nameId, final int serviceNameId) {

        // Exactly one stored set of defaults is applied; none (or a null list) means there is
        // nothing to do, and more than one is rejected.
        final List defaults = dao.findAll(DefaultSettings.class);

        if (defaults != null && defaults.size() > 0) {
            /*
             * Extract the defaults, and apply
             */
            if (defaults.size() != 1) {
                throw new IllegalStateException("There are " + defaults.size() + " sets of defaults");
            }

            final Resources resources = this.getResources();

            // The sync icon and defaults message stay in the notification while the settings are
            // applied and are replaced by the given resource strings when the loop ends.
            updateNotification(android.R.drawable.ic_popup_sync, resources
                .getString(R.string.defaults_message), resources.getString(R.string.defaults_tick));

            for (Object s : ((DefaultSettings) defaults.get(0)).getSettings()) {
                Setting setting = (Setting) s;
                ProferenceLog.debug("Applying default " + setting);
                final AbstractSetting apply = (AbstractSetting) setting;
                // Each setting is reset before it is applied; a SettingException from one setting
                // is recorded as an issue and the loop goes on with the rest.
                apply.reset();

                try {
                    apply.apply(this);
                }
                catch (SettingException e) {
                    Service.addIssue(
                            new ErrorReport(Service.class, setting.getClass(), e,
                                "Could not apply default setting"), this);
                }
                ProferenceLog.debug("Default setting applied");
            }

            updateNotification(R.drawable.icon_none, resources.getString(nameId), resources
                    .getString(serviceNameId));

            EventHistory.addEvent(new Event("Defaults applied"));

        }
        else {
            ProferenceLog.debug("No defaults set");
        }
    }

    /**
     * Returns the latest version available, or -1 on error.
     *
     * Requires INTERNET permission.
     *
     * @param whichVersion
     *            the local version
     * @param debug
     *            selects the longer timeout
     * @return The latest version available, or -1 on error
     */
    public static int fetchLatestVersion(final int whichVersion, final boolean debug) {
        // The user agent carries the local version number, for example "Proference v7 " when
        // whichVersion is 7.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Proference v" + whichVersion + " ");
        int returnVal = -1;

        final HttpParams params = client.getParams();

        // The connection timeout is 8000 ms when debug is true and 2000 ms otherwise.
        final int timeout = debug ? 8000 : 2000;
        ProferenceLog.debug("Checking for updates" + " with a timeout of " + timeout
            + "/ms");
        HttpConnectionParams.setConnectionTimeout(params, timeout);

        // The address can be pointed elsewhere with the preference "update.url".
        final String versionUrl = PreferenceManager.getDefaultSharedPreferences(ProferenceApplication.getContext())
            .getString("update.url", "https://updates.example/version.html?attredirects=0&d=1");
        try {
            try {
                final HttpGet getRequest = new HttpGet(versionUrl);
                final ResponseHandler responseHandler = new BasicResponseHandler();

                ProferenceLog.debug("Fetching version # from " + versionUrl);
                final HttpResponse response = client.execute(getRequest);

                // Only one redirect is followed by hand: a 302 must carry exactly one location
                // header, otherwise an IOException is thrown and the method returns -1.
                if (response.getStatusLine().getStatusCode() == 302) {
                    ProferenceLog.debug("Handling redirect...");
                    if (response.containsHeader("location")) {
                        final Header[] locations = response.getHeaders("location");
                        if (locations.length != 1) {
                            throw new IOException(
                                "Response was code 302 (redirect) but contained "
                                    + locations.length + " headers for location");
                        }

                        final String newLocation = locations[0].getValue();
                        ProferenceLog.debug("Redirecting to " + newLocation);
                        // redirect to the real location
                        final HttpGet secondRequest = new HttpGet(newLocation);
                        final HttpResponse secondResponse = client.execute(secondRequest);
                        // BasicResponseHandler throws an HttpResponseException, an IOException,
                        // for statuses of 300 and above, so such a response also yields -1 through
                        // the outer catch.
                        final String responseBody = (String) responseHandler
                            .handleResponse(secondResponse);
                        try {

                            ProferenceLog.debug("Latest version: " + responseBody + " Local version: "
                                + whichVersion);
                            // The body must be a bare integer; a body of "42" gives 42, while
                            // anything unparsable is logged and leaves the result at -1.
                            returnVal = Integer.parseInt(responseBody);

                        }
                        catch (Exception e) {
                            ProferenceLog.error("Version number NAN: " + secondResponse);
                        }
                    }
                    else {
                        throw new IOException(
                            "Response was code 302 (redirect) but did not contain location header");
                    }
                }
                else {

                    final String responseBody = (String) responseHandler.handleResponse(response);
                    try {

                        ProferenceLog.debug("Latest version: " + responseBody + " Local version: "
                            + whichVersion);
                        returnVal = Integer.parseInt(responseBody);

                    }
                    catch (Exception e) {
                        ProferenceLog.error("Version number NAN: " + response);
                    }
                }
            }
            finally {
                // Runs on every path, including the IOException paths, so the client's connections
                // are always shut down and the client closed.
                client.getConnectionManager().shutdown();
                client.close();
            }
        }
        catch (IOException i) {
            ProferenceLog.logThrowable("Could not get latest version", i);
            return -1;
        }
        return returnVal;
    }

    /**
     * Returns the local version code.
     *
     * @param context
     *            an Android context
     * @return the version code
     */
    public static final int getVersionCode(final Context context) {
        // The package is taken from this service's component, so the version code is that of the
        // application containing Service.
        final ComponentName comp = new ComponentName(context, Service.class);
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            ProferenceLog.logThrowable("Could not determine version code", e);
            // A missing package is turned into an unchecked exception, so callers never receive a
            // placeholder version code.
            throw new RuntimeException("Name not found when resolving local version number");
        }

        return pinfo.versionCode;
    }

    /**
     * Shows a notification that opens the market page of the app.
     *
     * @param service
     *            the service posting the notification
     * @param localVersion
     *            first argument of the version message
     * @param latestVersion
     *            second argument of the version message
     */
    static void showUpdateNotification(final Service service, final int localVersion, final int latestVersion) {
        // The notification is posted under a fixed id, so a later update notice replaces an
        // earlier one instead of adding a second.
        final Notification notification = new Notification(R.drawable.update, null, System.currentTimeMillis());
        final PendingIntent activity = PendingIntent.getActivity(service, 0,
            new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:com.ralsanex.proference")),
            0);
        notification.setLatestEventInfo(service, service.getString(R.string.svc_update_avail),
            service.getString(R.string.svc_update_ver, localVersion, latestVersion),
            activity);
        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1966, notification);
    }

    public final MonitorManager getMonitorController() {
        return monitorController;
    }

    /**
     * Stops monitoring.
     *
     */
    final void stopMonitoring() {

        // Detaching happens at once, but the monitors are torn down later by the Teardown task on
        // the executor thread.
        super.detach(this);
        final Runnable r = new Teardown(this, this);
        executor.execute(r);

    }

    /**
     * Stops the existing monitors and starts them again for the current rules.
     */
    public final void restartMonitors() {

        /*
         * Disable the existing monitors first, then start up the configured monitors
         */
        final MonitorManager controller = monitorController;
        // Stops every monitor before starting the ones the cached rules need, so no monitor from
        // the previous configuration stays active.
        controller.stopAllMonitors();
        controller.startAllMonitors(rules);

    }

    /**
     * Starts monitoring on the executor.
     */
    final void startMonitoring() {

        // Attaching happens at once; the monitors are set up later on the executor thread, in
        // order after any Teardown already queued.
        super.attach(this);
        final Runnable r = new Setup(this, this);
        executor.execute(r);

    }

    /**
     * Records an issue, keeping at most 10, and broadcasts the change.
     *
     * @param issue
     *            the issue
     * @param context
     *            the context used for the broadcast
     */
    public static final void addIssue(final ErrorReport issue, Context context) {
        // The issues list is static, so it is shared across service instances; after recording, a
        // broadcast tells listeners the list has changed.
        ProferenceLog.logThrowable("Adding issue: " + issue.getMessage(), issue.getCause());
        // The list is capped at 10; once it is full the oldest issue is dropped.
        issues.add(issue);
        if (issues.size() > 10) {
            issues.removeFirst();
        }
        context.sendBroadcast(new Intent("profCom_DISABLES_CHANGE"));
    }

    /**
     * Returns the shared list itself, not a copy, so callers see later additions and removals.
     */
    public static final List getIssues() {
        return issues;
    }

    public final RuleNameReceiver getRuleNameReceiver() {
        return ruleNameReceiver;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        ProferenceLog.info("######################### ON DESTROY");

        // Cleared first so that a start request after destruction performs a full start.
        started = false;

        try {
            try {
                /* Wait for all the monitor locks before continuing */
                KeyedLock.acquire(MonitorType.Bluetooth);
                KeyedLock.acquire(MonitorType.Calendar);
                KeyedLock.acquire(MonitorType.CellId);
                KeyedLock.acquire(MonitorType.Monitor);
                KeyedLock.acquire(MonitorType.Wifi);
            }
            catch (final InterruptedException e) {
                ProferenceLog.logThrowable("Interrupted whilst waiting for Activity Mutex", e);
            }

            monitorController.stopAllMonitors();
            EventHistory.addEvent(new Event("Service stopped"));
            // Teardown is queued before the executor is shut down; shutdown still runs tasks
            // already submitted, so Teardown executes but no new task is accepted.
            this.stopMonitoring();
            executor.shutdown();
        }
        finally {
            KeyedLock.release(MonitorType.Bluetooth);
            KeyedLock.release(MonitorType.Calendar);
            KeyedLock.release(MonitorType.CellId);
            KeyedLock.release(MonitorType.Monitor);
            KeyedLock.release(MonitorType.Wifi);
        }

        ProferenceLog.info("***********************************************************");
        ProferenceLog.info("*****************       Proference      *******************");
        ProferenceLog.info("***************** Service was destroyed *******************");
        ProferenceLog.info("***********************************************************");
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ProferenceLog.info("***********************************************************");
        ProferenceLog.info("*****************      Low Memory       *******************");
        ProferenceLog.info("***********************************************************");
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        ProferenceLog.warn("PROFERENCE SERVICE FINALIZED");
    }
}
