/*
 * An editable form field for the app's screens, built on EditText and exposed through the
 * Component interface. A constructor fixes the length limit and the keyboard handling, and each
 * touch re-applies a key listener chosen by the inputType code. Losing focus hides the keyboard,
 * closes any popup and reformats amount fields to two decimals. mould sizes the view from its
 * CssStyle. refreshAccountFields walks the current tab's forms and switches cover-flow images and
 * an opening-bank label by the first eight characters of the typed account number, using the
 * previousText captured on touch.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.DateKeyListener;
import android.text.method.DialerKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Several Component methods here return fixed values (isInTable gives false, getForm gives null),
 * so a form cannot reach this field through them.
 */
public class LPTextField extends EditText implements Component{

	/**
	 * A value of "no" (any case) makes applyInputLayout use a multi-line, top-aligned layout. Any
	 * other value, including null, gives a plain single-line text input.
	 */
	private String singleLineMode = "yes";
	
	protected CssStyle cssStyle;
	
	/**
	 * lpWidth and lpHeight are written only by mould. Until mould runs, both read as 0.
	 */
	private int lpWidth;
	
	private int lpHeight;

	/**
	 * Recorded on every touch. refreshAccountFields compares it with the current text to decide
	 * whether a bank label's own text should be restored.
	 */
	private String previousText;
	String text;
	boolean flag;
	
	private boolean promptLabel=false;
	
	String encrypt;
	
	private boolean passwordMark;

	public void setSingle(String single){
		this.singleLineMode = single;
	}
	
	public void setOnFinishComposingListener(OnFinishListener listener) {
		this.onFinishComposingListener = listener;
	}
	
	public boolean getPasswordMark(){
		return passwordMark;
	}
	
	public void setPasswordMark(boolean passwordMark){
		this.passwordMark = passwordMark;
	}
	
	@Override
	public boolean isInTable() {
		return false;
	}
	
	@Override
	public void setInTable(boolean inTable) {
		
	}
	
	public boolean isPromptLabel(){
		return promptLabel;
	}
	
	OnFinishListener onFinishComposingListener;
	
	ArrayList items = new ArrayList();
	ArrayList selectedItems = new ArrayList();
	Runnable pendingTask = new TextFieldPollTask(this);
	String format;

	String hint;
	BaseView baseView;
	private InputMethodManager inputMethodManager;
	private String type;
	/**
	 * The second constructor stores its fontSize argument here. It is not applied as a text size.
	 */
	int mode;
	/**
	 * This matches the LengthFilter installed by both constructors.
	 */
	int maxLength;
	/**
	 * This is the field's own code, not EditText's input type: 1 password mask, 2 decimal, 3
	 * digits, 4 date, 5 dialer, anything else plain text.
	 */
	private int inputType;
	boolean hasLabel;
	static int counterW = 0;
	/**
	 * Static, so one handler is shared by every instance.
	 */
	static Handler handler = new EmptyHandler();
	String fieldKind;
	String fieldSubKind;
	// name: the key the value is submitted under; fieldName: the channel form field code
	// ("MOBILENO", "yourAccount", ...), also the key under which storeValue keeps the value in
	// AppContext.extraMap. A required field may not be left empty nor shorter than minLength.
	String name;
	String fieldName;
	boolean storeValue;
	boolean required;
	int minLength;
	// One-shot poll of pendingTask (TextFieldPollTask): pollState is 0 until its pass has run;
	// while inputCount is below maxInputs the pass sends message 0 to handler.
	static int pollState, inputCount, maxInputs;
	public static int keyState;
	/**
	 * Static, so setEnableKey changes the value for every LPTextField at once.
	 */
	public static String enableKey = "none";
	public static boolean enabled = true;
	public static int keyFlagF = 0;
	public static int keyFlagG = 0;
	/**
	 * Cleared to null on focus loss and on the Back key. getNumValue reads its buffer.
	 */
	private PopupState popup;
	/**
	 * Returns the field-level code described above. It does not return the value of
	 * EditText.getInputType().
	 */
	public int getmInputType() {
		return inputType;
	}

	public void setmInputType(int inputType) {
		this.inputType = inputType;
	}

