/*
 * Stand-in for the RongCloud IMKit HTMLDecoder (written for stubs/): turns HTML character
 * references (&amp; &lt; &gt; &quot; &apos; &nbsp; &#NN; &#xHH;) back into characters.
 */
package io.rong.imkit.utils;

public class HTMLDecoder {

	private static final String[][] NAMED = { { "amp", "&" }, { "lt", "<" }, { "gt", ">" },
			{ "quot", "\"" }, { "apos", "'" }, { "nbsp", "\u00a0" } };

	public static String decode(String s) {
		if (s == null || s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char ch = s.charAt(i);
			int end = ch == '&' ? s.indexOf(';', i) : -1;
			String value = end > i + 1 && end - i <= 10 ? entity(s.substring(i + 1, end)) : null;
			if (value != null) {
				out.append(value);
				i = end + 1;
			} else {
				out.append(ch);
				i++;
			}
		}
		return out.toString();
	}

	private static String entity(String name) {
		if (name.startsWith("#")) {
			try {
				int code = name.startsWith("#x") || name.startsWith("#X")
						? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
				return new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		for (String[] n : NAMED) {
			if (n[0].equals(name)) {
				return n[1];
			}
		}
		return null;
	}
}
