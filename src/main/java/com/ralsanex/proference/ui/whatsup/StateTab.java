/*
 * Shows the device state as scrollable plain text from DeviceState's toString, captured once at
 * creation and not updated while the activity stays open.
 */
package com.ralsanex.proference.ui.whatsup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsanex.proference.state.DeviceState;

public class StateTab extends Activity
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      ScrollView scrollView = new ScrollView(this);
      TextView textView = new TextView(this);
      textView.setText(DeviceState.getInstance().toString());
      scrollView.addView(textView);
      this.setContentView(scrollView);
   }

}
