/*
 * A diagnostic screen that shows the device state and the Bluetooth state and attaches a listener
 * to each of five buttons. A receiver for the state-change broadcast is registered in onCreate and
 * unregistered in onDestroy. Dialog id 0 is a progress dialog, and onPrepareDialog starts a new
 * ErrorReportTask each time the dialog is shown.
 */
package com.ralsanex.proference;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ErrorReportTask;

/**
 * Diagnostic activity showing what Proference is doing.
 */
public class Proference extends Activity {

	/**
	 * Set by the constructor to the most recently constructed activity.
	 */
	static Proference instance;
	BroadcastReceiver stateReceiver = new RefreshReceiver(this);
	
	public Proference() {
		instance = this;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // This registration must be undone in onDestroy, which unregisters the same receiver.
        registerReceiver(stateReceiver, new IntentFilter("profCom_STATE_CHANGE"));

        // The checkbox and spinner are passed to the listener so it can read them when the button
        // is clicked.
        CheckBox fakeStateChange = (CheckBox) findViewById(R.id.stateChangeChk);
        Spinner fakeStateChangeNum = (Spinner) findViewById(R.id.stateChangeNum);
        findViewById(R.id.stateChangerBtn).setOnClickListener(new DebugToggleListener(this, fakeStateChange, fakeStateChangeNum));

        findViewById(R.id.sendEmail).setOnClickListener(new ShowDialogListener(this));

        findViewById(R.id.stackTrace).setOnClickListener(new CrashTestListener(this));

        BtOnOffMonitor bt = BtOnOffMonitor.getInstance();

        TextView text = (TextView) findViewById(R.id.btStateTxt);
        // The Bluetooth state is read once here; nothing in this class refreshes it.
        text.setText("BT: " + bt.getState());

        findViewById(R.id.exportDbFile).setOnClickListener(new ExportDatabaseListener(this));

        findViewById(R.id.copyWallpapers).setOnClickListener(new ExportWallpapersListener(this));

        updateStateText();
    }

    /** Shows the current device state */
    final void updateStateText() {
        // Replaces the state text with the toString of the current DeviceState.
        DeviceState state = DeviceState.getInstance();
        TextView label = (TextView) findViewById(R.id.stateTxt);
        label.setText(state.toString());
    }

    @Deprecated
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is supported; any other id throws with the id as the message.
        switch (id) {
            case 0:
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setSecondaryProgress(0);
                progressDialog.setTitle(getText(R.string.building_bug_report_title));
                progressDialog.setMessage(getString(R.string.building_bug_report_message));
                // The dialog cannot be cancelled, so it stays up while the report is being built.
                progressDialog.setCancelable(false);
                return progressDialog;
            }
            default: throw new IllegalArgumentException("" + id);
        }
    }

    @Deprecated
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
            {
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                // onPrepareDialog runs on every display, unlike onCreateDialog, so the progress is
                // reset and a fresh task is started each time.
                progressDialog.setProgress(0);
                progressDialog.setSecondaryProgress(0);
                new ErrorReportTask(progressDialog, this).execute();
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(stateReceiver);
    }
}
