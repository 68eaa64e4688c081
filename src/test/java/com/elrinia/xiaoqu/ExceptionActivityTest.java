/*
 * Checks the app's uncaught-exception handling under Robolectric. An uncaught ConnectException
 * opens ExceptionActivity with a readable message, after which the process is killed. A handler
 * initialised without a context passes the exception on to the handler that was the default before
 * it.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ExceptionActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Test
	public void anUncaughtExceptionOpensTheCrashScreenWithItsMessage() {
		final Application app = (Application) context();
		// Call whichever handler is installed as the default, so the app's own handler is
		// exercised rather than a copy made in the test.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new ConnectException());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(app).getNextStartedActivity();
		ExceptionActivity activity = start(ExceptionActivity.class, intent);
		assertEquals("无法连接到服务器 app-server.example", ((TextView) activity.findViewById(R.id.text_message)).getText().toString());
		// After showing the screen, the handler kills its own process, as the shadow records.
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void withoutAContextTheExceptionGoesToThePreviousHandler() {
		// A one-element array so the lambda can record the exception it receives.
		final Throwable[] passed = { null };
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// init reads the current default as its previous handler, so the stub is installed around
		// the init call and the real default restored right after.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passed[0] = ex);
		DefaultExceptionHandler handler = new DefaultExceptionHandler();
		handler.init(null);
		Thread.setDefaultUncaughtExceptionHandler(previous);
		RuntimeException ex = new RuntimeException();
		// With a null context there is no crash screen to open, so the same exception object must
		// reach the stub.
		handler.uncaughtException(Thread.currentThread(), ex);
		assertSame(ex, passed[0]);
	}
}
