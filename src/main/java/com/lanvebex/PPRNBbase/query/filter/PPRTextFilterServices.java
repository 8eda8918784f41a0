package com.lanvebex.PPRNBbase.query.filter;

import java.util.regex.Pattern;

/**
 * A case-insensitive text filter with the wildcards * (any text) and ? (any one character). No
 * filter matches every text.
 */
public class PPRTextFilterServices {

	private Pattern _pattern = null;

	public void setFilter(String filter) {
		_pattern = null;
		if (filter == null || filter.length() == 0)
			return;
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < filter.length(); i++) {
			char c = filter.charAt(i);
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		_pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}

	public boolean matchFilter(String text) {
		if (_pattern == null)
			return true;
		return text != null && _pattern.matcher(text).matches();
	}
}
