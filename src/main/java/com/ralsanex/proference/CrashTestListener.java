package com.ralsanex.proference;

import android.view.View;
import android.widget.Toast;

import com.ralsanex.proference.service.RuleNameReceiver;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

/** Click listener to crash to generate a stack trace / bug report */
final class CrashTestListener implements View.OnClickListener {
	/** The instance of the Activity */
	final Proference owner;

	CrashTestListener(Proference proference) {
		owner = proference;
	}

	@Override
	public final void onClick(View v) {
		boom();
	}

	/**
	 * Files an error report and shows a toast instead of throwing, so the app keeps running.
	 */
	private void boom() {
		Exception toThrow = RuleNameReceiver.createRuleException();
		final ErrorReport rep = new ErrorReport(
				Proference.class, Proference.class,
				toThrow, "Boom");
		// The report goes through the Activity's static instance, but the toast uses this
		// listener's owner.
		Service.addIssue(rep, Proference.instance);
		Toast.makeText(owner, "Done", Toast.LENGTH_SHORT).show();
	}
}
