package cn.jaltevex.wtandroidjar;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

/**
 * Character tables for PRN_Print: the two halves of TCVN-3 (TCVN 5712, VN3), which the printers
 * hold as two code pages, and code page 866. Each maps a one-character String to its byte.
 */
public class CharsetMap {
	// The lower-case letters with a tone mark, in the order of their bytes below.
	private static final String TONED = "àảãáạằẳẵắặầẩẫấậèẻẽéẹềểễếệìỉĩíịòỏõóọồổỗốộờởỡớợùủũúụừửữứựỳỷỹýỵ";

	/** The main TCVN-3 page: the lower-case letters and the capitals Ă Â Ê Ô Ơ Ư Đ. */
	public static final HashMap<String, Byte> vietnam_1 = map("ăâđêôơư" + TONED + "ĂÂÊÔƠƯĐ",
			0xA8, 0xA9, 0xAE, 0xAA, 0xAB, 0xAC, 0xAD,
			0xB5, 0xB6, 0xB7, 0xB8, 0xB9, 0xBB, 0xBC, 0xBD, 0xBE, 0xC6, 0xC7, 0xC8, 0xC9, 0xCA, 0xCB,
			0xCC, 0xCE, 0xCF, 0xD0, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xDC, 0xDD, 0xDE,
			0xDF, 0xE1, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0xEA, 0xEB, 0xEC, 0xED, 0xEE,
			0xEF, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 0xF6, 0xF7, 0xF8, 0xF9, 0xFA, 0xFB, 0xFC, 0xFD, 0xFE,
			0xA1, 0xA2, 0xA3, 0xA4, 0xA5, 0xA6, 0xA7);

	/** The capitals page: each capital with a tone mark, at the byte of its lower-case twin. */
	public static final HashMap<String, Byte> vietnam_2 = new HashMap<String, Byte>();

	/** Code page 866 above 0x7F (Cyrillic, box drawing, ...). */
	public static final HashMap<String, Byte> cp866Map = new HashMap<String, Byte>();

	static {
		for (int i = 0; i < TONED.length(); i++) {
			String c = TONED.substring(i, i + 1);
			vietnam_2.put(c.toUpperCase(Locale.ROOT), vietnam_1.get(c));
		}
		Charset cp866 = Charset.forName("IBM866");
		for (int b = 0x80; b <= 0xFF; b++) {
			cp866Map.put(new String(new byte[] { (byte) b }, cp866), (byte) b);
		}
	}

	private static HashMap<String, Byte> map(String chars, int... bytes) {
		HashMap<String, Byte> m = new HashMap<String, Byte>();
		for (int i = 0; i < chars.length(); i++) {
			m.put(chars.substring(i, i + 1), (byte) bytes[i]);
		}
		return m;
	}
}
