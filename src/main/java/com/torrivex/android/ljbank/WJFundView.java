package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WJFundView extends LinearLayout implements Component{
			private Context context;
			private String weekProfitLabel;
			private String weekProfitValue;
			private String tenThousandProfitLabel;//—万分收益：1.237元—
			private String tenThousandProfitValue;//ten_thousand_profit_value_ 
			private TextView weekProfitLabelView;//上部周收益的label view
			private TextView weekProfitValueView;//上部周收益的value view
			private TextView tenThousandLabelView;//万分收益一栏
			
			private String yesterdayProfitLabel;//中间第一栏昨日收益的label
			private String yesterdayProfitValue;//中间第一栏昨日收益的value
			private TextView yesterdayProfitTitleView;//中间第一栏昨日收益的title view
			private TextView yesterdayProfitValueView;//中间第一栏昨日收益的value view
			
			private String investAmountLabel;//中间第二栏投资总额的label
			private String investAmountValue;//中间第二栏投资总额的value
			private TextView investAmountTitleView;//中间第二栏投资总额的title view
			private TextView investAmountValueView;//中间第二栏投资总额的value view
			
			private String totalProfitLabel;//中间第三栏累计收益的label
			private String totalProfitValue;//中间第三栏累计收益的value
			private TextView totalProfitTitleView;//中间第三栏累计收益的title view
			private TextView totalProfitValueView;//中间第三栏累计收益的value view
			
			private boolean inTable = true;
			
			private int backgroundColor = Color.parseColor("#fff6f6f8");
      private int topColor = Color.parseColor("#ffecded3");//上面部分的背景色
			private int midColor = Color.parseColor("#ffecffd3");//中间部分的背景色
			private int textSize = 18;//文字大小
			
			private int topHeight = 100;
			private int midHeight = 28;
			private int chartHeight = 140;
			private int layoutWidth = AppUtils.scaleWidth(292);
			private int layoutHeight = AppUtils.scaleHeight(360);
			
			private LineChartView profitChart;
			private ArrayList chartValues = new ArrayList();
			ArrayList chartDates = new ArrayList();
			
			public WJFundView(Context context, AttributeSet attr){
				super(context,attr);
				this.context = context;
			}
			
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
			}
			
			/**
			 * 基金的页面就是一个组合的layout,所有属于基金页面的布局都在这里面布局,如图标和拆线图
			 * 布局整体结构为先用竖向的布局整体管理,然后在里头在加横向布局,横向布局里面添加view
			 */
			public void buildLayout(){
				LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(-1, -2);//基金整体布局
				this.setOrientation(1);
				this.setBackgroundColor(backgroundColor);
				this.setLayoutParams(rootParams);
				
				//上面部分的布局
				//上部分整体布局参数
				LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(-1, -2);
				topParams.height = AppUtils.scaleHeight(this.topHeight);
				//上部分整体管理
				LinearLayout topLayout = new LinearLayout(this.context);
				topLayout.setLayoutParams(topParams);
				topLayout.setOrientation(1);
				topLayout.setGravity(17);
				topLayout.setBackgroundResource(R.drawable.wjfund_top);
				this.addView(topLayout);
				
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2,-2);
				textParams.gravity = 1;
				//上部分最新值的显示label
				this.weekProfitLabelView = new TextView(this.context);
				this.weekProfitLabelView.setLayoutParams(textParams);
				this.weekProfitLabelView.setTextSize(this.textSize);
				this.weekProfitLabelView.setTextColor(Color.BLACK);
				this.weekProfitLabelView.setText(this.weekProfitLabel);
				//上部分最新值的显示value
				this.weekProfitValueView = new TextView(this.context);
				this.weekProfitValueView.setLayoutParams(textParams);
				this.weekProfitValueView.setTextSize(30f);
				this.weekProfitValueView.setTextColor(Color.parseColor("#ffce2444"));
				this.weekProfitValueView.setText(this.weekProfitValue);
				//上部分“—万分收益”label的显示
				this.tenThousandLabelView = new TextView(this.context);
				this.tenThousandLabelView.setLayoutParams(textParams);
				this.tenThousandLabelView.setTextSize(this.textSize);
				this.tenThousandLabelView.setTextColor(Color.BLACK);
				this.tenThousandLabelView.setText(this.tenThousandProfitLabel);
				//上部分管理数据显示的view
				topLayout.addView(this.weekProfitLabelView);
				topLayout.addView(this.weekProfitValueView);
				topLayout.addView(this.tenThousandLabelView);
				
				//中间部分的布局
				LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(-1,-2);//中间布局设置
				midParams.height = AppUtils.scaleHeight(this.midHeight);
				midParams.setMargins(0, AppUtils.scaleWidth(5), 0, 0);
				//第一栏，“昨日收益”标题和value的布局
				LinearLayout yesterdayLayout = new LinearLayout(this.context);
				yesterdayLayout.setBackgroundResource(R.drawable.fund_mid_bg);
				yesterdayLayout.setLayoutParams(midParams);
				yesterdayLayout.setOrientation(0);
				yesterdayLayout.setGravity(17);
				this.addView(yesterdayLayout);
				
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2,-2);//损益标题view的设置
				itemParams.weight = 1f;
				itemParams.gravity = 17;
				//“昨日收益”title view
				this.yesterdayProfitTitleView = new TextView(this.context);
				this.yesterdayProfitTitleView.setLayoutParams(itemParams);
				this.yesterdayProfitTitleView.setGravity(17);
				this.yesterdayProfitTitleView.setTextSize(this.textSize);
				this.yesterdayProfitTitleView.setTextColor(Color.BLACK);
				this.yesterdayProfitTitleView.setText("昨日收益");
				//“昨日收益”value view
				this.yesterdayProfitValueView = new TextView(this.context);
				this.yesterdayProfitValueView.setLayoutParams(itemParams);
				this.yesterdayProfitValueView.setGravity(17);
				this.yesterdayProfitValueView.setTextSize(this.textSize);
				this.yesterdayProfitValueView.setTextColor(Color.BLACK);
				this.yesterdayProfitValueView.setText(this.yesterdayProfitValue);
				//添加到昨日收益总的布局视图
				yesterdayLayout.addView(this.yesterdayProfitTitleView);
				yesterdayLayout.addView(this.yesterdayProfitValueView);
				
				//第二栏，“投资总额”标题和value的布局
				LinearLayout investLayout = new LinearLayout(this.context);
				investLayout.setLayoutParams(midParams);
				investLayout.setBackgroundResource(R.drawable.fund_mid_bg);
				investLayout.setOrientation(0);
				investLayout.setGravity(17);
				this.addView(investLayout);
				
				//“投资总额”title view
				this.investAmountTitleView = new TextView(this.context);
				this.investAmountTitleView.setLayoutParams(itemParams);
				this.investAmountTitleView.setGravity(17);
				this.investAmountTitleView.setTextSize(this.textSize);
				this.investAmountTitleView.setTextColor(Color.BLACK);
				this.investAmountTitleView.setText("投资总额");
				//“投资总额”value view
				this.investAmountValueView = new TextView(this.context);
				this.investAmountValueView.setLayoutParams(itemParams);
				this.investAmountValueView.setGravity(17);
				this.investAmountValueView.setTextSize(this.textSize);
				this.investAmountValueView.setTextColor(Color.BLACK);
				this.investAmountValueView.setText(this.investAmountValue);
				//添加到投资总额布局
				investLayout.addView(this.investAmountTitleView);
				investLayout.addView(this.investAmountValueView);
				
				//第三栏，“累计收益”标题和value的布局
				LinearLayout totalLayout = new LinearLayout(this.context);
				totalLayout.setLayoutParams(midParams);
				totalLayout.setBackgroundResource(R.drawable.fund_mid_bg);
				totalLayout.setOrientation(0);
				totalLayout.setGravity(17);
				this.addView(totalLayout);
				
				//“累计收益”title view
				this.totalProfitTitleView = new TextView(this.context);
				this.totalProfitTitleView.setLayoutParams(itemParams);
				this.totalProfitTitleView.setGravity(17);
				this.totalProfitTitleView.setTextSize(this.textSize);
				this.totalProfitTitleView.setTextColor(Color.BLACK);
				this.totalProfitTitleView.setText("累计收益");
				//“累计收益”value view
				this.totalProfitValueView = new TextView(this.context);
				this.totalProfitValueView.setLayoutParams(itemParams);
				this.totalProfitValueView.setGravity(17);
				this.totalProfitValueView.setTextSize(this.textSize);
				this.totalProfitValueView.setTextColor(Color.BLACK);
				this.totalProfitValueView.setText(this.totalProfitValue);
				//添加到累计收益布局
				totalLayout.addView(this.totalProfitTitleView);
				totalLayout.addView(this.totalProfitValueView);
				
				//底部折线图
				LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(-1, -2);
				chartParams.height = AppUtils.scaleHeight(this.chartHeight);
				chartParams.setMargins(0, AppUtils.scaleWidth(5), 0, 0);
				this.profitChart = new LineChartView(this.context);
				this.profitChart.setLayoutParams(chartParams);
				this.profitChart.setData(chartValues,chartDates,8 , 0.5);
				this.addView(this.profitChart);
			}
			
		  /**
		   * 装适操作,首先是将之前所有的控件清除
		   */
		 @Override
		 public void mould(){
		 	this.removeAllViews();
		  this.buildLayout();
		  this.invalidate();
		 }
			
		 @Override
			public CssStyle getCssStyle() {
				return null;
			}
		 
			@Override
		  public int getLPWidth() {
		    return 0;
		  }

		  public void setLPWidth(int width) {
		    
		  }

		  @Override
		  public int getLPHeight() {
		    return 0;
		  }

		  public void setLPHeidht(int height) {
		    
		  }
		  
		  @Override
		  public View getLPView() {
		    return this;
		  }
		  
		  @Override
		  public LPFormLayout getForm() {
		    return null;
		  }
		  
		  public void setForm(LPFormLayout form) {
		    
		  }
		  
			public void setContentText(String value) {
				
			}

			@Override
			public void setCssStyle(CssStyle css) {
				
			}

			@Override
			public void releaseResource(View parent) {
				
			}

			@Override
			public boolean isInTable() {
				return this.inTable;
			}

			@Override
			public void setInTable(boolean inTable) {
				this.inTable = inTable;
				
			}

			public void setTen_thousand_profit_label_(String a){
				tenThousandProfitLabel = "—万分收益："+a+"元—";
			}
			
			public void setWeek_profit_label_(String a){
				weekProfitLabel = a;
			}
			
			public void setWeek_profit_value_(String a){
				weekProfitValue = a;
			}
			
			public void setTen_thousand_profit_value_(String a){
				tenThousandProfitValue = a;
			}
			
			public void setYesterday_profit_label_(String a){
				yesterdayProfitLabel = a;
			}
			
			public void setYesterday_profit_value_(String a){
				yesterdayProfitValue = a+"元";
			}
			
			public void setInvest_amount_label_(String a){
				investAmountLabel = a;
			}
			
			public void setInvest_amount_value_(String a){
				investAmountValue = a+"元";
			}
			
			public void setTotal_profit_label_(String a){
				totalProfitLabel = a;
			}
			
			public void setTotal_profit_value_(String a){
				totalProfitValue = a+"元";
			}
			
			
			@Override
			public void setEncrypt(String key) {
				
			}
			
			@Override
			public String getContentText() {
				return null;
			}

	}
