/*
 * Small string helpers: an empty-or-null test, a base-31 polynomial hash, and a state holder with
 * two ints and a 256-entry table.
 */
package com.ta.utdid2.strings;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern WHITESPACE_PATTERN = Pattern.compile("([\t\r\n])+");

	public static boolean isEmpty(String input) {
		return input == null || input.length() <= 0;
	}

	/**
	 * Uses the same formula as String.hashCode with wrapping overflow; for example, "ab" gives
	 * 97*31+98 = 3105. A null input throws.
	 */
	public static int stringHash(String input) {
		int i = 0;
		int len = input.length();
		if (len > 0) {
			char[] chars = input.toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				i = i * 31 + chars[j];
			}
		}
		return i;
	}

	public static class HashState {
		public int x;
		public int y;
		public int[] table;
		
		private HashState() {
			table = new int[256];
		}
		
	}
	
}
