/*
 * Shows a fixed-size panel with a label above a bold value on a background image. Callers set the
 * label and value strings, and optionally a background drawable name, then call mould. mould
 * clears the old children, builds the layout fresh and copies the strings into the new text views.
 * Most Component methods are empty or return null; only the size and inTable report real values.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QLF1View extends LinearLayout implements Component{
	
	private Context context;

	public QLF1View(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	}

	/**
	 * Both constructors store the context, which buildLayout needs as an Activity.
	 */
	public QLF1View(Context context) {
	    super(context);
	    this.context = context;
	}

	private TextView labelView;
	private TextView valueView;
	private String weekProfitLabel;
	private String weekProfitValue;
	
	@Override
	public String getContentText() {
		return null;
	}

	public void setContentText(String value) {
		
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout form) {
		
	}

	@Override
	public void setEncrypt(String encryptKey) {
		
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return viewWidth;
	}

	@Override
	public int getLPHeight() {
		return viewHeight;
	}
	
	public void setLPWidth(int m_width) {
		
	}

	public void setLPHeidht(int m_height) {
		
	}

	@Override
	public boolean isInTable() {
		return inTable;
	}

	@Override
	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}

	public void setInTable_(boolean inTable) {
		this.inTable = inTable;
	}

	@Override
	public void mould() {
		 // Clearing first keeps repeated mould calls from stacking a new column on top of the old
		 // one. The texts are set afterwards because buildLayout creates new views.
		 this.clearViews();	 
		 this.buildLayout();
		 this.labelView.setText(weekProfitLabel);
		 this.valueView.setText(weekProfitValue);
		 this.invalidate();
		 
	}

	/**
	 * These sizes go to TextView.setTextSize(float), so they are in scaled pixels.
	 */
	private int labelTextSize = 15;
	private int valueTextSize = 30;
	private int labelMargin = 50;
	private int textColor = 0xff000000;
	private boolean inTable = true;
	/**
	 * The size is fixed at construction from scaled 288 by 160. getLPWidth and getLPHeight report
	 * it, and the size setters do not change it.
	 */
	private int viewWidth = AppUtils.scaleWidth(288);
	private int viewHeight = AppUtils.scaleHeight(160);
	private String backgroundBitmapName = null;
	@SuppressWarnings("deprecation")
	public void buildLayout() {
		this.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
		if(backgroundBitmapName ==null || backgroundBitmapName.equals("")){
			backgroundBitmapName = "qlf_up";
		}
		Drawable backgroundD = AppUtils.loadDrawable((Activity)context, backgroundBitmapName);
		if(null != backgroundD){
			this.setBackgroundDrawable(backgroundD);;
		}else{
			this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), AppUtils.decodeRawBitmap(context,R.drawable.qlf_up)));
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout relativeLayout = new LinearLayout(context);
		relativeLayout.setLayoutParams(layoutParams); 
		relativeLayout.setOrientation(VERTICAL);
		this.addView(relativeLayout);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 创建LayoutParams对象
		llp1.gravity = Gravity.CENTER_VERTICAL; 
		labelView = new TextView(context);
		labelView.setLayoutParams(llp1);
		labelView.setTextSize(labelTextSize);
		labelView.setTextColor(textColor);
		relativeLayout.addView(labelView);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 创建LayoutParams对象
		llp2.setMargins(AppUtils.scaleHeight(20), AppUtils.scaleHeight(15), 0, 0);
		valueView = new TextView(context);
		valueView.setLayoutParams(llp2);
		valueView.setTypeface(Typeface.DEFAULT_BOLD);
		valueView.setTextSize(valueTextSize);
		valueView.setTextColor(Color.parseColor("#FFFF8C00"));
		relativeLayout.addView(valueView);
	}

	@Override
	public void releaseResource(View component) {
		
	}
	
	/**
	 * Empties each LinearLayout child before removing all children from this view.
	 */
	public void clearViews(){
		for(int i = 0;i < this.getChildCount(); i++){
			if(this.getChildAt(i) instanceof LinearLayout){
				((LinearLayout)this.getChildAt(i)).removeAllViews();
			}
		}
		this.removeAllViews();
		return;
	}
	
	public String getWeek_profit_label_() {
		return weekProfitLabel;
	}

	/**
	 * The label is only stored here; the label view picks it up on the next mould.
	 */
	public void setWeek_profit_label_(String week_profit_label) {
		this.weekProfitLabel = week_profit_label;
	}

	public String getWeek_profit_value_() {
		return weekProfitValue;
	}

	/**
	 * The value is only stored here; the value view shows it after the next mould.
	 */
	public void setWeek_profit_value_(String week_profit_value) {
		this.weekProfitValue = week_profit_value;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public String getBackgroundBitmapName() {
		return backgroundBitmapName;
	}

	/**
	 * Takes effect on the next buildLayout; a null or empty name falls back to "qlf_up".
	 */
	public void setBackgroundBitmapName(String backgroundBitmapName) {
		this.backgroundBitmapName = backgroundBitmapName;
	}

}
