package com.ralsanex.proference.setting.dialog.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.AirplaneMode;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.service.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * Changing the bluetooth state can fail, so setEnabled makes several attempts,
 * checks that each state change has completed and throws an error if not.
 * 
 * The adapter field is transient and is fetched lazily in getAdapter(), falling back
 * to fetching it on the Service's handler if the direct call does not return it.
 */

public class BluetoothController {
	/**
	 * Keyed by the BluetoothAdapter state constants.
	 */
	public static final Map STATE_NAMES = new HashMap();
	
	static {
		STATE_NAMES.put(BluetoothAdapter.STATE_OFF, "OFF");
		STATE_NAMES.put(BluetoothAdapter.STATE_ON, "ON");
		STATE_NAMES.put(BluetoothAdapter.STATE_TURNING_OFF, "TURNING OFF");
		STATE_NAMES.put(BluetoothAdapter.STATE_TURNING_ON, "TURNING ON");
	}
	
	private final static BluetoothController INSTANCE = new BluetoothController();
	/**
	 * Cached after the first successful fetch; it can also be set from the Service handler thread
	 * by AdapterFetcher.
	 */
	transient BluetoothAdapter adapter;

	BluetoothController() {}
	
	public static BluetoothController getInstance() {
		return INSTANCE;
	}
	
	public final boolean isEnabled(Context context) throws SettingException {
		boolean result;

		BluetoothAdapter btAdapter = getAdapter(context);
		if(btAdapter == null) {
			throw new SettingException("Bluetooth not supported");
		}
		
		int currentState = btAdapter.getState();
		// Waits out a transition so that only the settled ON or OFF state is reported.
		if(currentState == BluetoothAdapter.STATE_TURNING_ON) {
			//in a transition state - poll until it completes
			waitForState(btAdapter, currentState);
		}

		if(currentState == BluetoothAdapter.STATE_TURNING_OFF) {
			waitForState(btAdapter, currentState);
		}
		
		// Read again because the state may have moved during the wait.
		currentState = btAdapter.getState();
		if(currentState == BluetoothAdapter.STATE_ON) {
			result = true;
		} else if(currentState == BluetoothAdapter.STATE_OFF) {
			result = false;
		} else {
			//should never get here
			throw new SettingException("Unknown BT state: " + currentState);
		}
		
		return result;
	}
	
    /**
     * Change the state of bluetooth as required and wait for state changes to complete
     */
	public final void setEnabled(Context context, boolean fromAppOrStartup, boolean shouldEnable) throws SettingException {
		try {
			//allow up to 3 attempts to set the state
			int i = 1;
			// Any SettingException inside an attempt, including from isEnabled or waitForState,
			// sleeps 3 s and retries. A run that does not fail breaks out, with i at most 3.
			for(; i <= 3; i++) {
				try {
					BluetoothAdapter bluetoothAdapter = getAdapter(context);

					boolean isEnabled = isEnabled(context);
		
					boolean isAirplaneEnabled = (Boolean) new AirplaneMode().readValue(context);
					// Enabling in airplane mode is logged, not treated as a failure, so the loop
					// ends without retrying.
					if(isAirplaneEnabled && shouldEnable) {
						ProferenceLog.info("Phone in Airplane mode - cannot enable BT");
						
					} else if(isEnabled == shouldEnable) {
						//no action, already in requisite state
						ProferenceLog.debug("BT is currently " + isEnabled + " and is required to be " + shouldEnable + ": already done");
						
					} else {
						int btState;
						boolean success = false;
						
						if(shouldEnable) {
							ProferenceLog.debug("Turning bluetooth ON");
							success = bluetoothAdapter.enable();
							// Tells the monitor who asked for the change before the state settles,
							// so the coming state change can be matched to this request.
							if(fromAppOrStartup) {
								BtOnOffMonitor.getInstance().onEnableRequestedByApp();
							} else {
								BtOnOffMonitor.getInstance().onEnableRequested();
							}

							if(success) {
								btState = bluetoothAdapter.getState();
								if(btState != BluetoothAdapter.STATE_ON) {
									if(btState == BluetoothAdapter.STATE_TURNING_ON) {
										waitForState(bluetoothAdapter, btState);
										int secondReading = bluetoothAdapter.getState();
										if(secondReading != BluetoothAdapter.STATE_ON) {
											throw new SettingException("State moved from TURNING ON to " + STATE_NAMES.get(secondReading));
										}
									} else {
										throw new SettingException("BT was turned on successfully, but state != TURNING_ON: " + STATE_NAMES.get(btState));
									}
								}
		                	}
							
						} else {
							ProferenceLog.debug("Turning bluetooth OFF");
							success = bluetoothAdapter.disable();
							BtOnOffMonitor.getInstance().onDisableRequested();
							// The connected device is cleared as soon as disable is requested,
							// whether or not the call succeeds.
							DeviceState.getInstance().setConnectedBtDevice(null);

							if(success) {
								btState = bluetoothAdapter.getState();
								if(btState != BluetoothAdapter.STATE_OFF) {
									if(btState == BluetoothAdapter.STATE_TURNING_OFF) {
										waitForState(bluetoothAdapter, btState);
										int secondReading = bluetoothAdapter.getState();
										if(secondReading != BluetoothAdapter.STATE_OFF) {
											throw new SettingException("State moved from TURNING OFF to " + STATE_NAMES.get(secondReading));
										}
									} else {
										throw new SettingException("BT was turned off successfully, but state != TURNING_OFF: " + STATE_NAMES.get(btState));
									}
								}
							}
						}
						
						// A false return from enable or disable is reported to the monitor and
						// then retried like any other failure.
						if(!success) {
							BtOnOffMonitor.getInstance().onRequestFailed();
							throw new SettingException("Could not " + (shouldEnable ? "enable" : "disable") + " bluetooth");
						}
					}
					
					break;
	
				} catch(SettingException e) {
					// i is the attempt that just failed.
					ProferenceLog.debug("Attempt " + i + " failed - waiting to retry");
					try {
						Thread.sleep(3000);
					} catch(InterruptedException ie) {
						// Being interrupted stops the retries; the exception leaves the loop and
						// reaches the outer catch.
						throw new SettingException("Interrupted whilst waiting to retry", ie);
					}
					ProferenceLog.debug("Retrying...");
				}
			}
			
			// Reached only when all three attempts threw, leaving i at 4.
			if(i == 4) {
				throw new SettingException("Giving up after " + i + " attempts");
			}
		} catch(Throwable t) {
			//rethrow the checked SettingException without declaring it
			throw sneakyThrow(t);
		}
	}

