/*
 * Draws a one-month calendar grid inside a dialog and lets the user pick a day with the D-pad or
 * by touch, then hands the date to the view that opened it. The constructor parses a yyyyMMdd
 * string, loads the bitmaps and calls updateDate, which sets the year, the month, the first
 * weekday and the selected cell. moveMonth shifts the month and recomputes through updateDate, and
 * onDraw paints from those fields. A confirmed day goes to AppUtils.applyDateSelection or
 * onDateChosen, depending on the static currentElevator or the view given to setOldBrother; the
 * dialog is then dismissed and the bitmaps recycled. Cells run row by row over seven columns and
 * six rows, with day d at index d + firstWeekday - 2.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class LPDateView extends TextView implements Component {
	/**
	 * When set, the confirm key sends the date to AppUtils.applyDateSelection instead of
	 * onDateChosen, and a touch reads its date limit from this elevator's dateType; the confirm
	 * key clears it.
	 */
	static LPElevator currentElevator = null;
	static boolean flag = false;

	/**
	 * Last date picked by touch for an LPDateField that has a dataKey; the month is zero-based
	 * here, unlike the month field.
	 */
	static int savedYear = 0, savedMonth = 0, savedDay = 0;

	Dialog dialog;
	BaseView activity;
	String title;
	String encrypt;
	String tag;
	Paint paint;

	/**
	 * pressState is 0 with no arrow held, 1 for the left arrow and 2 for the right; drawBackground
	 * picks the arrow bitmaps by it.
	 */
	int pressState,headerHeight, cellWidth;
	int totalHeight=0;
	/**
	 * Assigned only in drawBackground, so the right arrow's touch zone is placed correctly only
	 * after the first draw.
	 */
	int rightArrowX;
	int arrowY;
	StringBuffer headerText;
	Bitmap headerBitmap;
	Bitmap leftArrowActive;
	Bitmap rightArrowActive;
	Bitmap leftArrowInactive;
	Bitmap rightArrowInactive;
	Bitmap cellBackground;
	Bitmap selectedBackground;
	Bitmap todayBackground;

	int year= 0;
	/**
	 * One-based once updateDate has run, so moveMonth and the date callbacks convert it.
	 */
	int month= 0;
	int day= 0;
	/**
	 * Calendar.DAY_OF_WEEK of the month's first day, 1 for Sunday through 7 for Saturday; day 1
	 * sits in column firstWeekday - 1.
	 */
	int firstWeekday= 0;
	/**
	 * Zero-based grid cell of the highlighted day: row is index / 7, column is index % 7.
	 */
	int selectedIndex= 0;
	/**
	 * Set by moveMonth to -1, 0 or 1 as the shown month is before, equal to or after the current
	 * month.
	 */
	int todayRelation= 0;
	
	/**
	 * Inset in pixels of the left arrow from the header's left edge and of the right arrow from
	 * its right edge.
	 */
	final int arrowWidth = 45;
	private final String[] dayLabels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
	/**
	 * View whose date this picker edits; its type decides where a chosen date is sent.
	 */
	private View oldBrother;
	int cellHeight;

	public LPDateView(Context context, String dateStr, String string, String string2) {
		super(context);
		// The context must be a BaseView, and activity has to be set before initBitmaps, which
		// reads its resources.
		this.activity = (BaseView) context;
		this.title=string;
		this.tag=string2;
		this.headerText = new StringBuffer();

		// Focus lets the D-pad keys reach onKeyDown.
		this.setFocusable(true);
		this.requestFocus();

		this.initBitmaps();

		Calendar c = Calendar.getInstance();
		// A null or empty string leaves the calendar at today; otherwise dashes are stripped, so
		// "2024-03-05" and "20240305" both parse to 2024, zero-based month 2, day 5.
		if((dateStr != null) && !dateStr.equals("")){
			if(dateStr.indexOf('-')!=-1){
				dateStr=dateStr.replaceAll("-", "");
			}		
			int year = parseYear(dateStr);
			int month = parseMonth(dateStr);
			int day = parseDay(dateStr);

			c.set(year, month, day);
		}
		updateDate(c);
	}

	/**
	 * With wholeMonth true, returns the day count of a one-based month, with Gregorian leap years
	 * (2000 gives February 29 days, 1900 gives 28). With it false, returns a row estimate of 4 to
	 * 6 from firstWeekday. A month outside 1 to 12 gives 0, so onDraw then draws no day numbers.
	 */
	private int daysInMonth(int year, int month, int firstWeekday,
			boolean wholeMonth) {
		int result;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			result = 5;
			if (wholeMonth)
				result = 31;
			else if (firstWeekday <= 5);
			else
				result = 6;

			break;

		case 2:
			if (((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)))) {
				result = 5;
				if (wholeMonth)
					result = 29;
			} else {
				result = 5;
				if (wholeMonth) {
					result = 28;
				} else {
					if (firstWeekday == 1)
						result = 4;
				}
			}
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			result = 5;
			if (wholeMonth)
				result = 30;
			else if (firstWeekday <= 6);
			else
				result = 6;
			break;

		default:
			result = 0;
		}
		return result;
	}

	/**
	 * Reads characters 6 and 7 of a yyyyMMdd string; a shorter string or non-digits throw.
	 */
	private int parseDay(String date) {
		return Integer.parseInt(date.substring(6, 8));
	}

	/**
	 * Positive when o1 is later than o2, compared to the millisecond.
	 */
	private int compareDates(Calendar o1, Calendar o2) {
		return o1.compareTo(o2);
	}

	private void initBitmaps() {
		paint = new Paint();
		paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		// Header and row backgrounds are scaled to the screen width; the two day highlights are
		// one seventh of a row wide, so each covers one column.
		headerBitmap = loadBitmap(getResources(), R.drawable.calendartop);
		cellBackground = loadBitmap(getResources(), R.drawable.calendarbg);

		selectedBackground = com.torrivex.android.bank.color.BitmapUtil
				.loadScaledBitmap(activity.getResources(),
						R.drawable.dateselectbg,
						cellBackground.getWidth() / 7,
						cellBackground.getHeight());

		todayBackground = com.torrivex.android.bank.color.BitmapUtil
				.loadScaledBitmap(activity.getResources(),
						R.drawable.datetodaybg,
						cellBackground.getWidth() / 7,
						cellBackground.getHeight());
		rightArrowActive = com.torrivex.android.bank.color.BitmapUtil
				.loadBitmap(activity.getResources(), R.drawable.arrowhasf);
		rightArrowInactive = com.torrivex.android.bank.color.BitmapUtil
				.loadBitmap(activity.getResources(), R.drawable.arrownof);
		// the left arrows are the right arrows rotated by 180 degrees
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		leftArrowActive = com.torrivex.android.bank.color.BitmapUtil
				.loadTransformedBitmap(activity.getResources(),
						R.drawable.arrowhasf,
						matrix);
		leftArrowInactive = com.torrivex.android.bank.color.BitmapUtil
				.loadTransformedBitmap(activity.getResources(),
						R.drawable.arrownof,
						matrix);
		// Grid metrics come from the loaded bitmaps, so cell size follows the drawables and the
		// screen width.
		headerHeight = headerBitmap.getHeight();
		cellHeight = cellBackground.getHeight();
		cellWidth = selectedBackground.getWidth();
		
		todayRelation = 0;
		// Six rows fit any month: 31 days starting on Saturday end at index 36, in the sixth row.
		totalHeight=this.headerHeight+6*cellHeight;
		// Existing params keep their width and take only the new height.
		ViewGroup.LayoutParams params=this.getLayoutParams();
		if(params==null){
			params=new ViewGroup.LayoutParams(headerBitmap.getWidth(), totalHeight);
			this.setLayoutParams(params);	
		}else{
			params.height=totalHeight;
			this.setLayoutParams(params);
		}
	}

	/**
	 * Expects a one-based month, as updateDate leaves it. Subtracting 2 gives the previous month
	 * zero-based and subtracting 0 gives the next, e.g. March (3) becomes 1 (February) or 3
	 * (April). December with 0 wraps to January of the next year, and January with 2 wraps to
	 * December of the previous year.
	 */
	private void moveMonth(int i, boolean flag) {
		month -= i;
		if (month > 11) {
			year++;
			month = 0;
		} else if (month < 0) {
			year--;
			month = 11;
		}

		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);

		// month is zero-based at this point, so one is added for daysInMonth.
		int daysInMonth = daysInMonth(year, month + 1, 0, true);
		// see if the month and year is the same as the current day
		if (currentYear == year && currentMonth == month) {
			// it is, so set today's date
			todayRelation = 0;
			day = currentDay;
		} else {
			// check if the current date is before the chosen one
			if (currentYear < year)
				todayRelation = 1;
			else if (currentMonth < month && currentYear == year)
				todayRelation = 1;
			else
				// no, its after
				todayRelation = -1;
			// Outside the current month, the day lands on the last day when flag is true and on
			// the first when false; in the current month it is today either way.
			if (flag)
				day = daysInMonth;
			else
				day = 1;
		}
		// updateDate turns the zero-based month back to one-based and recomputes firstWeekday and
		// selectedIndex.
		c.set(year, month, day);
		updateDate(c);
		invalidate();
	}

	private void drawBackground(Canvas canvas, int width) {
		// Recomputed on each draw and also read by onTouchEvent for the right arrow's touch zone.
		rightArrowX = headerBitmap.getWidth() - arrowWidth;
		arrowY = 13;
		canvas.drawBitmap(headerBitmap, 0, 0, paint);
		switch (pressState) {
		case 0: // unpressed
			canvas.drawBitmap(leftArrowInactive, arrowWidth, arrowY, paint);
			canvas.drawBitmap(rightArrowInactive, rightArrowX, arrowY, paint);
			break;
		case 1: // left pressed
			canvas.drawBitmap(leftArrowActive, arrowWidth, arrowY, paint);
			canvas.drawBitmap(rightArrowInactive, rightArrowX, arrowY, paint);
			break;
		case 2: // right pressed
			canvas.drawBitmap(leftArrowInactive, arrowWidth, arrowY, paint);
			canvas.drawBitmap(rightArrowActive, rightArrowX, arrowY, paint);
			break;
		}
		
		int bottom = headerHeight;
		for (int i = 0; i < 6; i++) {
			canvas.drawBitmap(cellBackground, 0, bottom, paint);
			bottom+=cellHeight;
		}
	}

	/**
	 * Moves c to the first of its month to read the first weekday, so c no longer holds the chosen
	 * day afterwards. Example: day 10 of a month starting on Wednesday (4) gives selectedIndex 12,
	 * which is row 1, column 5.
	 */
	private void updateDate(Calendar c) {
		this.pressState = 0;
		this.headerText.delete(0, this.headerText.length());
		this.year = c.get(Calendar.YEAR);
		this.headerText.append(this.year);
		this.headerText.append("年");
		// Stored one-based, so the header reads e.g. 2024年3月.
		this.month = (c.get(Calendar.MONTH) + 1);
		this.headerText.append(this.month);
		this.headerText.append("月");
		this.day = c.get(Calendar.DATE);
		c.set(year, month - 1, 1);
		this.firstWeekday = c.get(Calendar.DAY_OF_WEEK);
		this.selectedIndex = day + firstWeekday - 2;
	}

	private int parseMonth(String date) {
		return Integer.parseInt(date.substring(4, 6)) - 1;
	}

	/**
	 * Each bitmap is recycled only if still live and is then nulled, so repeated calls do nothing
	 * more; afterwards onDraw reloads only the two day highlights.
	 */
	private void recycleBitmaps() {
		if (this.headerBitmap != null && !this.headerBitmap.isRecycled()) {
			this.headerBitmap.recycle();
		}
		this.headerBitmap = null;

		if (this.leftArrowActive != null && !this.leftArrowActive.isRecycled()) {
			this.leftArrowActive.recycle();
		}
		this.leftArrowActive = null;

		if (this.rightArrowActive != null
				&& !this.rightArrowActive.isRecycled()) {
			this.rightArrowActive.recycle();
		}
		this.rightArrowActive = null;

		if (this.leftArrowInactive != null
				&& !this.leftArrowInactive.isRecycled()) {
			this.leftArrowInactive.recycle();
		}
		this.leftArrowInactive = null;

		if (this.rightArrowInactive != null
				&& !this.rightArrowInactive.isRecycled()) {
			this.rightArrowInactive.recycle();
		}
		this.rightArrowInactive = null;

		if (this.cellBackground != null && !this.cellBackground.isRecycled()) {
			this.cellBackground.recycle();
		}
		this.cellBackground = null;

		if (this.selectedBackground != null
				&& !this.selectedBackground.isRecycled()) {
			this.selectedBackground.recycle();
		}
		this.selectedBackground = null;

		if (this.todayBackground != null && !this.todayBackground.isRecycled()) {
			this.todayBackground.recycle();
		}
		this.todayBackground = null;
	}

	/**
	 * Reads the first four characters as the year.
	 */
	private int parseYear(String date) {
		return Integer.parseInt(date.substring(0, 4));
	}

	private View getOldBrother() {
		return oldBrother;
	}

	/**
	 * Scales to the screen width and keeps the aspect ratio, e.g. 480x100 on a 720-pixel screen
	 * becomes 720x150; the product is taken before the division.
	 */
	public Bitmap loadBitmap(Resources res, int id) {
		Bitmap b = BitmapUtil.loadBitmap(res, id);
		int width = AppUtils.screenWidth;
		return BitmapUtil.scaleBitmap(b, width, b.getHeight() * width
				/ b.getWidth());
	}

	/**
	 * month1 is zero-based, as every caller passes month - 1; only an LPDateField oldBrother
	 * receives the date, through setDate.
	 */
	protected void onDateChosen(int year1, int month1, int day1) {
		ArrayList<View> collectViews = new ArrayList<View>();
		BaseView.collectViews(BaseView.mainTabBar
				.getContentLayout(), collectViews);

		View oldBrother = getOldBrother();
		if (oldBrother instanceof LPDateField) {
			LPDateField edit = (LPDateField) oldBrother;

			StringBuffer buffer = new StringBuffer();

			// Builds a zero-padded yyyyMMdd string, e.g. 2024, 2, 5 gives 20240305.
			buffer.append(year1);
			if ((month1 + 1) >= 10) {
				buffer.append((month1 + 1));
			} else {
				buffer.append(("0").concat("" + (month1 + 1)));
			}

			if (day1 < 10) {
				buffer.append(("0").concat("" + (day1)));
			} else {
				buffer.append(day1);
			}

			edit.setDate(year1, month1, day1);

		}
	}

	/**
	 * Hands this view to the current page's onViewAction; any exception there is logged and
	 * swallowed.
	 */
	void attachElevator(BaseView act) {
		try {
			act.currentPage.onViewAction(this, (BaseView) this
					.getContext());
		} catch (Exception e) {
			AppUtils.logDebug("ex:" + e.toString());
			AppUtils.logException(e);
		}
	}

	/**
	 * The Component getters report no content, style, form or size; the real height comes from the
	 * layout params set in initBitmaps.
	 */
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
		return 0;
	}

	@Override
	public View getLPView() {
		return null;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void mould() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = this.getWidth();
		// reload the bitmap if it has been recycled
		if (todayBackground == null || todayBackground.isRecycled()) {
			todayBackground = com.torrivex.android.bank.color.BitmapUtil
					.loadScaledBitmap(activity.getResources(),
							R.drawable.datetodaybg,
							cellBackground.getWidth() / 7,
							cellBackground.getHeight());
		}
		final int buffWidth = todayBackground.getWidth();
		String dateStr = this.headerText.toString();

		// month is one-based here, as daysInMonth expects.
		final int daysInMonth = daysInMonth(year, month, firstWeekday, true);

		this.drawBackground(canvas, width);

		// reload the bitmap if it has been recycled
		if (selectedBackground == null || selectedBackground.isRecycled()) {
			selectedBackground = com.torrivex.android.bank.color.BitmapUtil
					.loadScaledBitmap(activity.getResources(),
							R.drawable.dateselectbg,
							cellBackground.getWidth() / 7,
							cellBackground.getHeight());
		}
		// 画选中背景
		canvas.drawBitmap(selectedBackground, (selectedIndex % 7) * buffWidth - 2, ((selectedIndex / 7)*cellHeight) + headerHeight, paint);
		// If the current day is within the view, its background is drawn
		// for the day.
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 to match the month field; today's cell uses
		// the same index formula as selectedIndex.
		if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month) {
			int todayDay = today.get(Calendar.DAY_OF_MONTH);
			canvas.drawBitmap(
					todayBackground,
					((todayDay + firstWeekday - 2) % 7) * buffWidth - 2,
					((todayDay + firstWeekday - 2) / 7)*cellHeight + headerHeight, paint);
		}

		paint.setAntiAlias(true);
		paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		paint.setColor(Color.BLACK);
		// The title is centred horizontally, with its baseline at a scaled 25.
		canvas.drawText(dateStr, (width - paint.measureText(dateStr)) / 2,
				AppUtils.scaleWidth(25), paint);

		paint.setTextSize(AppUtils.scaleWidth(15));
		paint.setColor(Color.BLACK);
		// 画日数文字
		for (int i = 0; i < daysInMonth; i++) {
			int offset = 0;
			// Days 1 to 9 (i < 9) are centred by the width of one digit, the rest by the width of
			// two.
			if (i < 9)
				offset = (int) paint.measureText("0");// offset of the x
			// position for one
			// digit days
			else
				offset = (int) paint.measureText("00");// offset of the x
			// position for two
			// digit days
			canvas.drawText(dayLabels[i], (((firstWeekday  + i - 1) % 7) * buffWidth + (buffWidth - offset) / 2), ((firstWeekday  + i - 1)/ 7)* cellHeight + (cellHeight +15) / 2 + headerHeight, paint);
		}
	}

	/**
	 * Arrow keys move the highlight by a day or a week; stepping past the first or last day
	 * changes month through moveMonth. The centre key confirms the day, dismisses the dialog and
	 * recycles the bitmaps.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int daysInMonth = daysInMonth(year, month, firstWeekday, true);
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:													// 向左点
			// TOP is the index just before day 1, so the move is allowed only while the new index
			// still holds a day; otherwise the previous month opens on its last day.
			final int TOP = firstWeekday - 2;
			if (selectedIndex - 1 > TOP) {
				selectedIndex--;
				invalidate();
			} else
				moveMonth(2, true);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// BOTTOM is one past the last day's index; stepping beyond it opens the next month on
			// day 1.
			final int BOTTOM = firstWeekday -1 + daysInMonth;
			if (selectedIndex + 1 < BOTTOM) {
				selectedIndex++;
				invalidate();
			} else
				moveMonth(0, false);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			final int TOP1 = firstWeekday - 2;
			// A week up from the first row opens the previous month on day 1. A week down past the
			// end opens the next month on its last day. In the current month, both land on today
			// instead.
			if (selectedIndex - 7 > TOP1) {
				selectedIndex -= 7;
				invalidate();
			} else
				moveMonth(2, false);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:

			final int BOTTOM1 = firstWeekday + daysInMonth - 1;
			if (selectedIndex + 7 < BOTTOM1) {
				selectedIndex += 7;
				invalidate();
			} else
				moveMonth(0, true);
			break;
		// The day is recovered as selectedIndex - firstWeekday + 2, e.g. index 12 with
		// firstWeekday 4 is day 10; applyDateSelection gets the one-based month and onDateChosen
		// the zero-based one.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (currentElevator != null) {
				AppUtils.applyDateSelection((BaseView) this
						.getContext(), this, year, month,
						selectedIndex - firstWeekday + 2);
				currentElevator = null;
			} else {
				this.onDateChosen(year, month - 1, selectedIndex
						- firstWeekday + 2);
			}
			// dialog must have been assigned by the code that shows this view before a day is
			// confirmed.
			this.dialog.dismiss();
			recycleBitmaps();
			break;
		case KeyEvent.KEYCODE_BACK:
		default:
			// Don't consume the event.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * A press on a day highlights it, and a press on an arrow lights that arrow. On release, an
	 * arrow changes the month; a day is checked against the date limit and then delivered.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int action = event.getAction();
		// Is it on an arrow?
		final int arrowWidth = leftArrowInactive.getWidth();
		// the touch areas of the arrows reach beyond the arrow bitmaps
		boolean onRightArrow;
		boolean onLeftArrow;

		// The zones reach beyond the bitmaps: with a 30-pixel arrow, the left zone covers x below
		// 165 and the right one starts 90 pixels left of the right arrow. Left is tested first
		// where the two overlap.
		onLeftArrow = x > 0 - arrowWidth && x < arrowWidth * 4+this.arrowWidth
				&& y > 0 && y < headerHeight;
		onRightArrow = x > rightArrowX - arrowWidth * 3 && x < AppUtils.screenWidth
				&& y > 0 && y < headerHeight;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (y > headerHeight) {
				int buffWidth = cellWidth;
				int numDays = daysInMonth(year, month, firstWeekday, true);
				// Row comes from the height below the header and column from cellWidth; only
				// indexes holding a day of the shown month are accepted.
				int index = ((y - headerHeight )/cellHeight) * 7 + (x / buffWidth);
				if (index >= (firstWeekday - 1)
						&& index < (numDays + firstWeekday - 1)) {
					selectedIndex = index;
				}
			}

			if (onLeftArrow)
				pressState = 1;
			else if (onRightArrow)
				pressState = 2;

			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			pressState = 0;
			// The left arrow opens the previous month on day 1 and the right arrow the next month
			// on its last day, or on today in the current month.
			if (onLeftArrow)
				this.moveMonth(2, false);
			else if (onRightArrow)
				this.moveMonth(0, true);

			if (y > headerHeight) {
				int buffWidth = cellWidth;
				int numDays = daysInMonth(year, month, firstWeekday, true);
				int index = (x / buffWidth) + ((y- headerHeight )/cellHeight) * 7;
				if (index >= (firstWeekday - 1)
						&& index < (numDays + firstWeekday - 1)) {
					String flag;

					// The limit comes from the current elevator's dateType, or else from the date
					// field that BaseView finds by tag.
					if (currentElevator != null) {
						flag = currentElevator.dateType;
					} else {
						flag = ((BaseView) this
								.getContext()).findDateFieldByTag().dateLimit;
					}

					if ((flag != null) && flag.equals("future")) {

						// c is created before c2 and both keep the current time of day, so today
						// passes the future check; any earlier day shows an error page and returns
						// false.
						Calendar c = Calendar.getInstance();

						Calendar c2 = Calendar.getInstance();
						// Uses the released cell; index is only stored after this
						// check.
						c2.set(year, month - 1, index - firstWeekday + 2);

						if (compareDates(c, c2) > 0) {
							BaseView activity = (BaseView) this
									.getContext();
							BaseView.pageManager.showErrorPage(
									(BaseView) this.getContext(), "不能选择当天以前日期",
									false);
							return false;
						}

					}

					selectedIndex = index;
					
					View oldBrother = getOldBrother();
					if (oldBrother instanceof LPDateField) {
						LPDateField edit = (LPDateField) oldBrother;
						if (edit.dataKey != null) {
							// The saved month is zero-based, while applyDateSelection receives the
							// one-based month.
							savedYear = year;
							savedMonth = month - 1;
							savedDay = selectedIndex - firstWeekday + 2;
							AppUtils.applyDateSelection(
									(BaseView) this.getContext(), this, year,
									month, selectedIndex - firstWeekday + 2);
						} else {
							this.onDateChosen(year, month - 1, selectedIndex
									- firstWeekday + 2);
						}
					} else if (oldBrother instanceof LPElevatorView) {
						// An elevator view receives the date itself through applyDateSelection.
						LPElevatorView elevator = (LPElevatorView) oldBrother;

						AppUtils.applyDateSelection((BaseView) this.getContext(), elevator, year, month,
								selectedIndex - firstWeekday + 2);
						

					} else {
						this.onDateChosen(year, month - 1, selectedIndex
								- firstWeekday + 2);
					}
					// As with the centre key, the dialog closes and the bitmaps are released once
					// a day is delivered.
					this.dialog.dismiss();
					recycleBitmaps();
				}

			}
			invalidate();
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
    
	/**
	 * Ignores its argument and frees this view's own bitmaps.
	 */
	@Override
	public void releaseResource(View component) {
		recycleBitmaps();
	}

	public void setContentText(String contentText) {
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		
	}

	

	@Override
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public void setForm(LPFormLayout form) {

	}

	@Override
	public void setInTable(boolean isInTable) {

	}

	public void setLPHeidht(int h) {

	}

	public void setLPWidth(int w) {

	}

	/**
	 * Sets the view that receives the chosen date; its type selects the delivery path in
	 * onTouchEvent.
	 */
	public void setOldBrother(View oldBrother) {
		this.oldBrother = oldBrother;
	}
}
