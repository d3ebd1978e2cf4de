package com.ralsanex.proference.ui;

import android.app.ListActivity;
import android.widget.ArrayAdapter;

import com.ralsanex.proference.service.Service;

import java.util.ArrayList;

/**
 * The errors tab of WhatsUpActivity: the issues the service has recorded.
 */
public class ErrorsActivity extends ListActivity
{
   @Override
   protected void onResume()
   {
      // Rebuilt on every resume, so issues recorded while away appear when the tab is shown again.
      super.onResume();
      // A copy, since the service's list is live.
      setListAdapter( new ArrayAdapter( this, android.R.layout.simple_list_item_1, new ArrayList( Service.getIssues() ) ) );
   }
}
