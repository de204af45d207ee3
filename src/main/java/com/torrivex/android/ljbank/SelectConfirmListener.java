/*
 * Confirms a two-wheel choice by reading both wheel positions. For selectType 1 it builds the
 * display text and tag, looks up the vin and ein values, sets the select's filters, posts a status
 * update and applies limits. It then writes the result into the select and closes the shared alert
 * dialog.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;
import android.util.SparseArray;

class SelectConfirmListener implements DialogInterface.OnClickListener {
	SelectConfirmListener(LPSelect select) {
		this.select = select;
	}
	
	final LPSelect select;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int m = select.primaryWheel.getCurrentItem();
		int s = select.secondaryWheel.getCurrentItem();
		
		String contentText = "";
		String tag = "";
		// For any other select type, contentText and tag stay empty, so the select gets an empty
		// text and tag.
		if (select.selectType == 1) {
			String title = select.groupNames[m];
			contentText = select.groupOptions[m][s];
			// An empty option falls back to the group title: title "A" with option "" gives text
			// "A" and tag "A_A".
			if (contentText == null || contentText.length() == 0)
				contentText = title;
			tag = title.concat("_").concat(contentText);
			
			String vin = null;
			// vinMap and einMap must hold an entry for m. A missing s yields null.
			if (((SparseArray<String>) select.vinMap.get(m)).get(s) != null)
			     vin = ((SparseArray<String>) select.vinMap.get(m)).get(s).toString();
			String ein = null;
			if(((SparseArray<String>) select.einMap.get(m)).get(s) != null)
			     ein = ((SparseArray<String>) select.einMap.get(m)).get(s).toString();
			// When both lookups are null, the filters keep their previous values.
			if (vin != null && ein != null) {
				select.primaryFilter = AppUtils.splitByDelimiter("vinein",",");
				select.secondaryFilter = AppUtils.splitByDelimiter("vin,ein",",");
			} else if(vin != null && ein == null){
				select.primaryFilter = AppUtils.splitByDelimiter("vin",",");
				select.secondaryFilter = AppUtils.splitByDelimiter("vinein,ein",",");
			} else if(vin == null && ein != null){
				select.primaryFilter = AppUtils.splitByDelimiter("ein",",");
				select.secondaryFilter = AppUtils.splitByDelimiter("vin,vinein",",");
			} 
		    AppUtils.postStatusUpdate(LPSelect.baseView,true,select.filterMode,select.filterLevel,select.primaryFilter,select.secondaryFilter,select);
			// The arguments are ordered ein first, then vin.
			select.applyTrafficLimits(ein, vin);
			select.voitureNoLength=vin;
			select.engineNoLength=ein;
			
		}

		select.initialIndex = m;
		// the select's one option takes the chosen text and tag
		select.setText(contentText);
		((SelectOption)select.items.elementAt(0)).setTag(tag);
		
		LPSelect.alertDialog.dismiss();
		LPSelect.popupShowing = false;
	}
}
