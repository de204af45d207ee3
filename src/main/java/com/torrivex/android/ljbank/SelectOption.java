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

/**
 * One row in the select dialog. It draws its own text and a pressed highlight.
 */
final class SelectOption extends TextView implements Component {
	Paint p = new Paint();
	SelectOption(Context context, String text) {
		super(context);
		this.text = text;
		AppUtils.log("fuck.........:"+this.text);
		setText(text);
		setTextColor(Color.BLACK);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setEllipsize(TruncateAt.END);
		setSingleLine();
		setGravity(Gravity.CENTER_VERTICAL);
	}

	String text;
	boolean pressed;
	String optionsVin[], optionsVinein[], optionsEin[], optionsVinEin[],extra;
	String eins,enim,vins;
	String tag;
	final int cornerRadius = 10;
    private RectF bounds;
	//排序方式：sortprice 或 sorttime
	String sortKey;
	String tableId;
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
		// The gray rounded highlight shows only on the draw after ACTION_DOWN, because pressed is
		// reset at the end of onDraw.
		if (pressed) {
			p.setColor(Color.GRAY);
			p.setStyle(Paint.Style.FILL);
    		bounds = new RectF(0, 0, getWidth(), getHeight());
    		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, p);
		}
		p.setTextSize(AppUtils.dp(16));
		p.setColor(LPSelect.textColor);
		// Baseline is (height + 16dp) / 2. For example, a 60px row with 32px text gives 46.
		int wenziV=(this.getHeight()+AppUtils.dp(16))>>1;
		AppUtils.log("lpselect opiton a fjjj: width:"+this.getWidth()+"    wenziLength:"+ (int)p.measureText(text));
		canvas.drawText(text, 0, wenziV,  p);
		pressed = false;
	}
	

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 250dp by 30dp, whatever the parent allows, which matches the 250dp dialog content
		// width.
		setMeasuredDimension(AppUtils.dp(250), AppUtils.dp(30));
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
			// An option with no option arrays and no extra only sorts a table, and only when
			// tableId is set.
			if(optionsVin == null && optionsVinein == null && optionsEin == null && optionsVinEin == null && extra == null){
				if (tableId != null) {
					//点击选项时对表格排序
					LPTable table = null;
					int size = LPSelect.hostView.addedViews.size();
					// Stops at the first LPTable whose styleName equals tableId. If none matches,
					// table holds the last LPTable seen.
					for(int i=0;i<size;i++){
						Object obj = LPSelect.hostView.addedViews.elementAt(i);
						if(!(obj instanceof LPTable)){
							continue;
						} else {
							table = (LPTable) obj;
							if(table.styleName.equals(tableId)){
								break;
							}else{
								continue;
							}
						}
					}
					if(table != null){
						// A sortKey other than "sortprice" or "sorttime" leaves the table
						// unsorted.
						if("sortprice".equals(sortKey)){
							AppUtils.log("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
							table.sortByFloat();
						} else if ("sorttime".equals(sortKey)){
							AppUtils.log("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
							table.sortByLong();
						}
					}
				}
			} else {
				parentSelect.selectedIndex = parentSelect.optionList.indexOf(this);
				setText(text);
		        parentSelect.commitSelection();
				showOptions(LPSelect.hostView ,true,0);
				
			}
			// Runs in both branches, so SelectDialog.select must already be set.
			SelectDialog.select.setCurrentMenu(SelectDialog.select.optionList.indexOf(this));
			SelectDialog.select.setText(text);
			SelectDialog.select.refreshSelection();
			applySelection();
			SelectDialog.select.invalidate();
			break;
		}
		default:
			super.onTouchEvent(event);
		}
		// Every touch event is reported as handled.
		return true;
	}

	private void applySelection() {
		try {
			SelectOption option = SelectDialog.select
					.getCurrentOption();
			AppUtils.log("lpselect 266  option  selected"+option.text);
			// With deferSelection the text is only stored and the dialog stays open. Otherwise the
			// text is applied and the dialog is dismissed.
			if (LPSelect.deferSelection) {
				LPSelect.pendingSelection = option.text;
			} else {
				SelectDialog.select.setText(option.text);
				SelectDialog.instance.dialog.dismiss();
			}
			LPSelect.dialogOpen = false;
			// Only these three field keys set up bieming for the chosen option.
			if("paymentProject".equals(parentSelect.fieldKey)||"bieming".equals(parentSelect.fieldKey)||"bankType".equals(parentSelect.fieldKey)){
				parentSelect.setupBieming(option);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}

	}

	public void showOptions(BaseView p_this,boolean isRadio,int num) {
		AppUtils.bindOptions(p_this,isRadio,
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
