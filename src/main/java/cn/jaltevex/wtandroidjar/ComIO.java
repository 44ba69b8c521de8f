package cn.jaltevex.wtandroidjar;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serial port of the board, used by Printer, SCL and RFReader. The line is set with stty. The
 * system property comio.root (empty by default) is put before every device path, so that
 * -Dcomio.root=/tmp/board opens /tmp/board/dev/ttySAC1 for /dev/ttySAC1.
 */
public class ComIO {
	public enum Baudrate {
		BAUD_38400(38400);

		final int rate;

		Baudrate(int rate) {
			this.rate = rate;
		}
	}

	private final String path;
	private FileInputStream in;
	private FileOutputStream out;

	public ComIO(String dev) {
		path = System.getProperty("comio.root", "") + dev;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(path);
		} catch (IOException e) {
			// No device: writes throw IOException and reads return 0.
			Log.e("ComIO", "cannot open " + path + ": " + e.getMessage());
		}
	}

	public void setSerialBaudrate(Baudrate baudrate) {
		setSerialBaudrate(baudrate.rate);
	}

	// Raw mode: no echo, no line buffering, no CR/LF translation.
	public void setSerialBaudrate(int baudrate) {
		stty("raw", "-echo", "" + baudrate);
	}

	public void enableRTS_CTS() {
		stty("crtscts");
	}

	public void disableRTS_CTS() {
		stty("-crtscts");
	}

	private void stty(String... settings) {
		if (out == null)
			return;
		String[] cmd = new String[settings.length + 3];
		cmd[0] = "stty";
		cmd[1] = "-F";
		cmd[2] = path;
		System.arraycopy(settings, 0, cmd, 3, settings.length);
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			if (p.waitFor() != 0)
				Log.e("ComIO", "stty failed on " + path);
		} catch (IOException | InterruptedException e) {
			Log.e("ComIO", "stty failed on " + path + ": " + e.getMessage());
		}
	}

	public void write(byte[] data) throws IOException {
		if (out == null)
			throw new IOException(path + " is not open");
		out.write(data);
		out.flush();
	}

	/**
	 * Waits up to timeoutMs for data, then reads what has arrived, up to len. Returns the count,
	 * 0 on time-out.
	 */
	public int read(byte[] buf, int off, int len, int timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (in != null && in.available() == 0 && System.currentTimeMillis() < end)
				Thread.sleep(5);
		} catch (IOException | InterruptedException e) {
			return 0;
		}
		return read(buf, off, len);
	}

	/**
	 * Reads what has arrived, up to len, without waiting. With buf null it throws away all the
	 * input that is waiting.
	 */
	public int read(byte[] buf, int off, int len) {
		try {
			int n = in == null ? 0 : in.available();
			if (buf == null) {
				buf = new byte[n];
				off = 0;
				len = n;
			}
			return n > 0 ? in.read(buf, off, Math.min(n, len)) : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	public void readFinish() {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		in = null;
		out = null;
	}
}
