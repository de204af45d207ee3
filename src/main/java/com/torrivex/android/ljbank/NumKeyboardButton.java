/*
 * Styles a keyboard key button: both constructors pass R.drawable.str_style as the style argument,
 * then set the text color from R.color.textcolor, make the button clickable, turn on fake-bold
 * text and set the gravity.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NumKeyboardButton extends Button {
	
	public NumKeyboardButton(Context paramContext, AttributeSet paramAttributeSet)
	  {
	    this(paramContext, paramAttributeSet, R.drawable.str_style);
	  }
	 
	  public NumKeyboardButton(Context context, AttributeSet attrs, int defStyle)
	  {
	    super(context, attrs, R.drawable.str_style);
	    setTextColor(context.getResources().getColor(R.color.textcolor));
	    setClickable(true);
	    getPaint().setFakeBoldText(true);
	    setGravity(17);
	  }
}
