package com.ralsanex.proference;

import java.io.File;
import java.io.FileFilter;

final class RotatedLogFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		
    	// Matches every .zip in the directory, so getFileNumber may see names it cannot parse.
    	return pathname.getName().endsWith(".zip");
	}
}
