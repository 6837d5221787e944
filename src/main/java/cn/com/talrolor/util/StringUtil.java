package cn.com.talrolor.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class StringUtil {

	/**
	 * The national number of the phone number for the region countryCode, or null when it can't
	 * be parsed.
	 */
	public static String toRawNumber(String countryCode, String number) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			return util.getNationalSignificantNumber(util.parse(number, countryCode));
		} catch (NumberParseException e) {
			return null;
		}
	}
}
