/*
 * One row in a select popup that draws its own text and a gray pressed highlight at a fixed scaled
 * size. On touch-up it sorts a table named by tableId using sortKey, or, when it carries option
 * arrays or extra, selects itself in its parent select and posts those arrays as a status update.
 * Either way it then applies the choice to the select that SelectDialog holds.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class SelectOption extends TextView implements Component {
	Paint p = new Paint();
	SelectOption(Context context, String text) {
		super(context);
		this.text = text;
		AppUtils.logDebug("fuck.........:"+this.text);
		setText(text);
		setTextColor(Color.BLACK);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setEllipsize(TruncateAt.END);
		setSingleLine();
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * The string onDraw paints; onDraw does not call TextView's own drawing, so this field, not
	 * getText, is what appears.
	 */
	String text;
	/**
	 * Set on touch-down and cleared at the end of each onDraw, so the highlight lasts for one
	 * draw.
	 */
	boolean pressed;
	/**
	 * When all five are null, touch-up takes the sorting path; otherwise the four arrays go to
	 * AppUtils.postStatusUpdate.
	 */
	String optionsVin[], optionsVinein[], optionsEin[], optionsVinEin[],extra;
	String eins,enim,vins;
	/**
	 * Written through setTag; SelectConfirmListener stores "title_content" here on the select's
	 * first option.
	 */
	String tag;
	final int cornerRadius = 10;
    private RectF bounds;
	//排序方式：sortprice 或 sorttime
	String sortKey;
	String tableId;
	// The option's source attributes, copied by LPSelect.createOption. submitKey is the key of
	// the parent value under which the option is listed (null: under every key), viewLevel the
	// key handed to the linked selects, validateRange..singlePopTitle the rules copied onto the
	// select when the option is chosen.
	String submitKey, viewKey, viewLevel, valueText, valueSuffix, alignment, encryptKey;
	String[] validateRange, seachReg, errorInfo, singlePopTitle;
	// the search popup the option was picked from; reset when a remembered option is restored
	SearchPopup linkedView;
    public String getContentText() {
		return null;
    }


	@Override
	public void mould() {
	}
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public void setCssStyle(CssStyle style) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		p.setAntiAlias(true);
		if (pressed) {
			p.setColor(Color.GRAY);
			p.setStyle(Paint.Style.FILL);
    		bounds = new RectF(0, 0, getWidth(), getHeight());
    		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, p);
		}
		p.setTextSize(AppUtils.scaleWidth(16));
		p.setColor(LPSelect.textColor);
		// The baseline sits half-way between the view height and the text size: a height of 30
		// with a scaled size of 16 gives (30 + 16) >> 1 = 23.
		int wenziV=(this.getHeight()+AppUtils.scaleWidth(16))>>1;
		AppUtils.logDebug("lpselect opiton a fjjj: width:"+this.getWidth()+"    wenziLength:"+ (int)p.measureText(text));
		canvas.drawText(text, 0, wenziV,  p);
		pressed = false;
	}
	

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes 250 by 30, scaled.
		setMeasuredDimension(AppUtils.scaleWidth(250), AppUtils.scaleWidth(30));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP: {
			if(optionsVin == null && optionsVinein == null && optionsEin == null && optionsVinEin == null && extra == null){
				if (tableId != null) {
					//点击选项时对表格排序
					LPTable table = null;
					int size = LPSelect.baseView.addedViews.size();
					// Stops at the first LPTable whose styleName equals tableId. If none matches,
					// table is null.
					for(int i=0;i<size;i++){
						Object obj = LPSelect.baseView.addedViews.elementAt(i);
						if(!(obj instanceof LPTable)){
							continue;
						} else {
							table = (LPTable) obj;
							if(table.styleName.equals(tableId)){
								break;
							}else{
								table = null;
								continue;
							}
						}
					}
					if(table != null){
						if("sortprice".equals(sortKey)){
							AppUtils.logDebug("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
							table.sortByFloat();
						} else if ("sorttime".equals(sortKey)){
							AppUtils.logDebug("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
							table.sortByLong();
						}
					}
				}
			} else {
				// Finds this option's position in the parent's item list, which needs parentSelect
				// to have been set.
				parentSelect.selectedIndex = parentSelect.items.indexOf(this);
				setText(text);
		        parentSelect.applySelection();
				showOptions(LPSelect.baseView ,true,0);
				
			}
			// Runs after either branch and acts on the select that SelectDialog currently holds,
			// which may be a different object from parentSelect.
			SelectDialog.select.setCurrentMenu(SelectDialog.select.items.indexOf(this));
			SelectDialog.select.setText(text);
			SelectDialog.select.applySelection();
			applySelection();
			SelectDialog.select.invalidate();
			break;
		}
		default:
			super.onTouchEvent(event);
		}
		// Every event is reported as handled, including those passed on to TextView.
		return true;
	}

	/**
	 * Any exception, such as a null current option, is logged and the rest of the step is skipped.
	 */
	private void applySelection() {
		try {
			SelectOption option = SelectDialog.select
					.getCurrentOption();
			AppUtils.logDebug("lpselect 266  option  selected"+option.text);
			// With selectFlag the text is only stored and the dialog stays open. Otherwise the
			// text is applied and the dialog is dismissed.
			if (LPSelect.selectFlag) {
				LPSelect.lastValue = option.text;
			} else {
				SelectDialog.select.setText(option.text);
				SelectDialog.instance.dialog.dismiss();
			}
			LPSelect.popupShowing = false;
			// setupBieming runs with the chosen option only for these three viewKey values.
			if("paymentProject".equals(parentSelect.viewKey)||"bieming".equals(parentSelect.viewKey)||"bankType".equals(parentSelect.viewKey)){
				parentSelect.setupBieming(option);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}

	}

	/**
	 * Sends this option's four arrays, together with p_this and isRadio, to
	 * AppUtils.postStatusUpdate.
	 */
	public void showOptions(BaseView p_this,boolean isRadio,int num) {
		AppUtils.postStatusUpdate(p_this,isRadio,
				optionsVin, optionsVinein, optionsEin, optionsVinEin, this);

	}

	@Override
	public LPFormLayout getForm() {
		return parentSelect.form;
	}

	@Override
	public View getLPView() {
		return null;
	}

	@Override
	public void releaseResource(View owner) {
	}

	@Override
	public void setEncrypt(String flag) {
	}
	
	/**
	 * Set by setParentSelect and dereferenced on touch-up, in applySelection and in getForm, so it
	 * must be set before the option is touched.
	 */
	LPSelect parentSelect;
	
	void setParentSelect(LPSelect select) {
		this.parentSelect = select;
	}
	
	void setTag(String title) {
		this.tag = title;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void setInTable(boolean isInTable) {
		
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public int getLPHeight() {
		return 0;
	}
	
}
