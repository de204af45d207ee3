/*
 * Builds a quick amount picker made of a prompt, two rows of three buttons and an amount input
 * row. The buttons read 50, 100, 300, 500 and 1000, and the sixth has no text. Each button carries
 * a tag from 1 to 6 and shares clickListener, and the input uses a DecimalKeyListener and a
 * MoneyFocusListener. Only the one-argument constructor builds the layout and restores an earlier
 * choice from AppContext.extraMap: it clicks the stored button and fills in the stored text. With
 * no stored tag, the input row starts hidden. The other constructors build nothing, so mould
 * builds the layout later.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LPFastSelectMoneyView extends LinearLayout implements Component {

	private  Button quickButton1;

	 private Button quickButton2;

	 private Button quickButton3;

	 private Button quickButton4;

	private  Button quickButton5;

	private Button quickButton6;

	private LinearLayout firstRow;
	private LinearLayout secondRow;
	LinearLayout inputRow;

	/**
	 * A fixed scaled size reported by getLPWidth and getLPHeight instead of a measured size.
	 */
	private int width = AppUtils.scaleWidth(280);
	int height = AppUtils.scaleHeight(106);

	EditText amountInput;

	private String attrName;

	String value;

	private final int tagOne = 1;

	private final int tagTwo = 2;

	private final int tagThree = 3;

	private final int tagFour = 4;

	private final int tagFive = 5;

	private final int tagSix = 6;

	private final String amount50 = "50";

	private final String amount100 = "100";

	private final String amount300 = "300";

	private final String amount500 = "500";

	private final String amount1000 = "1000";

	private final int labelColor = Color.parseColor("#666666");

	private final int inputTextColor = Color.parseColor("#7e7e7e");

	private final float inputTextSize = 14;

	private final int spacing = 10;

	/**
	 * Keys into AppContext.extraMap for an earlier choice: the tag of the chosen button and the
	 * text of the amount input.
	 */
	private final String tagKey = "fastSelectMoneyTag";

	private final String valueKey = "fastSelectMoneyValue";

	private Context context;

	public LPFastSelectMoneyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LPFastSelectMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LPFastSelectMoneyView(Context context) {
		super(context);
		// context must be set before buildLayout, which creates every child view with it. The
		// other constructors leave context null.
		this.context = context;
		buildLayout();
		
		if (AppContext.extraMap.get(tagKey) != null) {
			// The stored tag must be an Integer from 1 to 6. performClick runs clickListener as
			// though the button were tapped, and then the stored text replaces the input, or an
			// empty string if no text is stored.
			int pos = (Integer) AppContext.extraMap.get(tagKey);
			Button button = buttonFor(pos);
			button.performClick();
			String text="";
			if(AppContext.extraMap.get(valueKey) != null){
				 text = (String) AppContext.extraMap.get(valueKey);
			}
			
			amountInput.setText(text);
		} else {
			inputRow.setVisibility(GONE);
		}
	}

	/**
	 * Maps a tag from 1 to 6 back to its button. Any other value leaves the result null.
	 */
	private Button buttonFor(int pos) {
		Button button = null;
		switch (pos) {
		case tagOne:
			button = quickButton1;
			break;
		case tagTwo:
			button = quickButton2;
			break;
		case tagThree:
			button = quickButton3;
			break;
		case tagFour:
			button = quickButton4;
			break;
		case tagFive:
			button = quickButton5;
			break;
		case tagSix:
			button = quickButton6;
			break;

		}

		return button;
	}

	public void buildLayout() {
		LayoutParams layoutOne = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Children are added to this view in order (prompt, first row, second row, input row), so
		// the order of these calls sets the vertical order on screen.
		this.setOrientation(VERTICAL);
		this.setLayoutParams(layoutOne);

		TextView label = new TextView(context);
		layoutOne = new LayoutParams(LayoutParams.FILL_PARENT,AppUtils.scaleHeight(20));
		layoutOne.gravity = Gravity.CENTER_VERTICAL;
		layoutOne.setMargins(0, AppUtils.scaleHeight(2), 0, 0);
		label.setLayoutParams(layoutOne);
		label.setTextSize(16);
		label.setText("请选择金额：");
		label.setTextColor(labelColor);
		this.addView(label);

		firstRow = new LinearLayout(context);
		layoutOne = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		firstRow.setLayoutParams(layoutOne);
		// 设置为水平方向
		firstRow.setOrientation(HORIZONTAL);
		this.addView(firstRow);

		quickButton1 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		//每个按钮的间距都是10
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton1.setLayoutParams(layoutOne);
		// Tags 1 to 6 match the numbers that buttonFor maps back to buttons.
		quickButton1.setTag(1);
		quickButton1.setText(amount50);
		// clickListener is already set here, although it is declared further down, because field
		// initializers run before the constructor body calls buildLayout.
		quickButton1.setOnClickListener(clickListener);
		firstRow.addView(quickButton1);

		quickButton2 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton2.setLayoutParams(layoutOne);
		quickButton2.setTag(2);
		quickButton2.setText(amount100);
		quickButton2.setOnClickListener(clickListener);
		firstRow.addView(quickButton2);

		quickButton3 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton3.setLayoutParams(layoutOne);
		quickButton3.setTag(3);
		quickButton3.setText(amount300);
		quickButton3.setOnClickListener(clickListener);
		firstRow.addView(quickButton3);

		secondRow = new LinearLayout(context);
		layoutOne = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		secondRow.setLayoutParams(layoutOne);
		// 设置为水平方向
		secondRow.setOrientation(HORIZONTAL);
		this.addView(secondRow);

		quickButton4 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton4.setLayoutParams(layoutOne);
		quickButton4.setTag(4);
		quickButton4.setText(amount500);
		quickButton4.setOnClickListener(clickListener);
		secondRow.addView(quickButton4);

		quickButton5 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton5.setLayoutParams(layoutOne);
		quickButton5.setTag(5);
		quickButton5.setText(amount1000);
		quickButton5.setOnClickListener(clickListener);
		secondRow.addView(quickButton5);

		quickButton6 = new Button(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(80),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		quickButton6.setLayoutParams(layoutOne);
		quickButton6.setTag(6);
		// The sixth button gets a tag and the listener but no amount text.
		quickButton6.setOnClickListener(clickListener);
		secondRow.addView(quickButton6);

		inputRow = new LinearLayout(context);
		layoutOne = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutOne.gravity = Gravity.CENTER_HORIZONTAL; // 控件水平居中的关键
		inputRow.setLayoutParams(layoutOne);
		// 设置为水平方向
		inputRow.setOrientation(HORIZONTAL);
		this.addView(inputRow);

		amountInput = new EditText(context);
		layoutOne = new LayoutParams(AppUtils.scaleWidth(150),AppUtils.scaleHeight(40));
		layoutOne.setMargins(AppUtils.scaleWidth(10), AppUtils.scaleHeight(2), 0, 0);
		amountInput.setLayoutParams(layoutOne);
		amountInput.setBackgroundResource(R.drawable.textfield); // 设置输入框背景
		amountInput.setTextSize(inputTextSize);
		amountInput.setTextColor(inputTextColor);
		inputRow.addView(amountInput);
		// A single-line input whose keys pass through DecimalKeyListener and whose focus changes
		// go to MoneyFocusListener, both given this view.
		amountInput.setSingleLine();
		amountInput.setKeyListener(new DecimalKeyListener(this));
		amountInput.setOnFocusChangeListener(new MoneyFocusListener(this));
	}

	/**
	 * One listener instance is shared by all six buttons.
	 */
	public OnClickListener clickListener = new FastSelectClickListener(this);

	public String getAttrName_() {
		return attrName;
	}

	/**
	 * getAttrValue_ and getValue_ both return value.
	 */
	public String getAttrValue_() {
		return value;
	}

	public String getContentText() {
		return null;
	}

	public CssStyle getCssStyle() {
		return null;
	}

	public LPFormLayout getForm() {
		return null;
	}

	public int getLPHeight() {
		return height;
	}

	public View getLPView() {
		return this;
	}

	public int getLPWidth() {
		return width;
	}

	public String getValue_() {
		return value;
	}

	public boolean isInTable() {
		return false;
	}

	public void mould() {
		// The layout is built here only while firstRow is still null.
		if (firstRow == null) {
			buildLayout();
		}
		invalidate();
	}

	public void releaseResource(View v) {
	}

	public void setAttrName_(String attrName) {
		this.attrName = attrName;
	}

	public void setContentText(String s) {
	}

	public void setCssStyle(CssStyle cssstyle) {
	}

	public void setEncrypt(String s) {
	}

	public void setForm(LPFormLayout lpformlayout) {
	}

	public void setInTable(boolean flag) {
	}

	public void setLPHeidht(int i) {
	}

	public void setLPWidth(int i) {
	}

	LPTable table;

	public void setTable_(LPTable table) {
		this.table = table;
	}
}
