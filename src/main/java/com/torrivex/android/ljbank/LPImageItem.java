package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DrawableResolver;

import java.util.Locale;

/**
 * Image tile that can draw a description, an unread-count badge and a new-function marker over its
 * image.
 */
public class LPImageItem extends ImageView implements Component{
	public boolean hideImage;
	String label;
	String labelDetail;
	boolean hasLabel;
	int layoutWidth;
	int layoutHeight;
	private String descriptionText;
	private TextPaint descPaint;
	private boolean inTable;
	protected CssStyle cssStyle;
	boolean focusImageSet;
	int padding=5;
	private Bitmap focusBitmap;
	int topOffset;
	private int rightPadding;
	private int leftPadding;
	private int bottomPadding;
	private Channel channel;
	private BaseView activity;
	String imageAction;
	String imageName;
	Bitmap image;
	String encryptText;
	private String numText;
	private TextPaint numPaint;
	/**
	 * Field initializers run after super(context), so getResources is available here.
	 */
	private Bitmap unreadIcon=BitmapUtil.loadBitmap(getResources(), R.drawable.unread);
	public LPImageItem(Context context) {
		super(context);
		activity=(BaseView)context;
	}
	/**
	 * Rejects a null image with NullPointerException.
	 */
	public LPImageItem(Context context,Bitmap image){
		super(context);
		activity=(BaseView)context;
		if(image==null){
			throw new NullPointerException("The image is NULL!");
		}
		this.image=image;
		setImage(this.image);
	}
	/**
	 * "showup" and "showdown" set panel direction 0 or 1 and reset the panel state. Any other
	 * action notifies the current page and opens the channel, and exceptions are logged rather
	 * than thrown.
	 */
	void handleClick(BaseView activity){
		if(imageAction!=null&&imageAction.equals("showup")){
			AppUtils.panelDirection=0;
			AppUtils.panelText="";
			AppUtils.panelShown=false;
			AppUtils.showPanel(activity, true);
		}else if(imageAction!=null&&imageAction.equals("showdown")){
			AppUtils.panelDirection=1;
			AppUtils.panelText="";
			AppUtils.panelShown=false;
			AppUtils.showPanel(activity, false);
		} else{
			try{
				if(activity.currentPage!=null)
					activity.currentPage.onViewAction(this, (BaseView)getContext());
				AppUtils.saveFunctionVersion(this.activity, channel);
			}catch(Exception e){
				AppUtils.logDebug("ex:"+e.toString());
				AppUtils.logException(e);
			}
		}
	}
	
	
	private Bitmap newFunctionIcon=BitmapUtil.loadBitmap(getResources(),R.drawable.new_function);
	private boolean showNewFunction=false;
	/**
	 * A label also switches focusImageSet, so the focus bitmap is drawn only for labelled items.
	 */
	void setLabels(String labelText, String detailText){
		if(labelText!=null){
			this.hasLabel=true;
			this.label=labelText;
			this.focusImageSet=true;
		}else{
			this.hasLabel=false;
			this.label=null;
			this.focusImageSet=false;
		}
		this.labelDetail=detailText;
		
	}
	
	@Override
	public String getContentText() {
		return null;
	}
	
	@Override
	public CssStyle getCssStyle() {return cssStyle;}
	
	public String getDescriptionText() {return descriptionText;}
	
	public Paint getFont() {return descPaint;}
	
	@Override
	public LPFormLayout getForm() {return null;}
	
	@Override
	public int getLPHeight() {return layoutHeight;}
	
	@Override
	public View getLPView() {	return this;}
	
	@Override
	public int getLPWidth() {return layoutWidth;}
	
	@Override
	public boolean isInTable() {return inTable;}
	
