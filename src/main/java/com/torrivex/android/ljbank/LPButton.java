/*
 * A TextView-based button that draws itself as either a full-width submenu row (bitmap background,
 * optional icon, text) or a styled button whose background resource follows the CSS background
 * image and its pressed, enabled and focused state. mould() must run after the text and CssStyle
 * are set: it measures the text, works out the size and the three background resource ids, and
 * wraps the button in a margin layout that getLPView returns. onDraw relies on those values. Touch
 * and DPAD events set the pressed state and send clicks through performClick, either to
 * clickListener or to the current page. releaseResource frees the bitmaps and the static shake
 * listener that the two nearby-service labels share.
 */
package com.torrivex.android.ljbank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.PreferenceHelper;
import com.torrivex.android.ljbank.visitor.Visitable;
import com.torrivex.android.ljbank.visitor.Visitor;

import java.util.Locale;
import java.util.Timer;

public class LPButton extends TextView implements Component, Visitable{

	/**
	 * Read only by drawStyledButton for type "rgButton": when not locked and state is non-zero,
	 * the background is replaced with datetoday.
	 */
	boolean locked=false;
	int state =0;
	boolean selected=false;
	/**
	 * Touch position recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
	 */
	int downX;
	int downY;
	/**
	 * Set on touch down or DPAD center down and cleared on up, cancel or move; selects the pressed
	 * background or submenu1Icon.
	 */
	private boolean pressed;
	/**
	 * Set through setFocus from touch events; drawStyledButton treats it like real view focus when
	 * picking the background.
	 */
	boolean focused=false;
	boolean highlighted=false;

	protected BaseView baseView;
	/**
	 * The three background resource ids are filled by mould from its states array: normal from
	 * LEFT, idle from MIDDLE, pressed from RIGHT.
	 */
	private int normalBackground;
	private int idleBackground;
	private int pressedBackground;
	protected TextPaint textPaint;
	/**
	 * Computed by mould and used both for the layout params and for centering text and icons when
	 * drawing.
	 */
	private int buttonWidth, buttonHeight;
	String tag, attrValue, label, description, hint;
	public String tipText;
	protected CssStyle cssStyle;
	protected String caption, subCaption;
	public String extraLabel;
	String group;
	private LinearLayout wrapper;// 外层包裹 LP Button 的布局
	private int customTextColor;
	/**
	 * Added after centering in drawText, to shift the text off the exact centre.
	 */
	int textOffsetX, textOffsetY;
	// 将处于表格中的 HTML Input 与普通 HTML input 区分开来
	private boolean inTable;
	/**
	 * Measured in mould from the current text and paint, or set directly by setFontWidth_;
	 * drawText centers with it, so it is stale if the text changes without a new mould.
	 */
	int textWidth;
	private LPFormLayout form;
	String iconName;
	String type;
	String encryptKey;
	public CssStyle focusStyle;
	boolean pullStyle;
	/**
	 * Fallback used by mould when no positive height has been worked out.
	 */
	protected static int defaultHeight = 60;
	Bitmap backgroundBitmap;// 此为按钮背景图片
	Bitmap iconBitmap;// 此为按钮的图标
	/**
	 * Created only by mould, for a submenu whose backgroundBitmap is still null; bounds-only
	 * decoding fills outWidth and outHeight without allocating pixels.
	 */
	BitmapFactory.Options decodeOptions;// 用于提取图片的宽度，高度等信息
	
