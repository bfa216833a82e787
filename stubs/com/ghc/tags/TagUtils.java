/*
 * Stand-in for a utility of the host program (not published), written only for what the plug-in
 * calls.
 */
package com.ghc.tags;

import java.util.regex.Pattern;

/**
 * Finds tag references, such as %%name%%, in text.
 */
public final class TagUtils {

	private static final Pattern TAG = Pattern.compile("%%[^%]+%%"); //$NON-NLS-1$

	private TagUtils() {
	}

	/**
	 * @return true when any of the strings holds a tag reference
	 */
	public static boolean containsTags(String[] values) {
		for (String value : values) {
			if (value != null && TAG.matcher(value).find()) {
				return true;
			}
		}
		return false;
	}
}
