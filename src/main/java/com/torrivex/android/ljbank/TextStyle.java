/*
 * Holds the text, paint, colours, alignment, font name and underline flag for drawn text. Each
 * construction also overwrites the static textSize and lastText shared by all instances.
 */
package com.torrivex.android.ljbank;

import android.graphics.Paint;

final class TextStyle {
	static int textSize;
	/** Text of the most recently created style. */
	static String lastText;
	
	String text;
	Paint paint;
	int backgroundColor= 0xFF000000;
	
	int textColor= 0xFFFFFFFF;
	
	int align;
	
	String fontName;

	boolean underlined;
	
	public TextStyle(String t, Paint p, int ts, int bgcolor, boolean underlined) {
		text= t;
		lastText= t;
		paint= p;		
		textSize= ts;
		backgroundColor= bgcolor;
		this.underlined= underlined;

	}
}