	Bitmap cachedBitmap;
	ViewPredicate clickListener;
	/**
	 * Static, so at most one nearby shake listener is live at a time; nearbyOwner records which
	 * button may unregister it.
	 */
	static ShakeListener nearbyHelper=null;
	private static LPButton nearbyOwner=null;
	private boolean submenu;
	/**
	 * Kind of a submenu entry. When set to anything but "query", a submit collects only the fields
	 * before this button (ButtonHandler.submitDetailForm).
	 */
	String submenuType;
	/** Passed on as keepDialog: the progress dialog stays up while this button's submit runs. */
	boolean target;
	/** Latitude and longitude sent with the submit as "latitude=" and "longitude=" when both are non-zero. */
	double widthRatio, heightRatio;
	private final int padding=8;
	   private int textStartX=AppUtils.scaleWidth(35);//简化版菜单中文字起始坐标
	    private int textSize= AppUtils.scaleWidth(16);//简化版菜单文字大小 dp->pixel
	    private int textBaselineOffset= AppUtils.screenWidth>720? AppUtils.scaleWidth(3): AppUtils.scaleWidth(2);
		/**
		 * Lets onDraw report the button's screen position on the first draw only.
		 */
		private boolean positionReported = false;
	
	/**
	 * The context is cast to BaseView, so this button can only be created inside a BaseView. The
	 * bold text paint starts at the scaled grid width size until mould applies a CSS font size.
	 */
	LPButton(Context context, boolean isSubmunu) {
		super(context);
		submenu=isSubmunu;
		baseView = (BaseView) context;
		textPaint = new TextPaint();
		textPaint.setTextSize(AppUtils.scaleWidth(AppConfig.gridWidth));
		Typeface bold = Typeface.DEFAULT_BOLD;
		textPaint.setTypeface(bold);
		this.setFocusable(true);
		this.setTextColor(Color.BLACK);
	}

	/**
	 * Sets the label. For the two nearby-service labels it also swaps in a new shake listener
	 * whose callback wraps this button.
	 */
	public static LPButton create(Context context, String currentTag,
			int attrCount, boolean isSubmenu) {
		LPButton button = new LPButton(context,isSubmenu);
		button.setText(currentTag);
		
		//周边网点和周边商户实现摇一摇功能按钮点击的操作
		if(currentTag!=null&&(currentTag.equals("周边网点")||currentTag.equals("周边商户"))){
			// Static field: each nearby button replaces the previous listener, and the earlier one
			// is unregistered first.
			if(nearbyHelper!=null){
				nearbyHelper.unregisterSensor();
			}
			nearbyHelper=new ShakeListener(context);
			nearbyHelper.setShakeListener(new LoginCallback(button));
			nearbyOwner=button;
		}
		return button;
	}

	/**
	 * Splits one horizontal strip into three equal slices. For example, a 300 px wide source gives
	 * LEFT at x=0, MIDDLE at x=100 and RIGHT at x=200, each 100 px wide. Integer division drops
	 * any remainder columns. Returns null when the resource can't be loaded, and recycles the
	 * source after slicing.
	 */
	public static Bitmap[] loadStateBitmaps(Context context, int iconID) {
		Resources resources = context.getResources();
		Bitmap[] bitmaps = new Bitmap[3];
		Bitmap source = BitmapUtil.loadBitmap(resources, iconID);
		if (source == null) {
			return null;
		}
		int width = source.getWidth() / 3;
		int height = source.getHeight();

		bitmaps[BitmapUtil.INDEX_MIDDLE] = Bitmap.createBitmap(source, width,
				0, width, height);
		bitmaps[BitmapUtil.INDEX_RIGHT] = Bitmap.createBitmap(source, 2 * width,
				0, width, height);
		bitmaps[BitmapUtil.INDEX_LEFT] = Bitmap.createBitmap(source, 0, 0,
				width, height);
		if (source != null && !source.isRecycled()) {
			source.recycle();
		}
		return bitmaps;
	}

