/*
 * Handles uncaught exceptions by writing the stack trace to the private file "error_log", reading
 * it back as text and sending it through ErrorReporter.reportStackTrace to the server host. The
 * handling flag limits reporting to the first exception that reaches this handler. The outer
 * finally always calls the default handler afterwards, so normal crash behaviour is kept.
 */
package com.raltetix.superposergotemba.utils;

import android.content.Context;

import com.raltetix.superposergotemba.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

final class ErrorLogHandler implements Thread.UncaughtExceptionHandler {

	final ApplicationBase application;
	final Thread.UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Set before the first report; later exceptions go straight to the default handler.
	 */
	private boolean handling;

	ErrorLogHandler(ApplicationBase application, Thread.UncaughtExceptionHandler defaultHandler) {
		this.application = application;
		this.defaultHandler = defaultHandler;
		
		handling = false;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {

		try {
			PrintWriter writer = null;
			InputStreamReader ir = null;
			
			if (!handling) {
				
				handling = true;
				
				String data = "";
				
				try {
	
					// MODE_PRIVATE overwrites the file, so it holds only the latest trace.
					writer = new PrintWriter(
						application.openFileOutput("error_log", Context.MODE_PRIVATE ));
					
			        throwable.printStackTrace(writer);
			        
			        // Closing flushes the trace before the file is read back.
			        writer.close();
			
			        ir = new InputStreamReader(application.openFileInput("error_log"));
			
			        int read;
			        while((read = ir.read()) != -1) {
			            data += ( (char)read);
			        }
			        ir.close();
				} catch (Exception ignored) {
					//ログを読めなかった場合は送信しない
					return;
				} finally {
			        if (writer != null) {
			        	writer.close();
			        }
			        
			        if (ir != null) {
			        	try {
			        		ir.close();
			        	} catch (IOException irc) {
			        		//IOException無視
			        	}
			        }
				}

				// Reached only when the write and the read both succeeded; on a failure the early
				// return still passes through the outer finally.
				ErrorReporter.reportStackTrace(
					application.getString(R.string.server_host) + "/", 
					"uncaughtExceptionHandler", 
					data);
			}
		
		} finally {
			
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
