/*
 * Rebuilds the service field's suggestions each time it gains focus, from the services of the
 * package whose name is currently in the package field. It searches the package list loaded when
 * the dialog was built and matches names exactly. A name that matches nothing, or a package with
 * no services, gives an empty suggestion list. The service field is then prefilled with the
 * package name.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.ralsanex.proference.ProferenceLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class ServiceFocusListener implements View.OnFocusChangeListener
{
    private final AutoCompleteTextView packageTxt;
    private final List allPackages;
    private final Context context;
    private final AutoCompleteTextView serviceTxt;
    final ServiceControlType owner;
    
    ServiceFocusListener(
        ServiceControlType owner , 
        final AutoCompleteTextView packageTxt, 
        final List allPackages, 
        final Context context , 
        final AutoCompleteTextView serviceTxt )
    {
        this.packageTxt = packageTxt;
        this.allPackages = allPackages;
        this.context = context;
        this.serviceTxt = serviceTxt;
        this.owner = owner;
    }
    
    /**
     * Runs when the service field gains focus; losing it leaves the typed service as it is.
     */
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus)
            return;
        String currentPack = packageTxt.getText().toString();
        ProferenceLog.debug("Finding services for " + currentPack);
        List serviceNames = new LinkedList();
        // The loop does not stop at the first match; every entry is checked, and a blank or
        // mistyped package name collects no names.
        for(Iterator iterator = allPackages.iterator(); iterator.hasNext();)
        {
            PackageInfo pack = (PackageInfo)iterator.next();
            if(pack.packageName.equals(currentPack))
            {
                ServiceInfo[] services = pack.services;
                // services is null for a package that declares none; that case only logs and adds
                // nothing.
                if(services != null)
                {
                    for(ServiceInfo theService : services)
                    {
                        serviceNames.add(theService.name);
                        ProferenceLog.debug(currentPack + " has service " + theService.name);
                    }

                } else
                {
                    ProferenceLog.debug(currentPack + " has no services");
                }
            }
        }

        // A fresh adapter replaces the previous suggestions instead of adding to them.
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, serviceNames);
        serviceTxt.setAdapter(adapter);
        // This overwrites anything already typed each time focus returns. The package name becomes
        // a prefix, so with package "com.example.app", a service named
        // "com.example.app.SyncService" matches the prefilled text straight away.
        serviceTxt.setText(currentPack);
    }

    
}
