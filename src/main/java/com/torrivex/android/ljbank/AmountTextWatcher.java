/*
 * Reformats an amount field after every edit. afterTextChanged first drops a leading decimal point
 * and cuts the fraction to two digits, shifting the cursor for the commas it removes and adds. For
 * fields whose owner has tag or mode "input_show", it then merges extra dots, reformats the digits
 * with AppUtils.formatAmount and places the cursor by comparing the result with previousText.
 * previousText is the text recorded by the latest beforeTextChanged call.
 */
package com.torrivex.android.ljbank;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps an amount field limited to two decimal places and, for
 * "input_show" fields, formatted with thousands separators while typing,
 * keeping the cursor at the matching position, with the amount in Chinese
 * capitals in the form's "input_show123" label.
 */
class AmountTextWatcher implements TextWatcher {
	/**
	 * Supplies tag and mode, which switch on the input_show formatting, and owner.owner, which
	 * answers wasSeparatorRemoved.
	 */
	final TextFieldInitializer owner;
	final LPTextField field;
	/** Guards against re-entry while the formatted text is being set. */
	private boolean formatting;
	/** Used to compare the current text contents against the previous version
	 * of the contents. Updated in {@link #beforeTextChanged(CharSequence, int, int, int)} */
	private String previousText;
	
	AmountTextWatcher(TextFieldInitializer init, LPTextField f) {
		owner= init;
		field= f;
		formatting= false;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String editstring= s.toString();
		int position = field.getSelectionEnd();
		if (editstring.contains(".")) {
			        	int indexofdot = editstring.indexOf(".");
		        	// A leading dot is stripped and the method returns at once, with no cursor
		        	// handling on this pass.
		        	if(indexofdot==0){
		        		field.setText(editstring.substring(1));
		            	return;
		        	}
		        	// Runs only when more than two characters follow the dot. Example: "1,234.567"
		        	// with the cursor at 9 has its dot at 5 and length 9 > 8. The one comma before
		        	// the dot lowers the cursor to 8, and the parts become "1234" and "56".
		        	if(editstring.length()>indexofdot+3){
		        		String beforedotstring=editstring.substring(0,indexofdot);
		            	int lookat = 0;
		            	while((lookat=beforedotstring.indexOf(",",lookat))!= -1)	{
		            		lookat+=1;
		            		position--;
		            		}
		            	beforedotstring=beforedotstring.replace(",", "");
		            	String afterdotstring = editstring.substring(indexofdot+1, indexofdot+3);
		            	// If a separator sits among the two characters after the dot, a third is
		            	// taken so that two digits remain once separators are stripped.
		            	if(afterdotstring.contains(",")||afterdotstring.contains(".")){
		            		afterdotstring = editstring.substring(indexofdot+1, indexofdot+4);
		            	}
		            	afterdotstring = afterdotstring.replace(",", "");
		            	afterdotstring = afterdotstring.replace(".", "");
		            	editstring=beforedotstring+"."+afterdotstring;
		            	editstring=AppUtils.formatAmount(editstring);
		            	// Each comma in the reformatted text moves the cursor one place right. The
		            	// result is clamped to the text length just below.
		            	lookat = 0;
		            	while((lookat=editstring.indexOf(",",lookat))!= -1)	{
		            		lookat+=1;
		            		position++;
		            		}
		            	field.setText(editstring);
		            	if(position>editstring.length())
		            		field.setSelection(editstring.length());
		            	else
		            		field.setSelection(position);
		        	}
		        }
		        try {
					// The block works only for input_show fields. The formatting flag stops it on
					// the pass started by its own setText.
					if("input_show".equals(owner.tag)||"input_show".equals(owner.mode))
					{
		            	int position2 = field.getSelectionEnd();
						if(!formatting){
		            	String currentString=field.getText().toString();
		            	if(currentString.contains(".")){
		        			int indexofdot = currentString.indexOf(".");
		        			// Every dot after the first is dropped, so "1.2.3" becomes "1.23".
		        			String afterdot = currentString.substring(indexofdot+1).replace(".", "");
		        			currentString=currentString.substring(0,indexofdot+1)+afterdot;		
		            	}

		            	
		            	String formattedString=AppUtils.formatAmount(currentString.replace(",", ""));
		            	// Set before setText so that a nested watcher call skips reformatting, and
		            	// cleared once the cursor is placed.
		            	formatting=true;
		            	
		            	field.setText(formattedString);
		            	// For results of up to three characters, the cursor is clamped to the end
		            	// when it would fall past it. It steps back one when the text shrank and
		            	// wasSeparatorRemoved reports a removed separator.
		            	if(formattedString.length()<=3){
		                	if(previousText!=null&&previousText.length()>formattedString.length()){
		            			if(position2>formattedString.length())
		                        	field.setSelection(formattedString.length());
		                        else if(owner.owner.wasSeparatorRemoved(previousText))
		                        	field.setSelection(position2-1);
		                        else
			                    	field.setSelection(position2);
		                    }
		                    else
		                    	field.setSelection(position2);

		            	
		            	}
		            	else{
		            		int lookat=AppUtils.integerPartLength(currentString.replace(",", ""));
		            		int newlength=formattedString.length();

		            		// An integer part of 1, 4, 7… digits starts a new leading group.
		            		// Typing the fourth digit of "1234" gives "1,234", which is longer
		            		// than previousText, so the cursor steps right over the new comma.
		            		if(lookat%3==1){
			            		if(previousText!=null&&previousText.length()>=newlength){
			            			if(position2>(newlength))
			            				field.setSelection((newlength));
			            			else
					            		field.setSelection(position2);
			            		}
			            		else
			            			field.setSelection(position2+1);
			            	}
			            else
			            {
		                    if(previousText!=null&&previousText.length()>newlength){
		            			if(position2>newlength)
		                        	field.setSelection(newlength);
		                        else if(owner.owner.wasSeparatorRemoved(previousText))
		                        	field.setSelection(position2-1);
		                        else
			                    	field.setSelection(position2);
		                    }
		                    else
		                    	field.setSelection(position2);
			            }
		            	}
		            	formatting=false;
		            	// the amount in Chinese capitals, in the form's input_show123 label
		            	AppUtils.checkInputShowAndUpdate(field.baseView);
					}
		        }}catch(Exception e) {
		        	// Any exception in the steps above leaves the cursor at the end of the content
		        	// text.
		        	field.setSelection(field.getContentText().length());
		        	}	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
		previousText= s.toString();
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int start, int before, int count)	{
		}
}
