package com.torrivex.android.ljbank;

import android.content.DialogInterface;
import android.util.SparseArray;

/**
 * OK handler of the two-wheel select dialog. It writes the chosen entry back to the select.
 */
class SelectConfirmListener implements DialogInterface.OnClickListener {
	SelectConfirmListener(LPSelect select) {
		this.select = select;
	}
	
	final LPSelect select;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int m = select.wheelMain.getCurrentItem();
		int s = select.wheelSub.getCurrentItem();
		
		String contentText = "";
		String tag = "";
		// Only mode 1 fills text and tag. In any other mode the select gets an empty text and an
		// empty tag.
		if (select.selectMode == 1) {
			String title = select.mainItems[m];
			contentText = select.subValues[m][s];
			// An empty sub value falls back to the main title, so main "A" with an empty sub gives
			// the tag "A_A".
			if (contentText == null || contentText.length() == 0)
				contentText = title;
			tag = title.concat("_").concat(contentText);
			
			String vin = null;
			// valueMap and labelMap must hold an entry for m. A missing s yields null.
			if (((SparseArray<String>) select.valueMap.get(m)).get(s) != null)
			     vin = ((SparseArray<String>) select.valueMap.get(m)).get(s).toString();
			String ein = null;
			if(((SparseArray<String>) select.labelMap.get(m)).get(s) != null)
			     ein = ((SparseArray<String>) select.labelMap.get(m)).get(s).toString();
			if (vin != null && ein != null) {
				select.primaryFilter = AppUtils.splitList("vinein",",");
				select.secondaryFilter = AppUtils.splitList("vin,ein",",");
			} else if(vin != null && ein == null){
				select.primaryFilter = AppUtils.splitList("vin",",");
				select.secondaryFilter = AppUtils.splitList("vinein,ein",",");
			} else if(vin == null && ein != null){
				select.primaryFilter = AppUtils.splitList("ein",",");
				select.secondaryFilter = AppUtils.splitList("vin,vinein",",");
			} 
		    // When both vin and ein are null, the filters keep their previous values.
		    AppUtils.bindOptions(LPSelect.hostView,true,select.filterMode,select.filterLevel,select.primaryFilter,select.secondaryFilter,select.wheelSub);
			select.updateValues(vin, ein);
			select.selectedValue=vin;
			select.selectedLabel=ein;
			
		}

		select.currentIndex = m;
		select.setText(contentText);
		((SelectOption)select.children.elementAt(0)).setTag(tag);
		
		LPSelect.dialog.dismiss();
		LPSelect.dialogOpen = false;
	}
}
