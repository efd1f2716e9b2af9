/*
 * Formats doubles for display and parses user input that may end in K or M, using only static,
 * lazily created formatters. initFormats builds the locale-based full and percent formats on the
 * first call that needs them. formatWithSuffix builds the compact DecimalFormat set from patterns
 * in table s on its own first call. formatCompact scales a value by powers of a thousand, and
 * formatWithSuffix then picks a pattern by the size of the scaled value.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Turns a number into a nice formatted string.
 */
public class NumberFormatter {
	
	private static final NumberFormat numberFormat;

	private static NumberFormat fullFormat;
	private static NumberFormat percentFormat;
	private static DecimalFormat largeFormat;
	private static DecimalFormat mediumFormat;
	private static DecimalFormat smallFormat;
	private static DecimalFormat tinyFormat;
	private static DecimalFormat microFormat;
	private static final StringBuilder builder;
	
	/**
	 * Both formats use the LocalizedStrings locale, so parsing accepts that locale's separators.
	 * The full format shows at most six fraction digits and the percent format rounds to whole
	 * percents.
	 */
	private static void initFormats() {
		Locale locale = LocalizedStrings.getLocale();
		fullFormat = NumberFormat.getInstance(locale);
		fullFormat.setMaximumFractionDigits(6);
		percentFormat = NumberFormat.getPercentInstance(locale);
		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Formats a number and either returns complete detail or a compact
	 * representation.
	 */
	public static String formatNumber(double value, boolean compact) {
		// Zero becomes an empty string in both modes.
		if (value == 0) {
			return "";
		}
		if (compact) {
			return formatCompact(value);
		} else {
			if (fullFormat == null) {
				initFormats();
			}
			return fullFormat.format(value);
		}
	}
	
	public static String formatCompact(double value) {
		if (value == 0) {
			return "";
		}
		// Here the exponent is rounded down to a multiple of three. For example, 2.5e16 gives
		// log10 of about 16.4, so mag is 15, and 25 is formatted and then combined with 15 through
		// pattern s[7].
		if (value > 1e15) {
			int mag = 3*(int)(Math.log10(value)/3);
			return String.format(s[7], formatWithSuffix(value/Math.pow(10, mag), ""), mag);
		} else
		if (value > 950*1e9) {
			return formatWithSuffix(value/1e12, "");
		} else
		if (value > 950*1e6) {
			return formatWithSuffix(value/1e9, "");
		} else
		if (value > 950*1e3) {
			return formatWithSuffix(value/1e6, "");
		} else
		if (value > 950) {
			return formatWithSuffix(value/1e3, "");
		} else 
		{
			return formatWithSuffix(value, "");
		}
	}
	
	/**
	 * The pattern is chosen by falling through thresholds from largest to smallest. Values of
	 * 0.001 or less return s[6], and so does any negative value, because every threshold test
	 * fails for it.
	 */
	private static String formatWithSuffix(double value, String suffix) {
		if (value == 0) {
			return "";
		}
		if (largeFormat == null) {
			largeFormat = new DecimalFormat(s[9]);
			mediumFormat = new DecimalFormat(s[1]);
			smallFormat = new DecimalFormat(s[2]);
			tinyFormat = new DecimalFormat(s[8]);
			microFormat = new DecimalFormat(s[10]);
		}
		if (value > 20) {
			return largeFormat.format(value) + suffix;
		}
		// With an empty suffix, which every call shown passes, (10,20] uses the (2,10] pattern and
		// (1,2] uses the (0.2,1] pattern.
		if (value > 10) {
			return (suffix.length() == 0)
					? mediumFormat.format(value) + suffix
					: largeFormat.format(value) + suffix; 
		}
		if (value > 2) {
			return mediumFormat.format(value) + suffix;
		}
		if (value > 1) {
			return (suffix.length() == 0)
					? smallFormat.format(value) + suffix
					: mediumFormat.format(value) + suffix; 
		}
		if (value > 0.2) {
			return smallFormat.format(value) + suffix;
		}
		if (value > 0.02) {
			return tinyFormat.format(value) + suffix;
		}
		if (value > 0.001) {
			return microFormat.format(value) + suffix;
		}
		return s[6];
	}
	
	
	// a value of 1 is 100%
	public static String formatPercent(double value) {
		// Zero returns s[5] instead of a formatted value. Otherwise, for example, 0.256 shows as
		// 26 percent.
		if (value == 0) {
			return s[5];
		}
		if (percentFormat == null) {
			initFormats();
		}
		return percentFormat.format(value);
	}
	
	/**
	 * Tries to parse a count.
	 */
	public static int parseCount(String n) throws ParseException {
		// Outside test mode, a trailing K returns at once. In test mode the stripped text also
		// goes through the M check, which for 5K leaves it unchanged, so the result is still 5000.
		boolean tst = MessageDialogs.isTestMode();
		if (n.equals("")) {
			return 0;
		}
		if (fullFormat == null) {
			initFormats();
		}
		int len = n.length();
		int scale = 1;
		
		if (n.charAt(len-1) == 'K') {
			scale = 1000;
			n = n.substring(0, len-1);
			if (!tst) {
				// intValue truncates before scaling, so 1.5K gives 1 * 1000 = 1000.
				return scale*fullFormat.parse(n.trim()).intValue();
			}
		}
		if (n.charAt(n.length()-1) == 'M') {
			scale = 1000000;
			n = n.substring(0, len-1);
		}
		// For example, 12M gives 12 * 1,000,000.
		return scale*fullFormat.parse(n.trim()).intValue();
	}
	
	/**
	 * Tries to parse a value.
	 */
	public static double parseAmount(String n) throws ParseException {
		boolean tst = MessageDialogs.isTestMode();
		if (n.equals("")) {
			return 0;
		}
		if (fullFormat == null) {
			initFormats();
		}
		int len = n.length();
		int scale = 1;
		
		if (n.charAt(len-1) == 'K') {
			scale = 1000;
			n = n.substring(0, len-1);
			if (!tst) {
				// Unlike parseCount, this keeps the fraction, so 1.5K gives 1500.0.
				return scale*fullFormat.parse(n.trim()).doubleValue();
			}
		}
		if (n.charAt(n.length()-1) == 'M') {
			scale = 1000000;
			n = n.substring(0, len-1);
		}
		return scale*fullFormat.parse(n.trim()).doubleValue();
	}
	
	public static float parseScaled(String n) throws ParseException {
		boolean live = MessageDialogs.isLive();
		if (n.equals("")) {
			return 0;
		}
		if (fullFormat == null) {
			initFormats();
		}
		int len = n.length();
		int scale = 1;
		
		if (n.charAt(len-1) == 'K') {
			scale = 1000;
			n = n.substring(0, len-1);
			// Here the early K return depends on isLive, not on test mode.
			if (live) {
				return scale*fullFormat.parse(n.trim()).floatValue();
			}
		}
		if (n.charAt(n.length()-1) == 'M') {
			scale = 1000000;
			n = n.substring(0, len-1);
		}
		return scale*fullFormat.parse(n.trim()).floatValue();
	}
	
	// return a value of 1 for 100%
	public static double parsePercent(String n) throws ParseException {
		if (n.equals("")) {
			return 0;
		}
		// Both an empty input and the text s[4] mean zero percent.
		if (n.equals(s[4])) {
			return 0;
		}
		if (fullFormat == null) {
			initFormats();
		}
		String value = n.trim();
		if (value.endsWith("")) {
			value = value.substring(0, value.length()-1);
		}
		// The input is in percent units, so 50 gives 0.5. A negative result throws with the input
		// in the message.
		double d = fullFormat.parse(value).doubleValue()/100;
		if (d < 0) {
			throw new IllegalArgumentException(n + s[3]);
		}
		return d;
	}
	
	public static String applyCase(String s, TextStyle style) {
		if (s == null || s.length() == 0) {
			return s;
		}
		if (style == null) {
			return s;
		}
		switch (style) {
			case Upper:
				return s.toUpperCase();
			case Lower:
				return s.toLowerCase();
			case Title: {
				char[] chars = s.toCharArray();
				boolean foundSpace = true;
				for (int i = 0; i < chars.length; i++) {
					if (foundSpace) {
						chars[i] = Character.toUpperCase(chars[i]);
					} else {
						chars[i] = Character.toLowerCase(chars[i]);
					}
					// A letter is capitalised after any character that is not a letter or digit.
					// For example, hELLO-world 2x becomes Hello-World 2x.
					foundSpace = !Character.isLetterOrDigit(chars[i]);
				}
				return new String(chars);
			}
			case Sentence: {
				char[] chars = s.toCharArray();
				// Index 0 exists because empty input was returned earlier.
				chars[0] = Character.toUpperCase(chars[0]);
				for (int i = 1; i < chars.length; i++) {
					chars[i] = Character.toLowerCase(chars[i]);
				}
				return new String(chars);
			}
			default:
				return s;
		}
	}

	private final static String[] s;

	// Decodes the packed string table: two blocks of length-prefixed chunks.
	static {
		final String crypts = "";
		final String cryptn = "";
		String[] list = new String[11];
		int count = 0;
		String crypt = crypts;
		int len = crypt.length();
		int limit = 5;
		int pos = -1;
		int seedn = 14;
		int mode = -1;
		while (true) {
			if (crypt.isEmpty()) break;
			pos++;
			char[] buf = crypt.substring(pos, pos + limit).toCharArray();
			for (int i = 0; i < buf.length; i++) {
				int key;
				switch (i % 7) {
				case 0: key = 121; break;
				case 1: key = 65; break;
				case 2: key = 81; break;
				case 3: key = 98; break;
				case 4: key = 57; break;
				case 5: key = 16; break;
				default: key = 34;
				}
				buf[i] ^= seedn ^ key;
			}
			list[count++] = new String(buf).intern();
			pos += limit;
			if (pos < len) {
				limit = crypt.charAt(pos);
				continue;
			}
			if (mode == 0) {
				break;
			}
			crypt = cryptn;
			len = crypt.length();
			limit = 5;
			pos = -1;
			seedn = 41;
			mode = 0;
		}
		s = list;
	}

	static {
		// Static blocks run in textual order, so s is filled before s[0] is used here. A null
		// locale falls back to the default instance.
		numberFormat = LocalizedStrings.getLocale() == null ? NumberFormat.getInstance() : NumberFormat.getInstance(LocalizedStrings.getLocale());
		try {
			((DecimalFormat)numberFormat).applyPattern(s[0]);
		} catch (Exception e) {
			AppLogger.logThrowable(e);
		}
		
		builder = new StringBuilder();
	}
}
