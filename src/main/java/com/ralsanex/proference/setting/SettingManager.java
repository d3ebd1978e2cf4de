/*
 * Keeps, for each concrete setting class, a list of the settings currently asked for and a copy of
 * the system value from before the first one was registered. register() stores that copy through
 * reflection the first time a class appears and then adds the setting to the list. unregister()
 * removes the setting and resets it. applySettings() then works through every class while holding
 * the Wifi and Bluetooth locks. If a class still has settings, the one with the lowest priority
 * number is applied and the rest are reset. If its list is empty, the stored copy is applied and
 * the class is dropped from both maps. The mutating methods synchronize on the class, so they run
 * one at a time.
 */
package com.ralsanex.proference.setting;

import android.content.Context;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.LockTimeoutException;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.dialog.bluetooth.BluetoothController;
import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.state.BtPowerState;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingManager  {

	
	/**
	 * Maps a setting's runtime class to a List of its registered AbstractSetting instances.
	 * unregister can leave a list empty, and such an entry is only removed by applySettings.
	 */
	private static Map m_settingsByClass;
	/**
	 * Maps a setting class to an instance holding the system value read when that class was first
	 * registered. It is removed together with the matching entry in m_settingsByClass.
	 */
	private static Map m_originalSettings;
	
	private static Comparator s_priorityComparator = new PriorityComparator();

	
	/**
	 * Returns the map field itself, not a copy.
	 */
	public static Map getSettings() {
		return m_settingsByClass;
	}
	
	public static Map getOriginalSettings() {
		return m_originalSettings;
	}
	
	static {
		m_settingsByClass = new HashMap();
		m_originalSettings = new HashMap();
	}
	
	

	
	/**
	 * Entries are keyed by runtime class, so two subclasses of one setting get separate lists and
	 * separate cached originals. The duplicate check relies on List.contains, which uses equals. A
	 * priority of -1 is rejected before anything is stored.
	 */
	public static synchronized void register(AbstractSetting setting, Context c) throws SettingException {
		
		
		if(setting.getPriority() == -1) {
			throw new IllegalArgumentException("Setting " + setting + " has no priority");
		}
		
		Class settingClass = setting.getClass();
		
		if(!m_settingsByClass.containsKey(settingClass)) {
			
			// The setting isn't yet registered, so cache the current system value
			AbstractSetting orig = cacheOriginal(setting, c);
			// The list is only added after cacheOriginal succeeds. If caching throws, no entry
			// exists and the next register of this class tries to cache again.
			m_settingsByClass.put(settingClass, new LinkedList());
			
			m_originalSettings.put(settingClass, orig);

			ProferenceLog.debug("Cached " + orig + " original setting for "+ settingClass.getSimpleName());
			
		}
		else {
			
			// The setting class is already registered; the same setting may not be registered twice
						
			List l = (List)m_settingsByClass.get(settingClass);
			if(l.contains(setting)) {
				throw new IllegalArgumentException("Setting " + setting + " is already registered");
			}
			
		}
		
		if(m_settingsByClass.get(settingClass) == null) {
			throw new IllegalStateException(settingClass.getSimpleName() + " has an entry, but null list of objects");
		}
			
		((List)m_settingsByClass.get(settingClass)).add(setting);
		
	}

	/**
	 * Uses the first public one-argument constructor that getConstructors happens to return. It
	 * reads the live value through the passed setting's readValue and builds a new instance of the
	 * same class from it. Any exception, including the SettingException thrown when no such
	 * constructor exists, is caught here and rewrapped, so callers always see the message prefixed
	 * with "Could not cache original setting: ".
	 */
	private static synchronized AbstractSetting cacheOriginal(AbstractSetting setting, Context c) throws SettingException {
		
		AbstractSetting ret = null;
		Class settingClass = setting.getClass();

		try {

			for(Constructor con : settingClass.getConstructors()) {
			
				if(con.getParameterTypes().length == 1) {
	
					// readValue is called only once a usable constructor has been found, so the
					// system is not queried for classes that cannot be cached.
					Object currentValue = setting.readValue(c);
					
					ProferenceLog.debug("Caching original value '" + currentValue + "' for " + settingClass.getSimpleName());
					
					ret = (AbstractSetting)con.newInstance(currentValue);
					return ret;
					
	
				}

			}
		
			throw new SettingException(settingClass + " does not have a constructor with a single argument");
		}catch(Exception ex) {
			
			throw new SettingException("Could not cache original setting: " + ex.getMessage(), ex);
			
		}
		
	}	
	
	
	
	/**
	 * An unknown class only logs a warning, and the setting is still reset. List.remove removes
	 * the first element that is equal. The emptied list stays in the map, which is how
	 * applySettings later knows to restore the original.
	 */
	public static synchronized void unregister(AbstractSetting setting) {

		if(!m_settingsByClass.containsKey(setting.getClass())) {
			
			ProferenceLog.warn("Map doesn't not contain " + setting.getClass().getSimpleName());
			
		}
		else {
			
			((List)m_settingsByClass.get(setting.getClass())).remove(setting);
			
		}
		
		setting.reset();
		
	}

	
	
	
	
	public static synchronized  void applySettings(Context c, boolean performDelayedKillBt) throws SettingException {

		ProferenceLog.info("Applying settings");
	

		
		// Block the Wifi and Bluetooth monitors whilst the settings are applied
		boolean wifiLocked = false;
		// If Wifi is acquired but the Bluetooth acquire is interrupted, Wifi is released before
		// returning. On LockTimeoutException an issue is reported and the method carries on, and
		// the finally block below still calls release for both.
		try {
			
			KeyedLock.acquire(MonitorType.Wifi);
			wifiLocked = true;
			KeyedLock.acquire(MonitorType.Bluetooth);

		} catch (InterruptedException e1) {
			
			// Just assume that we're closing and ignore, after releasing a Wifi lock already taken.
			ProferenceLog.error("Interrupted whilst trying to acquire locks - assuming closing (doing nothing)");
			if(wifiLocked) {
				KeyedLock.release(MonitorType.Wifi);
			}
			return;
	
		} catch (LockTimeoutException lte) {
			
			Service.addIssue(new ErrorReport(SettingManager.class, KeyedLock.class, lte, "Could not secure mutexes"), c);

		}
		

		try {
		
			
			// The array is sized to the map, so toArray fills it instead of allocating a new one.
			Class[] keySettingClass = new Class[m_settingsByClass.size()];
			
			// Copy the keys, as entries may be removed whilst iterating
			keySettingClass = (Class[])m_settingsByClass.keySet().toArray(keySettingClass);
			
			for(Class c_setting : keySettingClass) {
				
				
				List l = (List)
				m_settingsByClass.get(c_setting);
				
				
				try {
					
					// An empty list means every setting of this class has been unregistered since
					// the last pass.
					if(l.size() <= 0) {
						
						
						// Without a cached original the class stays in both maps, so the same
						// issue is reported again on every pass.
						if(!m_originalSettings.containsKey(c_setting)) {
							
							Service.addIssue(new ErrorReport(SettingManager.class, c_setting, null, "No original value cached for " + c_setting), c);
							continue;
							
						}
						
						
						// There are no registered settings, so apply and remove the original.
						AbstractSetting original = (AbstractSetting)m_originalSettings.get(c_setting);
						
						
						ProferenceLog.info("There are no more active settings for " + c_setting.getSimpleName() + " - applying original: " + original.getValue());
						// If apply throws, the two removals are skipped and the catch below
						// reports the failure. Both entries stay, so the restore is tried again on
						// the next pass.
						original.apply(c);
						
						m_settingsByClass.remove(c_setting);
						m_originalSettings.remove(c_setting);
						
						continue;
						
					}
					
					
			
					// Sorts the list in place by ascending priority. For example, priorities 3, 1
					// and 2 become 1, 2 and 3. The setting with priority 1 is applied and the
					// other two are reset.
					Collections.sort(l, s_priorityComparator);
					
					
					boolean first = true;
					for(Iterator i = l.iterator();i.hasNext();) {
						
						AbstractSetting setting = (AbstractSetting)i.next();
						
						
						if(first) {
					
							first = false;
					
							
							// isApplied avoids applying the winning setting again on every pass.
							if(!setting.isApplied()) {
								
	
								ProferenceLog.info("Applying " + setting.getClass().getSimpleName() + " from rule " + setting.getLabel() + " orig: "
										+ ((AbstractSetting)m_originalSettings.get(c_setting)).getValue());
	
								setting.apply(c);
								
							} else {
								
								ProferenceLog.debug("Setting already applied: " + setting.getClass().getSimpleName());
	
							}
							
						
						} else {
							
	
							// Every setting after the first is reset on each pass, even if it was
							// never applied.
							setting.reset();
							
						}
						


					}
					
				} catch(SettingException se) {
					
					// A failure in one class is reported and the loop moves on to the next class.
					// If the first setting's apply throws, the remaining settings of that class
					// are not reset in this pass.
					Service.addIssue(new ErrorReport(SettingManager.class, c_setting, se, "Could not apply setting"), c);

				}

			}

			ProferenceLog.debug("Finished applying settings");
		
			
			if(!performDelayedKillBt) {
				
				return;
				
			}

			BtPowerState state = BtOnOffMonitor.getInstance().getPowerState();
			
			ProferenceLog.debug("Delayed BT kill requested - checking BT state (" + state + ")");
	    	
			// Only the ON state skips the turn-off. Every other BtPowerState value goes on to
			// check the adapter.
			if(state == BtPowerState.ON) {
				
				ProferenceLog.debug("BT was turned on by Proference - not turning off");
				
				return;
			}

			try {
				KeyedLock.acquire(MonitorType.Bluetooth);
				
				try {
				
					ProferenceLog.debug("BT not required by Proference - performing delayed turn off");
					
					BluetoothController btc = BluetoothController.getInstance();
					
					if(btc.isEnabled(c)) {
					
	    				try {
	    					
	    					btc.setEnabled(c, false, false);
	    					
	    				} catch(SettingException se) {
	    					
	    					ProferenceLog.logThrowable("Toggle BT to OFF failed", se);
	    					Service.addIssue(new ErrorReport(SettingManager.class, btc.getClass(), se, "Could not toggle BT to OFF after 3 attempts"), c);
	    					
	    				}
	
					} else {
						
						ProferenceLog.debug("For some reason, BT is off... no need to perform delayed turn off...");
						
					}
					
				} finally {
					
					// Releases the Bluetooth acquire made just above, so the outer finally makes
					// its own separate release.
					KeyedLock.release(MonitorType.Bluetooth);
					
				}
	    		
			} catch(InterruptedException ie) {
				
				// The outer finally still runs after this throw and releases both locks.
				throw new SettingException("Interrupted whilst obtaining BT ActivityMutex", ie);
				
			} 
			
			
			
		} finally {
			
			// This runs on every path after the first acquire block, including the early returns
			// when no delayed kill is asked for and when Bluetooth is reported ON.
			KeyedLock.release(MonitorType.Wifi);
			KeyedLock.release(MonitorType.Bluetooth);

		}

	}	
	
}
