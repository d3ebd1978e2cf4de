/*
 * Saves a reordered rule list off the UI thread. Priorities are renumbered 1 to n in the adapter's
 * order, and only rules whose priority changed are saved, one at a time, while the progress dialog
 * counts them. When done, it dismisses the dialog, sets the result and finishes the activity.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

final class ReorderTask extends AsyncTask {
    final ReorderActivity activity;
    private final ProgressDialog progressDialog;

    ReorderTask(ReorderActivity activity,
                ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        ArrayList items = activity.adapter.getItems();
        LinkedList changed = new LinkedList();
        for (int i = 0; i < items.size(); i++) {
            Rule rule = (Rule) items.get(i);
            // Priorities are one-based. Example: adapter order A (3), B (1), C (2) becomes A 1, B
            // 2, C 3; a rule already at its position is skipped.
            if (rule.getPriority() != i + 1) {
                rule.setPriority(i + 1);
                changed.add(rule);
            }
        }
        this.progressDialog.setMax(changed.size());
        int j = 0;
        Iterator iterator = changed.iterator();
        while (iterator.hasNext()) {
            ProferenceApplication.getStore().saveAll(new Rule[]{(Rule) iterator.next()});
            j++;
            publishProgress(new Integer[]{Integer.valueOf(j)});
        }
        ProferenceLog.debug("Rules reordered");
        return null;
    }

    @Override
    protected final void onPostExecute(Object objects) {
        this.progressDialog.dismiss();
        // RESULT_FIRST_USER tells the caller that the order was saved.
        this.activity.setResult(Activity.RESULT_FIRST_USER);
        this.activity.finish();
    }

    @Override
    protected final void onProgressUpdate(Object[] objects) {
        // Receives the count of rules saved so far.
        this.progressDialog.setProgress(((Integer[]) objects)[0]);
    }
}
