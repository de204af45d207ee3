/*
 * Draws one of three parts of a date stepper. The mode given to the constructor picks the part:
 * mode 1 is an up arrow that steps the date back, mode 2 is a label plus the date text on a
 * stretched background, and mode 3 is a down arrow that steps the date forward. The constructor
 * loads its mode's bitmaps into static arrays that every instance shares, then sizes the view from
 * them. Releasing the D-pad center key or lifting a touch calls AppUtils.shiftDate with -1 or 1,
 * or opens the date picker in mode 2. Build the mode 1 view before the mode 2 view, because
 * loading the up arrow sets the shared arrowWidth that the background width is computed from.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;

public class LPElevatorView extends TextView implements Component {
	/** 上按钮 */
	static Bitmap[] upArrowBitmaps;
	/** 显示文字 */
	static String displayText;
	/** 背景 */
	static Bitmap[] backgroundBitmaps;
	/** 下按钮 */
	static Bitmap[] downArrowBitmaps;
	static String cachedText;
	/**
	 * Width of the up arrow bitmap. It stays 65 until a mode 1 view loads its bitmaps and replaces
	 * it with the real width.
	 */
	static int arrowWidth = 65;
	/** 取值用的键 */
	static String dataKey;
	/** 组件当前状态 */
	int state;
	/** 组件当前字体风格 */
	protected CssStyle style;
	/** 画笔 */
	TextPaint paint;
	/** 加密设置 */
	String encrypt;

	/**
	 * elevatorItem and elevator hold the same object: elevatorItem supplies the date type and date
	 * range for actions, and elevator supplies the label for drawing.
	 */
	LPElevator elevatorItem;
	/** 模式 */
	int mode;

	final int kind = 3;

	private int width;
	private LPElevator elevator;
	
	/**
	 * i is the mode (1, 2 or 3), str is the key whose value a mode 2 view shows, j is the text
	 * size, k is the text color and w is the full row width.
	 */
	public LPElevatorView(Context context, String str, CssStyle style, int i, int j, int k, int w,LPElevator elevator) {
		super(context);
		this.elevator = elevator;
		width = w;
		// width must be set before this call, because loadBackground shrinks it in place for mode
		// 2.
		applyMode(i);
		mode = i;
		elevatorItem = elevator;
		if (mode == 2) {
			// dataKey and displayText are static, so the mode 2 view built most recently sets the
			// key and text for all of them.
			dataKey = str;
			displayText = AppUtils.formatDateWithWeekday((BaseView) context, dataKey);
		}
		this.style = style;
		paint = new TextPaint();
		paint.setAntiAlias(true);
		// A zero size falls back to a size scaled from AppConfig.gridRows, and a zero color falls
		// back to opaque black, so a fully transparent color cannot be requested.
		if(j!=0){
			paint.setTextSize(j);
		}else{
			paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		}
		if(k!=0){
			paint.setColor(k);
		}else{
			paint.setColor(0xff000000);
		}
		
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	/**
	 * 加载背景图片
	 * 
	 */
	private void loadBackground() {
		backgroundBitmaps = LPButton.loadStateBitmaps((BaseView) getContext(),
				R.drawable.elevatorallback);
		// Since + binds before <<, this removes two arrow slots of arrowWidth plus 3 each, then 6
		// more. With w 480 and arrowWidth 65, 480 - 136 - 6 leaves 338, and the view is laid out
		// 344 wide.
		width=width-(arrowWidth + 3 << 1)-6;
		for(int i=0;i<backgroundBitmaps.length;i++){
			backgroundBitmaps[i] = BitmapUtil.wrapBitmapWidth(backgroundBitmaps[i],width);
		}
		setLayoutParams(new ViewGroup.LayoutParams(width + 6,
				backgroundBitmaps[0].getHeight()));
	}
	/**
	 * 选择模式
	 * @param i
	 */
	private void applyMode(int i) {
		switch (i) {
		case 1:
			loadUpArrow();
			break;

		case 2:
			loadBackground();
			break;

		case 3:
			loadDownArrow();
			break;

		default:
			break;
		}
	}
	/**
	 * 下加号绘制
	 * 
	 * @param canvas
	 */
	private void drawDownArrow(Canvas canvas) {
		// A pressed view shows INDEX_RIGHT, a focused one shows INDEX_LEFT, and otherwise
		// INDEX_MIDDLE is shown. x 3 centers the bitmap in a view laid out 6 wider than it.
		if (isPressed()) {
			canvas.drawBitmap(downArrowBitmaps[BitmapUtil.INDEX_RIGHT], 3, 0,
					paint);
		} else if (isFocused()) {
			canvas.drawBitmap(downArrowBitmaps[BitmapUtil.INDEX_LEFT], 3, 0,
					paint);
		} else {
			canvas.drawBitmap(downArrowBitmaps[BitmapUtil.INDEX_MIDDLE], 3, 0,
					paint);
		}

	}

	private void loadDownArrow() {
		downArrowBitmaps = LPButton.loadStateBitmaps((BaseView) getContext(),
				R.drawable.elevatorarrow1);
		int tempWidth = downArrowBitmaps[0].getWidth();
		int i = downArrowBitmaps[0].getHeight();
		setLayoutParams(new ViewGroup.LayoutParams(tempWidth + 6, i));
	}
	/**
	 * 绘制文字
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		// Since subtraction binds before >>, x is (width + 6 - text width) / 2, which centers the
		// text; with width 338 and a 100-pixel label, x is 122. The label's baseline sits at half
		// the background height, and the date line sits one text size lower.
		canvas.drawText(elevator.label, width + 6 - (int) paint.measureText(elevator.label)>>1, backgroundBitmaps[BitmapUtil.INDEX_MIDDLE].getHeight()>>1, paint);
		canvas.drawText(displayText, width + 6 - (int) paint.measureText(displayText)>>1, (backgroundBitmaps[BitmapUtil.INDEX_MIDDLE].getHeight()>>1)+paint.getTextSize(), paint);
	}
	/**
	 * 去加载上边的小图片
	 */
	private void loadUpArrow() {
		upArrowBitmaps = LPButton.loadStateBitmaps((BaseView) getContext(),
				R.drawable.elevatorarrow);
		int j = upArrowBitmaps[0].getWidth();
		int l = upArrowBitmaps[0].getHeight();
		arrowWidth = j;
		setLayoutParams(new ViewGroup.LayoutParams(j + 6, l));
	}
	/**
	 * 画图箭头
	 * 
	 * @param canvas
	 */
	private void drawUpArrow(Canvas canvas) {
		if (isPressed()) {
			canvas.drawBitmap(upArrowBitmaps[BitmapUtil.INDEX_RIGHT], 3, 0,
					paint);
		} else if (isFocused()) {
			canvas.drawBitmap(upArrowBitmaps[BitmapUtil.INDEX_LEFT], 3, 0,
					paint);
		} else {
			canvas.drawBitmap(upArrowBitmaps[BitmapUtil.INDEX_MIDDLE], 3, 0,
					paint);
		}
	}

	void dispatchEvent(BaseView baseview) {
		try {
			// Passes the elevator item to the current page. Any exception is logged and swallowed.
			baseview.currentPage.onViewAction(elevatorItem,(BaseView) getContext());
		} catch (Exception e) {
			AppUtils.logDebug((new StringBuilder("ex:")).append(e.toString())
					.toString());
			AppUtils.logException(e);
		}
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
		return 0;
	}

	public View getLPView() {
		return null;
	}

	public int getLPWidth() {
		return 0;
	}

	public boolean isInTable() {
		return false;
	}

	public void mould() {
	}

	protected void onDraw(Canvas canvas) {
		BaseView.applyFont(paint, style != null ? style.fontWeight : null);
		// state becomes 1 whenever the view is unfocused and moves from 1 to 2 once it is focused.
		// A 3 set by a press stays until a key or touch release sets 2. Drawing reads isPressed
		// and isFocused, not state.
		if (!isFocused()) {
			state = 1;
		}
		if (!(!isFocused() || state != 1)) {
			state = 2;
		}
		switch (mode) {
		case 1:
			drawUpArrow(canvas);
			break;

		case 2:
			drawLabels(canvas);
			break;

		case 3:
			drawDownArrow(canvas);
			break;

		default:
			break;
		}

	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = true;
		if (!isFocused()) {
			flag = super.onKeyDown(i, keyevent);
		} else {
			switch (i) {
			// Only the center key is consumed while the view is focused; its action runs on key
			// up.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				state = 3;
				invalidate();
				break;

			default:
				flag = super.onKeyDown(i, keyevent);
				break;
			}
		}
		return flag;
	}

	public boolean onKeyUp(int i, KeyEvent keyevent) {
		boolean flag = true;
		BaseView baseview = (BaseView) getContext();
		if (!isFocused()) {
			flag = super.onKeyUp(i, keyevent);
		} else {
			switch (i) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				state = 2;
				// Mode 1 steps back one unit of the item's date type and mode 3 steps forward one.
				// Mode 2 records this item as LPDateView.currentElevator, then opens the picker
				// bounded by the item's start and end dates.
				switch (mode) {
				case 1:
					AppUtils.shiftDate((BaseView) getContext(), this,
							elevatorItem.dateType, -1);
					break;

				case 2:
					LPDateView.currentElevator = elevatorItem;
					baseview.showDatePicker(dataKey,this,elevatorItem.startDate,elevatorItem.endDate);
					break;

				case 3:
					AppUtils.shiftDate((BaseView) getContext(), this,
							elevatorItem.dateType, 1);
					break;

				default:
					break;
				}
				invalidate();
				break;

			default:
				flag = super.onKeyUp(i, keyevent);
				break;
			}
		}
		return flag;
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		BaseView baseview = (BaseView) getContext();
		switch (motionevent.getAction()) {

		// 0 is ACTION_DOWN and 1 is ACTION_UP. Every other action goes to TextView, while down and
		// up are reported as consumed.
		case 0: {
			setPressed(true);
			requestFocus();
			state = 3;
			invalidate();
		}
			break;

		case 1: {
			setPressed(false);
			state = 2;
			invalidate();
			switch (mode) {
			case 2: {
				LPDateView.currentElevator = elevatorItem;
				baseview.showDatePicker(dataKey,this,elevatorItem.startDate,elevatorItem.endDate);
			}
				break;

			case 3:
				AppUtils.shiftDate((BaseView) getContext(), this,
						elevatorItem.dateType, 1);
				break;
			case 1:
				AppUtils.shiftDate((BaseView) getContext(), this,
						elevatorItem.dateType, -1);
				break;
			default:
				break;
			}
		}
			break;
		default:
			return super.onTouchEvent(motionevent);
		}
		return true;
	}

	public void releaseResource(View v) {
		int i;
		// The arrays are static, so this recycles and nulls the bitmaps of every elevator view,
		// not just this one.
		if (backgroundBitmaps != null) {
			i = 0;
			do {
				if (i >= backgroundBitmaps.length) {
					break;
				}

				if ((backgroundBitmaps[i] != null)
						&& (!backgroundBitmaps[i].isRecycled())) {
					backgroundBitmaps[i].recycle();
					backgroundBitmaps[i] = null;
				}
				i++;
			} while (true);
		}
		if (upArrowBitmaps != null) {
			i = 0;
			do {
				if (i >= upArrowBitmaps.length) {
					break;
				}
				if ((upArrowBitmaps[i] != null)
						&& (!upArrowBitmaps[i].isRecycled())) {
					upArrowBitmaps[i].recycle();
					upArrowBitmaps[i] = null;
				}
				i++;
			} while (true);
		}
		if (downArrowBitmaps != null) {
			i = 0;
			do {
				if (i >= downArrowBitmaps.length) {
					break;
				}
				if ((downArrowBitmaps[i] != null)
						&& (!downArrowBitmaps[i].isRecycled())) {
					downArrowBitmaps[i].recycle();
					downArrowBitmaps[i] = null;
				}
				i++;
			} while (true);
		}
		backgroundBitmaps = null;
		upArrowBitmaps = null;
		downArrowBitmaps = null;
		cachedText = null;
	}

	public void setContentText(String s) {
	}

	public void setCssStyle(CssStyle cssstyle) {
	}

	public void setEncrypt(String s) {
		encrypt = s;
	}

	public void setForm(LPFormLayout lpformlayout) {
	}

	public void setInTable(boolean flag) {
	}

	public void setLPHeidht(int i) {
	}

	public void setLPWidth(int i) {
	}

}