	/**
	 * This constructor sets no hint, no type and no keyboard manager. getContentText therefore
	 * returns the raw text, and onFocusChanged does not hide the keyboard. The context must be a
	 * BaseView, or the cast below throws ClassCastException.
	 */
	public LPTextField(Context context, String name, String label, int maxLength, int inputType, int width, int h){
		super(context);
		this.setBackgroundResource(R.drawable.textfield);       
		baseView = (BaseView) context;
		this.name = name;
		// setTextSize with one argument uses scaled-pixel units. mould later re-sets the size in
		// raw pixels.
		this.setTextSize(AppConfig.gridRows);
		this.setLines(5);
		this.setWidth(width);
		// setFilters replaces any existing filters. The LengthFilter then trims typed, pasted and
		// set text to maxLength characters.
		InputFilter[] FilterArray = new InputFilter[1];   
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);   
		this.setFilters(FilterArray);

		this.maxLength=maxLength;
		this.inputType=inputType;
		setFocusable(true);
	}
	
	public String getValue(){
		return getContentText();
	}
	
	/**
	 * This is the full constructor. type "password" only affects getContentText. The hint doubles
	 * as the label read by getLabel.
	 */
	public LPTextField(Context context, String name, String value, String displayName,boolean hasLabel, int size, int fontSize ,
			int inputType, String type) {
		super(context);
		baseView = (BaseView) context;
		this.name = name;
		this.setBackgroundResource(R.drawable.textfield);
		
		// The text is set before the LengthFilter is installed. An initial value longer than size
		// is kept whole, but later edits and setContentText are trimmed.
		setText(value);

		this.type = type;

		InputFilter[] FilterArray = new InputFilter[1];   
		FilterArray[0] = new InputFilter.LengthFilter(size);

		this.setFilters(FilterArray);		
		this.mode = fontSize;
		this.maxLength=size;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		this.inputType=inputType;
		// Only this constructor fills the manager, so only fields built here hide the soft
		// keyboard on focus loss.
		inputMethodManager = baseView.getInputMethodManager();
		if (displayName != null) {
			this.setHint(displayName);
		}
		AppUtils.logDebug("constraints lptextfield ljfiieieiieieieieie:2----" + inputType + "   inputtype:"+this.inputType + "    type:" + type);
		/**
		 * 根据 inputtype 的值来修改编辑的方式
		 */
		switch(inputType){
			// Code 1 masks the text through PasswordMask. The key listeners for the other codes
			// are applied again on every touch.
			case 1:
				this.setTransformationMethod(new com.torrivex.android.bank.color.PasswordMask());
				break;
			// Codes 2 and 3 get no listener here. Their decimal and digit listeners are installed
			// only when onTouchEvent first runs.
			case 2:
				break;
			case 3:
				break;
			case 4:
				this.setKeyListener(new DateKeyListener());
			    break;
			case 5:
				this.setKeyListener(new DialerKeyListener());
				break;
			// Unknown codes, including 0, force plain text input.
			default:
				this.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}
		this.hasLabel = hasLabel;
	}
	/**
	 * This runs only from the default branch of onTouchEvent, so the layout changes appear on the
	 * first touch rather than at construction.
	 */
	private void applyInputLayout(){
		if(singleLineMode!=null&&singleLineMode.equalsIgnoreCase("no")){
			
			setGravity(Gravity.TOP);				
			// The padding is 10 on the top and left, 5 on the right and 15 on the bottom, each
			// scaled by screen width, which leaves room for the multi-line background.
			int DataCellPadding=AppUtils.scaleWidth(10);
			int topPadding=DataCellPadding;
			int leftPadding=DataCellPadding;
			int rightPadding = AppUtils.scaleWidth(5);
			
			int bottomPadding=AppUtils.scaleWidth(15);
			setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
			setSingleLine(false);
		}else{
			
			
			// TYPE_CLASS_TEXT without the multi-line flag also switches the view to single-line.
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * 刷新账户页面 对账户查询页面的banner 和 icon 重新加载 已经收款人页面的银行logo 
	 */
	void refreshAccountFields(){
		// Empty text returns at once. Otherwise the method takes the first eight characters as a
		// bank code; for example, "1234567890123" gives "12345678". If AppUtils.menuItems contains
		// that code, cover flows show bannerItems; if not, they show iconItems.
		String accountNo = getContentText();
		if(accountNo == null || "".equals(accountNo))return;
		// Only LPFormLayout children of the main tab bar's content are searched. Inside them, row
		// panels, scroll-view tables and plain tables are each checked.
		int cnt = baseView.mainTabBar.getContentChildCount();
		for(int i = 0; i < cnt; i++){
				View curView = baseView.mainTabBar.getContentChildAt(i);
				if(curView instanceof LPFormLayout){
					LPFormLayout getView = (LPFormLayout)curView;
					int num = getView.getChildCount();
					for(int j = 0; j <num; j++){
						View childView = getView.getChildAt(j);
						if(childView instanceof LPRowPanel){
							LPRowPanel formPanel = (LPRowPanel)childView;
							int formPanelCount = formPanel.getChildCount();
							for(int k = 0; k < formPanelCount; k++){
								childView = formPanel.getChildAt(k);
								if(childView instanceof LPCoverFlow){
									LPCoverFlow cf = (LPCoverFlow)childView;
									
									// An account shorter than eight characters ends the whole
									// refresh, as the else branch below shows. Views not yet
									// reached stay unchanged.
									if(accountNo.length() >= 8){
										String bankNo = accountNo.substring(0, 8);
										boolean isContain = false;
										for(int m = 0; m < AppUtils.menuItems.length; m++){
											if(AppUtils.menuItems[m].equals(bankNo)){
												isContain = true;
												break;
											}
										}
										if(isContain){
											// Resetting the selection and the animation time
											// follows each adapter swap, so the new images start
											// from the first item.
											cf.setAdapter(cf.createAdapter(baseView, AppUtils.bannerItems));
											cf.setSelection(0);
											cf.setAnimationDuration(2500);
										}else{
											cf.setAdapter(cf.createAdapter(baseView, AppUtils.iconItems));
											cf.setSelection(0);
											cf.setAnimationDuration(2500);
										}
									}else return;
								}
							}
						}
						
						// In this path a cover flow or "recAccountOpenBank" label sits in an
						// LPRowPanel inside a TableCellLayout inside an LPTable inside the scroll
						// view.
						if(childView instanceof LPLinearLayoutScrollView){
							LPLinearLayoutScrollView getView2 = (LPLinearLayoutScrollView)childView;
							int num2 = getView2.getChildCount();
							for(int k = 0; k < num2; k++){
								childView = getView2.getChildAt(k);
								if(childView instanceof LPTable){
									LPTable getView3 = (LPTable)childView;
									int num3 = getView3.getChildCount();
									for(int m = 0; m < num3; m++){
										childView = getView3.getChildAt(m);
										if(childView instanceof TableCellLayout){
											TableCellLayout getView4 = (TableCellLayout)childView;
											int num4 = getView4.getChildCount();
											for(int z = 0; z < num4; z++){
												childView = getView4.getChildAt(z);
												if(childView instanceof LPRowPanel){
													LPRowPanel getView5 = (LPRowPanel)childView;
													int num5 = getView5.getChildCount();
													for(int x = 0; x < num5; x++){
														childView = getView5.getChildAt(x);
														// This is the row panel holding the child. Its
														// parent is cast to TableCellLayout and its
														// grandparent to LPTable below, so the view tree
														// must keep that nesting.
														ViewGroup childView5 = (ViewGroup)childView.getParent();
														if(childView instanceof LPCoverFlow){
															LPCoverFlow cf = (LPCoverFlow)childView;
															// A short account number returns from the entire
															// method here as well.
															if(accountNo.length() < 8)return;
															String bankNo = accountNo.substring(0, 8);
															boolean isContain = false;
															for(int m1 = 0; m1 < AppUtils.menuItems.length; m1++){
																if(AppUtils.menuItems[m1].equals(bankNo)){
																	isContain = true;
																	break;
																}
															}
															if(isContain){
																cf.setAdapter(cf.createAdapter(baseView, AppUtils.bannerItems));
																cf.setSelection(0);
																cf.setAnimationDuration(2500);
															}else{
																cf.setAdapter(cf.createAdapter(baseView, AppUtils.iconItems));
																cf.setSelection(0);
																cf.setAnimationDuration(2500);
															}
														}
														if(childView instanceof LPLabel){
															
															
															LPLabel view1 = (LPLabel)childView;
															if(view1.styleName == null)continue;
															
															// On a match, the label shows a fixed bank name, the
															// row and table stop responding to clicks, and the
															// cell loses scrolling and its background. Without a
															// match, clicks return and the arrow background is
															// shown. Either way, mould re-lays the label.
															if(view1.styleName.equals("recAccountOpenBank")){
																if(accountNo.length() < 8)return;
																String bankNo = accountNo.substring(0, 8);
																boolean isContain = false;
																for(int m1 = 0; m1 < AppUtils.menuItems.length; m1++){
																	if(AppUtils.menuItems[m1].equals(bankNo)){
																		isContain = true;
																		break;
																	}
																}
																
																
																if(isContain){
																	view1.setContentText("示例金融");
																	childView5.setClickable(false);
																	TableCellLayout tbrowLayout = (TableCellLayout)childView5.getParent();
																	tbrowLayout.scrollEnabled = false;
																	tbrowLayout.setClickable(false);
																	tbrowLayout.setBackgroundDrawable(null);
																	LPTable lptableLayout = (LPTable)childView5.getParent().getParent();
																	lptableLayout.highlightDisabled= true;
																	lptableLayout.invalidate();
																	lptableLayout.setClickable(false);
																	
																	view1.mould();
																}else{
																	// The label's own text is restored only if the field
																	// was touched and the text has changed since then.
																	// With a null previousText, the label keeps whatever
																	// it shows.
																	if(previousText != null && !previousText.equals(getContentText())){
																		view1.setContentText(view1.text);
																	}
																	childView5.setClickable(true);
																	TableCellLayout tbrowLayout = (TableCellLayout)childView5.getParent();
																	tbrowLayout.scrollEnabled = true;
																	// In this path the cell stays non-clickable in both
																	// branches; only the row panel and the table are
																	// toggled.
																	tbrowLayout.setClickable(false);
																	tbrowLayout.setBackgroundResource(R.drawable.arr_bg);
																	LPTable lptableLayout = (LPTable)childView5.getParent().getParent();
																	lptableLayout.highlightDisabled= false;
																	lptableLayout.invalidate();
																	lptableLayout.setClickable(true);
																	
																	view1.mould();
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
						// This is the direct-table path. It follows the same rules as the
						// scroll-view path.
						if( childView instanceof LPTable){
							LPTable getView3 = (LPTable)childView;
							int num3 = getView3.getChildCount();
							for(int m = 0; m < num3; m++){
								childView = getView3.getChildAt(m);
								if(childView instanceof TableCellLayout){
									TableCellLayout getView4 = (TableCellLayout)childView;
									int num4 = getView4.getChildCount();
									for(int z = 0; z < num4; z++){
										childView = getView4.getChildAt(z);
										if(childView instanceof LPRowPanel){
											LPRowPanel getView5 = (LPRowPanel)childView;
											int num5 = getView5.getChildCount();
											for(int x = 0; x < num5; x++){
												childView = getView5.getChildAt(x);
												ViewGroup childView5 = (ViewGroup)childView.getParent();
												if(childView instanceof LPCoverFlow){
													LPCoverFlow cf = (LPCoverFlow)childView;
													if(accountNo.length() < 8)return;
													String bankNo = accountNo.substring(0, 8);
													boolean isContain = false;
													for(int m1 = 0; m1 < AppUtils.menuItems.length; m1++){
														if(AppUtils.menuItems[m1].equals(bankNo)){
															isContain = true;
															break;
														}
													}
													if(isContain){
														cf.setAdapter(cf.createAdapter(baseView, AppUtils.bannerItems));
														cf.setSelection(0);
														cf.setAnimationDuration(2500);
													}else{
														cf.setAdapter(cf.createAdapter(baseView, AppUtils.iconItems));
														cf.setSelection(0);
														cf.setAnimationDuration(2500);
													}
												}
												if(childView instanceof LPLabel){
													LPLabel view1 = (LPLabel)childView;
													if(view1.styleName == null)continue;
													// Unlike the scroll-view path, a short account
													// number only skips this label here and does not end
													// the refresh.
													if(view1.styleName.equals("recAccountOpenBank") && accountNo.length() >= 8){
														String bankNo = accountNo.substring(0, 8);
														boolean isContain = false;
														for(int m1 = 0; m1 < AppUtils.menuItems.length; m1++){
															if(AppUtils.menuItems[m1].equals(bankNo)){
																isContain = true;
																break;
															}
														}
														if(isContain){
															view1.setContentText("示例金融");
															childView5.setClickable(false);
															TableCellLayout tbrowLayout = (TableCellLayout)childView5.getParent();
															tbrowLayout.scrollEnabled = false;
															tbrowLayout.setBackgroundDrawable(null);
															LPTable lptableLayout = (LPTable)childView5.getParent().getParent();
															lptableLayout.highlightDisabled= true;
															lptableLayout.invalidate();
															lptableLayout.setClickable(false);
															
															view1.mould();
														}else{
															if(previousText != null && !previousText.equals(getContentText())){
																view1.setContentText(view1.text);
															}
															childView5.setClickable(true);
															TableCellLayout tbrowLayout = (TableCellLayout)childView5.getParent();
															tbrowLayout.scrollEnabled = true;
															tbrowLayout.setBackgroundResource(R.drawable.arr_bg);
															LPTable lptableLayout = (LPTable)childView5.getParent().getParent();
															lptableLayout.highlightDisabled = false;
															lptableLayout.invalidate();
															lptableLayout.setClickable(true);
															view1.mould();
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

	/**
	 * Cleanup and formatting run before super.onFocusChanged. Any focus-change listener called by
	 * the superclass therefore already sees the reformatted amount.
	 */
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (!gainFocus) {
			if(inputMethodManager != null){
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			if(this.popup!=null){
				popup.dismiss();
				popup=null;
			}
			// For "input_show" fields, commas are stripped before formatting, so "1,234.5" is
			// passed on as "1234.5". The result goes through setContentText and the length filter.
			if(this.getContentText() != null && !"".equals(this.getContentText())){
				if("input_show".equals(fieldKind) ||
						"input_show".equals(fieldSubKind) ){
					this.setContentText(AppUtils.formatMoneyTwoDecimals(getContentText().replace(",", "")));
				}
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
	}

	/**
	 * Every input connection the keyboard opens is wrapped in FieldInputConnection.
	 */
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection superConn = super.onCreateInputConnection(outAttrs);
		return new FieldInputConnection(this, superConn, false);
	}

	
	public void setParentLayout(LinearLayout linearLayout) {
	}
	@Override
	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout form) {
		
	}
	
	

	/**
	 * Back closes the popup and keeps default handling. Enter and minus can be refused, as
	 * described below.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK://拦截返回键
				if(popup!=null){
					popup.dismiss();
					popup=null;
				}
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_ENTER://拦截回车键
				// fieldKind must be set before Enter is pressed, because equalsIgnoreCase on null
				// throws. A password field with no keyboard input type reports Enter as unhandled.
				if(fieldKind.equalsIgnoreCase("password") && getInputType() == InputType.TYPE_NULL)return false;
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_MINUS:
				// Minus is passed on only when the field is not a phone type and the key's label
				// is not "-". For example, in a phone field the key is refused.
				if(getInputType() != InputType.TYPE_CLASS_PHONE &&
						!String.valueOf(event.getDisplayLabel()).equalsIgnoreCase("-"))return super.onKeyDown(keyCode, event);
				else return false;
			}
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each touch takes focus, saves the current text as previousText and installs a fresh key
	 * listener. That replaces whatever the constructor set.
	 */
	public boolean onTouchEvent(MotionEvent event){
		AppUtils.logDebug("constraints lptextfield ljfiieieiieieieieie:touch----" + inputType + "       " + getmInputType());
		requestFocus();
		// getText() in EditText does not return null, so this check always passes.
		if(this.getContentText()!=null)
		previousText = this.getContentText();
		switch(inputType){
			case 1:
				 this.setTransformationMethod(new com.torrivex.android.bank.color.PasswordMask());
				 	break;
			case 2:
					// The decimal and digit listeners receive this field, so they can read its
					// state.
					this.setKeyListener(new DecimalKeyListener(this));	
					break;
			case 3:
		        this.setKeyListener(new DigitsNumberKeyListener(this));
			     break;
			    case 4:
					this.setKeyListener(new DateKeyListener());
					 
					    break;
			    case 5:
					this.setKeyListener(new DialerKeyListener());
					break;
			// Codes outside 1 to 5 apply the single-line or multi-line layout instead of a key
			// listener.
			default:
				applyInputLayout();
				break;
		
	}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Both branches return the current text, and an empty field yields "".
	 */
	public String getContentText() {
		if(type!=null && type.equalsIgnoreCase("password")){
			String str = super.getText().toString();
			if(str!=null && str.length()>0){
				return str;
			}else{
				return "";
			}
		}else{
			return super.getText().toString();
		}
								
	}
	
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
	
	/**
	 * setText runs through the LengthFilter. A formatted value longer than maxLength is trimmed.
	 */
	public void setContentText(String text1) {
		setText(text1);
		
	}

	/**
	 * This returns the hint, or "" when no hint is set.
	 */
	public String getLabel(){
		String value= "";
		if(getHint()!=null){
			value = getHint().toString();
			if(value==null || value.equals(""))value= "";
		}
		
		
		return value;
	}
	
	public int getLPHeight() {
		return lpHeight;
	}

	public int getLPWidth() {
		return lpWidth;
	}

	public void setLPWidth(int width) {
		
	}
	public void setLPHeidht(int height) {
		
	}

	/**
	 * Without a CssStyle, width and height both stay 0, because the two fallbacks below apply only
	 * when a style exists.
	 */
	public void mould(){
		// set component width and height
		int width = 0, height = 0;
		
		// set Component display style
		if (cssStyle != null) {
			// The styles "input2", "input_l2" and "input_l3" use the white field background.
			if ("input2".equals(cssStyle.getName()) || "input_l2".equals(cssStyle.getName()) ||"input_l3".equals(cssStyle.getName())) {
				this.setBackgroundResource(R.drawable.textfield_white);
			}
			width = cssStyle.width;
			height = cssStyle.height;
			
			if(cssStyle!=null && cssStyle.fontSize>0){
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssStyle.fontSize);
			}else{
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppUtils.scaleWidth(AppConfig.gridRows));
			}
		}else{
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.scaleWidth(AppConfig.gridRows));
		}
		// set component display using system default config
		if(this.cssStyle!=null && this.cssStyle.height <1){
			// A style height below 1 falls back to the scaled 37. For example, a height of 0
			// becomes scaleWidth(37).
			height = Math.max(height, AppUtils.scaleWidth(37));
		}
		// A style width below 1 becomes the measured text width plus 50 pixels. For example, text
		// that measures 120 px gives a width of 170.
		if(this.cssStyle!=null && this.cssStyle.width <1){
			
			TextPaint textPaint = null;
			// If getPaint throws, a new TextPaint is used. It is sized to the view's text size on
			// the next line.
			try{
				textPaint=this.getPaint();
			}catch(Exception e){
				textPaint=new TextPaint();
			}
			textPaint.setTextSize(this.getTextSize());
			BaseView.applyFont(textPaint, cssStyle!=null?cssStyle.fontWeight:null);
			String text = this.getContentText();
			// The measure uses the text held at mould time, so later, longer input does not widen
			// the field.
			width = Math.max(width, (int)textPaint.measureText(text) + 50);
		}
		lpWidth = width;
		lpHeight = height;
		// The field's previous layout params are replaced. The 3 px top margin is raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.topMargin = 3;
		
		this.setLayoutParams(lp);
		
		// fieldKind must be non-null here. An "accountNo1" field loads the banner and icon lists
		// that refreshAccountFields later uses, and it does so whenever either list is empty.
		if(fieldKind.equals("accountNo1") && (AppUtils.bannerItems.size() == 0 || AppUtils.iconItems.size() == 0)){
			AppUtils.initImageItems(baseView);
		}
		
	}
	
	public View getLPView() {
		return this;
	}

	/**
	 * True when the text lost a thousands separator against previousText (a deletion that took
	 * a "," with it); AmountTextWatcher then steps the cursor back.
	 */
	boolean wasSeparatorRemoved(String previousText){
		String current = getText().toString();
		// A null previousText gives false. For example, deleting from "12,345" to "1234" drops the
		// comma count from 1 to 0, which gives true.
		return previousText != null && countSeparators(previousText) > countSeparators(current);
	}

	/**
	 * Only ASCII ',' characters are counted.
	 */
	private static int countSeparators(String text){
		int count = 0;
		for(int i = 0; i < text.length(); i++){
			if(text.charAt(i) == ','){
				count++;
			}
		}
		return count;
	}

	/**
	 * popup must be non-null here. After focus loss or the Back key it is null, and this call
	 * throws NullPointerException.
	 */
	public String getNumValue(){
		return popup.buffer.toString();
	}
	@Override
	public void releaseResource(View view) {
		
	}
	
	
	@Override
	public View findFocus() {
		
		return super.findFocus();
	}

	@Override
	public void setCssStyle(CssStyle style) {
		this.cssStyle = style;
		
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle;
	}

	/**
	 * This assigns the static field through the instance, so every field sees the new value.
	 */
	public void setEnableKey(String enableKey){
		this.enableKey = enableKey;
	}

	public void setPromptLabel(boolean promptlabel) {
		this.promptLabel = promptlabel;
	}
}
