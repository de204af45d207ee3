/*
 * A TextView-based label that wraps its own text into lines, sizes its layout parameters from the
 * CSS style and the line count, and paints those lines itself in onDraw instead of through
 * TextView drawing. Set the style with setCssStyle and then call mould(): mould applies colour,
 * size and alignment and then runs applyLayout, which fills lines and builds the margin wrapper
 * that getLPView returns. Taps (on ACTION_UP) and D-pad centre (on key up) record this label's
 * index in mainTabBar and pass it to the current page's onViewAction. The static centeredText is
 * shared by every instance: a centre-aligned label stores its text there, and any label whose line
 * equals it draws that line centred on screen.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torrivex.android.bank.color.ColorUtil;

/**
 * A single line of text
 *
 */
public class LPLabel extends TextView implements Component 
{
	/**
	 * Static, so one centre-aligned label affects every label that draws a line equal to this
	 * text.
	 */
	public static String centeredText = null;
	
	 /**
	  * The context must be a BaseView, or the cast below throws ClassCastException. contentText is
	  * filled only when canFocus is true, while getContentText always reads the TextView text
	  * instead.
	  */
	 public LPLabel(Context context, String text, boolean showBorder, boolean singleLine,boolean canFocus) 
	 {	
		  super(context);
		  baseView = (BaseView)context;
		  setSingleLine(singleLine);//单行显示
		  
		  setFocusable(canFocus);//设置是否可获得焦点
		  setFocusableInTouchMode(canFocus);//设置是否可通过触摸模式获得焦点
		  setMinHeight(AppConfig.gridRows + 4);//设置最小高度
		  setTextColor(Color.WHITE);//设置文字颜色
		  this.text = text;
		  paint = getPaint();
		  if (canFocus) {
			  contentText = text;
		  }
		  paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));//设置文字大小
		  setContentText(text);
		  expanded = false;
	 }
	
	/**
	 * Constructor.
	 * @param context
	 * @param x
	 * @param canFocus
	 */
	 public LPLabel(Context context, String x, boolean canFocus)
	 {	
		  super(context);
		  baseView = (BaseView)context;
		  setFocusable(canFocus);
		  setFocusableInTouchMode(canFocus);
		  
		  setMinHeight(AppConfig.gridRows + 4);
		  setText(x);
		  
		  expanded = false;
		  setTextColor(Color.WHITE);
		  paint = getPaint();
		  if (canFocus) {
			  contentText = x;
		  }
		  paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
	 }
	 
	 
	/**
	 * Draw the text
	 * @param canvas
	 */
	private void drawLines(Canvas canvas)//绘制文字
	{
		paint.setAntiAlias(true);
		paint.setColor(getTextColors().getDefaultColor());//默认颜色
		
		// Use black text if the text isn't colored. 给出文字的颜色
		if (null == cssStyle) 
		{
			setTextColor(0xff000000);//颜色
		}
		else if (0 == cssStyle.color) 
		{
			setTextColor(0xff000000);
		}
		else 
		{
			setTextColor(cssStyle.color);//设置文字颜色
		}
		
		// Choose the correct font based on any style. 给出字体

		setTypeface(BaseView.resolveTypeface(null != cssStyle ? cssStyle.fontWeight : null));
		float offset = paint.getTextSize();
		// lines stays null until applyLayout runs, so nothing is painted before mould(). Baselines
		// start at the text size and step by textSize + 5: at size 20 they fall at 20, 45 and 70.
		if (null != lines) 
		{
			for (int i = 0; i < lines.length; i++) 
			{
				if (i > 0) 
				{
					offset += paint.getTextSize() + 5;
				}
				
				// This shift is added inside the loop, so it adds up on every line. With
				// linesHeight 50 and size 20, each line moves down by 12.5.
				if ("recAccountOpenBank".equals(styleName)) {
					offset = offset+(this.linesHeight-paint.getTextSize()-5)/2;
				}
				if((centeredText!=null && !centeredText.equals("")) && centeredText.equals(lines[i]) ){
					// lineLength is only logged. The x position is (screenWidth - textWidth) / 2 -
					// 8: on a 480 px screen with 200 px of text, that is 140 - 8 = 132.
					int lineLength = (AppUtils.screenWidth-centeredText.length())>>1;
					int textWidth = (int)paint.measureText(lines[i]);
					int width = (AppUtils.screenWidth-textWidth)>>1;
					AppUtils.logDebug("fdfdfddfdSCALEDATE" + centeredText + "    " + lines[i] +"    "+ lineLength+"屏幕宽度："+AppUtils.screenWidth+"文字宽度："+textWidth);
					canvas.drawText(lines[i], width-8, offset+0, paint);
				}
				else if (rightAligned)
				{
					canvas.drawText(lines[i], lpWidth-(int)paint.measureText(lines[i]), offset, paint);
				}
				else if ("yes".equals(alignment) && lines.length == 1)
				{
					// A single line with alignment "yes" is pushed down by a factor of 1.56: a
					// baseline of 20 becomes 31.2.
					canvas.drawText(lines[i], 0, (float)(offset * 1.56), paint);
				}
				else
				{
					canvas.drawText(lines[i], 0, offset, paint);
				}
			}
		}
	}
	
	/**
	 * Takes the text and wraps it to fit the desired width using the given
	 * font, and sets the resulting size as the layout parameters.
	 */
	private void applyLayout()
	{
	    	LinearLayout.LayoutParams params = null;
		String text = getContentText();
		try
		{
			// If the parent gave another LayoutParams type, the cast throws and is logged. params
			// stays null and is rebuilt below from lpWidth and lpHeight.
			params = (LinearLayout.LayoutParams) this.getLayoutParams();
		}
		catch (Exception ce)
		{
			AppUtils.logException(ce);
		}
		
		if (null == params) 
		{
			params = new LinearLayout.LayoutParams(lpWidth, lpHeight);
		}

		// Choose the correct font based on any style.
		BaseView.applyFont(paint, null != cssStyle ? cssStyle.fontWeight: null);
		
		// Automatic width: text width + scaleWidth(4), capped at maxSize - scaleWidth(10). With no cssStyle,
		// the current lpWidth is used as is.
		if (cssStyle != null && cssStyle.width <=0)
		{
			// Example: 100 px of text plus scaleWidth(4) gives 104 (taking scaleWidth(4) as 4),
			// unless that reaches maxSize - scaleWidth(10), which then becomes the width.
			lpWidth = (int)(paint.measureText(text) + AppUtils.scaleWidth(4));
			AppUtils.logDebug("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv串是:"+text+"a      "+paint.measureText(text));
			if (lpWidth < (maxSize - AppUtils.scaleWidth(10)) )
				params.width = lpWidth;
			else {
				params.width = maxSize - AppUtils.scaleWidth(10);
				lpWidth = params.width;
			}
		}
		else params.width = lpWidth;
		
		if(styleName != null && styleName.equals("branch_time")){
			String tmpStr = getContentText();
			int idx =tmpStr.indexOf("周六至周日");
			// The text must contain the marker substring, or substring throws. Only the text
			// before the marker sets the wrap width, so the marker starts a new line.
			lpWidth = (int)paint.measureText(tmpStr.substring(0,idx))+1;
		}

		// Wrap the text into lines.
		lines = AppUtils.splitTextWithWidth(getContentText(), paint, lpWidth,"");
		
		if ("gonggao".equals(styleName))
		{
			lines = AppUtils.splitTextToLines(getContentText(), paint, lpWidth,"");
		}else if("gonggao1".equals(styleName)){
			lines = AppUtils.splitTextToLines(getContentText(), paint, lpWidth,"1");
		}
		
		
		if (null != lines) 
		{
			int length = lines.length;
			// Each line takes textSize + 5, so three lines at size 20 give 75, before the
			// scaleWidth(2) added below.
			int totalHeigth = (int)(length *(paint.getTextSize() + 5));
			if("recAccountOpenBank".equals(styleName)){
				totalHeigth = Math.max(totalHeigth, AppUtils.scaleWidth(37));
				
				// Stored so drawLines can centre the text vertically within the enlarged height.
				linesHeight=totalHeigth;
				
			}
			params.height = totalHeigth;
		}
		
		//根据CSS设定调整Label对象高度
		if(null != cssStyle && cssStyle.trHeight > 0){
			// A CSS row height overrides the height from the line count; scaleWidth(2) is still added
			// after.
			params.height = AppUtils.scaleHeight(cssStyle.trHeight);
		}
		params.height += AppUtils.scaleWidth(2);
		
		// lpWidth and lpHeight are synced from params so that getLPWidth and getLPHeight report
		// the final size.
		lpWidth = params.width;
		lpHeight = params.height;
		
		if (null != wrapper) {
			// The previous wrapper is cleared first, so that a repeated mould() does not leave
			// this label inside two view trees.
			BaseView.clearViewTree(wrapper, this);
		}
	
		wrapper = BaseView.wrapWithMargins(baseView, params, cssStyle, this);
		// Set after wrapping on the same params object, so it still takes effect when
		// setLayoutParams runs at the end.
		params.topMargin = 2;
		
	      //根据CSS设定重设Label对象左、上边距
	      if (cssStyle != null && cssStyle.left != Integer.MIN_VALUE) {
	        // Integer.MIN_VALUE marks an unset left value in the style.
	        params.leftMargin = cssStyle.left;
	      }
	      if("img_center".equals(styleName)){
	    	if(AppUtils.screenWidth>480){
	    	params.leftMargin=0;
	    	}else{
	    		params.leftMargin=-10;
	    	}
	      }
	      
	      //根据CSS设定重设Label对象下边距
	      if (cssStyle != null && cssStyle.bottom != Integer.MIN_VALUE) {
	       params.bottomMargin = AppUtils.scaleWidth(cssStyle.bottom);
	      }

		setGravity(Gravity.CENTER_VERTICAL);
		if("newline".equals(styleName)){
			params.gravity=Gravity.LEFT;
		}
		if (cssStyle != null && cssStyle.textAlign != null && !cssStyle.textAlign.equals(""))
		{
			if(cssStyle.textAlign.equals("center"))
			{
				centeredText = getContentText();//居中文字赋值给LPLabel.centeredText
				// A centred label takes the full screen width, and drawLines then centres the
				// matching line itself.
				params.width = AppUtils.screenWidth;
				
				setLayoutParams(params);
			}
			else
				setLayoutParams(params);
		}
		else
			setLayoutParams(params);
		
	}
	/**
	 * handleClick
	 * @param baseView
	 */
	boolean handleClick(BaseView baseView) {
		boolean handled = false;
		// Hidden or unfocusable labels never reach onViewAction. An exception from the page is
		// logged and the click counts as not handled.
		if (isFocusable() && getVisibility() == VISIBLE) {
		    try	{
		    	if (baseView.currentPage != null) {
		    		handled = baseView.currentPage.onViewAction(this, (BaseView)this.getContext());
		    	}
		    } catch (Exception e) {
		    	AppUtils.logException(e);
		    }
		}
	    return handled;
	}
	/**
	 * Removes the wrapper around this component.
	 */
	public void detachWrapper()
	{
		if (null != wrapper) {
			BaseView.clearViewTree(wrapper, this);
		}
		wrapper = null;
	}
	
	
	public String getContentText() {
	    return super.getText().toString();
	}
	
	public CssStyle getCssStyle() {
		return cssStyle;
	}
	
	public LPFormLayout getForm() {
		return form;
	}
	
	public int getLPHeight() {
		return lpHeight;
	}

	public View getLPView() {
		// Parents should add this view, which is the margin wrapper once applyLayout has run.
		return (wrapper != null) ? wrapper : this;
	}
	
	public int getLPWidth() {
		return lpWidth;
	}
	
	public boolean isInTable() {
		return inTable;
	}

	/**
	 * Applies the CSS style and lays out the text.
	 */
	public void mould() 
	{
		int width = -1;
		int height = -1;
		
		// Positive style sizes override lpWidth and lpHeight before applyLayout reads them. A
		// style width of 0 or less makes applyLayout measure the text.
		if (cssStyle != null && cssStyle.width > 0)
		{
			width = cssStyle.width;
			lpWidth = width;
		}
		if (cssStyle != null && cssStyle.height > 0)
		{
			height = cssStyle.height;		
			lpHeight = height;
		}
		
		if (cssStyle != null && cssStyle.align != null) 
		{
			encryptedText = cssStyle.align;
		} 
		if (cssStyle != null && cssStyle.color != 0) {
			setTextColor(cssStyle.color);
		}
		if (cssStyle != null && cssStyle.fontSize > 0) {
			setTextSize(AppUtils.scaleWidth(cssStyle.fontSize));
			// paint is the TextView's own paint, so this raw pixel size replaces the scaled value
			// that setTextSize set just before.
			paint.setTextSize(AppUtils.scaleWidth(cssStyle.fontSize));
		}
		if (cssStyle != null && cssStyle.backgroundColor != 0) {
			setBackgroundColor(cssStyle.backgroundColor);
		}
		
		//文本定位
		if (null != cssStyle && cssStyle.textAlign != null && !cssStyle.textAlign.equals("") && cssStyle.textAlign.equals("right"))
		{
			// Only ever set to true here, so a label stays right-aligned even if a later style
			// drops "right".
			rightAligned = true;
		}
		
		// Runs last, because wrapping needs the final font size and width set above.
		applyLayout();
	} 
	
	/**
	 * 画线
	 */
	protected void onDraw(Canvas canvas) {
		drawLines(canvas);
		
		// The background color is applied only on the first draw.
		if (this.backgroundSpec!=null && !"".equals(this.backgroundSpec) && backgroundPending){
			// Cleared before parsing, so the spec is applied once even if it yields no colours.
			// Only the first parsed colour is used.
			backgroundPending = false;
		    int[] colors = ColorUtil.parseColors(this.backgroundSpec);
		    if (colors != null && colors.length > 0) {
		    	  setBackgroundColor(colors[0]);
		    }
		}
	}
	
	 
	/**
	 * Final laid-out size, read back by applyLayout as the fallback params size and as the wrap
	 * width.
	 */
	int lpWidth,lpHeight;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  switch (keyCode) {
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		      // The down event is consumed so that the click is handled on key up.
		      return true;
		    default:
		      break;
		  }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		  boolean handled = false;
		  switch (keyCode) {
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		      // Records this label's position in the tab bar before the page acts on it.
		      baseView.pageIndex=BaseView.mainTabBar.indexOfContentChild(this); 
		      
		      handled = handleClick(baseView);
		      break;
		    default:
		    	return super.onKeyUp(keyCode, event);
		  }
		  
		return handled;
	}
	
	private int linesHeight = 0;
	public boolean onTouchEvent(MotionEvent event) 
	{//触摸监听
		// Reset on every touch event, whatever the action.
		AppConfig.useAltLayout = false;
		
		switch (event.getAction()) 
		{
		//点击
		case MotionEvent.ACTION_DOWN:
			// Toggles expanded: a second tap collapses it, and only text at least 250 px wide
			// expands.
			if (expanded) {
				expanded = false;
			}else if(paint.measureText(this.getText().toString())>=250f){
				expanded = true;
			}
			requestFocus();
			invalidate();
			// A tap reaches handleClick only on ACTION_UP.
			return isFocusable() && getVisibility() == VISIBLE; 
		case MotionEvent.ACTION_UP:
			baseView.pageIndex=BaseView.mainTabBar.indexOfContentChild(this);
			return handleClick(baseView); 
		case MotionEvent.ACTION_MOVE:
			BaseView.applyFont(paint, null != cssStyle ? cssStyle.fontWeight: null);
			if (null != getContentText()) {
				int measuredLength = (int)(paint.measureText(getContentText().toString()) + 5);
				if (measuredLength > lpWidth) 
				{
					// Horizontal drag scrolling runs only for text wider than lpWidth. A positive
					// offset resets the scroll to 0. Otherwise the scroll is -offset, capped at
					// measured - lpWidth + scrollMargin: with 405 px of text, a width of 300 and a
					// margin of 30, the cap is 135.
					int scrollOffset = (int)event.getX() + 0 - getScrollX();
					if (scrollOffset - 0 > 0) {
						int scrollX = scrollOffset - 0 > 0 ? 0 : 0 - scrollOffset + 0;
						scrollTo(scrollX,0);
					} else {
						if (measuredLength > lpWidth + 0 - scrollMargin) {
							int scrollX = (0 - scrollOffset) > measuredLength  - lpWidth - 0 + scrollMargin ? measuredLength - lpWidth + scrollMargin: 0 - scrollOffset + 0;
							scrollTo(scrollX,0);
						}
					}
				}
			}
			return false; 
		}
		return super.onTouchEvent(event);
	}
	
	public void releaseResource(View root) 
	{
		// Drops references. drawLines and applyLayout use paint, so the label must not be drawn or
		// laid out after this.
		lines = null;
		cssStyle = null;
		defaultStyle = null;
		paint = null;
		this.savedLines = null;
		this.wrappedLines = null;
		this.splitLines = null;
	}
	
	public void setContentText(String text) {
		this.setText(text);
	}
	
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}
	
	public void setEncrypt(String encryptKey) {
	    this.encryptKey = encryptKey;
	}
	
	public void setForm(LPFormLayout form) {
		this.form = form;
	}
	
	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}

	/**
	 * Ignores its argument; lpHeight changes only in mould and applyLayout. setLPWidth behaves the
	 * same way for lpWidth.
	 */
	public void setLPHeidht(int lpHeidht) {
	}

	public void setLPWidth(int lpWidth) {
	}
	
	TextPaint paint;
	String  text = "",encryptKey;
	public String encryptedText;
	
	protected CssStyle cssStyle;
	public CssStyle defaultStyle;
	private String[] savedLines;
	String[] wrappedLines;
	String[] splitLines;
	boolean clickable;
	protected boolean selected = false;
	private boolean inTable;
	private LPFormLayout form;
	private boolean rightAligned = false;
	boolean expanded,lineWrap = false,underlined = false,scrollable = true;
	public boolean enabled = false;
	
	boolean focusable;
	String prefix,suffix;
	/**
	 * Extra pixels the drag scroll may move past the end of the text.
	 */
	int scrollMargin = 30;
	int maxLines,minLines;

	String styleName,rawData,contentText,fontName,backgroundSpec,alignment;//alignment对齐
	/** Countdown label (BOCDetailView): seconds left, the character index of the count, and the text restored at the end. */
	int countdown;
	String digitIndex;
	String originalText;
	/** Link a wrapped label opens when tapped (DetailViewEventHandler). */
	String placeholder;
	/**
	 * True until onDraw has applied backgroundSpec once.
	 */
	private boolean backgroundPending=true;
	/**
	 * The external wrapper which contains the label.
	 */
	private LinearLayout wrapper;
	/**
	 * A reference back to the BaseView
	 */
	private BaseView baseView;
	/**
	 * Wrapped lines written by applyLayout and painted by drawLines.
	 */
	String[] lines;
	final int padding=5;
	private final int topGap = 2;
}
