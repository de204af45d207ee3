/*
 * A checkbox view that draws its own state bitmap and label, and reports a size taken from its own
 * width and height fields. The constructors load both state bitmaps and compute the height from
 * the taller of the bitmap and the text size, plus bottom padding. mould then applies CSS size,
 * colours and centering, and measureWidth widens or shrinks the view to fit the bitmap plus the
 * label. onMeasure reports the stored width and height and ignores the layout's measure specs. A
 * touch release on an unfocused box flips the state before the normal touch dispatch runs.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Checkbox on the screen.
 * 
 */
public class LPCheckBox extends CheckBox implements Component {
	/**
	 * The two state bitmaps; computeHeight and onDraw use them only when both are non-null.
	 */
	private Bitmap checkedImage, uncheckedImage;

	protected CssStyle cssStyle;

	/**
	 * Reported by onMeasure and getLPHeight; computeHeight sets it, and mould replaces it when CSS
	 * gives a height.
	 */
	int height;

	/**
	 * Kept in step with the view by the setWidth override, which also writes it into the layout
	 * params.
	 */
	int width;

	/**
	 * Horizontal drawing origin added to the bitmap position in onDraw; no method in this class
	 * assigns it.
	 */
	int posX;
	
	/**
	 * Vertical drawing origin used for both bitmap and text in onDraw; no method in this class
	 * assigns it.
	 */
	int posY;

	protected String name;
	
	private int spacing;

	private int offset;

	private int leftOffset;

	private boolean inTable;

	int paddingTop;

	int paddingBottom;

	String valueText;

	String altText;

	String[] options;

	String[] optionValues;

	String[] optionLabels;

	String[] optionHints;

	String encryptValue;

	/**
	 * Flipped on every toggleChecked call, separately from the widget's own checked state.
	 */
	boolean toggled;

	LPFormLayout form;

	private boolean centered;
	
	/**
	 * Cached label read by measureWidth; setText and each onDraw refresh it from the widget text.
	 */
	private String text;

	/**
	 * Used both to measure and to draw, and onDraw changes its size, colour and font, so a later
	 * measureWidth measures with whatever onDraw last set.
	 */
	TextPaint measurePaint;

	TextPaint textPaint = new TextPaint();

	BaseView baseView;

	int textColor;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context.
	 */
	public LPCheckBox(Context context) {
		super(context);
		// The context must be a BaseView or this cast throws; the bitmaps are fetched through it.
		baseView = (BaseView) context;
		this.spacing = 5;
		this.measurePaint = new TextPaint();
		this.measurePaint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		// Images must be loaded before computeHeight, which reads the checked image's height.
		loadImages();
		computeHeight();
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.textColor = Color.BLACK;
	}

	public LPCheckBox(Context context, String text) {
		super(context);
		baseView = (BaseView) context;
		this.spacing = 5;
		// setText only stores the string and forwards it to the widget, so it can run before
		// measurePaint exists.
		setText(text);
		this.measurePaint = new TextPaint();
		this.measurePaint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
		loadImages();
		computeHeight();
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.textColor = Color.BLACK;
	}

	/**
	 * Create a checkbox with the specified text.
	 * 
	 * @param text
	 *            the label text.
	 * @param context
	 *            the context.
	 * @return a checkbox.
	 */
	static LPCheckBox createWithText(String text, Context context) {
		LPCheckBox checkbox = new LPCheckBox(context);
		checkbox.setText(text);
		return checkbox;
	}

	/**
	 * Load bitmaps for the two states of the checkbox.
	 */
	private void loadImages() {
		this.checkedImage = BoxBitmaps.getCheckBoxImage(true, baseView);
		this.uncheckedImage = BoxBitmaps.getCheckBoxImage(false, baseView);
	}

	/**
	 * Compute the needed height of the component.
	 */
	private void computeHeight() {
		this.paddingTop = 0;
		this.paddingBottom = 5;
		// Example: a 30 px bitmap and a 24 px text size give max(30, 24) + 0 + 5 = 35; with a
		// missing bitmap it is 24 + 5 = 29.
		this.height = Math.max((checkedImage != null && uncheckedImage != null)
				? checkedImage.getHeight()
				: 0, (int) measurePaint.getTextSize())
				+ paddingTop + paddingBottom;
	}

