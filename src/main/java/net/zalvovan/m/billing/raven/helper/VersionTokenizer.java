/*
 * Parses dotted version strings one field at a time; position persists between MoveNext calls, and
 * number and suffix hold only the latest field.
 */
package net.zalvovan.m.billing.raven.helper;

/**
 * Walks a version string field by field: "1.10.2b" gives 1, 10, then 2 with suffix "b".
 */
public class VersionTokenizer {
	private final String versionString;
	private final int length;

	private int position;
	private int number;
	private String suffix;

	public VersionTokenizer(String versionString) {
		this.versionString = versionString;
		this.length = versionString.length();
	}

	public int getNumber() {
		return number;
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * Returns false once the string is used up; a trailing dot ends parsing there, so "1." yields
	 * one field.
	 */
	public boolean MoveNext() {
		number = 0;
		suffix = "";

		if (position >= length)
			return false;

		while (position < length) {
			char c = versionString.charAt(position);
			// A non-digit first character gives number 0 with the whole field as suffix: "rc1"
			// gives 0 and "rc1".
			if (c < '0' || c > '9')
				break;
			number = number * 10 + (c - '0');
			position++;
		}

		int suffixStart = position;
		while (position < length && versionString.charAt(position) != '.')
			position++;
		suffix = versionString.substring(suffixStart, position);

		// skip the separator
		if (position < length)
			position++;

		return true;
	}
}
