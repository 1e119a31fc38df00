package com.welvolio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app in Robolectric against the backend stand-in on localhost:8080 (the server_url setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		try {
			stubserver.StubServer.start(8080);
		} catch (BindException alreadyRunning) {
			// another sandbox of this JVM started it
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected VIVOApplication app() {
		return (VIVOApplication) RuntimeEnvironment.getApplication();
	}

	/** Stores a bound user the way the binding screen does (the stand-in's users 1380000000N have uid 100N, account 88000N). */
	protected void bind(String number) {
		Common.getUserInfo(app());
		Common.iMyPhoneNumber = number;
		Common.iPassword = "123456";
		Common.iUID = "100" + number.charAt(10);
		Common.iAccount = "88000" + number.charAt(10);
		Common.saveUserInfo(app());
	}

	protected boolean sent(String action) {
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** Lets the app's start load (contacts, call log) end inside the test, not after the sandbox is torn down. */
	@After
	public void settle() throws Exception {
		await(() -> sent(VIVOApplication.REFRESHCONTACTS));
	}

	/** Lets the main looper and the clock run until the condition holds (network answers arrive meanwhile). */
	protected void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** The next activity the app started, created and resumed. */
	protected Activity next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return start(intent);
	}

	protected Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
