package cn.jaltevex.wtandroidjar;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Card reader on a serial port, driven by ASCII command lines that end in CRLF, as the scale.
 * Each command gets one reply line, ending in CRLF:
 * <ul>
 * <li>"CARD" asks for the card in the reader's field: "OK " and its number in hex, or "ER NOCARD".</li>
 * <li>"USER" asks for the user record on that card: "OK " and the user name in GBK, or "ER NOUSER".</li>
 * </ul>
 */
public class RFReader {
	public static final String DEV = "/dev/ttySAC3";
	public static final int BAUDRATE = 9600;
	private static final int TIMEOUT = 500;

	private ComIO comio;

	/** The user record of a card. */
	public static class CardUserInfo {
		public String userName;
	}

	public RFReader() {
		comio = new ComIO(DEV);
		comio.setSerialBaudrate(BAUDRATE);
	}

	/** The number of the card in the reader's field, -1 when there is none. */
	public long AntiCollision() {
		String reply = command("CARD");
		return reply == null ? -1 : Long.parseUnsignedLong(reply, 16);
	}

	/** The user record on the card, null when it can't be read. */
	public CardUserInfo readCardUserInfo() {
		String reply = command("USER");
		if (reply == null)
			return null;
		CardUserInfo info = new CardUserInfo();
		info.userName = reply;
		return info;
	}

	// Sends one command line; returns what follows "OK " in the reply, or null.
	private String command(String cmd) {
		comio.read(null, 0, 0);
		try {
			comio.write((cmd + "\r\n").getBytes("ASCII"));
		} catch (IOException e) {
			return null;
		}
		byte[] line = new byte[256];
		int n = 0;
		while (n < line.length && comio.read(line, n, 1, TIMEOUT) == 1) {
			if (line[n++] == '\n')
				break;
		}
		String reply = new String(line, 0, n, Charset.forName("GBK")).trim();
		return reply.startsWith("OK ") ? reply.substring(3) : null;
	}
}