	/**
	 * Invert the state of the checkbox (checked state or not checked state).
	 */
	void toggleChecked() {
		// The flag flips first, then the checked state is inverted, so both change on each call.
		this.toggled = !toggled;
		if (isChecked()) {
			setChecked(false);
		} else {
			setChecked(true);
		}
	}

	/**
	 * Show the options of this checkbox.
	 * 
	 * @param parent
	 *            the parent view.
	 */
	public void showSelector(BaseView parent, int x) {
		// Passes the current checked state, the option arrays and this box to
		// AppUtils.postStatusUpdate; the x argument is not used.
		AppUtils.postStatusUpdate(parent, isChecked(), this.options, optionValues,
				optionLabels, optionHints, this);
	}

	/**
	 * Measure the width needed by the image and the text.
	 */
	public void measureWidth() {
		// Layout params are created only when none exist, so the setWidth override below has
		// params to write into.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		if (lp == null) {
			setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		Bitmap bitmap = BoxBitmaps.getCheckBoxImage(false, baseView);
		// Example: with both offsets at 0, spacing 5 and a 30 px bitmap this is 35; a 100 px label
		// then adds 102, giving 137.
		int minWidth = leftOffset + offset + spacing + bitmap.getWidth();
		int textWidth = 0;
		if (text != null) {
			BaseView.applyFont(measurePaint, (cssStyle != null
					? cssStyle.fontWeight
					: null));
			textWidth = (int) measurePaint.measureText(text);
		}
		minWidth += textWidth + 2;
		// When the content needs at least the current width, the new width is the smaller of
		// minWidth and innerPadding; otherwise the view shrinks to exactly minWidth.
		if (minWidth >= this.width)
			setWidth(Math.min(minWidth, innerPadding));
		else
			setWidth(minWidth);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		// Only the release of a touch on an unfocused box toggles here; other actions and focused
		// boxes go straight to the normal dispatch.
		case MotionEvent.ACTION_UP:
			if (!isFocused())
				toggleChecked();
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public String getContentText() {
		return super.getText().toString();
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
		return height;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return width;
	}

	@Override
	public boolean isInTable() {
		return this.inTable;
	}

	@Override
	public void mould() {
		CssStyle css = cssStyle;
		// Each CSS value is applied only when positive or non-zero, so 0 means the style did not
		// set it.
		if (css != null && css.width > 0) {
			setWidth(css.width);
		}
		if (css != null && css.height > 0) {
			setHeight(css.height);
			// The height field is updated too, so onMeasure and getLPHeight match the CSS height.
			this.height = css.height;
		}
		if (css != null && css.color != 0) {
			this.setTextColor(css.color);
			textColor = css.color;
		}
		if (css != null && css.fontSize > 0) {
			setTextSize(css.fontSize);
		}
		if (css != null && css.backgroundColor != 0) {
			this.setBackgroundColor(css.backgroundColor);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		// Centering needs textAlign to be exactly "center"; it widens the view to the screen and
		// makes onDraw place the bitmap from the screen width.
		if (cssStyle != null && cssStyle.textAlign != null
				&& !cssStyle.textAlign.equals("")
				&& cssStyle.textAlign.equals("center")) {
			setWidth(AppUtils.screenWidth);
			centered = true;
		}

		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		measurePaint.setAntiAlias(true);
		text = getText().toString();
		int x = posX;
		int y = posY;

		int bitmapX = 0;
		int bitmapY = 0;
		int textX = 0;
		int textY = 0;
		Bitmap bitmap = null;

		AppUtils.logDebug("checkbox      posx  iscenter" + centered);
		// Example: (720 - 200 text px - 60 scaled) >> 1 = 230. The text is measured with
		// measurePaint, the drawing paint.
		if (centered)
			bitmapX = (AppUtils.screenWidth - (int) measurePaint
					.measureText(text) - AppUtils.scaleWidth(60)) >> 1;
		else {
			bitmapX = x + offset;
		}

		AppUtils.logDebug("checkbox      posx" + bitmapX);
		// Both paddings are added, so with the values from computeHeight the bitmap sits 5 px
		// below posY.
		bitmapY = y + paddingTop + paddingBottom;
		// draw bitmap
		if (checkedImage != null && uncheckedImage != null) {
			try {
				if (isChecked()) {
					bitmap = checkedImage;
				} else {
					bitmap = uncheckedImage;
				}
				// The bitmap is drawn 2 scaled pixels above bitmapY; a failing draw is logged and
				// the text is still drawn.
				canvas.drawBitmap(bitmap, bitmapX, bitmapY
						- AppUtils.scaleHeight(2), measurePaint);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
		// draw text
		if (bitmap == null) {
			// Without a bitmap the text starts after a square as wide as the view's height, plus
			// spacing.
			textX = height + spacing;
		} else {
			textX = bitmapX + bitmap.getWidth() + spacing;
		}
		// Top of the bitmap as drawn; the text baseline in the general branch is offset from it.
		int middleX = bitmapY - AppUtils.scaleHeight(2);
		float bitmapHeight = bitmap != null ? bitmap.getHeight() : 0;
		textY = posY + paddingTop;
		measurePaint.setColor(textColor);
		if (text != null) {
			// The drawn size is the CSS fontSize unless it is -1, otherwise a scaled 16,
			// independent of the size mould gave the widget.
			measurePaint.setTextSize(cssStyle != null
					&& cssStyle.fontSize != -1
					? cssStyle.fontSize
					: AppUtils.scaleWidth(16));
			measurePaint.setFakeBoldText(false);

			BaseView.applyFont(measurePaint, (cssStyle != null
					? cssStyle.fontWeight
					: null));

			if (AppUtils.screenHeight == 1232) {
				canvas.drawText(AppUtils.ellipsize(text, measurePaint, width
						- spacing), textX, textY + measurePaint.getTextSize(),
						measurePaint);
			} else {
				Paint.FontMetrics fm = measurePaint.getFontMetrics();
				float textHeight = (fm.bottom - fm.top);
				float baseLine = measurePaint.getTextSize();

				// Example: middleX 3, text size 20, bitmap height 30, font height 24 gives a
				// baseline of 3 + 20 + (30 - 24) / 2 = 26; the text is ellipsized to width minus
				// spacing.
				canvas.drawText(AppUtils.ellipsize(text, measurePaint, width
						- spacing), textX, middleX + baseLine
						+ (bitmapHeight - textHeight) / 2, measurePaint);
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int dir, Rect previous) {
		// Gaining focus cancels any pending load on the activity before the normal focus handling.
		if (focused) {
			BaseView am = (BaseView) getContext();
			am.cancelPendingLoad();
		}
		super.onFocusChanged(focused, dir, previous);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	public void releaseResource(View view) {
		// Each bitmap is recycled only if it is not already recycled, then dropped so onDraw skips
		// it.
		if (checkedImage != null && !checkedImage.isRecycled()) {
			checkedImage.recycle();
		}
		checkedImage = null;

		if (uncheckedImage != null && !uncheckedImage.isRecycled()) {
			uncheckedImage.recycle();
		}
		uncheckedImage = null;
		cssStyle = null;
		options = null;
		optionValues = null;
		optionLabels = null;
		optionHints = null;
		measurePaint = null;
	}

	public void setContentText(String text) {
		setText(text);
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	/**
	 * Set the encrypted value.
	 * 
	 * @param value
	 *            the parameter to set.
	 */
	@Override
	public void setEncrypt(String value) {
		encryptValue = value;
	}

	public void setForm(LPFormLayout form) {
		this.form = form;
	}

	@Override
	public void setInTable(boolean value) {
		this.inTable = value;
	}

	public void setLPHeidht(int value) {
	}

	public void setLPWidth(int value) {
	}

	void setText(String text) {
		this.text = text;
		super.setText(text);
	}

	@Override
	public void setWidth(int width) {
		// The layout params must exist here, since their width is written directly after the
		// field.
		super.setWidth(width);
		this.width = width;
		getLayoutParams().width = width;
	}
}
