// Stand-in for the USB receipt printer, a device that is not rebuilt (see the class comment).
package cn.jaltevex.wtandroidjar;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the USB receipt printer (vendor 0x10fc, product 0x15d0), a device on the host's bus
 * that is not rebuilt. Under Robolectric it shadows UsbDeviceConnection (register it with
 * {@code @Config(shadows = UsbPrinterStandIn.class)}), and {@link #plugIn()} puts the printer on
 * the bus: one interface, bulk OUT 0x01 and bulk IN 0x81. It keeps what it is sent and prints it
 * as the serial printer's stand-in does. It answers DLE EOT n with its status (0x12 with paper;
 * for n = 1 the drawer's state, 0x16 once ESC p has opened it) and FS s with the serial number
 * that FS r stored; nothing else.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPrinterStandIn extends ShadowUsbDeviceConnection {
	/** All that the printer has been sent since it was plugged in. */
	public static final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private static final ByteArrayOutputStream reply = new ByteArrayOutputStream();
	private static final ByteArrayOutputStream snBuf = new ByteArrayOutputStream();
	private static byte[] sn;
	private static boolean drawerOpen;
	private static String state;
	private static int prefix;

	public static void plugIn() {
		received.reset();
		reply.reset();
		sn = new byte[0];
		drawerOpen = false;
		state = null;
		prefix = -1;
		UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		intf.setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 50);
		config.setInterfaces(new UsbInterface[] { intf });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x10fc, 0x15d0, 0, 0, 0,
				"stand-in", "USB printer", "1.0", new UsbConfiguration[] { config }, "0001",
				false, false, false, false, false).build(new IUsbSerialReader.Default());
		UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
		Shadows.shadowOf(manager).addOrUpdateUsbDevice(device, true);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
			byte[] r = reply.toByteArray();
			reply.reset();
			int n = Math.min(length, r.length);
			System.arraycopy(r, 0, buffer, 0, n);
			return n > 0 ? n : -1;
		}
		received.write(buffer, 0, length);
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < length; i++) {
			int b = buffer[i] & 0xFF;
			take(b);
			if (prefix >= 0) {
				log.append(String.format("[%02X %02X]", prefix, b));
				prefix = -1;
			} else if (b == 0x10 || b == 0x1B || b == 0x1C || b == 0x1D) {
				prefix = b;
			} else if (b >= 0x20 && b < 0x7F) {
				log.append((char) b);
			} else {
				log.append(String.format("[%02X]", b)).append(b == 0x0A ? "\n" : "");
			}
		}
		System.out.print(log);
		System.out.flush();
		return length;
	}

	private static void take(int b) {
		String s = state;
		state = null;
		if ("DLE".equals(s)) {
			state = b == 0x04 ? "EOT" : null;
		} else if ("EOT".equals(s)) {
			reply.write(b == 1 && drawerOpen ? 0x16 : 0x12);
		} else if ("FS".equals(s)) {
			state = b == 0x72 ? "SN" : b == 0x73 ? "FS s" : null;
			snBuf.reset();
		} else if ("FS s".equals(s)) {
			if (b == 0x0D)
				reply.write(sn, 0, sn.length);
		} else if ("SN".equals(s)) {
			state = b == 0 ? "SN end" : "SN";
			if (b != 0)
				snBuf.write(b);
		} else if ("SN end".equals(s)) {
			if (b == 0x0D || b == 0x0A)
				sn = snBuf.toByteArray();
		} else if ("ESC".equals(s)) {
			drawerOpen |= b == 0x70;
		} else if (b == 0x10) {
			state = "DLE";
		} else if (b == 0x1C) {
			state = "FS";
		} else if (b == 0x1B) {
			state = "ESC";
		}
	}
}