	@Override
	public void mould() {
		// A background color of 0 means unset, and -1 means transparent. So opaque white
		// (0xFFFFFFFF == -1) cannot be set through cssStyle here.
		if (cssStyle!=null && cssStyle.backgroundColor != 0) {
			if (cssStyle.backgroundColor == -1) {
				this.setBackgroundColor(Color.TRANSPARENT);
			} else {
				this.setBackgroundColor(cssStyle.backgroundColor);
			}
		}
		AppUtils.logDebug("lipianfladjfasofileghhghehgieghhgeigheig:"+"width:"+layoutWidth+"         height:"+layoutHeight);
			
		//对于登录页面的图片控件特殊处理
		String loginTop = this.getResources().getString(R.string.login_top)+".png";
		String welcomeTop = this.getResources().getString(R.string.welcome_top)+".png";
		// Only imageName is lowercased, so these resource names match only if they are lowercase.
		// onMeasure repeats this check; keep them in step.
		if (imageName!=null && ( (imageName.toLowerCase(Locale.getDefault())).startsWith(loginTop) || (imageName.toLowerCase(Locale.getDefault())).startsWith(welcomeTop) )) {
			
			if ((imageName.toLowerCase(Locale.getDefault())).startsWith(loginTop)) {
				RadioGroup.LayoutParams layoutParams0 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(layoutParams0);
				this.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.login_top),AppConfig.mainView));
			}else {
				RadioGroup.LayoutParams layoutParams0 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,AppUtils.scaleHeight(210));
				this.setLayoutParams(layoutParams0);
				this.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(this.getResources().getString(R.string.welcome_top),AppConfig.mainView));
			}
			// Login and welcome images skip the margin and size logic below.
			return;
		}
		
		// Existing params must be RadioGroup.LayoutParams or the cast throws.
		RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams)this.getLayoutParams();
		if(lp==null){
			lp = new RadioGroup.LayoutParams(layoutWidth, layoutHeight);
		}
		if(imageAction!=null && ("showdown".equals(imageAction) || "showup".equals(imageAction)) ){
			// Integer.MIN_VALUE marks an unset margin.
			if(cssStyle != null && cssStyle.leftMargin!=Integer.MIN_VALUE){
				lp.leftMargin = cssStyle.leftMargin;
			}
		}else if(imageAction!=null && "success_icon".equals(imageAction) ){
			// success_icon uses a fixed margin and ignores cssStyle.
			lp.leftMargin=AppUtils.scaleWidth(83);
		}else if(cssStyle != null && cssStyle.leftMargin!=Integer.MIN_VALUE){
			lp.leftMargin = cssStyle.leftMargin;
		}
		
		// Size always comes from setImage's computed layout values.
		lp.width=layoutWidth;
		lp.height=layoutHeight;
		
		this.setLayoutParams(lp);
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(image!=null){
			// With topOffset 0 and padding 5, the image starts 15 px down unless the activity type
			// overrides it.
			int imgPaddingTop = topOffset+3*padding;
			if(activity instanceof BOCDetailView || activity instanceof LPLoginView){
				imgPaddingTop=AppUtils.scaleWidth(5);
			}else if(activity instanceof BOCMainView){
				imgPaddingTop=AppUtils.scaleWidth(2);
			}
			//Center local picture 
			if(hideImage==false){
			if(focusImageSet&&focusBitmap!=null){
				// Centers horizontally: a layout width of 70 and an image width of 60 give x = 5.
				// A wider image goes negative.
				canvas.drawBitmap(focusBitmap,
						(layoutWidth-image.getWidth())>>1, imgPaddingTop, descPaint);
			}else{
				canvas.drawBitmap(image,
						(layoutWidth-image.getWidth())>>1, imgPaddingTop, descPaint);
			}
			}
			
			if(descriptionText!=null){
				if(AppUtils.bankType == "ELECTRONIC_BANK"){
					descPaint.setColor(0xFF000000);
				}else{
					descPaint.setColor(0xFF000000);
				}
				
				descPaint.setTextScaleX(0.92f);
				descPaint.setTextSize(AppUtils.scaleWidth(13));
				descPaint.setAntiAlias(true);
				BaseView.applyFont(descPaint, cssStyle!=null?cssStyle.fontWeight:null);
				canvas.drawText((AppUtils.ellipsize(descriptionText, descPaint, (layoutWidth-rightPadding-leftPadding))),
						(layoutWidth-(int)descPaint.measureText(descriptionText) )>>1, imgPaddingTop+image.getHeight()+ AppUtils.scaleWidth(15)+5, descPaint);
			}
			
			//消息通知 绘图
			if(numText!=null){
				// iconX is the image's right edge, and the badge's right edge is aligned to it at
				// y 0.
				int iconX=image.getWidth()+((layoutWidth-image.getWidth())>>1);
				canvas.drawBitmap(unreadIcon, iconX-unreadIcon.getWidth(), 0, descPaint);
				canvas.drawText(numText, iconX-(unreadIcon.getWidth()+(int)numPaint.measureText(numText))/2,
						((int)numPaint.measureText("0")+unreadIcon.getHeight())/2, numPaint);
				
			}else if("ebank_bulletins".equals(imageAction) && AppUtils.bulletinCount>0){
				// After this, numText is non-null, so later draws take the branch above and keep
				// this count.
				setNum(AppUtils.bulletinCount+"");
				int iconX2=image.getWidth()+((layoutWidth-image.getWidth())>>1);
				canvas.drawBitmap(unreadIcon, iconX2-unreadIcon.getWidth(), 0, descPaint);
				canvas.drawText(numText, iconX2-(unreadIcon.getWidth()+(int)numPaint.measureText(numText))/2,
						((int)numPaint.measureText("0")+unreadIcon.getHeight())/2, numPaint);
			}
			
			if(showNewFunction){
				int drawX=image.getWidth()+((layoutWidth-image.getWidth())>>1)-newFunctionIcon.getWidth();
				canvas.drawBitmap(newFunctionIcon, drawX, 0, descPaint);
			}
		}
	}
	/**
	 * Login and welcome images use ImageView's own measuring. All others are forced to layoutWidth
	 * by layoutHeight.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//对于登录页面的图片控件特殊处理
		String loginPageShow = this.getResources().getString(R.string.login_top)+".png";
		String welcomePageShow = this.getResources().getString(R.string.welcome_top)+".png";
		if ( imageName!=null && ((imageName.toLowerCase(Locale.getDefault())).startsWith(loginPageShow) || (imageName.toLowerCase(Locale.getDefault())).startsWith(welcomePageShow) ) ) {
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(layoutWidth, layoutHeight);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleClick(activity);
		return super.onTouchEvent(event);
	}
	@Override
	public void releaseResource(View v) {
		// Owned bitmaps are recycled and nulled. image is only dropped, not recycled.
		if(focusBitmap!=null && !focusBitmap.isRecycled()){
			focusBitmap.recycle();
		}
		if(unreadIcon!=null && !unreadIcon.isRecycled()){
			unreadIcon.recycle();
		}
		focusBitmap=null;
		unreadIcon=null;
		if(newFunctionIcon!=null && !newFunctionIcon.isRecycled()){
			newFunctionIcon.recycle();
		}
		newFunctionIcon=null;
		image=null;
	}
	public void setChannel(Channel channel) {
		this.channel=channel;
	}
	
	public void setContentText(String text) {
		
	}
	
	@Override
	public void setCssStyle(CssStyle cssStyle) {this.cssStyle=cssStyle;}
	
	/**
	 * descPaint is created once. onDraw later sets its size to 13 scaled units anyway.
	 */
	void setDescriptionText(String descriptionText) {
		if(descPaint==null){
			descPaint=new TextPaint();
			descPaint.setTextSize(AppUtils.scaleWidth( AppConfig.gridRows));
		}
		this.descriptionText = descriptionText;
	}
	
	@Override
	public void setEncrypt(String text) {
		this.encryptText=text;
		
	}
	void setFocusImage(Bitmap focusImage) {
		this.focusBitmap =focusImage;
	}
	
	public void setForm(LPFormLayout form) {}
	
	public void setHave_new_function_(boolean have_new_function_) {
		this.showNewFunction=have_new_function_;
	}
	/**
	 * Scales only when cssStyle gives both a positive width and height. A 60x60 image with padding
	 * 5 and zero offsets gives layoutWidth 70 and layoutHeight 80.
	 */
	void setImage(Bitmap image) {
		if(image!=null){
			this.image=image;
			if (cssStyle!=null) {
				int w = cssStyle != null && cssStyle.width != 0 ? cssStyle.width : 0;
				int h = cssStyle!= null && cssStyle.height != 0 ? cssStyle .height : 0;
				if (w > 0 && h > 0) {
					this.image = BitmapUtil.scaleBitmap(this.image, w, h);
				}
			}
			layoutHeight = this.image.getHeight() + topOffset + bottomPadding + 4 * padding;
			layoutWidth = this.image.getWidth() + leftPadding + rightPadding + 2 * padding;
			RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams)this.getLayoutParams();
			if(lp==null){
				lp = new RadioGroup.LayoutParams(layoutWidth, layoutHeight);
			}else{
				lp.width=layoutWidth;
				lp.height=layoutHeight;
			}
			// Params are applied on the activity's UI thread, so this may be called from another
			// thread.
			this.activity.runOnUiThread(new ImageItemUpdater(this, lp));
		}
	}
	
	@Override
	public void setInTable(boolean inTable) {
		this.inTable=inTable;
	}
	public void setLPHeidht(int lPHeidht) {}
	public void setLPWidth(int lPWidth) {}
	// 消息通知 Setting num start.
	void setNum(String num){		//设置消息图标的数量
		// Badge paint is created once: white, 11 scaled units, antialiased.
		if(numPaint==null){
			numPaint=new TextPaint();
			numPaint.setTextSize(AppUtils.scaleWidth(11));
			numPaint.setColor(Color.WHITE);
			numPaint.setAntiAlias(true);
		}
		numText=num;
	}	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
		super.setOnClickListener(onClickListener);
	}
}
