/*
 * Orders AbstractSetting objects by ascending getPriority, so the lowest priority number sorts
 * first.
 */
package com.ralsanex.proference.setting;

import java.util.Comparator;

final class PriorityComparator implements Comparator {

	
	@Override
	public final int compare(Object o1, Object o2) {

		AbstractSetting ab1 = (AbstractSetting)o1;
		AbstractSetting ab2 = (AbstractSetting)o2;
		
		return ab1.getPriority() - ab2.getPriority();
		
	}

}
