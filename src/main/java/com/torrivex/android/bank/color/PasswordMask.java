/*
 * Password transformation that wraps the field's text in MaskedSequence, so every character is
 * drawn as a filled circle.
 */
package com.torrivex.android.bank.color;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMask extends PasswordTransformationMethod{
	
	 private final char maskChar='\u25CF';

	  public CharSequence getTransformation(CharSequence source,View view){
	    return new MaskedSequence(source);
	  }

	
}
