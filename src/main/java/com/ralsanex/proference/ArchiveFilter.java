/*
 * Accepts only files whose name ends in .zip, for listing archived logs.
 */
package com.ralsanex.proference;

import java.io.File;
import java.io.FileFilter;

final class ArchiveFilter implements FileFilter {
	
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".zip");
	}
}
