/*
 * Tracks which named rules are active, from broadcasts that carry name and priority extras
 * together with an activated or deactivated flag. Active rules live in a map sorted by priority,
 * and each change rebuilds the notification text and icon and hands them to the service. When a
 * deactivation leaves no rule active, defaults are re-applied if the defaults.reapply preference
 * allows it, which it does by default.
 */
package com.ralsanex.proference.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

import java.util.Set;
import java.util.TreeMap;

public class RuleNameReceiver extends BroadcastReceiver {
	  
	  final Service service;
	  
	  /**
	   * Maps priority to rule name; since TreeMap keys are sorted, names are listed in ascending
	   * priority, and a second rule with an existing priority overwrites the first.
	   */
	  private final TreeMap activeRules = new TreeMap();
	  
	  public RuleNameReceiver(final Service service) {
	    super();
	    this.service = service;
	  }
	  
	  
	  /**
	   * Delegates to GuardedTask.createTrace.
	   */
	  public static Exception createRuleException() {
		    return GuardedTask.createTrace();
	  }
	  
	  /**
	   * Clears the map without calling updateNotification, so the shown notification keeps its
	   * last text.
	   */
	  public final void clearActiveRules() {
	    activeRules.clear();
	  }
	  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    
	    // A broadcast missing either extra throws, and the message shows whatever values were
	    // present.
	    if (!intent.hasExtra("name") 
	        || !intent.hasExtra("priority")) {
	      throw new IllegalArgumentException("name: "  
	          + intent.getStringExtra("name") 
	          + " priority: "  + intent.getIntExtra("priority", -1));
	    }
	    
	    final String 
	    name 
	    = intent.getStringExtra("name");
	    
	    final int 
	    priority 
	    = intent.getIntExtra("priority", -1);
	    
	    if (intent.hasExtra("activated")) {
	      
	      // Duplicates are detected by name, while a priority collision silently replaces the
	      // other rule.
	      if (activeRules.containsValue(name)) {
	        ProferenceLog.error("Rule '" + name + "' already active");
	      }
	      
	      else {
	        activeRules.put(priority, name);
	        
	        this.updateNotification();
	      }
	      
	    }
	    
	    else if (intent.hasExtra("deactivated")) {
	    
	      // Deactivation looks the rule up by priority only; the name is used just for the log.
	      if (!activeRules.containsKey(priority)) {
	        ProferenceLog.error("Rule '" + name + "' not active");
	      }
	      
	      else {
	        activeRules.remove(priority);
	        
	        this.updateNotification();
	      }
	      
	      
	      // This check also runs after a rejected deactivation, so an unknown deactivation
	      // arriving when the map is empty still re-applies defaults.
	      if (activeRules.size() <= 0) {
	        boolean reapply = PreferenceManager
	          .getDefaultSharedPreferences(service)
	          .getBoolean("defaults.reapply", true);
	        
	        if (reapply) {
	          ProferenceLog.debug("No rules active; re-applying defaults");
	          new NotifyDefaultsTask(this, service).run();
	        }
	        else {
	          ProferenceLog.debug("No rules active; preference set to not re-apply defaults");
	        }
	      }
	    }
	    
	    else {
	      // Broadcasts that carry neither the activated nor the deactivated flag are rejected.
	      throw new IllegalArgumentException();
	    }
	  }
	  
	  private void updateNotification() {
	    
	    final StringBuilder b = new StringBuilder();
	    
	    
	    
	    // The icon is chosen by count: distinct icons for zero to three rules, and icon_plus for
	    // four or more.
	    int icon = -1;
	    
	    if (activeRules.size() == 0) {
	      icon = R.drawable.icon_none;
	      b.append(service.getString(R.string.svc_no_active_rules));
	    }
	    
	    else if (activeRules.size() == 1) {
	      icon = R.drawable.icon_one;
	      b.append(service
	          .getString(R.string.svc_1_active_rule, 
	              activeRules.get(activeRules.firstKey())));
	    }
	    
	    else if (activeRules.size() == 2) {
	      icon = R.drawable.icon_two;
	      appendRuleNames(b);
	    }
	    
	    else if (activeRules.size() == 3) {
	      icon = R.drawable.icon_three;
	      appendRuleNames(b);
	    }
	    
	    else {
	      icon = R.drawable.icon_plus;
	      appendRuleNames(b);
	    }
	    
	    
	    final String summary;
	    // The summary is a count for two or more rules, the single name for one rule, and the
	    // no-rules text for zero.
	    if (activeRules.size() > 1) {
	      summary = service
	        .getString(R.string.svc_active_rule_count, activeRules.size());
	    }
	    else if (activeRules.size() == 1) {
	      summary = service
	        .getString(R.string.svc_1_active_rule, 
	            activeRules.get(activeRules.firstKey()));
	    }
	    else { // 0
	      summary = service
	      .getString(R.string.svc_no_active_rules);
	    }
	    
	    
	    service.updateNotification(
	          icon,
	          b.toString(),
	          summary);
	  }
	  
	  /**
	   * Inserts ", " between middle names and " & " before the last; for priorities 1, 2 and 3
	   * named A, B and C it appends the prefix followed by 'A', 'B' & 'C', and with two rules only
	   * " & " is used.
	   */
	  private void appendRuleNames(final StringBuilder b) {
	    b.append(service.getString(R.string.svc_active_rules) + " ");
	    int j = 0;
	    for (final int i : (Set<Integer>) activeRules.keySet()) {
	      if (j > 0 && j < activeRules.size() - 1) b.append(", ");
	      else if (j > 0) b.append(" & ");
	      b.append('\'');
	      b.append(activeRules.get(i));
	      b.append('\'');
	      j++;
	    }
	  }
	  
	  /**
	   * Returns the map itself, so changes made by callers alter the tracked state without
	   * updating the notification.
	   */
	  public final TreeMap getActiveRules() {
	    return activeRules;
	  }
	  

	}
