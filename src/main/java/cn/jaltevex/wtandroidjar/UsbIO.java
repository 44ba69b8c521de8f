package cn.jaltevex.wtandroidjar;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * USB link of the printer, through Android's USB host API: the device with the given vendor and
 * product id, its interface with a bulk OUT and a bulk IN endpoint. The device is opened for each
 * transfer and closed after it. No printer or no permission gives a negative count.
 */
public class UsbIO {
	private static final int WRITE_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 500;

	private static int vidPrn;
	private static int pidPrn;

	public static void setVidAndPidPrn(int vid, int pid) {
		vidPrn = vid;
		pidPrn = pid;
	}

	/** Sends the first len values as bytes; returns the count sent, negative on failure. */
	public static int sendDataPrn(int[] data, int len) {
		return transfer(data, len, false);
	}

	/**
	 * Sends the first len values as a request, then reads the reply into data from index 0;
	 * returns the count read, 0 or less when nothing came.
	 */
	public static int readDataPrn(int[] data, int len) {
		return transfer(data, len, true);
	}

	private static int transfer(int[] data, int len, boolean reply) {
		UsbManager manager = usbManager();
		UsbDevice device = null;
		if (manager != null) {
			for (UsbDevice d : manager.getDeviceList().values()) {
				if (d.getVendorId() == vidPrn && d.getProductId() == pidPrn)
					device = d;
			}
		}
		if (device == null || !manager.hasPermission(device)) {
			Log.e("UsbIO", "no printer " + vidPrn + ":" + pidPrn);
			return -1;
		}
		UsbInterface intf = null;
		UsbEndpoint out = null;
		UsbEndpoint in = null;
		for (int i = 0; i < device.getInterfaceCount() && (out == null || in == null); i++) {
			intf = device.getInterface(i);
			out = null;
			in = null;
			for (int e = 0; e < intf.getEndpointCount(); e++) {
				UsbEndpoint ep = intf.getEndpoint(e);
				if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
					continue;
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
					out = ep;
				else
					in = ep;
			}
		}
		if (out == null || in == null)
			return -1;
		UsbDeviceConnection connection = manager.openDevice(device);
		if (connection == null)
			return -1;
		try {
			if (!connection.claimInterface(intf, true))
				return -1;
			byte[] buf = new byte[len];
			for (int i = 0; i < len; i++)
				buf[i] = (byte) data[i];
			int n = connection.bulkTransfer(out, buf, len, WRITE_TIMEOUT);
			if (!reply || n < 0)
				return n;
			buf = new byte[data.length];
			n = connection.bulkTransfer(in, buf, buf.length, READ_TIMEOUT);
			for (int i = 0; i < n; i++)
				data[i] = buf[i] & 0xFF;
			return n;
		} finally {
			connection.releaseInterface(intf);
			connection.close();
		}
	}

	// UsbIO has no Context: the running Application gives the UsbManager.
	private static UsbManager usbManager() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return app == null ? null : (UsbManager) app.getSystemService(Context.USB_SERVICE);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