	private static void waitForState(BluetoothAdapter adapter, int previousState) throws SettingException {
		ProferenceLog.debug("Waiting for state to change from " + STATE_NAMES.get(previousState));
		
		// Only TURNING_ON or TURNING_OFF may be passed; a settled state would just run into the
		// timeout.
		if(previousState == BluetoothAdapter.STATE_OFF) {
			throw new IllegalArgumentException("State not likely to change from OFF - call only when state is TURNING_XXX");
		}
		if(previousState == BluetoothAdapter.STATE_ON) {
			throw new IllegalArgumentException("State not likely to change from ON - call only when state is TURNING_XXX");
		}
		
		long started = System.currentTimeMillis();
		while(adapter.getState() == previousState) {
			// Gives up after roughly 20 s, polling every 1.5 s.
			if((System.currentTimeMillis() - started) > 20000) { 
				throw new SettingException("State did not change from " + STATE_NAMES.get(previousState) + " in 20 secs");
			}
			
			try {
				// Interrupts are swallowed here, so the wait continues until the state changes or
				// the time runs out.
				Thread.sleep(1500);
			} catch(InterruptedException ie) {
				
			}
		}
	}

	private BluetoothAdapter getAdapter(Context context) throws SettingException {
		if(adapter == null) {
            //see if can get the default adapter directly - if not fetch it on the Service's handler
    		try {
    			adapter = BluetoothAdapter.getDefaultAdapter();
    		} catch(Exception e) {
    			
    		}
    		
    		if(adapter == null) {
    			//POST THE RUNNABLE request on a Handler thread and it will call notify() - wait()
    			//for that to notify in current thread
    			Object lock = new Object();
    			// AdapterFetcher sets the adapter field and then notifies lock on the handler
    			// thread.
    			if(!Service.handler.post(new AdapterFetcher(this, context, lock))) {
					throw new SettingException("Could not post runnable on Service's handler");
				}
    			
    			try {
	    			synchronized(lock) {
	    				// Waits at most 5 s, unless the fetcher already ran; null may still be
	    				// returned.
	    				if(adapter == null) lock.wait(5000);
	    			}
    			} catch(InterruptedException e) {
    				throw new SettingException("Interrupted whilst waiting to get BT adapter");
    			}
    		}
        } 
		
		// May be null after a timed-out fetch; isEnabled turns that into "Bluetooth not
		// supported".
		return adapter;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics let a checked throwable be thrown unchecked; the return type only lets callers
		// write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

}
