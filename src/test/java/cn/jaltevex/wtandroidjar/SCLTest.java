/*
 * Checks SCL against a scale.py StandIn with a gross weight of 1.25. It covers the command lines
 * the scale receives, and the weight frames, replies and errors that read_standard puts into a
 * 22-byte buffer.
 */
package cn.jaltevex.wtandroidjar;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The scale's commands and readings, against the scale's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SCLTest {
	@Rule
	public TemporaryFolder board = new TemporaryFolder();
	private StandIn standIn;
	private SCL scl;
	private final byte[] result = new byte[22];

	@Before
	public void start() throws Exception {
		System.setProperty("comio.root", board.getRoot().getPath());
		standIn = new StandIn("scale.py", "/dev/ttySAC2", "--gross", "1.25");
		scl = new SCL("/dev/ttySAC2");
	}

	@After
	public void stop() throws Exception {
		scl.SCL_close();
		standIn.close();
	}

	// Reads until read_standard gives the wanted kind (0 weight, 1 reply, 2 error).
	private void readUntil(int kind) {
		for (int i = 0; i < 100; i++) {
			if (scl.read_standard(result) == kind)
				return;
		}
		throw new AssertionError("no reading of kind " + kind);
	}

	private String text(int from, int to) {
		return new String(result, from, to - from);
	}

	@Test
	public void commandsGoOutAsLines() throws Exception {
		// The comma locale shows that numbers go out with a point anyway: 2.5 becomes 2.500, while
		// 9.8 stays 9.8.
		Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
		scl.send_zero();
		scl.calibration_range(2.5);
		scl.calibration_gravity(9.8);
		scl.send_ytare(0.5);
		scl.send_other(1, 2, 3, 4);
		scl.send_parameter(1, 2, 3, 4, 5, 6);
		scl.PAUSE();
		scl.RESUME();
		// Each command is one CRLF-ended line. send_other joins its values with no spaces, and
		// send_parameter puts a space after each value.
		standIn.awaitLog("ZERO[0D][0A]\nCALL 2.500[0D][0A]\nGSET 9.8[0D][0A]\nYTARE 0.500[0D][0A]\n"
				+ "PSET1234[0D][0A]\nSETALL 1 2 3 4 5 6 [0D][0A]\nPAUSE[0D][0A]\nRESUME[0D][0A]\n");
	}

	@Test
	public void weightFramesCarryTheStateNetAndTare() {
		readUntil(0);
		assertEquals("S 1.250P 0.000", text(0, 14));
		scl.send_tare();
		// Frames sent before the tare may still be waiting, so reading goes on until bytes 8-13
		// show the tare of 1.250.
		for (int i = 0; i < 100 && !text(8, 14).equals(" 1.250"); i++)
			readUntil(0);
		assertEquals("S 0.000P 1.250", text(0, 14));
	}

	@Test
	public void repliesAndTimeOuts() {
		scl.calibration_zero();
		readUntil(1);
		assertEquals("R CALZ OK\r\n", text(0, 11));
		scl.PAUSE();
		readUntil(2);
		assertEquals('E', result[0]);
		// Once paused, a further read still gives kind 2.
		assertEquals(2, scl.read_standard(result));
	}
}
