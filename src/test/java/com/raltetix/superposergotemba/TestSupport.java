package com.raltetix.superposergotemba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.command.OpeningActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the local server, the app's start, and waiting for its background work. */
public final class TestSupport {

	/** Background tasks run one at a time, as AsyncTask's serial executor runs them. */
	private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
	/** Closed while a screen is being set up, so that no reply arrives inside Robolectric's own idling. */
	private static volatile CountDownLatch gate = new CountDownLatch(0);

	private TestSupport() {
	}

	/** Starts the local server (once) and reports GPS on, as a device would. */
	public static void startServer() {
		StubServer.ensureStarted();
		// The app keeps one progress dialog in a static; a test's dialog must not outlive it.
		CommonUtils.dismissProgressDialog();
		ShadowPausedAsyncTask.overrideExecutor(task -> TASKS.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				return;
			}
			task.run();
		}));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Runs the launcher as the app starts and returns the intent it opens the top screen with. */
	public static Intent launch() {
		startServer();
		OpeningActivity opening = setup(Robolectric.buildActivity(OpeningActivity.class));
		return shadowOf(opening).getNextStartedActivity();
	}

	/** Starts a screen with the settings the app's start hands on (extra "intentData"). */
	public static <T extends Activity> T open(Class<T> screen) {
		Intent started = launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(started);
		return setup(Robolectric.buildActivity(screen, intent));
	}

	/**
	 * Creates, starts and resumes a screen; its background replies are held until it is shown.
	 * (The top screen's scrolling info line reposts itself for ever, so after it is laid out the
	 * main looper is never idle: the tests step it, see waitFor.)
	 */
	public static <T extends Activity> T setup(ActivityController<T> controller) {
		gate = new CountDownLatch(1);
		try {
			return controller.setup().get();
		} finally {
			gate.countDown();
		}
	}

	/** Waits until the background tasks started so far have run and their replies have been handled. */
	public static void waitForTasks() {
		waitFor(() -> true);
		try {
			TASKS.submit(() -> { }).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		waitFor(() -> true);
	}

	/** Runs the main looper's due tasks and waits (10 s at most) for the background work until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long wallEnd = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < wallEnd) {
			ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
			for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}
}
