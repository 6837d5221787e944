/*
 * Loads system.properties as UTF-8 from the class path in a static block the first time the class
 * is used. It then serves trimmed values, with optional defaults.
 */
package cn.com.talrolor.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings of system.properties on the class path, loaded once.
 */
public class SystemMessage {
	private static Logger logger = Logger.getLogger(SystemMessage.class);
	private static Properties props = new Properties();

	static {
		try {
			InputStream in = SystemMessage.class.getClassLoader().getResourceAsStream("system.properties");
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing file or a read error is only logged; from then on every getter returns
			// null or its default.
			logger.error("Failed to load system.properties", e);
		}
	}

	public static String getString(String key) {
		String value = props.getProperty(key);
		// Values are trimmed, so "6379 " and "6379" read the same.
		return value == null ? null : value.trim();
	}

	public static String getString(String key, String defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : value;
	}

	public static int getInteger(String key, int defaultValue) {
		String value = getString(key);
		// An absent or empty value gives the default. A non-numeric one such as "abc" throws
		// NumberFormatException.
		return value == null || "".equals(value) ? defaultValue : Integer.parseInt(value);
	}
}
