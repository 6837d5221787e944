package cn.com.talrolor.util;

public class Tools {

	/**
	 * True when the text holds a character outside the Basic Multilingual Plane, such as an
	 * emoji, which needs utf8mb4.
	 */
	public static boolean containsEmoji(Object value) {
		if (value == null) {
			return false;
		}
		String text = value.toString();
		return text.codePointCount(0, text.length()) != text.length();
	}
}
