/*
 * Orders File objects by the number FileLogger.getFileNumber extracts from each, highest first.
 */
package com.ralsanex.proference;

import java.io.File;
import java.util.Comparator;

/** Sort descending by highest file number */
final class DescendingFileComparator implements Comparator {
		/** The owning logger */
		final FileLogger logger;

		DescendingFileComparator(FileLogger fileLogger) {
			logger = fileLogger;
		}

		@Override
		public final int compare(Object obj1, Object obj2) {
			final File file1 = (File)obj1, file2 = (File)obj2;
			// Second minus first sorts high numbers first: files numbered 7 and 3 compare as
			// 3-7=-4, so 7 comes before 3.
			return FileLogger.getFileNumber(file2) - FileLogger.getFileNumber(file1);
		}		
	}
