/*
 * Drives MainActivity's buttons under Robolectric and checks what reaches the devices: serial jobs
 * go to StandIn processes whose device files lie under a temporary comio.root, and USB jobs go to
 * UsbPrinterStandIn. Results are read from the log, the screen's views or the bytes received. Each
 * click call builds a fresh activity, so nothing carries over between screens.
 */
package cn.jaltevex.wtandroidjar;

import static cn.jaltevex.wtandroidjar.PrinterTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The test screen's jobs, each through its button, against the devices' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterStandIn.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder board = new TemporaryFolder();

	@Before
	public void setUp() {
		// ComIO puts this property before every device path, so the activity opens the files
		// StandIn creates in the temporary folder.
		System.setProperty("comio.root", board.getRoot().getPath());
		// AsyncTasks then run inline on the clicking thread, so a job has finished by the time
		// performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private MainActivity click(int... ids) {
		// setup() takes the activity through create, start and resume; the ids are then clicked in
		// order on that one screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : ids)
			activity.findViewById(id).performClick();
		return activity;
	}

	private String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Returns the newest message under the tag; with nothing logged, get(-1) throws.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void paperStatus() throws Exception {
		try (StandIn printer = new StandIn("serial_printer.py", "/dev/ttySAC1")) {
			click(R.id.button2);
			assertEquals("true", lastLog("printerstatue"));
		}
		try (StandIn printer = new StandIn("serial_printer.py", "/dev/ttySAC1", "--no-paper")) {
			click(R.id.button2);
			assertEquals("false", lastLog("printerstatue"));
		}
		// With no StandIn running, the device file is missing, ComIO cannot open it, and the
		// status reads false.
		click(R.id.button2);
		assertEquals("false", lastLog("printerstatue"));
	}

	@Test
	public void cardReading() throws Exception {
		String[][] cards = { { "--card", "1A2B3C4D", "--user", "张三" }, { "--card", "FFFFFFFF" }, {} };
		// FFFFFFFF is parsed as an unsigned hex number, so it shows as 4294967295 and not -1. The
		// empty case gets ER NOCARD and shows the failure text.
		String[] shown = { "0张三", "0" + 0xFFFFFFFFL, "0寻卡失败" };
		for (int i = 0; i < cards.length; i++) {
			try (StandIn reader = new StandIn("card_reader.py", "/dev/ttySAC3", cards[i])) {
				MainActivity activity = click(R.id.button3);
				assertEquals("停止读卡", text(activity, R.id.button3));
				// One second of main-looper time lets the card timer poll once before the first
				// check.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				assertEquals(shown[i], text(activity, R.id.editText1));
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				activity.findViewById(R.id.button3).performClick();
				ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
				assertEquals("开始读卡", text(activity, R.id.button3));
				// Only the leading digit differs after stopping: replaceFirst swaps the first 0,
				// which in each expected string is its first character.
				assertEquals(shown[i].replaceFirst("0", "1"), text(activity, R.id.editText1));
			}
		}
	}

	@Test
	public void cardReadingStopsWithTheScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.button3).performClick();
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// No device runs here, and after destroy, three seconds of looper time must leave the
		// field as it started.
		assertEquals("", text(screen.get(), R.id.editText1));
	}

	@Test
	public void usbPrinterTestLine() throws Exception {
		UsbPrinterStandIn.plugIn();
		click(R.id.button4);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(bytes(0x1C, 0x26));
		expected.write("test1234\r\n".getBytes("GB2312"));
		expected.write(bytes(0x10, 0x04, 0x02));
		// The GB2312 line must sit between 1C 26 and the 10 04 02 request, as one exact byte run.
		assertArrayEquals(expected.toByteArray(), UsbPrinterStandIn.received.toByteArray());
		assertEquals("true", lastLog("status"));
	}

	@Test
	public void usbPrinterChineseText() throws Exception {
		UsbPrinterStandIn.plugIn();
		// Both clicks hit the same screen, and the bytes received across them are decoded as
		// GB2312.
		click(R.id.button5, R.id.Button03);
		assertEquals("测试test1234\r\n123abc测试\r\n", UsbPrinterStandIn.received.toString("GB2312"));
	}

	@Test
	public void serialPrinterVietnamese() throws Exception {
		try (StandIn printer = new StandIn("serial_printer.py", "/dev/ttySAC1")) {
			click(R.id.Button02);
			// The log writes a printable byte as its character, so page 93 shows as ']' and page
			// 94 as '^' after [1B 74]. Waiting for [1B 64][03] lets the whole job reach the log.
			String log = printer.awaitLog("[1B 64][03]");
			assertTrue(log, log.startsWith("[1C 2E]Ch[1B 74]][B5]o c[B8]c b[B9]n Jaltevex ![0A]\n"
					+ "[1B 74]][AE]i[D2]u [AE][E3] c[E3] ngh[DC]a r[BB]ng t[CA]t c[B6] ti[D5]ng vi[D6]t kh[AB]ng th[D3] "
					+ "[AE][AD][EE]c[0A]\n"));
			assertTrue(log, log.contains("\n[1B 74]^[B8] [BE] [CA] [1B 74]][A7] [1B 74]^[D0] [D5] [DD] [E3] [E8] [ED] "
					+ "[F3] [F8] [FD] J Q X[0A]\n"));
		}
	}

	@Test
	public void receipt() throws Exception {
		try (StandIn printer = new StandIn("serial_printer.py", "/dev/ttySAC1")) {
			click(R.id.button1);
			String log = printer.awaitLog("[1B 6D]");
			assertTrue(log, log.startsWith("[1B 40][10 04][02][1C 2E]"));
			assertTrue(log, log.contains("Sample Store Ltd"));
			assertTrue(log, log.contains("1 Product 19$10.00                        $50.00[1B 64][00]   Modifier 1"));
			assertTrue(log, log.endsWith("Thank You[1B 64][01]12345678[1B 64][01][1B 61][00][1B 64][05][1B 6D]"));
		}
		try (StandIn printer = new StandIn("serial_printer.py", "/dev/ttySAC1", "--no-paper")) {
			click(R.id.button1);
			// received(5) returns as soon as five bytes are there, so this pause is what gives any
			// further bytes time to show up. Without paper, only the init and the status request
			// may arrive.
			Thread.sleep(300);
			assertArrayEquals(bytes(0x1B, 0x40, 0x10, 0x04, 0x02), printer.received(5));
		}
	}
}
