/*
 * A text view that shows a date, draws its own background and text, and opens the activity's date
 * picker when the D-pad centre key is pressed. Text goes through setContentText, which posts a
 * SetTextTask with the text onto the UI thread. setDate formats a picked date as yyyy-MM-dd with
 * formatDate, and getString parses that text back into a yyyyMMdd string, or an empty one on
 * unparseable text. mould sizes the view from the measured text width and 0.7 of the text size
 * unless CSS gives width or height.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date field on the screen.
 * 
 */
public class LPDateField extends TextView implements Component {

	/**
	 * Set true only by the two-argument constructor.
	 */
	boolean created = false;

	String actionName;

	String actionParam;

	String dataKey;

	protected CssStyle cssStyle;

	private int backgroundColor;

	/**
	 * getLabel returns this label's text minus its last character; no method here assigns it.
	 */
	private LPLabel label;

	private boolean inTable;

	boolean readOnly;

	BaseView baseView;

	String key;

	boolean enabled;

	/**
	 * Width of the background drawn in onDraw and of the layout params set in mould.
	 */
	int fieldWidth;

	private int fieldHeight;

	int textColor;

	String encryptValue;

	String fieldId;

	String targetName;

	// "future": the picker refuses days before today (as LPElevator.dateType)
	String dateLimit;

	private TextPaint textPaint;

	LPFormLayout form;

