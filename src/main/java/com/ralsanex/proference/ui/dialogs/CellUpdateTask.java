/*
 * Refreshes the controller's location list and its current-cell text; CellLocationListener posts
 * it to the UI thread because it touches views.
 */
package com.ralsanex.proference.ui.dialogs;

final class CellUpdateTask implements Runnable {

    final CellLocationListener owner;

    CellUpdateTask(final CellLocationListener listener){
        super();
        this.owner = listener;
    }

    @Override
    public final void run(){
        this.owner.owner.reloadItems();
        this.owner.owner.adapter.notifyDataSetChanged();
        this.owner.owner.currentCellText.setText(this.owner.owner.currentCell.toString());
    }

}
