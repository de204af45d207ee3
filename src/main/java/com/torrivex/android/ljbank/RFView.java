/*
 * Displays a fixed-size card that compares two profit measures across two ranges, with one column
 * per range, built entirely in code. Four setters store the value strings and replace null with an
 * empty string. mould clears the existing tree, rebuilds it with those strings and requests a
 * redraw. Every TextView is a local created anew on each build, so the only way to change the
 * display is to set the strings and call mould again. The reported size is the scaled 288 by 162
 * fixed at construction, and the Component form, style and content methods keep no state.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RFView extends LinearLayout implements Component{

	private Context context;
	/**
	 * The Down strings go in the left column, under the first range header, and the Up strings in
	 * the right column, under the second. They stay null until a setter runs, and TextView shows
	 * null as empty text.
	 */
	private String weekProfitDownText;
	private String weekProfitUpText;
	private String tenThousandProfitUpText;
	private String tenThousandProfitDownText;
	/**
	 * Fixed scaled size, applied to this view's LayoutParams in buildLayout and reported by
	 * getLPWidth and getLPHeight.
	 */
	private int width = AppUtils.scaleWidth(288);
	private int height = AppUtils.scaleHeight(162);
	private boolean inTable = true;

	/**
	 * The two range headers use 18 sp; every other label and value uses 16 sp.
	 */
	private  int rangeTextSize=18;
	private  int textSize=16;
	private int whiteColor = Color.WHITE;
	private int blackColor = Color.parseColor("#ff000000");
	private int lightBlueColor = Color.parseColor("#ff00a7d1");
	private int blueColor = Color.parseColor("#ff006fff");

	public RFView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Empties each direct LinearLayout child before detaching all children, so the inner rows
	 * built by the previous buildLayout also lose their TextViews. Children that are not
	 * LinearLayouts are only detached.
	 */
	public void clearViews() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof LinearLayout) {
				((LinearLayout) this.getChildAt(i)).removeAllViews();
			}
		}
		this.removeAllViews();
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout form) {

	}

	public void setEncrypt(String encrypt){
		
	}
	public void setCssStyle(CssStyle style) {

	}

	public CssStyle getCssStyle() {
		return null;
	}

	public void setInTable(boolean inTable) {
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

	public void setLPHeidht(int height) {

	}

	public void setLPWidth(int width) {

	}

	/**
	 * The old tree must be cleared before buildLayout runs; otherwise the new sections would be
	 * appended below the previous ones in this vertical layout.
	 */
	public void mould() {
		clearViews();
		buildLayout();
		this.invalidate();
	}

	/**
	 * Builds a header row and two blocks 70 high, each block holding a label row over a value row.
	 * Every row is horizontal, and all ten TextViews share one LayoutParams instance with full
	 * width and weight 1. The equal weights split each row into two equal columns, so left and
	 * right cells line up across rows. Changing paramLabelTop changes every cell at once.
	 */
	private void buildLayout() {
		LayoutParams param = new LayoutParams(width, height);
		this.setOrientation(VERTICAL);
		this.setLayoutParams(param);
		// 标签布局参数
		LayoutParams paramLabelTop = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramLabelTop.gravity = Gravity.CENTER_HORIZONTAL;
		paramLabelTop.weight = 1;
		// 上层整体布局
		LayoutParams paramTop = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramTop.setMargins(0, 0, 0, 0);
		LinearLayout layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(paramTop);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		// setGravity centers the children within the row; the layout gravity in paramLabelTop
		// separately positions each cell.
		layoutTop.setGravity(Gravity.CENTER);
		//上层标签
		TextView weekProfit_inMilval_upLabelNew = new TextView(
                context);
		weekProfit_inMilval_upLabelNew.setLayoutParams(paramLabelTop);
		weekProfit_inMilval_upLabelNew.setGravity(Gravity.CENTER);
		weekProfit_inMilval_upLabelNew.setTextSize(rangeTextSize);
		weekProfit_inMilval_upLabelNew.setTextColor(lightBlueColor);
		// The two fixed range headers differ only in color: light blue for the left column and
		// blue for the right.
		weekProfit_inMilval_upLabelNew.setText("300万以下");
		layoutTop.addView(weekProfit_inMilval_upLabelNew);
		//上层标签
		TextView tenThousand_profit_milval_up_tv = new TextView(
                context);
		tenThousand_profit_milval_up_tv.setLayoutParams(paramLabelTop);
		tenThousand_profit_milval_up_tv.setGravity(Gravity.CENTER);
		tenThousand_profit_milval_up_tv.setTextSize(rangeTextSize);
		tenThousand_profit_milval_up_tv.setTextColor(blueColor);
		tenThousand_profit_milval_up_tv.setText("300万以上");
		layoutTop.addView(tenThousand_profit_milval_up_tv);
		this.addView(layoutTop);
		
		//中层布局
		LayoutParams paramMiddle = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				AppUtils.scaleHeight(70));
		paramMiddle.setMargins(0, 0, 0, 0);
		// Each block is 70 high and centers its label row and value row vertically as a pair.
		paramMiddle.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout layoutMiddle = new LinearLayout(context);
		layoutMiddle.setLayoutParams(paramMiddle);
		layoutMiddle.setOrientation(LinearLayout.VERTICAL);
		layoutMiddle.setGravity(Gravity.CENTER);
		this.addView(layoutMiddle);
		//中层上框
		LayoutParams paramMiddleUp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramMiddleUp.setMargins(0, 0, 0, 0);
		LinearLayout layoutMiddleUp = new LinearLayout(context);
		layoutMiddleUp.setLayoutParams(paramMiddleUp);
		layoutMiddleUp.setOrientation(LinearLayout.HORIZONTAL);
		layoutMiddleUp.setGravity(Gravity.CENTER);
		layoutMiddle.addView(layoutMiddleUp);
		//中层上框左侧
		TextView weekProfit_inMilval_downLabelNew = new TextView(
                context);
		weekProfit_inMilval_downLabelNew.setLayoutParams(paramLabelTop);
		weekProfit_inMilval_downLabelNew.setGravity(Gravity.CENTER);
		weekProfit_inMilval_downLabelNew.setTextSize(textSize);
		weekProfit_inMilval_downLabelNew.setTextColor(blackColor);
		weekProfit_inMilval_downLabelNew.setText("七日年化收益率：");

		layoutMiddleUp.addView(weekProfit_inMilval_downLabelNew);
		//中层上框右侧
		TextView weekProfit_inMilval_upValueNew = new TextView(
                context);
		weekProfit_inMilval_upValueNew.setLayoutParams(paramLabelTop);
		weekProfit_inMilval_upValueNew.setGravity(Gravity.CENTER);
		weekProfit_inMilval_upValueNew.setTextSize(textSize);
		weekProfit_inMilval_upValueNew.setTextColor(blackColor);
		// The right cell carries the same fixed label as the left one, so each column has its own
		// label.
		weekProfit_inMilval_upValueNew.setText("七日年化收益率：");

		layoutMiddleUp.addView(weekProfit_inMilval_upValueNew);
		//中层下面的数值
		LinearLayout layoutMiddleValue = new LinearLayout(context);
		// Reuses paramTop, the header row's LayoutParams, so this value row also fills the width
		// and wraps its height.
		layoutMiddleValue.setLayoutParams(paramTop);
		layoutMiddleValue.setOrientation(LinearLayout.HORIZONTAL);
		layoutMiddleValue.setGravity(Gravity.CENTER);
		layoutMiddle.addView(layoutMiddleValue);
		//中层数值左侧
		TextView weekProfitDownValue = new TextView(context);
		weekProfitDownValue.setLayoutParams(paramLabelTop);
		weekProfitDownValue.setGravity(Gravity.CENTER);
		weekProfitDownValue.setTextSize(textSize);
		weekProfitDownValue.setTextColor(blackColor);
		// The left value sits under the first range header; the right value, added next, sits
		// under the second.
		weekProfitDownValue.setText(weekProfitDownText);
		layoutMiddleValue.addView(weekProfitDownValue);
		//中层数值右侧
		TextView weekProfitUpValue = new TextView(context);
		weekProfitUpValue.setLayoutParams(paramLabelTop);
		weekProfitUpValue.setGravity(Gravity.CENTER);
		weekProfitUpValue.setTextSize(textSize);
		weekProfitUpValue.setTextColor(blackColor);
		weekProfitUpValue.setText(weekProfitUpText);
		layoutMiddleValue.addView(weekProfitUpValue);
		//中层下框
		LayoutParams paramMiddleDown = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				AppUtils.scaleHeight(70));
		paramMiddleDown.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout layoutMiddleDown = new LinearLayout(context);
		layoutMiddleDown.setLayoutParams(paramMiddleDown);
		layoutMiddleDown.setOrientation(LinearLayout.VERTICAL);
		layoutMiddleDown.setGravity(Gravity.CENTER);
		this.addView(layoutMiddleDown);
		//中层下框上面
		LayoutParams paramMiddleDownUp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramMiddleDownUp.setMargins(0, 0, 0, 0);
		LinearLayout layoutMiddleDownUp = new LinearLayout(context);
		layoutMiddleDownUp.setLayoutParams(paramMiddleDownUp);
		layoutMiddleDownUp.setOrientation(LinearLayout.HORIZONTAL);
		layoutMiddleDownUp.setGravity(Gravity.CENTER);
		layoutMiddleDown.addView(layoutMiddleDownUp);
		//中层下框上面左侧标签
		TextView tenThousandProfit_inMilval_upLabelNew = new TextView(
				                        context);
		tenThousandProfit_inMilval_upLabelNew.setLayoutParams(paramLabelTop);
		tenThousandProfit_inMilval_upLabelNew.setGravity(Gravity.CENTER);
		tenThousandProfit_inMilval_upLabelNew.setTextSize(textSize);
		tenThousandProfit_inMilval_upLabelNew.setTextColor(blackColor);
		tenThousandProfit_inMilval_upLabelNew.setText("万分收益（元）");
		
		layoutMiddleDownUp.addView(tenThousandProfit_inMilval_upLabelNew);
		//中层下框上面右侧标签
		TextView tenThousand_profit_milval_up_tvNew = new TextView(
                context);
		tenThousand_profit_milval_up_tvNew.setLayoutParams(paramLabelTop);
		tenThousand_profit_milval_up_tvNew.setGravity(Gravity.CENTER);
		tenThousand_profit_milval_up_tvNew.setTextSize(textSize);
		tenThousand_profit_milval_up_tvNew.setTextColor(blackColor);
		tenThousand_profit_milval_up_tvNew.setText("万分收益（元）");
		
		layoutMiddleDownUp.addView(tenThousand_profit_milval_up_tvNew);
		//中层下框下面
		LayoutParams paramMiddleDownDown = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramMiddleDownDown.setMargins(0, 0, 0, 0);
		LinearLayout layoutMiddleDownDown = new LinearLayout(context);
		layoutMiddleDownDown.setLayoutParams(paramMiddleDownDown);
		layoutMiddleDownDown.setOrientation(LinearLayout.HORIZONTAL);
		layoutMiddleDownDown.setGravity(Gravity.CENTER);
		layoutMiddleDown.addView(layoutMiddleDownDown);
		//中层下框下面左侧
		TextView tenThousand_profit_milval_down_tvNew = new TextView(
                context);
		tenThousand_profit_milval_down_tvNew.setLayoutParams(paramLabelTop);
		tenThousand_profit_milval_down_tvNew.setGravity(Gravity.CENTER);
		tenThousand_profit_milval_down_tvNew.setTextSize(textSize);
		tenThousand_profit_milval_down_tvNew.setTextColor(blackColor);
		tenThousand_profit_milval_down_tvNew.setText(tenThousandProfitDownText);
		
		layoutMiddleDownDown.addView(tenThousand_profit_milval_down_tvNew);
		
		
		
		//中层下框下面右侧
		TextView tenThousand_profit_milval_up_tvNew2 = new TextView(
                context);
		tenThousand_profit_milval_up_tvNew2.setLayoutParams(paramLabelTop);
		tenThousand_profit_milval_up_tvNew2.setGravity(Gravity.CENTER);
		tenThousand_profit_milval_up_tvNew2.setTextSize(textSize);
		tenThousand_profit_milval_up_tvNew2.setTextColor(blackColor);
		tenThousand_profit_milval_up_tvNew2.setText(tenThousandProfitUpText);

		layoutMiddleDownDown.addView(tenThousand_profit_milval_up_tvNew2);
		// The drawable is set on this view itself, so it sits behind all three sections.
		this.setBackgroundResource(R.drawable.rf_mid_bg);
	}

	public void releaseResource(View view) {
		
		
	}
	public void setWeek_profit_milval_down_tv_(String week_profit_milval_down_tv) {
		// Null becomes an empty string; any other text, including spaces, is kept as given. Each
		// of the four setters takes effect only at the next mould.
		this.weekProfitDownText = week_profit_milval_down_tv==null?"":week_profit_milval_down_tv;
	}
	public void setWeek_profit_milval_up_tv_(String week_profit_milval_up_tv) {
		this.weekProfitUpText = week_profit_milval_up_tv==null?"":week_profit_milval_up_tv;
	}
	public void setTenthousand_profit_milval_down_tv_(
		String tenthousand_profit_milval_down_tv) {
		this.tenThousandProfitDownText = tenthousand_profit_milval_down_tv==null?"":tenthousand_profit_milval_down_tv;
	}
	public void setTenthousand_profit_milval_up_tv_(
		String tenthousand_profit_milval_up_tv) {
		this.tenThousandProfitUpText = tenthousand_profit_milval_up_tv==null?"":tenthousand_profit_milval_up_tv;
	}
	
}
