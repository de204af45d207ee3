/*
 * Builds a vertical panel for drawing a gesture pattern: a hint label, a reused GestureLockView
 * and, only when showViewType is 2 and attemptCount is 0, a row with a "no prompt" checkbox and a
 * skip label. Both constructors create the gesture view, register a GestureCallback wrapping this
 * panel as its finish listener, and load an encoder and seed through initEncoder. The
 * trailing-underscore setters only store values that mould reads when it rebuilds the children, so
 * they must be called before mould. Tapping skip queues a request to skipUrl with an empty post
 * body, and dispatchTouch passes touches on to the gesture view.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CipherSpec;
import com.torrivex.android.bank.view.GestureLockView;
import com.torrivex.android.bank.view.OnStringResultListener;

public class LPGestureLockView extends LinearLayout implements View.OnClickListener, Component{
	static final int titleTopMargin=AppUtils.scaleHeight(340);
	/**
	 * Scales 380, which is 40 more than the 340 behind titleTopMargin, leaving room for the
	 * checkbox row that mould adds.
	 */
	static final int expandedHeight=AppUtils.scaleHeight(340+40);
	static final int contentWidth=AppUtils.scaleWidth(260);
	static final int marginLeft=AppUtils.scaleHeight(26);
	static final int gestureTopMargin=AppUtils.scaleHeight(20);
	static final int smallSpacing=AppUtils.scaleHeight(30);
	static final int titleTopMargin2=AppUtils.scaleHeight(50);
	static final int checkboxLeftMargin=AppUtils.scaleWidth(15);
	static final int checkboxTopMargin=AppUtils.scaleHeight(10);
	static final int skipRightMargin=AppUtils.scaleWidth(25);
	static final int layoutTopMargin=AppUtils.scaleHeight(10);
	Context context;
	TextView hintView;
	private TextView skipView;
	CheckBox noPromptCheckBox;
	GestureLockView gestureView=null;
	String contentText="";
	String action;
	int showViewType;
	int minLength;
	CipherSpec encoder;
	Integer encoderRandom;
	int attemptCount;
	/**
	 * Starts true and is applied to every checkbox that mould or updateHintText touches, so each
	 * rebuilt checkbox shows the stored value.
	 */
	boolean noPromptChecked=true;
	OnStringResultListener gestureFinishListener;
	private String skipUrl;
	private String loginUsername;
	private String skipBtnBackgroundImage;


	/**
	 * Like the Context constructor, this sets context and calls initGestureView.
	 */
	public LPGestureLockView(Context context, AttributeSet attrs){
		super(context, attrs);
		// The listener must exist before initGestureView runs, because that method registers it on
		// the newly created gesture view.
		gestureFinishListener= new GestureCallback(this);
		this.context=context;
		initGestureView();
	}

	public LPGestureLockView(Context context){
		super(context);
		gestureFinishListener=new GestureCallback(this);
		this.context=context;
		initGestureView();
	}


	/**
	 * The activity is cast to BOCDetailView, so passing any other BaseView throws
	 * ClassCastException. The progress title is set right after the task is queued.
	 */
	final void startRequest(BaseView activity, String url, String postParam){
		final BOCDetailView currentActivity=(BOCDetailView)activity;
		BaseView.pageManager.taskQueue.showTask(activity, new SyncRequest(this, 0, url, postParam, activity, currentActivity), false);
		BaseView.pageManager.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}

	private void initGestureView() {
		gestureView=new GestureLockView(context);
		gestureView.setOnGestureFinishListener(gestureFinishListener);
		initEncoder();
	}

	/**
	 * Sets attemptCount back to 0 and takes a fresh seed, so calling this again returns the panel
	 * to its first-draw state. The same encoder and seed are then handed to the gesture view.
	 */
	final void initEncoder(){
		attemptCount=0;
		encoder=CipherProvider.getInstance();
		encoderRandom=encoder.getSeed();
		gestureView.setEncoder(encoder);
		gestureView.setEncoderRandom(encoderRandom);
	}

	final void updateHintText(){
		// Both views exist only if mould built the checkbox row, so this check prevents a null
		// access for the other view types.
		if(noPromptCheckBox!=null&&skipView!=null){
			// Example: after attemptCount moves from 0 to 1, the row is hidden here without a
			// rebuild.
			if(showViewType==2&&attemptCount==0){
				noPromptCheckBox.setVisibility(View.VISIBLE);
				skipView.setVisibility(View.VISIBLE);
				noPromptCheckBox.setChecked(noPromptChecked);
			}else{
				noPromptCheckBox.setVisibility(View.GONE);
				skipView.setVisibility(View.GONE);
			}
		}
		// hintView is created in mould, so this must run after it. Types 4 and 5 have fixed
		// prompts, and every other type shows a first-draw prompt at attemptCount 0 and a repeat
		// prompt otherwise.
		switch(showViewType){
		case 4:
			hintView.setText("请输入手势密码");
			break;
		case 5:
			hintView.setText("请输入原手势密码");
			break;
		default:
			if(attemptCount==0)
				hintView.setText("请绘制登录图案");
			else
				hintView.setText("请再次绘制登录图案");
			break;
		}
	}

	public void clearViews(){
		// Empties nested LinearLayouts such as the checkbox row first, so the old checkbox and
		// skip label are also detached from that row.
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i) instanceof LinearLayout){
				((LinearLayout)getChildAt(i)).removeAllViews();
			}
		}
		removeAllViews();
	}

	public void postToActivity(Activity activity,String broadcastInfo){
		// When the activity is null or finishing, nothing is posted and the message is dropped.
		if(activity!=null&&!activity.isFinishing()){
			activity.runOnUiThread(new ShowDialogTask(this, activity, broadcastInfo));
		}
	}

	/**
	 * Forwards the event only when a gesture view exists, and always reports the event as not
	 * consumed.
	 */
	public boolean dispatchTouch(MotionEvent event){
		if(gestureView!=null){
			gestureView.handleTouch(event);
		}

		return false;
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public int getLPHeight() {
		return getHeight();
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return getWidth();
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void mould() {
		clearViews();
		// Height is the scaled 340 by default, and the scaled 380 when the checkbox row will be
		// added below.
		int minHeight=titleTopMargin;
		if(showViewType==2&&attemptCount==0)
			minHeight=expandedHeight;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(contentWidth, minHeight);
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
		hintView=new TextView(context);
		LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(contentWidth, -2);
		titleParams.setMargins(0, titleTopMargin2, 0, 0);
		hintView.setLayoutParams(titleParams);
		hintView.setGravity(Gravity.CENTER_HORIZONTAL);
		hintView.setTextSize(18);
		hintView.setTextColor(Color.BLACK);
		addView(hintView);
		LinearLayout.LayoutParams gestureLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gestureLayoutParams.setMargins(0, gestureTopMargin, 0, 0);
		gestureView.setLayoutParams(gestureLayoutParams);
		// The same gestureView is added on every rebuild. clearViews detached it beforehand, so it
		// has no parent at this point.
		addView(gestureView);
		if(showViewType==2&&attemptCount==0){
			noPromptCheckBox=new CheckBox(context);
			LinearLayout.LayoutParams checkBoxParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			checkBoxParams.setMargins(checkboxLeftMargin, checkboxTopMargin, 0, 0);
			noPromptCheckBox.setLayoutParams(checkBoxParams);
			noPromptCheckBox.setTextSize(18);
			noPromptCheckBox.setTextColor(Color.BLACK);
			noPromptCheckBox.setChecked(noPromptChecked);
			noPromptCheckBox.setOnCheckedChangeListener(new GestureCheckListener(this));
			noPromptCheckBox.setText("  不再提示");
			noPromptCheckBox.setButtonDrawable(R.drawable.checkbox_seletor);
			TextView spaceView=new TextView(context);
			// The weight-1 spacer takes up the free width, pushing the skip label to the right
			// edge of the row.
			LinearLayout.LayoutParams spaceParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			spaceView.setLayoutParams(spaceParams);
			skipView=new TextView(context);
			LinearLayout.LayoutParams skipParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			skipParams.setMargins(0, checkboxTopMargin, skipRightMargin, 0);
			skipView.setLayoutParams(skipParams);
			skipView.setText("跳   过");
			skipView.setTextSize(18);
			skipView.setTextColor(Color.BLACK);
			skipView.setOnClickListener(this);
			LinearLayout hintLayout=new LinearLayout(context);
			LinearLayout.LayoutParams aParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			aParams.setMargins(0, layoutTopMargin, 0, 0);
			hintLayout.setLayoutParams(aParams);
			hintLayout.setOrientation(LinearLayout.HORIZONTAL);
			hintLayout.addView(noPromptCheckBox);
			hintLayout.addView(spaceView);
			hintLayout.addView(skipView);
			addView(hintLayout);
		}
		// Runs after the views are built, so the visibility and hint text match the current
		// showViewType and attemptCount.
		updateHintText();
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if(skipView.getId()==v.getId()){
			// The context is treated as a BaseView here, and startRequest then narrows it further
			// to BOCDetailView.
			startRequest((BaseView)context, skipUrl, "");
		}
	}

	@Override
	public void releaseResource(View v) {
	}

	public void setAction_(String action) {
		this.action=action;
	}

	public void setContentText(String text) {

	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {

	}

	@Override
	public void setEncrypt(String text) {

	}

	public void setForm(LPFormLayout form) {

	}

	@Override
	public void setInTable(boolean inTable) {

	}

	public void setLPHeidht(int height) {

	}

	public void setLPWidth(int width) {

	}

	public void setLoginUsername(String username) {
		loginUsername=username;
	}

	public void setMinLenth_(int minLenth) {
		this.minLength=minLenth;
	}

	public void setShowViewType_(int showViewType) {
		this.showViewType=showViewType;
	}

	public void setSkip_btn_backgroundImage_(String bg_image) {
		skipBtnBackgroundImage=bg_image;
	}

	public void setSkip_url_(String url) {
		this.skipUrl=url;
	}

}
