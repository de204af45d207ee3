/*
 * Applies an LPRadio's current values to the widgets in its owner's main tab bar. run first
 * derives an enable flag, a cover-flow selection index (state) and pressed from value, valueAlt
 * and fontFace, and loads the image lists when needed. It then walks the forms and their row
 * panels and tables, showing or hiding card rows and cover flows, giving cover flows new adapters,
 * and unlocking or locking text fields in "close" mode.
 */
package com.torrivex.android.ljbank;

import android.text.InputType;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

class RadioStateUpdater implements Runnable {
	RadioStateUpdater(LPRadio radio) {
		this.radio = radio;
	}
	
	final LPRadio radio;
	/**
	 * Keys are held weakly, so an entry disappears once its text field is garbage collected; the
	 * value is the input type the field had before it was locked.
	 */
	static final Map<LPTextField, Integer> savedInputTypes = new WeakHashMap<LPTextField, Integer>();
	@Override
	public void run() {
		// A null value leaves the flag true; only "close" turns input off.
		boolean enable = true;
		if (radio.value == null) {
		} else if (radio.value.equals("close")) {
			enable = false;
		} else {
			enable = true;
		}
		if (null != radio.valueAlt) {
			// Names not listed here leave state unchanged; for example appDefault03.png selects
			// index 2 in the cover flow below.
			if (radio.valueAlt.equals("appDefault01.png")) {
				radio.state = 1;
			} else if (radio.valueAlt.equals("appDefault02.png")) {
				radio.state = 0;
			} else if (radio.valueAlt.equals("appDefault03.png")) {
				radio.state = 2;
			} else if (radio.valueAlt.equals("appDefault04.png")) {
				radio.state = 0;
			} else if (radio.valueAlt.equals("appDefault05.png")) {
				radio.state = 2;
			} else if (radio.valueAlt.equals("appDefault06.png")) {
				radio.state = 1;
			}
		}
		if (null != radio.fontFace) {
			// Any non-null fontFace other than "0" selects the banner list below; a null fontFace
			// keeps the previous pressed value.
			if ("0".equals(radio.fontFace)) {
				radio.pressed = false;
			} else {
				radio.pressed = true;
			}
		}
		if (null != radio.value && radio.value.equals("card")) {
			// Loading runs if either list is empty, before the cover flows below build adapters
			// from them.
			if (AppUtils.bannerItems.size() == 0 || AppUtils.iconItems.size() == 0) {
				AppUtils.initImageItems(radio.owner);
			}
		}
		for (int i=0, length=radio.owner.mainTabBar.getContentChildCount(); i<length; i++) {
			View child = radio.owner.mainTabBar.getContentChildAt(i);
			if (child instanceof LPFormLayout) {
				LPFormLayout form = (LPFormLayout)child;
				for (int j=0, len=form.getChildCount(); j<len; j++) {
					View child2 = form.getChildAt(j);
					if (child2 instanceof LPRowPanel) {
						LPRowPanel panel = (LPRowPanel)child2;
						for (int k=0, ln=panel.getChildCount(); k<ln; k++) {
							child2 = panel.getChildAt(k);
							if (child2 instanceof LPLabel) {
								LPLabel label = (LPLabel)child2;
								// The label's parent is the row panel being walked, so the whole
								// row is shown or hidden; card_id rows and card_no rows toggle in
								// opposite directions.
								LPRowPanel rowPanel = (LPRowPanel)label.getParent();
								if ("card_id".equals(label.styleName)) {
									if ("card_add".equals(radio.value)) {
										rowPanel.setVisibility(View.VISIBLE);
									} else if ("card_remove".equals(radio.value)){
										rowPanel.setVisibility(View.GONE);
									}
								}
								if ("card_no".equals(label.styleName)) {
									if ("card_add".equals(radio.value)) {
										rowPanel.setVisibility(View.GONE);
									} else if ("card_remove".equals(radio.value)){
										rowPanel.setVisibility(View.VISIBLE);
									}
								}
							}
							if (child2 instanceof LPCoverFlow) {
								LPCoverFlow cFlow = (LPCoverFlow) child2;
								LPRowPanel rowPanel = (LPRowPanel)cFlow.getParent();
								if("card".equals(radio.value)){
									if (radio.pressed) {
										// pressed selects bannerItems and otherwise iconItems; the
										// selected position is the state derived above.
										cFlow.setAdapter(cFlow.createAdapter(radio.owner,AppUtils.bannerItems));
										cFlow.setSelection(radio.state);
										cFlow.setAnimationDuration(2500);
									} else {
										cFlow.setAdapter(cFlow.createAdapter(radio.owner,AppUtils.iconItems));
										cFlow.setSelection(radio.state);
										cFlow.setAnimationDuration(2500);
									}
								}
								if ("card_add".equals(radio.value)) {
									rowPanel.setVisibility(View.VISIBLE);
								} else if ("card_remove".equals(radio.value)){
									rowPanel.setVisibility(View.GONE);
								} 
							}
						}
					}
					// child2 is the form's child here, unless that child was a row panel with
					// children, in which case the loop above has left it holding the panel's last
					// child.
					if (child2 instanceof LPTable) {
						LPTable table = (LPTable) child2;
						for (int m = 0, ml = table.getChildCount(); m < ml; m++) {
							View tableChild = table.getChildAt(m);
							if (tableChild instanceof TableCellLayout) {
								TableCellLayout tableCellLayout = (TableCellLayout) tableChild;
								for (int n = 0, nl = tableCellLayout.getChildCount(); n < nl; n++) {
									View tableCellLayoutChild = tableCellLayout.getChildAt(n);
									if (tableCellLayoutChild instanceof LPRowPanel) {
										LPRowPanel tablePanel = (LPRowPanel) tableCellLayoutChild;
										for (int o = 0, ol = tablePanel.getChildCount(); o < ol; o++) {
											View tablePanelChild = tablePanel.getChildAt(o);
											if (tablePanelChild instanceof LPTextField) {
												LPTextField textField = (LPTextField) tablePanelChild;
												{
													if ("close".equals(textField.mode)) {// 输入框初始不可输入
														textField.setClickable(enable);
														textField.setEnabled(enable);
														textField.setBackgroundResource(R.drawable.textfield);
														if (!enable) {
															// Only a non-null input type is saved, so a second
															// lock cannot overwrite the real type with TYPE_NULL
															// and the later restore gets the original type back.
															if (textField.getInputType() != InputType.TYPE_NULL) {
																savedInputTypes.put(textField, textField.getInputType());
															}
															textField.setInputType(InputType.TYPE_NULL);
															textField.setBackgroundColor(radio.owner.getResources().getColor(R.color.touming_color));
														} else if (savedInputTypes.containsKey(textField)) {
															// Fields that were never locked have no entry and
															// keep their current input type.
															textField.setInputType(savedInputTypes.remove(textField));
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
