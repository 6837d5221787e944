package cn.com.talrolor.util;

public class ReplaceSignUtil {

	/**
	 * The text inside the first 【…】 of the content, or "" when there is none.
	 */
	public static String getContainsSign(String content) {
		String sign = between(content, "【", "】");
		return sign == null ? "" : sign;
	}

	/**
	 * The text inside the first [...] of the content, or null when there is none.
	 */
	public static String getContainsInterSign(String content) {
		return between(content, "[", "]");
	}

	private static String between(String content, String open, String close) {
		if (content == null) {
			return null;
		}
		int start = content.indexOf(open);
		if (start < 0) {
			return null;
		}
		int end = content.indexOf(close, start + open.length());
		return end < 0 ? null : content.substring(start + open.length(), end);
	}
}
