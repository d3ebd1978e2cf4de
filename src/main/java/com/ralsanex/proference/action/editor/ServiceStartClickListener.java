/*
 * Handles OK in the service dialog. It reads the package and service text and both spinner
 * positions, then applies a ServiceControlAction built from them to the owner's host. The text is
 * used exactly as typed, so an empty or unmatched name passes through unchanged.
 */
package com.ralsanex.proference.action.editor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ServiceControlAction;

final class ServiceStartClickListener
    implements android.content.DialogInterface.OnClickListener
{
    private final AutoCompleteTextView packageTxt;
    private final AutoCompleteTextView serviceTxt;

    ServiceStartClickListener(
        ServiceControlType owner, 
        final View view, 
        final AutoCompleteTextView packageTxt, 
        final AutoCompleteTextView serviceTxt )
    {
        this.view = view;
        this.packageTxt = packageTxt;
        this.serviceTxt = serviceTxt;
        this.owner = owner;
        
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        // The spinners are looked up on the dialog layout when OK is pressed, so their current
        // selections are read.
        Spinner startBehaviour = (Spinner)view.findViewById(R.id.startBehaviourSpn);
        Spinner stopBehaviour = (Spinner)view.findViewById(R.id.stopBehaviourSpn);
        // Behaviours are stored as selected positions, so each stored number's meaning depends on
        // the order of the spinner entries; reordering those entries changes what existing numbers
        // mean.
        owner.host.apply(new ServiceControlAction(packageTxt.getText().toString(), serviceTxt.getText().toString(), startBehaviour.getSelectedItemPosition(), stopBehaviour.getSelectedItemPosition()));
    }
    
    final ServiceControlType owner;
    private final View view;

    
}
