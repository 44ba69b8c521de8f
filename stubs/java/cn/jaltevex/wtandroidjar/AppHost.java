// The app's start: Robolectric, the Android host, runs MainActivity (see the class comment).
package cn.jaltevex.wtandroidjar;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: Robolectric hosts MainActivity, as Android does on the board.
 *
 *     mvn -B test -Dtest=AppHost -Dcomio.root=/tmp/board -Dclick=button2,button3,button3
 *
 * It plugs in the USB printer's stand-in (not with -Dusb=unplugged), builds MainActivity, clicks
 * in order the buttons named in -Dclick, lets the card timer poll three times and the receipt's
 * AsyncTask finish after each click, and prints the log lines and what editText1 and button3 show.
 * The serial devices' stand-ins are started before it (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterStandIn.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		if (!"unplugged".equals(System.getProperty("usb")))
			UsbPrinterStandIn.plugIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String name : System.getProperty("click", "").split(",")) {
			if (name.isEmpty())
				continue;
			activity.findViewById(activity.getResources().getIdentifier(name, "id",
					activity.getPackageName())).performClick();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			background.submit(() -> { }).get();
			System.out.println("\n" + name + " clicked: editText1 = \""
					+ ((EditText) activity.findViewById(R.id.editText1)).getText()
					+ "\", button3 = \"" + ((Button) activity.findViewById(R.id.button3)).getText() + "\"");
		}
		background.shutdown();
	}
}
