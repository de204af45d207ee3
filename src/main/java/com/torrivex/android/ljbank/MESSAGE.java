package com.torrivex.android.ljbank;

/**
 * Fixed message texts of the web views.
 */
final class MESSAGE {
	static final String web_cannot_open_err = "网页无法打开，请稍后再试！";

	private MESSAGE() {
	}
}
