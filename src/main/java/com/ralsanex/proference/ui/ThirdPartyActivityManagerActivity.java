/*
 * Launches the Activity named by the pkg and clazz extras for a result, using the code extra, and
 * registers itself with the application under that code. Each onResume is counted. The second one
 * is taken to mean the launched Activity has returned, and then this activity closes the child,
 * unregisters itself, kills processes belonging to the package and finishes. scheduleCleanup
 * instead posts a finish task at once and a restore-and-finish task 2000 ms later on the handler
 * made in onCreate, so it needs onCreate to have run.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;

import java.util.List;

/**
 * Starts a third-party Activity, and when it finishes, shuts it down (plus child Activities)
 * and kills its processes.
 */
public class ThirdPartyActivityManagerActivity extends Activity {

    /**
     * Created in onCreate and used by scheduleCleanup to post tasks on this activity's thread.
     */
    private Handler handler;
    String packageName;
    int requestCode;
    /**
     * Counts onResume calls; see onResume for how it is used.
     */
    private int resumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.handler = new Handler();

        Intent intent = getIntent();
        // Each missing extra throws IllegalStateException before anything is launched or
        // registered.
        if (!intent.hasExtra("code")) {
            throw new IllegalStateException();
        }

        if (!intent.hasExtra("pkg")) {
            throw new IllegalStateException();
        }

        if (!intent.hasExtra("clazz")) {
            throw new IllegalStateException();
        }

        packageName = intent.getStringExtra("pkg");
        String className = intent.getStringExtra("clazz");
        // The -1 default is never used, because hasExtra has already confirmed the key.
        requestCode = intent.getIntExtra("code", -1);
        
        Intent i = new Intent();
        i.setComponent(new ComponentName(packageName, className));
        // The request code ties the child to finishActivity(requestCode) later on.
        startActivityForResult(i, requestCode);

        ProferenceLog.debug("Started " + className + " Activity for code " + requestCode);
        ProferenceApplication app = (ProferenceApplication) getApplication();
        // Registered under the same code that is unregistered when the second resume arrives.
        app.registerManager(this, requestCode);
    }

    public final void scheduleCleanup() {
        // Runs as soon as the handler is free, ahead of the delayed task below.
        handler.post(new FinishActivityTask(this));

        RestoreAndFinishTask finishTask = new RestoreAndFinishTask(this);
        // Delay in milliseconds.
        handler.postDelayed(finishTask, 2000);
    }

    protected final void killPackageProcesses(String packageName) {
        // When the package has no launch Intent, nothing is killed.
        Intent query = getPackageManager().getLaunchIntentForPackage(packageName);

        try {
            if (query != null) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                
                // killBackgroundProcesses exists only from API level 8, so older devices rely on
                // the PID loop alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    activityManager.killBackgroundProcesses(packageName);    
                }
                ProferenceLog.info("Killed background processes for " + packageName);
                
                
                List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
                ProferenceLog.debug("Loaded all  " + pids.size() + " processes");
                for (ActivityManager.RunningAppProcessInfo process : pids) {
                    int pid = process.pid;
                    String[] pkgs = process.pkgList;
                    for (int p=0; p<pkgs.length; p++) {
                        String pkg = pkgs[p];
                        // A substring match: a packageName of "a.b" also matches "a.b.c" and kills
                        // that process too.
                        if (pkg.contains(packageName)) {
                            android.os.Process.killProcess(pid);
                            ProferenceLog.info("Killed PID " + pid);
                        }
                    }
                }
                
                
                
            }
        } catch (ActivityNotFoundException e) { 
            ProferenceLog.debug("Activity not found - looks like the KILL was unneeded");
        } 

    }

    @Override
    protected void onPause() {
        super.onPause();
        
        ProferenceLog.debug("Pausing");
    }

    @Override
    protected void onResume() {
        super.onResume();

        ProferenceLog.debug("Resuming");
        
        // The first resume follows onCreate and gives 1; returning from the child gives 2 and
        // starts the teardown.
        resumeCount++;
        if (resumeCount > 1) {
            ProferenceLog.debug("2nd resume - assuming child Activity is ended");
            
            // Closes the child started with this request code, if it is still running.
            finishActivity(requestCode);
            ProferenceApplication app = (ProferenceApplication) getApplication();
            app.unregisterManager(requestCode);
            killPackageProcesses(packageName);
            
            // Ends this activity after its processes have been killed and it has been
            // unregistered.
            finish();
            ProferenceLog.debug("3rd party activity closed, app stopped");
        }
    }
}
