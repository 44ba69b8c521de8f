/*
 * Runs UsbPrinter's calls against UsbPrinterStandIn, the shadow named in @Config, and compares the
 * bytes it received with hand-built runs. Every test but unpluggedPrinterFails calls plugIn first.
 * JUnit makes a new instance for each test, so each test also gets a new UsbPrinter.
 */
package cn.jaltevex.wtandroidjar;

import static cn.jaltevex.wtandroidjar.PrinterTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/** The USB printer's library calls, against the USB printer's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterStandIn.class)
public class UsbPrinterTest {
	private final UsbPrinter printer = new UsbPrinter(0x10fc, 0x15d0);

	@Test
	public void vietnameseTextSwitchesCodePages() {
		UsbPrinterStandIn.plugIn();
		assertTrue(printer.PRN_Print("Xin chào Ông Ánh", "vietnam"));
		// Ô (0xA4) needs no switch, because à left page 93 selected. Á takes á's byte 0xB8 on page
		// 94, and ASCII passes through unchanged.
		assertArrayEquals(bytes('X', 'i', 'n', ' ', 'c', 'h', 0x1B, 0x74, 93, 0xB5, 'o', ' ', 0xA4, 'n', 'g', ' ',
				0x1B, 0x74, 94, 0xB8, 'n', 'h', 0x0A), UsbPrinterStandIn.received.toByteArray());
	}

	@Test
	public void rasterImageFromABitmap() {
		UsbPrinterStandIn.plugIn();
		Bitmap bmp = Bitmap.createBitmap(9, 1, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		bmp.setPixel(0, 0, Color.BLACK);
		bmp.setPixel(8, 0, Color.BLACK);
		assertTrue(printer.PRN_PrintDotBitmap1(bmp, 1, 0));
		// A row of 9 dots takes 2 bytes. Dots 0 and 8 each set the top bit of their byte, giving
		// 80 80, and alignment 1 goes out as 1B 61 01.
		assertArrayEquals(bytes(0x1B, 0x61, 1, 0x1B, 0x33, 0, 0x1D, 0x76, 0x30, 0, 2, 0, 1, 0, 0x80, 0x80, 10, 13),
				UsbPrinterStandIn.received.toByteArray());
	}

	@Test
	public void storedBitmapsFromAFileAndABitmap() throws Exception {
		UsbPrinterStandIn.plugIn();
		assertTrue(printer.PRN_DefineNVBmp(new String[] { "src/test/resources/lion.bmp" }, 1));
		assertTrue(printer.PRN_DefineNVBmp(PrinterTest.corners()));
		assertArrayEquals(PrinterTest.storedBitmaps(), UsbPrinterStandIn.received.toByteArray());
	}

	@Test
	public void qrCodeOfMultiByteTextAndUnknownCharset() throws Exception {
		UsbPrinterStandIn.plugIn();
		assertFalse(printer.PRN_Print("test", "no-such-charset"));
		String text = "码".repeat(100);
		assertTrue(printer.PRN_PrintQRCode(text, 4));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Each 码 is 3 UTF-8 bytes, so the data is 300 bytes, and the length 303 splits into 303 %
		// 256 = 47 and 1. The unknown charset sent nothing before this.
		expected.write(bytes(0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x31, 0, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 4,
				0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x33, 0x1D, 0x28, 0x6B, 303 % 256, 1, 0x31, 0x50, 0x30));
		expected.write(text.getBytes("UTF-8"));
		expected.write(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30));
		assertArrayEquals(expected.toByteArray(), UsbPrinterStandIn.received.toByteArray());
	}

	@Test
	public void barcodeLengthRules() {
		UsbPrinterStandIn.plugIn();
		assertFalse(printer.PRN_PrintBarCode(3, "123"));
		// Type 70 refuses three digits but takes four, which are sent after the length 4.
		assertFalse(printer.PRN_PrintBarCode(70, "123"));
		assertTrue(printer.PRN_PrintBarCode(70, "1234"));
		assertArrayEquals(bytes(0x1D, 0x6B, 70, 4, '1', '2', '3', '4'), UsbPrinterStandIn.received.toByteArray());
	}

	@Test
	public void statusDrawerAndSerialNumberAreReadBack() {
		UsbPrinterStandIn.plugIn();
		assertEquals(0x12, printer.PRN_GetStatus(2));
		// Starting at -1 shows that PRN_GetStatusDrw wrote the pin state: 1 before the drawer
		// opens, 0 after.
		byte[] pinmode = { -1 };
		assertTrue(printer.PRN_GetStatusDrw(pinmode));
		assertEquals(1, pinmode[0]);
		assertTrue(printer.PRN_OpenDrw());
		assertTrue(printer.PRN_GetStatusDrw(pinmode));
		assertEquals(0, pinmode[0]);
		assertTrue(printer.PRN_SetSN("SN42"));
		assertEquals("SN42", printer.PRN_GetSN().trim());
	}

	@Test
	public void unpluggedPrinterFails() {
		// With nothing plugged in, every call fails, giving false, or -1 for the status.
		assertFalse(printer.PRN_Print("test", "gb2312"));
		assertFalse(printer.PRN_GetPaperStatus());
		assertEquals(-1, printer.PRN_GetStatus(2));
	}
}
