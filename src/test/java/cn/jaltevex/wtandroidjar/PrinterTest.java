/*
 * Calls the serial Printer's methods and compares the bytes logged by a serial_printer.py StandIn
 * with hand-built runs; one test reads a serial number back. A fresh StandIn and Printer come up
 * before each test and close after it. The static helpers bytes, corners and storedBitmaps are
 * shared with UsbPrinterTest, which expects the same bitmap bytes over USB.
 */
package cn.jaltevex.wtandroidjar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The serial printer's library calls, against the printer's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	@Rule
	public TemporaryFolder board = new TemporaryFolder();
	private StandIn standIn;
	private Printer printer;

	@Before
	public void start() throws Exception {
		System.setProperty("comio.root", board.getRoot().getPath());
		// The StandIn starts first and waits for its "linked at" line, so the device file exists
		// when Printer's ComIO opens it. In the other order the open fails and writes throw.
		standIn = new StandIn("serial_printer.py", "/dev/ttySAC1");
		printer = new Printer("/dev/ttySAC1", ComIO.Baudrate.BAUD_38400);
	}

	@After
	public void stop() throws Exception {
		// The printer's port is closed before the StandIn process is ended.
		printer.PRN_Close();
		standIn.close();
	}

	static byte[] bytes(int... values) {
		// The cast keeps each int's low byte, so literals such as 0xB5 can be written unsigned.
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void controlCommandsReachThePrinter() throws Exception {
		printer.PRN_Init();
		printer.PRN_EnableChinese();
		printer.PRN_DisableChinese();
		printer.PRN_EnableFontDoubleHeight();
		printer.PRN_EnableFontDoubleWidth();
		printer.PRN_EnableDoubleWidthandHeight();
		printer.PRN_EnableFontUnderline();
		printer.PRN_CutPaper();
		printer.PRN_HalfCutPaper();
		// The bytes must arrive in call order, with nothing between the commands.
		byte[] expected = bytes(0x1B, 0x40, 0x1C, 0x26, 0x1C, 0x2E, 0x1B, 0x21, 0x10, 0x1D, 0x21, 0x01,
				0x1B, 0x21, 0x20, 0x1D, 0x21, 0x11, 0x1B, 0x21, 0x80, 0x1B, 0x69, 0x1B, 0x6D);
		assertArrayEquals(expected, standIn.received(expected.length));
	}

	@Test
	public void vietnamese2AndCp866TextGoOutAsTheirCodePages() throws Exception {
		printer.PRN_Print("Ấn Độ", "vietnam-2");
		printer.PRN_Print("Мир", "", false);
		// Ấ takes ấ's byte 0xCA under page 27, while Đ (0xA7) and ộ (0xE9) go under page 26. The
		// empty charset sends Мир as code page 866 bytes 8C A8 E0, and the run ends there with no
		// 0x0A.
		byte[] expected = bytes(0x1B, 0x74, 27, 0xCA, 'n', ' ', 0x1B, 0x74, 26, 0xA7, 0xE9,
				0x0A, 0x8C, 0xA8, 0xE0);
		assertArrayEquals(expected, standIn.received(expected.length));
	}

	@Test
	public void longVietnameseTextAndUnknownCharsets() throws Exception {
		assertTrue(printer.PRN_Print("àÀ".repeat(150), "vietnam"));
		assertTrue(printer.PRN_Print("àÀ", "vietnam-2"));
		assertFalse(printer.PRN_Print("test", "no-such-charset"));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// The page changes with every character, so each à and À switches, to 93 and then 94. All
		// 300 characters arrive, 1200 bytes, before the 0x0A.
		for (int i = 0; i < 150; i++)
			expected.write(bytes(0x1B, 0x74, 93, 0xB5, 0x1B, 0x74, 94, 0xB5));
		// vietnam-2 puts the same two letters on pages 26 and 27. The unknown charset returned
		// false and adds nothing.
		expected.write(bytes(0x0A, 0x1B, 0x74, 26, 0xB5, 0x1B, 0x74, 27, 0xB5, 0x0A));
		assertArrayEquals(expected.toByteArray(), standIn.received(expected.size()));
	}

	// lion.bmp is 16 x 2: row 0 has its first 8 pixels black, row 1 every other pixel.
	@Test
	public void storedBitmapsFromAFileAndABitmap() throws Exception {
		assertTrue(printer.PRN_DefineNVBmp(new String[] { "src/test/resources/lion.bmp" }, 1));
		assertTrue(printer.PRN_DefineNVBmp(corners()));
		byte[] expected = storedBitmaps();
		assertArrayEquals(expected, standIn.received(expected.length));
	}

	// 9 x 9, white with (0, 0) and (8, 8) black.
	static Bitmap corners() {
		Bitmap bmp = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		bmp.setPixel(0, 0, Color.BLACK);
		bmp.setPixel(8, 8, Color.BLACK);
		return bmp;
	}

	// FS q for lion.bmp, then for corners(): a column's bytes top down, columns padded to 8 dots.
	static byte[] storedBitmaps() throws Exception {
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// For lion, the sizes 2 and 1 count 8-dot units. Columns 0-7 give 0xC0 or 0x80 by parity
		// and columns 8-15 give 0x40 or 0. For corners, 9 x 9 pads to 16 x 16 with two bytes per
		// column, and the 0x80 at data byte 17 is dot (8, 8).
		expected.write(bytes(0x1C, 0x71, 1, 2, 0, 1, 0, 0xC0, 0x80, 0xC0, 0x80, 0xC0, 0x80, 0xC0, 0x80,
				0x40, 0, 0x40, 0, 0x40, 0, 0x40, 0, 0x1C, 0x71, 1, 2, 0, 2, 0, 0x80));
		expected.write(new byte[16]);
		expected.write(0x80);
		expected.write(new byte[14]);
		return expected.toByteArray();
	}

	@Test
	public void rasterImageFromAFile() throws Exception {
		assertTrue(printer.PRN_PrintDotBitmap1("src/test/resources/lion.bmp", 0, 0));
		// Alignment 0 goes out as 1B 61 00. Each 16-dot row is sent as 3 bytes: FF 00 00, then AA
		// AA 00.
		byte[] expected = bytes(0x1B, 0x61, 0, 0x1B, 0x33, 0, 0x1D, 0x76, 0x30, 0, 3, 0, 2, 0,
				0xFF, 0, 0, 0xAA, 0xAA, 0);
		assertArrayEquals(expected, standIn.received(expected.length));
	}

	@Test
	public void convertToBlackWhiteMakesDarkPixelsBlack() {
		Bitmap bmp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bmp.setPixel(0, 0, Color.WHITE);
		bmp.setPixel(1, 0, Color.rgb(20, 20, 20));
		Bitmap bw = Printer.convertToBlackWhite(bmp, 128);
		// Alpha is masked off. rgb(20, 20, 20) falls below the 128 threshold and turns black.
		assertEquals(0xFFFFFF, bw.getPixel(0, 0) & 0xFFFFFF);
		assertEquals(0x000000, bw.getPixel(1, 0) & 0xFFFFFF);
	}

	@Test
	public void barcodeLengthRulesAndQrCode() throws Exception {
		// Types 67 and 5 refuse three digits and send nothing. Type 2 ends its data with 0, while
		// type 73 puts the length 2 before the data.
		assertFalse(printer.PRN_PrintBarCode(67, "123"));
		assertFalse(printer.PRN_PrintBarCode(5, "123"));
		assertTrue(printer.PRN_PrintBarCode(2, "123456789012"));
		assertTrue(printer.PRN_PrintBarCode(73, "AB"));
		// For "AB", the length bytes 5, 0 are the data length plus 3, and the 4 after 0x43 is the
		// method's second argument.
		assertTrue(printer.PRN_PrintQRCode("AB", 4));
		byte[] expected = bytes(0x1D, 0x6B, 2, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1', '2', 0,
				0x1D, 0x6B, 73, 2, 'A', 'B',
				0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 4, 0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x31, 0,
				0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x33, 0x1D, 0x28, 0x6B, 5, 0, 0x31, 0x50, 0x30, 'A', 'B',
				0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30);
		assertArrayEquals(expected, standIn.received(expected.length));
	}

	@Test
	public void serialNumberRoundTrip() {
		assertTrue(printer.PRN_SetSN("SN2026"));
		// The reply is compared after trim, so blanks or line ends around the number don't count.
		assertEquals("SN2026", printer.PRN_GetSN().trim());
	}
}
