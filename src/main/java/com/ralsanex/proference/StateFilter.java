package com.ralsanex.proference;

import com.ralsanex.proference.state.DeviceState;

/** 
 * Interface for something that will filter the DeviceState.
 * Has one method, which will return true if the DeviceState is
 * 'acceptable' to this StateFilter
 */
 public interface StateFilter {	   
	   /** @return true if state is acceptable in some sense */
		public boolean accept(DeviceState state);
 
}
