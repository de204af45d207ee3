/*
 * Read-only CharSequence that reports the wrapped text's length but returns a filled circle for
 * every index. subSequence returns the unmasked underlying text.
 */
package com.torrivex.android.bank.color;

class MaskedSequence implements CharSequence {

    private CharSequence text;

    public MaskedSequence(CharSequence text){
      this.text = text;
    }

    public char charAt(int index){
    	return '\u25CF';
    }

    public int length(){
      return text.length();
    }

    public CharSequence subSequence(int start, int end){
      return text.subSequence(start, end);
    }
  }