	public LPDateField(Context context, String labelString) {
		super(context);
		created = true;
		// The context must be a BaseView; setContentText also casts getContext to one.
		baseView = (BaseView) context;

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if (labelString != null && !labelString.equals("")) {
			setContentText(labelString);
		} else {
			setContentText("");
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the context.
	 * @param labelString
	 *            the label string.
	 */
	public LPDateField(Context context, String labelString,
			String textFieldColorValue, boolean hasLabel, int len) {
		super(context);
		baseView = (BaseView) context;
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if (textFieldColorValue != null && !textFieldColorValue.equals("")) {
			// A non-empty initial value is passed through AppUtils.formatDisplayDate before it is
			// shown.
			textFieldColorValue = AppUtils.formatDisplayDate((BaseView) context,
					textFieldColorValue);
			setContentText(textFieldColorValue);
		} else {
			setContentText("");
		}
	}

	/**
	 * Format a date.
	 * 
	 * @param date
	 *            the date to format.
	 * @return the format date.
	 */
	public static String formatDate(Calendar date) {
		// Example: day 7 becomes "07" and month index 2 becomes "03"; the year is not padded.
		String day = "" + date.get(Calendar.DAY_OF_MONTH);
		if (day.length() < 2) {
			day = "0" + day;
		}
		String month = "" + (date.get(Calendar.MONTH) + 1);
		if (date.get(Calendar.MONTH) + 1 < 10 && month.length() < 2) {
			month = "0" + month;
		}
		return date.get(Calendar.YEAR) + "-" + month + "-" + day;
	}

	/**
	 * Set date.
	 * 
	 * @param year
	 *            current year.
	 * @param monthOfYear
	 *            current month.
	 * @param dayOfMonth
	 *            current day.
	 */
	public void setDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		// monthOfYear is zero-based like Calendar.MONTH, and a lenient Calendar rolls an
		// out-of-range day into the following month.
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		setContentText(formatDate(calendar));
	}

	@Override
	public String getContentText() {
		// A null text gives "" rather than throwing.
		return (getText() == null || getText().equals("")) ? "" : getText()
				.toString();
	}

	@Override
	public CssStyle getCssStyle() {
		return this.cssStyle;
	}

	@Override
	public LPFormLayout getForm() {
		return form;
	}

	@Override
	public int getLPHeight() {
		return fieldHeight;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	/**
	 * Return the label text.
	 * 
	 * @return the label text.
	 */
	String getLabel() {
		// Example: a label text "Name:" gives "Name".
		return label == null
				? null
				: label.getContentText().substring(0,
						label.getContentText().length() - 1);
	}

	public String getShowString() {
		return this.getText().toString();
	}

	/**
	 * Return the parsed date as a yyyyMMdd string.
	 * 
	 * @return the date string.
	 */
	String getString() {
		try {
			// The field text is written by formatDate, so it is read back in that pattern and zone.
			java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// Text that does not start in the yyyy-MM-dd pattern throws ParseException, which is
			// swallowed so the method returns "".
			final Date date = dateFormat.parse(getContentText());
			if (date == null)
				return "";
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String result = "";
			result = result + year;
			if (month < 10) {
				result = result + "0";
			}
			result = result + month;
			if (day < 10) {
				result = result + "0";
			}
			// Example: month 3 and day 7 give the year followed by "0307".
			result = result + day;
			return result;
		} catch (ParseException e) {
		}
		return "";
	}

	@Override
	public boolean isInTable() {
		return this.inTable;
	}

	@Override
	public void mould() {
		CssStyle css = cssStyle;
		if (css != null && css.color != 0) {
			setTextColor(css.color);
			textColor = css.color;
		} else {
			// Without a CSS colour the field falls back to black.
			textColor = Color.BLACK;
		}
		if (css != null && css.fontSize > 0) {
			setTextSize(css.fontSize);
		} else {
			setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		}
		if (css != null && css.backgroundColor != 0) {
			setBackgroundColor(css.backgroundColor);
			backgroundColor = css.backgroundColor;
		}

		// The paint copies the view's text size and font so the measured width matches the text.
		textPaint.setTextSize(getTextSize());
		BaseView.applyFont(textPaint, (cssStyle != null
				? cssStyle.fontWeight
				: null));
		fieldWidth = (int) textPaint.measureText(getShowString());
		if (css != null && css.width > 0) {
			setWidth(css.width);
			fieldWidth = css.width;
		}
		// Example: a text size of 40 gives a height of 28 unless CSS overrides it.
		fieldHeight = (int) (getTextSize() * 0.7);
		if (css != null && css.height > 0) {
			setHeight(css.height);
			fieldHeight = css.height;
		}
		setLayoutParams(new LinearLayout.LayoutParams(fieldWidth, fieldHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is filled by hand over fieldWidth by fieldHeight only when mould saw a
		// CSS background colour.
		if (backgroundColor != 0) {
			textPaint.setColor(backgroundColor);
			textPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, fieldWidth, fieldHeight, textPaint);
		}
		// Drawing uses a scaled 14 in black whatever size and colour mould applied.
		float textSize = AppUtils.scaleWidth(14);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.BLACK);
		
		// Example: a height of 28 and text size 20 give a baseline of 14 + 10 = 24, then 2 scaled
		// pixels are subtracted.
		float f = fieldHeight / 2 + textSize 
				* 1f / 2;
		BaseView.applyFont(textPaint, (cssStyle != null
				? cssStyle.fontWeight
				: null));
		// A field with id "start_time" is drawn 8 px in from the left edge.
		if("start_time".equals(fieldId)){
			canvas.drawText(getShowString(), 8,
					f - AppUtils.scaleWidth(2), textPaint);
		}else{
			canvas.drawText(getShowString(), 0,
					f - AppUtils.scaleWidth(2), textPaint);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The target name is recorded on the activity before the picker opens; the key is then
			// consumed.
			baseView.dateFieldTag = targetName;
			baseView.showDatePicker(this.getContentText(), this, actionName,
					actionParam);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void releaseResource(View view) {
		targetName = null;
		key = null;
		cssStyle = null;
		label = null;

		textPaint = null;
		dataKey = null;
	}

	public void setContentText(String text) {
		BaseView am = ((BaseView) this.getContext());
		// The text is set later on the UI thread, so getText may still show the old value right
		// after this call.
		am.runOnUiThread(new SetTextTask(this, text));
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	/**
	 * Set the encrypted value.
	 * 
	 * @param encrypt
	 *            the parameter to set.
	 */
	@Override
	public void setEncrypt(String encrypt) {
		this.encryptValue = encrypt;
	}

	public void setForm(LPFormLayout f) {
		this.form = f;
	}

	@Override
	public void setInTable(boolean value) {
		this.inTable = value;
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

}
