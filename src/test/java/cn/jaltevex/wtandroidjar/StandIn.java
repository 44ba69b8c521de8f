package cn.jaltevex.wtandroidjar;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs a serial device's stand-in from stubs/ at its path under the comio.root property. */
class StandIn implements AutoCloseable {
	private static final Pattern HEX = Pattern.compile("\\[([0-9A-F]{2})(?: ([0-9A-F]{2}))?\\]\n?");
	private final Process process;
	private final StringBuffer log = new StringBuffer();

	StandIn(String script, String dev, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/" + script,
				System.getProperty("comio.root") + dev));
		cmd.addAll(Arrays.asList(args));
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (InputStream in = process.getInputStream()) {
				for (int c; (c = in.read()) >= 0;)
					log.append((char) c);
			} catch (Exception e) {
				// the stand-in ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		awaitLog("linked at");
	}

	/** Waits up to 5 s for the log to hold text; returns the log after its first line. */
	String awaitLog(String text) throws InterruptedException {
		for (int i = 0; i < 500 && log.indexOf(text) < 0; i++)
			Thread.sleep(10);
		assertTrue("stand-in log lacks " + text + ":\n" + log, log.indexOf(text) >= 0);
		return log.substring(log.indexOf("\n") + 1);
	}

	/** The bytes received, read back from the log, once at least n have come (or after 5 s). */
	byte[] received(int n) throws InterruptedException {
		byte[] bytes = decode();
		for (int i = 0; i < 500 && bytes.length < n; i++) {
			Thread.sleep(10);
			bytes = decode();
		}
		return bytes;
	}

	private byte[] decode() {
		String text = log.substring(log.indexOf("\n") + 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Matcher m = HEX.matcher(text);
		for (int i = 0; i < text.length();) {
			if (m.region(i, text.length()).lookingAt()) {
				out.write(Integer.parseInt(m.group(1), 16));
				if (m.group(2) != null)
					out.write(Integer.parseInt(m.group(2), 16));
				i = m.end();
			} else {
				out.write(text.charAt(i++));
			}
		}
		return out.toByteArray();
	}

	@Override
	public void close() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
