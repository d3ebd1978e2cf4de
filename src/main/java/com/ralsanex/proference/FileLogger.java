/*
 * Collects log lines in memory and writes them in batches to a log file on external storage, which
 * is opened once when the logger is built. Each of the five log methods feeds addLine, which
 * writes the batch out once it passes 50 lines, and close writes whatever is left. After each
 * write, a log over 10 MiB is compressed into a numbered zip beside it, older zips are deleted and
 * a fresh empty log is opened. If opening or archiving fails, the writer is left null, and later
 * writes only log an error.
 */
package com.ralsanex.proference;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A logger that writes a buffer of messages to
 * a file on the SD card. This is wrapped in a
 * size-capped log rotation.
 */
public final class FileLogger implements LogSink
{
	/**
	 * Archive names are this path plus a dot, three digits and .zip, and getFileNumber depends on
	 * that layout.
	 */
	public static final File LOG_FILE = 
		
		new File(Environment.getExternalStorageDirectory() + "/.proference/log.txt");
	
	// ======================================================================
	// Members 
	// ======================================================================
	
	private final int maxBufferSize = 50;

	/**
	 * Lines waiting to be written; addLine swaps in a new list after each batch is written.
	 */
	private LinkedList<String> buffer = new LinkedList<String>();

	private BufferedWriter writer;
	
	// ======================================================================
	// Constructors
	// ======================================================================
	
	public FileLogger() {
		
		try {
			// The hidden directory is created first because FileWriter does not create missing
			// parent directories.
			LOG_FILE.getParentFile().mkdirs();
			// The file is opened without append, so a log left from an earlier run is emptied.
			writer = new BufferedWriter(new FileWriter(LOG_FILE));
		}
		catch (IOException e) {
			// On failure the writer stays null, so purge and close can only log an error.
			Log.e("Proference", "Could not open log file", e);
		}
    }
	
	// ======================================================================
	// Methods
	// ======================================================================
	
	@Override
	public final synchronized void close() {
		
		// Writes out the lines still buffered before the stream is closed.
		purge();
        
        if (writer == null) {
        	Log.e("Proference", "Writer is null - can't close");
        }
        else {
        	try {
        		writer.close();
        	}
            catch (IOException e) {}
        }
	}
	
	private synchronized void addLine(String line) {
	
		buffer.add(line);

		// The batch is written when the 51st line arrives, so each full batch holds 51 lines.
		if (buffer.size() > maxBufferSize) {
			purge();
			buffer = new LinkedList<String>();
		}
	}

	/** Write the buffer to file. Always flush the stream. */
	private void purge() {
		
		if (writer == null) {
			Log.e("Proference", "Writer is null - can't purge");
		}
		else {
		
			Log.v("Proference", "Purging log file");
			
			try {
				for (String line : buffer) {
					writer.write(line);
					writer.write("\n");
				}
				writer.flush();
			}
	        catch (IOException e) {
	        	Log.e("Proference", "Error writing log to file", e);
	        }
	        
	        // 10 * 1024 * 1024 = 10485760 bytes, read from disk, which is up to date because the
	        // writer was just flushed.
	        if (LOG_FILE.length() > 1024 * 1024 * 10) {
	        	
	            try {
					writer.close();
				}
	            catch (IOException e) {}
	            
	            try {
		            final File[] existingLogs = LOG_FILE.getParentFile().listFiles(new RotatedLogFilter());
		            
		            // Finds the highest existing archive number, which stays 0 when there are
		            // none, so the first archive gets 001.
		            int nextNum = 0;
		            
		            for (File log : existingLogs) {

		            	int n = getFileNumber(log);
		                nextNum = Math.max(n, nextNum);
		            }
		            
		            /** After index 999 the rotation index starts again from 1 */
		            if (nextNum >= 999) {
		            	nextNum = 0;
		            }
		            
		            // Pads the incremented number to three digits: 8 becomes 008, 42 becomes 042
		            // and 123 stays 123. After 999, the reset above makes the next archive 001.
		            final FileOutputStream outStream =  new FileOutputStream(LOG_FILE.getAbsolutePath() + "." + (++nextNum > 99 ? String.valueOf(nextNum) : nextNum > 9 ? "0" + nextNum : "00" + nextNum) + ".zip");
		        	try (final ZipOutputStream zipStream = new ZipOutputStream(outStream);

		        	final FileInputStream inStream = new FileInputStream(LOG_FILE)) {

		            // The zip holds one entry named after the log file, filled with the whole log
		            // in 64 KiB chunks.
		            zipStream.putNextEntry(new ZipEntry(LOG_FILE.getName()));

		            byte[] buf = new byte[65536]; int n;

		            while ((n = inStream.read(buf)) != -1) {
		                zipStream.write(buf, 0, n);
		            }

		            zipStream.close();
		            inStream.close();
		        	}
	            }
	            catch (IOException e) {
            		// When archiving fails, the log is neither pruned nor recreated, and the
            		// writer stays null from then on.
            		writer = null;
	            	return;
	            }

	        	// Keeps only the first archive in the order DescendingFileComparator gives and
	        	// deletes the others.
	        	rotateLogs();
	        	
	            /** Recreate the log */
		        try {
					// Opening without append empties the log, whose contents are now in the zip.
					writer = new BufferedWriter(new FileWriter(LOG_FILE));
				}
		        catch (IOException e) {
		        	Log.d("Pro.ference", "Could not recreate log", e);
		        	writer = null;
				}
	        }
		}
	}
	
	/**
	 * Reads the three characters after the log path and its dot, so log.txt.042.zip gives 42.
	 * Throws a RuntimeException when those characters are not digits.
	 */
	static int getFileNumber(File logFile) {
		
        final int logLen = LOG_FILE.getAbsolutePath().length();
        String logPath = logFile.getAbsolutePath();
        String numString = logPath.substring(logLen + 1, logLen + 4);
        try {
        	return Integer.parseInt(numString);
        }
        catch (NumberFormatException e) {
        	throw new RuntimeException("Filename " + logPath + " invalid. Characters '" + numString + "' not digits");
        }
	}

	private void rotateLogs() {
		
        final File dir = LOG_FILE.getParentFile();
        
        final File[] logs = dir.listFiles(new ArchiveFilter());

        Arrays.sort(logs, new DescendingFileComparator(this));
        
        if (logs.length > 1) {
        	for (int i = 1; i < logs.length; i++) {
        		logs[i].delete();
        	}
        }
	}
	
	/**
	 * Every level goes to the same buffer with no level marker, so the file does not record
	 * severity.
	 */
	@Override
	public final void logVerbose(String txt) {
		addLine(txt);
	}
	
	@Override
	public final void logInfo(String txt) {
		addLine(txt);
	}
	
	@Override
	public final void debug(String txt) {
		addLine(txt);
	}
	
	@Override
	public final void logError(String txt) {
		addLine(txt);
	}
	
	@Override
	public final void logWarn(String txt) {
		addLine(txt);
	}

}
