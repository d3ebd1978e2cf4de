package com.ralsanex.proference.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the market page of the app, as the update notification does.
 */
final class DownloadUpdateClickListener implements View.OnClickListener {

	final RulesActivity activity;

	DownloadUpdateClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.ralsanex.proference")));
	}
}