	/**
	 * Maps a "local:" background image name to a drawable id by a lower-cased prefix match,
	 * returning -1 when there is no style, no image, no prefix or no known name. As a side effect
	 * it sets pullStyle for addbutton and arrowdown.
	 */
	private int resolveDrawable() {
		int ret = -1;
		if (cssStyle == null || cssStyle.backgroundImage == null) {
			return -1;
		}
		final String PREFIX = "local:";
		// For example, "local:BlueButton.png" leaves the suffix "BlueButton.png", which lowercases
		// to a match for bluebutton.png and gives R.drawable.bluebutton.
		if (cssStyle.backgroundImage.startsWith(PREFIX)) {
			String suffix = cssStyle.backgroundImage.substring(PREFIX.length());
			if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"bluebutton.png")
					||suffix.toLowerCase(Locale.getDefault()).startsWith(
							"pagebutton2.png")
					|| suffix.toLowerCase(Locale.getDefault()).startsWith(
							"greybutton.png")) {
				ret = R.drawable.bluebutton;
			} else if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"bluembutton.png")
					|| suffix.toLowerCase(Locale.getDefault()).startsWith(
							"bluembutton_s.png")) {
				ret = R.drawable.bluesbutton;
			} else if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"search.png")) {
				ret = R.drawable.search;
			} else if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"addbutton.png")) {
				// 沿用默认的 bluesbutton 背景
				ret = R.drawable.bluesbutton;
				pullStyle = true;
			} else if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"arrowdown.png")) {
				ret = R.drawable.pull;
				pullStyle = true;
			} else if (suffix.toLowerCase(Locale.getDefault()).startsWith(
					"register.png")) {
				ret = R.drawable.register;
			} else {
				if (suffix.toLowerCase(Locale.getDefault()).startsWith(
						"chrysoidine.png")) {
					ret = R.drawable.grey_btn_default;
				} else if (suffix.toLowerCase(Locale.getDefault())
						.startsWith("rf_btn.png")) {
					ret = R.drawable.rf_btn;
				} else {
					ret = -1;
				}
			}
		}
		// Only reached when the style has a background image, because the early return above skips
		// it otherwise; type "lcButton" then overrides whatever was matched.
		if ("lcButton".equals(type)) {
			ret = R.drawable.datetoday;
		}
		return ret;
	}
	
	/**
	 * 绘制简化版菜单的背景、图标及文字
	 */
	private void drawSubmenu(Canvas canvas){  
        // The background is submenuIcon while idle and enabled, and submenu1Icon while pressed or
        // disabled. The icon and the text are drawn over it.
        String text=getText().toString();
        Paint paint=getPaint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
		if(!pressed&&isEnabled()){
			 backgroundBitmap=AppContext.submenuIcon;
		}else{
			backgroundBitmap=AppContext.submenu1Icon;
		}
        
        try {
	        if(backgroundBitmap!=null){	
	        	canvas.drawBitmap(backgroundBitmap ,0, 0, getPaint());//绘制图片
	        	if(iconName!=null&&!iconName.trim().equals("")){//判断是否设置了图标
	        		 // Normalises the icon name to end in "_s": "home" loads "home_s", while
	        		 // "home_s" is loaded as it is.
	        		 int lastIndex=iconName.lastIndexOf("_s");
	    			if(lastIndex>=0&&lastIndex==iconName.length()-2){	    			
	    				iconBitmap = BitmapUtil.loadNamedBitmap(iconName,baseView);
	    			}else{
	    				iconBitmap = BitmapUtil.loadNamedBitmap(iconName+"_s",baseView);
	    			}
	    			if(iconBitmap != null){
	    				// The icon sits 10 scaled px from the left edge, centered vertically in
	    				// buttonHeight.
	    				canvas.drawBitmap(iconBitmap, AppUtils.scaleWidth(10), (buttonHeight -iconBitmap.getHeight())/2, getPaint());
		        	}
	        	} 
	        }		
		} catch (Exception e) {
			AppUtils.logException(e);
		}

		// Because + binds tighter than >>, the baseline is (buttonHeight + gridRows) / 2. For
		// example, a height of 180 with gridRows 20 gives 100, minus 2 gives 98. With an icon, the
		// text moves right by the icon width.
		if(iconBitmap==null)
			canvas.drawText(text, textStartX,(buttonHeight +AppConfig.gridRows>>1)-2, paint);
    	else
    		canvas.drawText(text,+ iconBitmap.getWidth()+textStartX, ((buttonHeight +AppConfig.gridRows>>1))+textBaselineOffset, paint);
       

	}

	/**
	 * Background priority: pressed or disabled uses pressedBackground, focused (view focus or the
	 * focused flag) uses normalBackground, and otherwise idleBackground is used. The text is then
	 * drawn on top.
	 */
	private void drawStyledButton(Canvas canvas) {
		int id;
		if (pressed) {
			id = pressedBackground;
		} else if (!this.isEnabled()) {
			id = pressedBackground;
		} else if (this.isFocused() || focused) {
			id = normalBackground;
		} else {
			// 未选中、未获得焦点
			id = idleBackground;
		}
		try {
				this.setBackgroundResource(id);	
			if ("rgButton".equals(type)) {
				if (!locked) {
					if (state != 0) {
						this.setBackgroundResource(R.drawable.datetoday);
					}
				}
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		drawText(canvas);
	}
	
	/**
	 * Centers the text in the button. For example, with height 60, text size 24 and no offset, y =
	 * 30 + 24*0.25 = 36. With width 300 and textWidth 100, x = 100.
	 */
	protected void drawText(Canvas canvas) {
		float ph = buttonHeight >> 1;
		ph += this.textOffsetY;
		float ps = this.textPaint.getTextSize();
		float y = ps * 0.5f / 2 + ph;
		// The font weight is applied from the CSS style on each draw, not only in mould.
		BaseView.applyFont(textPaint, cssStyle!=null? cssStyle.fontWeight:null);	
		int x = (buttonWidth - this.textWidth) >> 1;
		x += this.textOffsetX;
		canvas.drawText(this.getText().toString(), x, y, this.textPaint);
	}

	
	/**
	 * An overload taking a BaseView, not TextView.performClick(). It acts only when the button is
	 * focusable and visible. The action goes to clickListener when one is set, otherwise to the
	 * current page, and any exception is logged rather than thrown.
	 */
	void performClick(BaseView view) {
		if("支取".equals(attrValue)){
			BaseView.pageManager.extraMap.clear();
		}
		if (isFocusable() && this.getVisibility() == VISIBLE ) {
			try {
				boolean flag = this.isFocusable();
				// Focus is requested with touch-mode focusability switched on, then the original
				// focusable flag is restored; focusable-in-touch-mode stays true afterwards.
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);// 可触摸
				this.requestFocus();
				this.setFocusable(false);
				this.setFocusable(flag);
				// A "notice_sub" button shows its notice before the action is dispatched.
				if("notice_sub".equals(type)) {
					AppUtils.showNoticeSub(view);
				}
				if(clickListener!=null){
					clickListener.onViewAction(this,(BaseView) getContext());
				}else{
					if(  view.currentPage!=null)
					view.currentPage.onViewAction(this,(BaseView) getContext());
				}
			} catch (Exception e) {
				AppUtils.logDebug("ex:" + e.toString());
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getAttrValue_() {
		return attrValue;
	}

	public String getContentText() {
		return (String) super.getText();
	}

	public CssStyle getCssStyle() {
		return cssStyle;
	}

	public TextPaint getFont_() {
		return this.textPaint;
	}

	@Override
	public LPFormLayout getForm() {
		return this.form;
	}

	public int getLPHeight() {
		return this.buttonHeight;
	}

	/**
	 * Returns the margin wrapper once mould has built it, so callers add the wrapper rather than
	 * the bare button to a parent.
	 */
	public View getLPView() {
		return wrapper != null ? wrapper : this;
	}

	public int getLPWidth() {
		return this.buttonWidth;
	}

	public boolean isInTable() {
		return inTable;
	}

	public void mould() {
		int drawableId;
		// Width defaults to the screen width, and a positive CSS width overrides it.
		if (buttonWidth <= 0) {
			buttonWidth = AppUtils.screenWidth;

		}
		if (cssStyle != null && cssStyle.width > 0) {
			buttonWidth = cssStyle.width;
		}
		if (cssStyle != null && cssStyle.fontSize > 0) {
			textPaint.setTextSize(cssStyle.fontSize);
		}
		if (cssStyle != null && cssStyle.align != null) {
			// The CSS align value is stored in tipText.
			tipText = cssStyle.align;
		}
		this.textPaint.setAntiAlias(true);
		// Measured after the CSS font size is applied, so that drawText centers with the final
		// paint.
		this.textWidth = (int) this.textPaint.measureText((String) this
				.getText());
		if (cssStyle != null && (cssStyle.color != 0)) {
			customTextColor=cssStyle.color;
		}
		// customTextColor keeps a colour from an earlier mould even when the current style's
		// colour is 0; otherwise the view's current text colour is used.
		int textColor = customTextColor == 0 ? this.getCurrentTextColor() : customTextColor;
			textPaint.setColor(textColor);

		int states[];
		// resolveDrawable can set pullStyle, so it must run before the submenu/pull/plain branch
		// below.
		drawableId = this.resolveDrawable();
		if (drawableId == R.drawable.bluebutton) {
			states = new int[3];
			states[BitmapUtil.INDEX_MIDDLE] = R.drawable.grey_btn_default;
			states[BitmapUtil.INDEX_RIGHT] = R.drawable.grey_btn_press;
			states[BitmapUtil.INDEX_LEFT] = R.drawable.grey_btn_press;
		} else if (drawableId == R.drawable.bluesbutton) {
			states = new int[3];
			states[BitmapUtil.INDEX_MIDDLE] = R.drawable.bluesbutton;
			states[BitmapUtil.INDEX_RIGHT] = R.drawable.bluesbutton_s;
			states[BitmapUtil.INDEX_LEFT] = R.drawable.bluesbutton_s;
		} else if (drawableId == R.drawable.search) {
			states = new int[3];
			states[BitmapUtil.INDEX_MIDDLE] = R.drawable.search;
			states[BitmapUtil.INDEX_RIGHT] = R.drawable.searched;
			states[BitmapUtil.INDEX_LEFT] = R.drawable.searched;
		} else if (drawableId == R.drawable.datetoday) {
			states = new int[] { R.drawable.datetoday, 
					 R.drawable.datetoday, R.drawable.datetoday };
			// A datetoday button is disabled, so onTouchEvent ignores it and drawStyledButton
			// picks pressedBackground, which is datetoday as well.
			this.setEnabled(false);
		} else if (drawableId == R.drawable.register) {
			states = new int[] {R.drawable.register, 
					 R.drawable.register, R.drawable.register };
		} else if (drawableId == R.drawable.grey_btn_default) {
			states = new int[] { R.drawable.grey_btn_default,
					R.drawable.grey_btn_default, R.drawable.grey_btn_default };
		} else if (drawableId ==R.drawable.rf_btn) {
			states = new int[] { R.drawable.rf_btn,
					R.drawable.rf_btn, R.drawable.rf_btn };
		} else {
			states = new int[3];
			states[BitmapUtil.INDEX_MIDDLE] = R.drawable.grey_btn_default;
			states[BitmapUtil.INDEX_RIGHT] = R.drawable.grey_btn_press;
			states[BitmapUtil.INDEX_LEFT] = R.drawable.grey_btn_press;
		}		
			if (submenu&&backgroundBitmap == null) {
				backgroundBitmap=AppContext.submenuIcon;				
				decodeOptions = new BitmapFactory.Options();
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(baseView.getResources(),
						R.drawable.submenu1, decodeOptions);
				AppUtils.logDebug("fjaifheighihgiehgieghiegeihgislfdl:"+iconName);
			}
			// A submenu ignores the states array and the CSS height; its size comes from the
			// screen width and the submenu1 resource bounds.
			if (submenu) {
				buttonWidth = AppUtils.screenWidth;
				// Height keeps the submenu1 aspect ratio at full screen width. For example,
				// 720x120 on a 1080 px screen gives 180, minus dipToPx(5).
				buttonHeight = decodeOptions.outHeight * AppUtils.screenWidth / decodeOptions.outWidth-AppUtils.dipToPx(5);

			} else if (pullStyle) {
				pressedBackground =  states[BitmapUtil.INDEX_RIGHT];
				normalBackground =  states[BitmapUtil.INDEX_LEFT];
				idleBackground = states[BitmapUtil.INDEX_MIDDLE];
			} else {
				if (drawableId == R.drawable.bluebutton
						|| drawableId == R.drawable.bluesbutton
						|| drawableId == R.drawable.search
						|| drawableId == R.drawable.datetoday) {
					normalBackground =  states[BitmapUtil.INDEX_LEFT];
					idleBackground =  states[BitmapUtil.INDEX_MIDDLE];
					pressedBackground =  states[BitmapUtil.INDEX_RIGHT];
				} else {

					normalBackground= states[BitmapUtil.INDEX_LEFT];
					idleBackground = states[BitmapUtil.INDEX_MIDDLE];
					pressedBackground =  states[BitmapUtil.INDEX_RIGHT];
				}
				// Only the plain branch takes a positive CSS height.
				if (cssStyle != null && cssStyle.height > 0) {
					buttonHeight = cssStyle.height;
					AppUtils.logDebug("lpbutton  height:"+this.buttonHeight);
				}
			}
		if (buttonHeight <= 0) {
			buttonHeight = defaultHeight;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		// Left margin is the CSS left value when positive, otherwise 10 scaled px; the right
		// margin is set only when CSS right is positive.
		if (cssStyle != null && cssStyle.left > 0) {
			params.leftMargin = cssStyle.left;
		}else{
			params.leftMargin =AppUtils.scaleWidth( 10);
		}
		if (cssStyle != null && cssStyle.right > 0) {
			// A right value of exactly 80 is replaced by 65 scaled px and written back into the
			// shared CssStyle, so a later mould reads the scaled value.
			if (cssStyle.right == 80) {
				cssStyle.right=AppUtils.scaleWidth(65);
			}
			params.rightMargin = cssStyle.right;
		}
		// The wrapper from an earlier mould() is cleared (releasing this button) before a new one is built.
		if (wrapper != null) {
			BaseView.clearViewTree(wrapper, this);
		}
		wrapper = BaseView.wrapWithMargins(baseView, params, cssStyle, this);
		// Unlike left and right, the top margin is scaled, and it is skipped when CSS top is
		// Integer.MIN_VALUE.
		if(cssStyle != null&&cssStyle.top != Integer.MIN_VALUE){
			params.topMargin=AppUtils.scaleWidth(cssStyle.top);
		}		
		this.setLayoutParams(params);
	}

	/**
	 * On the first draw, the bottom edge of the button on screen is recorded in
	 * AppUtils.activeIndex. For example, a top at y=400 with height 60 gives 460, and the button
	 * is recorded as AppUtils.activeButton.
	 */
	@SuppressLint("NewApi") @Override
	protected void onDraw(Canvas canvas) {
		if(submenu){
			drawSubmenu(canvas);	
		}else{
			drawStyledButton(canvas);	
		}
		if(!positionReported){
	         int [] position=new int[2];
	         this.getLocationOnScreen(position);
	         AppUtils.activeIndex=position[1]+this.buttonHeight;
	         AppUtils.activeButton = this;
	         positionReported = true;
	        }
	}
	/**
	 * DPAD center only marks the button pressed and takes focus, returning true; the click happens
	 * on key up. Other keys go to TextView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			pressed = true;
			requestFocus();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * DPAD center release clears pressed, applies pressedTextColor when it is non-zero, and then
	 * clicks.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			ret = true;
			pressed = false;
			if (this.pressedTextColor != 0) {
				this.setTextColor(pressedTextColor);
			}
			this.performClick(baseView);
			break;

		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * A value of 0 means no pressed text colour is applied.
	 */
	int pressedTextColor;

	/**
	 * A disabled button consumes every touch event without acting on it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (!this.isEnabled()) {
			return ret;
		}
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			ret = true;
			downX = (int) event.getX();
			downY = (int) event.getY();
			pressed = true;
			
			this.setFocus(true);
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Every ACTION_UP disables the button and re-enables it 800 ms later through
			// EnableButtonTask2. This swallows repeat taps in between, applies even when the move
			// check rejects the tap, and shows the pressed background meanwhile.
			this.setEnabled(false);
			Timer timer = new Timer();			
			timer.schedule(new EnableButtonTask2(this), 800);
			ret=true;
			baseView.isVisible=true;
			pressed = false;
			setFocus(false);
			if (pressedTextColor != 0) {
				this.setTextColor(pressedTextColor);
			}

			int upX = (int) event.getX();
			int upY = (int) event.getY();

			// A movement of more than scaleWidth(8) px on either axis between down and up is
			// treated as a drag, and no click follows.
			int dx = Math.abs((upX - downX));
			int dy = Math.abs(upY - downY);
			// 移动距离过大时不视为点击
			if (dx > AppUtils.scaleWidth(8) || dy > AppUtils.scaleWidth(8)) {
				ret = false;

				break;
			}
			// Before a submenu click, its index among the main tab bar's content children is
			// stored, the extra map is cleared and the "recIfon" preference is emptied.
			if(submenu){
				baseView.pageIndex = BaseView.mainTabBar.indexOfContentChild(this);
				baseView.pageManager.extraMap.clear();
				PreferenceHelper.putPref(baseView, "recIfon", "");
			}
			this.performClick(baseView);
			this.invalidate();

			break;
		case MotionEvent.ACTION_CANCEL:

			pressed = false;
			setFocus(false);
			this.invalidate();

			break;
		default:
			    // Any other action, such as ACTION_MOVE, clears the pressed look and hands the
			    // event to TextView.
			    pressed = false;
				this.invalidate();

			ret = super.onTouchEvent(event);
			break;

		}

		return ret;
	}

	/**
	 * backgroundBitmap may hold the shared AppContext submenu icons, so it is only dropped, while
	 * the icon and cached bitmaps are recycled. After this, textPaint is null, so mould or a
	 * styled draw can no longer run.
	 */
	public void releaseResource(View view) {
		backgroundBitmap = null;
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			AppUtils.logDebug("lpbutton  lpbutton   releaseResource");
		}
		iconBitmap = null;
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			AppUtils.logDebug("lpbutton  lpbutton   releaseResource");
		}
		cachedBitmap=null;
		// The shared shake listener is unregistered only when this button is the one that
		// registered it.
		if(nearbyHelper!=null&&nearbyOwner==this){
			// nearbyHelper is static, so it is stopped only when the nearby button that owns it
			// is released.
			nearbyHelper.unregisterSensor();
			nearbyHelper=null;
			nearbyOwner=null;
		}
		cssStyle = null;
		focusStyle = null;
		type = null;
		attrValue = null;
		label = null;
		this.textPaint = null;
		this.clickListener = null;
		this.caption = null;
		this.subCaption = null;
         wrapper  = null;
	}

	public void setContentText(String contentText) {
		this.setText(contentText);
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	@Override
	public void setEncrypt(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public void setFocus(boolean b) {
		focused = b;
	}

	public void setFontWidth_(int w) {
		this.textWidth = w;
	}

	public void setForm(LPFormLayout form) {
		this.form = form;
	}

	@Override
	public void setInTable(boolean isInTable) {
		this.inTable = isInTable;
	}

	/**
	 * This method and setLPWidth ignore their argument; the size is set only by mould.
	 */
	public void setLPHeidht(int height) {

	}

	public void setLPWidth(int width) {

	}
	/**
	 * Overload for String that passes the text straight to TextView.setText.
	 */
	public void setText(String text) {
	    	super.setText(text);
	    }
}
