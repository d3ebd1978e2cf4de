/*
 * Posted to the UI thread by CellLocationListener after it stores a new currentCell. It refreshes
 * the screen to match.
 */
package com.ralsanex.proference.ui;

final class CellUpdateRunnable implements Runnable {

    final CellLocationListener listener;

    CellUpdateRunnable(CellLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        
        // Shows the title-bar spinner; LocationsChangedReceiver hides it again once the Locations
        // are reloaded.
        listener.activity.setProgressBarIndeterminateVisibility(true);
        
        // update currently connected cell id
        listener.activity.updateCidLabel();

        // refresh the list
        listener.activity.adapter.notifyDataSetChanged();
    }
}
