/*
 * Checks the uncaught-exception handler that the application installs in onCreate. A handler that
 * records what it receives is set as the default first, and then a thread dies with the given
 * exception. The app's handler must write the trace to the private file error_log, pass the same
 * exception on to the handler it replaced, and send a report that TestSupport's server lists at
 * /logs. The default handler saved when the test is created is put back after each test.
 */
package com.raltetix.superposergotemba.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash report the application installs at its start. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogHandlerTest {

	/**
	 * Captured when the test instance is built, before any test changes the default.
	 */
	final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	static String read(InputStream in) {
		// With the \A delimiter, next() returns the whole stream as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void uncaughtExceptionIsWrittenSentAndPassedOn() throws Exception {
		// The expected text is the report with spaces removed and the line break and tab before
		// "at" each shown as an underscore.
		crashIsReported(new IllegalStateException("siren failed"), "java.lang.IllegalStateException:sirenfailed__atcom.raltetix.");
	}

	@Test
	public void messageWithQuotesIsSentReadably() throws Exception {
		// The quotes from the message must arrive as they are.
		crashIsReported(new NumberFormatException("For input string: \"Gotemba88\""), "java.lang.NumberFormatException:Forinputstring:\"Gotemba88\"__atcom.raltetix.");
	}

	private void crashIsReported(RuntimeException crash, String logged) throws Exception {
		TestSupport.startServer();
		Throwable[] passedOn = new Throwable[1];
		// Set before onCreate so that the app's handler wraps this one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e); // the platform's handler
		Application app = RuntimeEnvironment.getApplication();
		app.onCreate(); // the app's start installs its handler in front of it

		// The exception is thrown on another thread so it reaches the default handler without
		// failing the test thread.
		Thread worker = new Thread(() -> {
			throw crash;
		});
		worker.start();
		// join returns after the dying thread has run the handler, so passedOn is already set.
		worker.join();

		assertSame(crash, passedOn[0]);
		// The file starts with the exception's toString, a newline, a tab and "at ".
		assertTrue(read(app.openFileInput("error_log")).startsWith(crash + "\n\tat "));
		String logs = app.getString(R.string.server_host) + "/logs";
		assertTrue(TestSupport.waitFor(() -> {
			try {
				// Polls the server's JSON until its logs array holds an entry with
				// "uncaughtExceptionHandler&" and the expected text. Any read or parse error
				// counts as not there yet.
				JSONArray sent = new JSONObject(read(new URL(logs).openStream())).getJSONArray("logs");
				for (int i = 0; i < sent.length(); i++) {
					if (sent.getString(i).contains("uncaughtExceptionHandler&" + logged)) return true;
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
