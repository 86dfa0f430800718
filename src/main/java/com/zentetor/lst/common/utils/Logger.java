/*
 * Appends text entries to a log file in the app's external files directory and keeps one backup
 * file, which replaces the previous backup once the current file passes 1 MiB. init must run first
 * so that both file paths are set. log, its tagged variants and log(Exception) all end in the same
 * locked path, which prefixes each entry with the thread id, checks the size for rotation and
 * appends the entry; delete takes the same lock.
 */
package com.zentetor.lst.common.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Logger {
    public static boolean enabled;
    public static boolean fileEnabled;
	
    /**
     * Path of the current log; logFileName1 receives the old contents after a rotation.
     */
    private static String logFileName;
    private static String logFileName1;
    private static Context context;

    private static Object lock = new Object();

    public static void init(Context context) {
        Logger.context = context;
        // getExternalFilesDir returns a File, and string concatenation uses its path, which gives
        // a path of the form dir/logs.txt.
        Logger.logFileName = Logger.context.getExternalFilesDir(null) + "/logs.txt";
        Logger.logFileName1 = Logger.context.getExternalFilesDir(null) + "/logs1.txt";
    }

    public static void log(String format, Object... args) {
    	synchronized(lock){
    		// format is a String.format pattern, so a bare % in it is parsed as a format
    		// specifier; log(Exception) avoids this by passing the trace text as an argument to
    		// "%s".
    		String text = String.format(format, args);
            text = text + "\r\n";

            // Each entry starts with the writing thread's id and a tab, for example "12\tD/Net:
            // done\r\n".
            text = Thread.currentThread().getId() + "\t" + text;
            File file = new File(logFileName);
            // 日志文件超过上限时，转存为备份文件
            if (file.length() > kLogFileSize) {
                // The old backup is deleted first so that the rename has no existing target; the
                // size check runs before the write, so a file can grow past the limit by one
                // entry.
                file = new File(logFileName1);
                file.delete();

                file = new File(logFileName);
                file.renameTo(new File(logFileName1));
            }

            write2File(logFileName, text);
    	}
    }

    /**
     * 1,048,576 bytes.
     */
    private static final int kLogFileSize = 1024 * 1024;
    
    /**
     * After the trace of e, the trace of each cause in the chain is printed again on its own, and
     * the whole text is logged as a single entry.
     */
    public static void log(Exception e) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        
        pw.close();
        
        try {
			writer.close();
		} catch (IOException e1) {
		}

        log("%s", writer.toString());
    }

    // Tagged entries, written through log with a level letter as in logcat ("D/tag: message").
    public static void debug(String tag, String message) {
        log("D/%s: %s", tag, message);
    }

    public static void info(String tag, String message) {
        log("I/%s: %s", tag, message);
    }

    public static void warn(String tag, String message) {
        log("W/%s: %s", tag, message);
    }

    public static void error(String tag, String message) {
        log("E/%s: %s", tag, message);
    }

    /**
     * Returns the files that exist among the current log and the backup, current first; the list
     * is empty when neither exists.
     */
    public static List<String> logFiless() {
        List<String> logFiles = new ArrayList<String>();
        File file = new File(logFileName);
        if (file.exists()) {
            logFiles.add(logFileName);
        }
        file = new File(logFileName1);
        if (file.exists()) {
            logFiles.add(logFileName1);
        }

        return logFiles;
    }

	/**
	 * Holding the lock keeps a deletion from running in the middle of a write or a rotation.
	 */
	public static void delete(String filePath) {
		synchronized(lock){
			File file = new File(filePath);
			file.delete();
		}
	}

    private static void write2File(String logFile, String text) {
        BufferedWriter writer = null;
        try {
            // The file is opened in append mode and closed for each entry, so nothing stays open
            // between calls; a failure is only printed to standard error.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
            writer.write(text);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
