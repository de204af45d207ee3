/*
 * Shows five label/value pairs of profit and balance figures on a fixed-size card built entirely
 * in code. Callers store the ten strings and an optional background name through the setters, then
 * call mould. mould discards every child, rebuilds the whole view tree with buildLayout, fills the
 * new TextViews and shrinks three of the values by their text length. Because buildLayout
 * recreates the TextView fields, text is applied only inside mould after the rebuild, so changed
 * strings show only after the next mould. The reported size is the scaled 292 by 340 set at
 * construction, and the Component form, style and content methods keep no state.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QLF2View extends LinearLayout implements Component{
	private Context context;
	/**
	 * Label and value strings for the five pairs, all read by mould. The yesterday, total balance
	 * and sum profit values must be non-null by then, because mould tests their content or length.
	 */
	private String yesterday_profit_label_;
	private String yesterday_profit_value_;
	private String total_balance_label_;
	private String total_balance_value_;
	private String week_profit_label_;
	private String week_profit_value_;
	private String ten_thousand_profit_label_;
	private String ten_thousand_profit_value_;
	private String sum_profit_label_;
	private String sum_profit_value_;
	
	
	
	
	
	
	
	/**
	 * Text sizes in scaled pixels, since the one-argument TextView.setTextSize uses sp. mould
	 * derives smaller sizes from these by subtraction, so changing a base here shifts every shrink
	 * step built on it.
	 */
	private int smallTextSize = 15;
	private int largeTextSize = 25;
	private int hugeTextSize = 40;
	private int whiteColor = Color.WHITE;
	private int blackColor = Color.BLACK;
	private int shadowColor = Color.parseColor("#fff06306");
	/**
	 * These point at the TextViews made by the latest buildLayout. They are null until the first
	 * build and are replaced on every mould, so only mould should write their text.
	 */
	private TextView yesterdayLabel;
	private TextView yesterdayValue;
	private TextView tenThousandProfitLabel;
	private TextView tenThousandProfitValue;
	private TextView totalBalanceLabel;
	private TextView totalBalanceValue;
	private TextView sumProfitLabel;
	private TextView sumProfitValue;
	private TextView weekProfitLabel;
	private TextView weekProfitValue;
	/**
	 * Read only by buildLayout to choose the top panel's drawable, so it must be set before mould
	 * to take effect.
	 */
	String backgroundBitmapName=null;
	
	
	private boolean inTable = true;
	/**
	 * Fixed scaled size, used both for this view's own LayoutParams and for getLPWidth and
	 * getLPHeight. The top panel's two columns each take width/2.
	 */
	private int width = AppUtils.scaleWidth(292);
	private int height = AppUtils.scaleHeight(340);
	
	
	
	public QLF2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public QLF2View(Context context) {
		super(context);
		this.context = context;
	}
	public LPFormLayout getForm() {
		return null;
	}
	public void setForm(LPFormLayout form) {
		
	}
	public void setCssStyle(CssStyle style) {
		
	}
	public CssStyle getCssStyle() {
		return null;
	}
	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}
	/**
	 * Same effect as setInTable; isInTable reports the flag.
	 */
	public void setInTable_(boolean inTable) {
		this.inTable = inTable;
	}
	public boolean isInTable() {
		return inTable;
	}
	public void setContentText(String text) {
		
	}
	public String getContentText() {
		return null;
	}
	public View getLPView() {
		return this;
	}
	public int getLPHeight() {
		return height;
	}
	public int getLPWidth() {
		return width;
	}
	/**
	 * The reported size stays at the values fixed at construction, and these setters leave it
	 * unchanged.
	 */
	public void setLPHeidht(int height) {
		
	}
	public void setLPWidth(int width) {
		
	}
	@Override
	public void setEncrypt(String encrypt) {

		
	}
	@Override
	public void releaseResource(View view) {
		
	}
	
	/**
	 * Creates a new view tree under this layout on each call: a top panel 200 high split into two
	 * columns, then two rows 60 high. The unscaled heights 200 + 5 + 60 + 60 add up to 325 against
	 * the 340 given to the whole view. It only sets styles and stores TextViews in fields; mould
	 * removes the previous children first and fills in the text. Calling buildLayout a second time
	 * on its own would append another tree below the first.
	 */
	public void buildLayout(){
		setLayoutParams(new LayoutParams(width, height));
		setOrientation(VERTICAL);
		//顶部
		LayoutParams paramTop = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				AppUtils.scaleHeight(200));
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(paramTop);
		topLayout.setOrientation(HORIZONTAL);
		// A null or empty name, or any name other than rf.png, falls back to the qlf2 drawable;
		// only rf.png selects rf2.
		if(backgroundBitmapName==null||backgroundBitmapName.equals("")){
			
			topLayout.setBackgroundResource(R.drawable.qlf2);
			
		}else{
			
			if(backgroundBitmapName.equals("rf.png")){
				topLayout.setBackgroundResource(R.drawable.rf2);
			}else{
				
				topLayout.setBackgroundResource(R.drawable.qlf2);
			}
		}
		
		
		
		
		
		
		addView(topLayout);
		// 中部
		
		LayoutParams paramMiddle = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				AppUtils.scaleHeight(60));
		paramMiddle.setMargins(0,AppUtils.scaleHeight(5),0, 0);
		LinearLayout middleLayout = new LinearLayout(context);
		middleLayout.setLayoutParams(paramMiddle);
		middleLayout.setOrientation(VERTICAL);
		addView(middleLayout);

		// 底部

		LayoutParams paramBottom = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				AppUtils.scaleHeight(60));
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(paramBottom);
		bottomLayout.setOrientation(VERTICAL);
		addView(bottomLayout);

		// 顶层左侧
		LayoutParams paramTopLeft = new LayoutParams(width/2,
				LayoutParams.MATCH_PARENT);
		// Both columns start 50 below the top of the background panel. Their width comes from
		// integer division, so if width scales to 585, each column is 292 and one pixel is left
		// over.
		paramTopLeft.setMargins(0, AppUtils.scaleHeight(50), 0, 0);
		LinearLayout topLeftLayout = new LinearLayout(context);
		topLeftLayout.setLayoutParams(paramTopLeft);
		topLeftLayout.setOrientation(VERTICAL);
		topLayout.addView(topLeftLayout);
		//顶层右侧
		LayoutParams paramTopRight = new LayoutParams(width/2,
				LayoutParams.MATCH_PARENT);
		paramTopRight.setMargins(0, AppUtils.scaleHeight(50), 0, 0);
		LinearLayout topRightLayout = new LinearLayout(context);
		topRightLayout.setLayoutParams(paramTopRight);
		topRightLayout.setOrientation(VERTICAL);
		topLayout.addView(topRightLayout);
		
		
		//顶层右侧上框
				LayoutParams paramBottomUp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						AppUtils.scaleHeight(70));
				// The right column stacks the total balance box, 70 high, over a second box that
				// fills the remaining height and holds the cumulative profit.
				LinearLayout bottomUpLayout = new LinearLayout(context);
				bottomUpLayout.setLayoutParams(paramBottomUp);
				bottomUpLayout.setOrientation(VERTICAL);
				topRightLayout.addView(bottomUpLayout);
				//顶层右侧下框
				
				LayoutParams paramBottomDown = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				LinearLayout bottomDownLayout = new LinearLayout(context);
				bottomDownLayout.setLayoutParams(paramBottomDown);
				bottomDownLayout.setOrientation(VERTICAL);
				topRightLayout.addView(bottomDownLayout);

		// 昨日收益标签
		LayoutParams yesterdayLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, AppUtils.scaleHeight(40));
		yesterdayLabelParams.setMargins(AppUtils.scaleWidth(10), 0, 0, 0);
		yesterdayLabel = new TextView(context);
		yesterdayLabel.setLayoutParams(yesterdayLabelParams);
		yesterdayLabel.setTextColor(whiteColor);
		yesterdayLabel.setTextSize(smallTextSize);
		topLeftLayout.addView(yesterdayLabel);
		
		

		//昨日收益

		LayoutParams yesterdayValueParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The left column's value uses the largest size, bold, centered horizontally and with a
		// drop shadow. mould may still reduce its size after this.
		yesterdayValue = new TextView(context);
		yesterdayValue.setLayoutParams(yesterdayValueParams);
		yesterdayValue.setTextSize(hugeTextSize);
		yesterdayValue.setTextColor(whiteColor);
		yesterdayValue.setTypeface(Typeface.DEFAULT_BOLD);
		yesterdayValue.setGravity(Gravity.CENTER_HORIZONTAL);
		applyShadow(yesterdayValue);
		topLeftLayout.addView(yesterdayValue);
		
		//总金额标签
		
		
		LayoutParams totalBalanceLabelParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		totalBalanceLabelParams.setMargins(AppUtils.scaleWidth(20), 0, 0, 0);
		totalBalanceLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		totalBalanceLabel = new TextView(context);
		totalBalanceLabel.setLayoutParams(totalBalanceLabelParams);
		totalBalanceLabel.setTextSize(smallTextSize);
		totalBalanceLabel.setTextColor(whiteColor);
		bottomUpLayout.addView(totalBalanceLabel);
		
		
		// 总金额

		LayoutParams totalBalanceParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		totalBalanceParams.setMargins(AppUtils.scaleWidth(20), 0, 0, 0);
		totalBalanceValue = new TextView(context);
		totalBalanceValue.setLayoutParams(totalBalanceParams);
		totalBalanceValue.setTextSize(largeTextSize);
		totalBalanceValue.setTextColor(whiteColor);
		totalBalanceValue.setTypeface(Typeface.DEFAULT_BOLD);
		totalBalanceValue.setGravity(Gravity.CENTER);
		bottomUpLayout.addView(totalBalanceValue);

		//累计金额标签
		
		LayoutParams sumProfitLabelParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		sumProfitLabelParams.setMargins(AppUtils.scaleWidth(20), AppUtils.scaleWidth(20), 0, 0);
		sumProfitLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
		sumProfitLabel = new TextView(context);
		sumProfitLabel.setLayoutParams(sumProfitLabelParams);
		sumProfitLabel.setTextSize(smallTextSize);
		sumProfitLabel.setTextColor(whiteColor);
		bottomDownLayout.addView(sumProfitLabel);
		
		//累计金额

				LayoutParams sumProfitParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				sumProfitParams.setMargins(AppUtils.scaleWidth(20), 0, 0, 0);
				sumProfitValue = new TextView(context);
				sumProfitValue.setLayoutParams(sumProfitParams);
				sumProfitValue.setTextSize(largeTextSize);
				sumProfitValue.setTextColor(whiteColor);
				sumProfitValue.setTypeface(Typeface.DEFAULT_BOLD);
				sumProfitValue.setGravity(Gravity.CENTER);
				bottomDownLayout.addView(sumProfitValue);
		
		// 周收益标签

				LayoutParams weekProfitLabelParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				weekProfitLabelParams.setMargins(AppUtils.scaleWidth(10), 0, 0, 0);
				weekProfitLabel = new TextView(context);
				weekProfitLabel.setLayoutParams(weekProfitLabelParams);
				weekProfitLabel.setTextSize(smallTextSize);
				// Middle and bottom rows use black text over white boxes, while the top panel's
				// text is white over its drawable.
				weekProfitLabel.setTextColor(blackColor);
				weekProfitLabel.setGravity(Gravity.CENTER_VERTICAL);
				middleLayout.addView(weekProfitLabel);

				// 周收益金额

				LayoutParams weekProfitParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				weekProfitParams.setMargins(0, AppUtils.scaleHeight(5), 0, 0);
				// A white box wraps the week value. Inside it, RIGHT layout gravity on the
				// wrap-content TextView pushes the value to the right edge, 5 in from it.
				LinearLayout weekProfitLayout = new LinearLayout(context);
				weekProfitLayout.setLayoutParams(weekProfitParams);
				weekProfitLayout.setOrientation(VERTICAL);
				weekProfitLayout.setBackgroundColor(whiteColor);
				middleLayout.addView(weekProfitLayout);
				
				
				
				

				LayoutParams weekProfitValueParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				weekProfitValueParams.gravity = Gravity.RIGHT;
				weekProfitValueParams.setMargins(0, 0, AppUtils.scaleWidth(5), 0);
				weekProfitValue = new TextView(context);
				weekProfitValue.setLayoutParams(weekProfitValueParams);
				weekProfitValue.setTextSize(largeTextSize);
				weekProfitValue.setTextColor(blackColor);
				weekProfitValue.setGravity(Gravity.CENTER_VERTICAL);
				weekProfitLayout.addView(weekProfitValue);
				
				
				
				

		// 万份收益标签

		LayoutParams tenThousandProfitLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tenThousandProfitLabelParams.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleWidth(5), 0, 0);
		tenThousandProfitLabel = new TextView(context);
		tenThousandProfitLabel.setLayoutParams(tenThousandProfitLabelParams);
		tenThousandProfitLabel.setTextSize(smallTextSize);
		tenThousandProfitLabel.setTextColor(blackColor);
		tenThousandProfitLabel.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.addView(tenThousandProfitLabel);

		// 万份收益金额

		LinearLayout tenThousandProfitValueLayout = new LinearLayout(context);
		// This reuses the same LayoutParams object as the week profit box, so both boxes fill
		// their row below a top margin of 5. Editing weekProfitParams afterwards would change both
		// boxes.
		tenThousandProfitValueLayout.setLayoutParams(weekProfitParams);
		tenThousandProfitValueLayout.setOrientation(VERTICAL);
		tenThousandProfitValueLayout.setBackgroundColor(whiteColor);
		bottomLayout.addView(tenThousandProfitValueLayout);
		
		
		
		

		LayoutParams tenThousandProfitValueParamsVa = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		tenThousandProfitValueParamsVa.gravity = Gravity.RIGHT;
		tenThousandProfitValueParamsVa.setMargins(0, 0, AppUtils.scaleWidth(5), 0);
		tenThousandProfitValue = new TextView(context);
		tenThousandProfitValue.setLayoutParams(tenThousandProfitValueParamsVa);
		tenThousandProfitValue.setTextSize(largeTextSize);
		tenThousandProfitValue.setTextColor(blackColor);
		tenThousandProfitValue.setGravity(Gravity.CENTER_VERTICAL);
		// Unlike the week value, this TextView also paints its own white background, which matches
		// the white box around it.
		tenThousandProfitValue.setBackgroundColor(whiteColor);
		tenThousandProfitValueLayout.addView(tenThousandProfitValue);

		
		
		
		
	}
	/**
	 * 判断一个字符串中是否有小数点
	 */
	public boolean hasDecimalPoint(String str) {
		// Any '.' anywhere counts, so "1." and ".5" both return true. A null argument throws
		// NullPointerException from contains.
		if (str.contains(".")) {
			return true;
		} else {
			return false;
		}

	}
	/*
	 * 加阴影
	 */
	private void applyShadow(TextView tv) {
		tv.setShadowLayer(2F /* 阴影范围 */, 4F /* 水平偏移量 */, 4F /* 垂直偏移量 */,
				shadowColor/* 阴影颜色 */);
	}
	public void mould() {
		// Children are removed before rebuilding, so each mould leaves exactly one tree;
		// buildLayout then re-points the TextView fields at the new views.
		this.removeAllViews();
		buildLayout();
		yesterdayLabel.setText(yesterday_profit_label_);
		// A value without a decimal point always gets 30 (40 - 10). A value with a point shrinks
		// by length: "1234.56" (7 characters) keeps 40, "123456.789" (10) gets 30, "12345678.90"
		// (11) gets 25, and anything over 12 characters gets 23.
		if(!hasDecimalPoint(yesterday_profit_value_)){
			yesterdayValue.setTextSize(hugeTextSize - 10);
		}else{
			if (yesterday_profit_value_.length() > 12) {
				yesterdayValue.setTextSize(hugeTextSize - 17);
			} else if (yesterday_profit_value_.length() > 10) {
				yesterdayValue.setTextSize(hugeTextSize - 15);
			} else if (yesterday_profit_value_.length() > 8) {
				yesterdayValue.setTextSize(hugeTextSize - 10);
			} else {
				yesterdayValue.setTextSize(hugeTextSize);
			}
		}
		
		yesterdayValue.setText(yesterday_profit_value_);

		totalBalanceLabel.setText(total_balance_label_);
		// Same step scheme on the base of 25: over 15 characters gives 16, over 12 gives 18, over
		// 10 gives 20, otherwise 25. For example, "12,345,678.90" has 13 characters and gets 18.
		if (total_balance_value_.length() > 15) {
			totalBalanceValue.setTextSize(largeTextSize - 9);
		} else if (total_balance_value_.length() > 12) {
			totalBalanceValue.setTextSize(largeTextSize - 7);
		} else if (total_balance_value_.length() > 10) {
			totalBalanceValue.setTextSize(largeTextSize - 5);
		} else {
			totalBalanceValue.setTextSize(largeTextSize);
		}
		totalBalanceValue.setText(total_balance_value_);
		sumProfitLabel.setText(sum_profit_label_);
		// Sum profit uses the identical thresholds, so the two right-column values end up the same
		// size when their texts are the same length.
		if (sum_profit_value_.length() > 15) {
			sumProfitValue.setTextSize(largeTextSize - 9);
		} else if (sum_profit_value_.length() > 12) {
			sumProfitValue.setTextSize(largeTextSize - 7);
		} else if (sum_profit_value_.length() > 10) {
			sumProfitValue.setTextSize(largeTextSize - 5);
		} else {
			sumProfitValue.setTextSize(largeTextSize);
		}
		sumProfitValue.setText(sum_profit_value_);
		weekProfitLabel.setText(week_profit_label_);
		// The week and ten-thousand values keep their build-time size of 25 whatever their length.
		// A null string here shows as empty text.
		weekProfitValue.setText(week_profit_value_);
		tenThousandProfitLabel.setText(ten_thousand_profit_label_);
		tenThousandProfitValue.setText(ten_thousand_profit_value_);
		
		this.invalidate();
	}
	public String getYesterday_profit_label_() {
		return yesterday_profit_label_;
	}

	/**
	 * The setters only store the string; nothing on screen changes until the next mould.
	 */
	public void setYesterday_profit_label_(String yesterday_profit_label_) {
		this.yesterday_profit_label_ = yesterday_profit_label_;
	}

	public String getYesterday_profit_value_() {
		return yesterday_profit_value_;
	}

	public void setYesterday_profit_value_(String yesterday_profit_value_) {
		this.yesterday_profit_value_ = yesterday_profit_value_;
	}

	public String getTotal_balance_label_() {
		return total_balance_label_;
	}

	public void setTotal_balance_label_(String total_balance_label_) {
		this.total_balance_label_ = total_balance_label_;
	}

	public String getTotal_balance_value_() {
		return total_balance_value_;
	}

	public void setTotal_balance_value_(String total_balance_value_) {
		this.total_balance_value_ = total_balance_value_;
	}

	public String getSum_profit_label_() {
		return sum_profit_label_;
	}

	public void setSum_profit_label_(String sum_profit_label_) {
		this.sum_profit_label_ = sum_profit_label_;
	}

	public String getSum_profit_value_() {
		return sum_profit_value_;
	}

	public void setSum_profit_value_(String sum_profit_value_) {
		this.sum_profit_value_ = sum_profit_value_;
	}

	public String getWeek_profit_label_() {
		return week_profit_label_;
	}

	public void setWeek_profit_label_(String week_profit_label_) {
		this.week_profit_label_ = week_profit_label_;
	}

	public String getWeek_profit_value_() {
		return week_profit_value_;
	}

	public void setWeek_profit_value_(String week_profit_value_) {
		this.week_profit_value_ = week_profit_value_;
	}

	public String getTen_thousand_profit_label_() {
		return ten_thousand_profit_label_;
	}

	public void setTen_thousand_profit_label_(String ten_thousand_profit_label_) {
		this.ten_thousand_profit_label_ = ten_thousand_profit_label_;
	}

	public String getTen_thousand_profit_value_() {
		return ten_thousand_profit_value_;
	}

	public void setTen_thousand_profit_value_(
			String ten_thousand_profit_value_) {
		this.ten_thousand_profit_value_ = ten_thousand_profit_value_;
	}
	protected void onDraw(Canvas canvas) {
		
		
		super.onDraw(canvas);
	}
	/**
	 * Takes effect on the next mould, since only buildLayout reads it.
	 */
	public void setBackgroundBitmapName(String backgroundBitmapName) {
		this.backgroundBitmapName = backgroundBitmapName;
	}
	
}
