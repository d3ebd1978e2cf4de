/*
 * Shows a scrollable, read-only text dump of the settings description from
 * ProferenceUtils.describeSettings, built once in onCreate and not refreshed afterwards.
 */
package com.ralsanex.proference.ui.whatsup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceUtils;

public class AllSettings extends Activity
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      ScrollView scrollView = new ScrollView(this);
      TextView textView = new TextView(this);
      textView.setText(ProferenceUtils.describeSettings(this));
      scrollView.addView(textView);
      setContentView(scrollView);
   }

}
