/*
 * Draws and handles one selectable option in one of three modes: a segment of a
 * SegmentLinearLayout (image halves stretched per segment), a bind-text row that fills the search
 * popup on release, or a radio icon followed by wrapped text. mould() must run after the text and
 * style are set: it sizes the item, wraps the text through updateLayout(), and for segments loads
 * the images and pushes size and style to the parent. Checking goes through setCheckedManually(),
 * which unchecks the segment or group siblings and posts a status update with the option arrays.
 * onMeasure reports itemWidth and itemHeight as they are, so those fields drive layout.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.ArrayList;

/**
 * 选择框控件
 * 
 */
public class LPRadio extends RadioButton implements Component{
	/**
	 * Non-null selects segment mode: onDraw uses drawImageButton, and mould loads the segment
	 * images and resizes the parent bar.
	 */
	String segmentKey;//分段控件键 
	/**
	 * Filled by loadImages from the halves of one drawable, then stretched and scaled to
	 * childWidth; releaseResource recycles both.
	 */
	Bitmap checkedBitmap;//选中状态下的位图图像 
	Bitmap uncheckedBitmap;// 未选中状态下的位图图像  
	String nameTag;
	String encryptValue;
	
	protected String extraText;
	
	String hint;
	LPFormLayout formLayout;
	
	private boolean inTable;
	String[] optionValues;
	String[] optionLabels;
	String[] optionNames;
	String[] optionHints;
	
	/**
	 * Non-null switches drawing to drawTextOnly and makes a touch release call submitSelection
	 * instead of checking.
	 */
	String bindText;
	
	/**
	 * Set by setValue1; the values close, set, card, card_add and card_remove make selectAndNotify
	 * also post a RadioStateUpdater.
	 */
	String value;
	/**
	 * Becomes the tag of the option that submitSelection adds to the search popup's select view.
	 */
	String targetUrl;
	
	int textColor;
	
	String jsonText;
	BaseView owner;
	
	/**
	 * Text split to fit the text area, rebuilt by updateLayout; null until then, and while null
	 * the text-drawing loops in drawRadio draw no lines.
	 */
	String[] wrappedLines;
	
	/**
	 * Width of the shared checked radio image, or 15 without it; mould sets it only for
	 * non-segment items without a CSS width.
	 */
	private int iconWidth;
	/** 图片的补位 */
	private int iconGap = 10;
	/** 文本框顶部补位 */
	final int padTop = 10;
	/** 文本框底部补位 */
	final int padBottom = 10;
	
	// 分段中的位置：1 为首段，等于段数时为末段
	int layoutMode;
	
	/**
	 * With sortTarget set, a touch release sorts the LPTable in the owner's added views whose
	 * styleName equals it, by float for sortprice or by long for sorttime.
	 */
	String sortTarget;
	String sortType;
	
	boolean pressed;
	TextPaint paint;
	/**
	 * Height reported by onMeasure; the constructor, mould, updateLayout and loadImages each
	 * overwrite it in turn.
	 */
	int itemHeight;

	int itemWidth;
	/**
	 * Width of one segment, itemWidth divided by the parent's child count; drawImageButton also
	 * centres the label in it.
	 */
	int childWidth;

	protected CssStyle cssStyle;
	int state = 0;

	boolean selectable = false;

	String labelText;
	String group;

	String action = "";
	String tag = null;

	String fontFace;
	// image of the option ("appDefault01.png" ...), read by RadioStateUpdater for the cover flow
	String valueAlt;

	String initValue;
	ArrayList pendingItems = new ArrayList();
	ArrayList cachedItems = new ArrayList();
	
	boolean manuallyChecked;// 是否为手工选中

	/**
	 * Adds a green outer ring in the drawn icon and a black bar behind the label in drawRadio.
	 */
	boolean highlighted;
	/**
	 * Origin passed to every draw routine; offsetX also adds to the width computed in mould.
	 */
	int offsetX;
	int offsetY;
	/**
	 * Gap in pixels between wrapped lines; updateLayout also adds a scaled copy of it to
	 * itemHeight.
	 */
	final int spacing = 5;

	/**
	 * The context must be a BaseView, since it becomes the owner used for resources, added views
	 * and the UI thread.
	 */
	public LPRadio(Context context, String text, TextPaint paint, String group, String sortTarget, String sortType) {
		super(context);

		this.owner = (BaseView) context;

		initFocus();

		setText(text);

		// Without a paint a default one is made; its size is reset just below either way.
		if (paint == null) {
			paint = new TextPaint();
			paint.setTextSize(AppUtils.scaleWidth(14));
			paint.setTypeface(Typeface.DEFAULT);
		}
		this.paint = paint;
		// The orgCity group gets scaled 18 text and all others scaled 14, overriding the size of
		// any passed paint.
		if (group != null && group.equalsIgnoreCase("orgCity")) {
			this.paint.setTextSize(AppUtils.scaleWidth(18));
		} else {
			this.paint.setTextSize(AppUtils.scaleWidth(14));
		}
		// Starting height is text size plus top padding, e.g. a 28-pixel text gives 38; mould and
		// updateLayout replace it later.
		this.itemHeight = (int) (this.paint.getTextSize() + padTop);

		setChecked(false);

		this.group = group;
		this.sortTarget = sortTarget;
		this.sortType = sortType;

		setFocusableInTouchMode(true);

		// The returned image is not kept; drawRadio and mould read the static BoxBitmaps images
		// instead.
		BoxBitmaps.getRadioBoxImage(true, owner);

	}

	static LPRadio create(Context context, String text, TextPaint paint, String group, String sortTarget, String sortType) {
		return new LPRadio(context, text, paint, group, sortTarget, sortType);
	}

	private void initFocus() {

		clearFocus();
		setFocusable(true);

	}

	/**
	 * When focused, draws a filled bar behind the label; then draws the label ellipsized to
	 * itemWidth minus icon size minus 10, with its baseline at top plus the icon size.
	 */
	private void drawTextOnly(Canvas canvas, int left, int top) {

		paint.setAntiAlias(true);

		int iconSize = getIconSize();
		// No icon is drawn here, yet the text starts after an icon-sized space plus iconGap, e.g.
		// left 0, 28-pixel text and gap 10 give x 38.
		int textLeft = left + iconSize + iconGap;

		if (getText() == null) {
			return;
		}

		labelText = getText().toString();
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);

		if (this.isFocused()) {

			paint.setColor(-14125860);

			// The width is capped at itemWidth - iconSize - 10, the same width ellipsize is given
			// below.
			int width = (int) (textLeft + paint.measureText(labelText) < itemWidth
					- iconSize - 10 ? paint.measureText(labelText) + textLeft
					: itemWidth - iconSize - 10);
			paint.setStyle(Style.FILL);
			canvas.drawRect(textLeft, top, textLeft + width, top + iconSize
					+ 2, paint);

			BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		} else {

			BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		}

		// Uses the default color of the text color list, falling back to the current text color if
		// that throws.
		try {
			textColor = getTextColors().getDefaultColor();
		} catch (Exception ex) {
			textColor = getCurrentTextColor();
		}
		paint.setColor(textColor);
		canvas.drawText(AppUtils
				.ellipsize(labelText, paint, (itemWidth - iconSize - 10)), textLeft, top
				+ iconSize, paint);

	}

	/**
	 * Replaces the popup select view's options with one option tagged with targetUrl, sets its
	 * text, marks the popup closed, dismisses the dialog and clears any search box; exceptions are
	 * logged and not rethrown.
	 */
	private void submitSelection() {
		try {

			SelectOption cardOption = new SelectOption(owner, labelText);
			cardOption.setTag(targetUrl);

			SearchPopup.selectView.clearOptions();
			SearchPopup.selectView.addOption(cardOption);
			SearchPopup.selectView.setText(getText().toString());
			LPSelect.popupShowing = false;
			SearchPopup.instance.dialog.dismiss();
			if (SearchPopup.instance.searchBox != null) {
				SearchPopup.instance.searchBox.setContentText("");
			}

		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

	}

	/**
	 * Draws the segment image for the current checked state, then centres the label in the
	 * segment.
	 */
	private void drawImageButton(Canvas canvas, int left, int top) {
		paint.setAntiAlias(true);
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);

		if (isChecked()) {
			canvas.drawBitmap(checkedBitmap, left, top, paint);
			paint.setColor(-16764032);
		} else {
			canvas.drawBitmap(uncheckedBitmap, left, top, paint);
			paint.setColor(-10592418);
		}

		if (getText() == null) {
			return;
		}

		labelText = getText().toString();
		// The label is measured with the default typeface; applyFont then restores the CSS weight
		// before drawing.
		paint.setTypeface(Typeface.DEFAULT);
		// Horizontal offset is half the free width, e.g. childWidth 120 and a 40-pixel label give
		// 40.
		int width = (childWidth - (int) paint.measureText(labelText)) >> 1;
		// Baseline sits at the average of image height and text size, e.g. 60 and 20 give 40.
		int iconSize = (checkedBitmap.getHeight() + (int) paint.getTextSize()) >> 1;

		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		canvas.drawText(labelText, left + width, top + iconSize, paint);
	}

	/**
	 * In a SegmentLinearLayout every child, this one included, is unchecked and each child is cast
	 * to LPRadio; otherwise each LPRadio in the owner's added views with a non-null group equal to
	 * this one is unchecked, skipping null and LPWrap entries.
	 */
	private void uncheckSiblings() {
		BaseView context = (BaseView) getContext();
		ViewGroup parent = (ViewGroup) getParent();

		if (parent instanceof SegmentLinearLayout) {
			SegmentLinearLayout segLayout = (SegmentLinearLayout) parent;

			int n = segLayout.getChildCount();
			for (int i = 0; i < n; i++) {
				LPRadio radio = (LPRadio) segLayout.getChildAt(i);
				radio.setChecked(false);
				radio.invalidate();
			}

		} else {
			int n = context.addedViews.size();
			for (int i = 0; i < n; i++) {
				final Object entity = context.addedViews.elementAt(i);
				if (entity == null) {
					continue;
				}
				if (entity instanceof LPWrap) {
					continue;
				}
				if (entity instanceof LPRadio) {
					LPRadio radio = (LPRadio) entity;
					if (radio.group == null) {
						continue;
					}
					if (radio.group.equals(this.group)) {
						radio.setChecked(false);
						radio.invalidate();
					}
				}
			}
		}

	}

	private void updateLayout() {
		LinearLayout.LayoutParams lp = null;

		// A parent with other layout params makes the cast throw; that is logged and fresh params
		// are made below.
		try {
			lp = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

		if (lp == null) {
			lp = new LinearLayout.LayoutParams(itemWidth, this.itemHeight);
		}
		BaseView.applyFont(this.paint, cssStyle != null ? cssStyle.fontWeight : null);
		// With a CSS style lacking a positive width, the width is clamped to Component.maxSize
		// minus 10 and itemWidth follows; without a CSS style no clamp applies.
		if (cssStyle != null && cssStyle.width <= 0) {
			if (itemWidth < Component.maxSize - 10) {
				lp.width = itemWidth;
			} else {
				lp.width = Component.maxSize - 10;
				itemWidth = lp.width;
			}
		} else {
			lp.width = itemWidth;
		}

		if (cssStyle != null && cssStyle.height > 0) {
			lp.height = itemHeight;
		}

		String labelText = getContentText();
		// Wrap width is eight ninths of the room left after the icon and 10 pixels, e.g. itemWidth
		// 300 and iconWidth 30 give 2080 / 9 = 231.
		wrappedLines = AppUtils.splitTextWithWidth(
				labelText, paint, (itemWidth - iconWidth - 10) * 8 / 9, "");
		// Height becomes line count times text size plus spacing, e.g. 2 lines at 20 give 50,
		// replacing any CSS height set above; itemHeight adds a scaled spacing on top.
		if (wrappedLines != null) {
			lp.height = (int) (wrappedLines.length * (paint.getTextSize() + spacing));
			itemHeight = lp.height + AppUtils.scaleWidth(spacing);
		}

		lp.topMargin = 0;
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(lp);
	}

	/**
	 * The left half of the drawable becomes the checked image and the right half the unchecked
	 * one; the source is recycled, and the height comes from the CSS style or the half image.
	 */
	private void loadImages() {
		Bitmap bmp = BitmapUtil.loadBitmap(owner.getResources(),
				R.drawable.segment_radio_all);

		if (bmp != null) {
			checkedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() >> 1,
					bmp.getHeight());
			uncheckedBitmap = Bitmap.createBitmap(bmp, bmp.getWidth() >> 1, 0,
					bmp.getWidth() >> 1, bmp.getHeight());
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			if (cssStyle != null && cssStyle.height > 0) {
				setHeight(cssStyle.height);
				itemHeight = cssStyle.height;
			} else {
				itemHeight = checkedBitmap.getHeight();
			}

		}

		// Inside a segment bar the width is split evenly, e.g. 300 across 3 children gives 100,
		// and each image is stretched then scaled to that size.
		View parent = (View) getParent();
		if (parent instanceof SegmentLinearLayout) {
			SegmentLinearLayout segLayout = (SegmentLinearLayout) parent;
			int n = segLayout.getChildCount();
			// An exception in this step is logged and not rethrown.
			try {
				childWidth = itemWidth / n;
				itemWidth = childWidth;
				checkedBitmap = stretchBitmap(checkedBitmap, childWidth, n);
				checkedBitmap = BitmapUtil.scaleBitmap(checkedBitmap,
						childWidth, itemHeight);

				uncheckedBitmap = stretchBitmap(uncheckedBitmap, childWidth, n);
				uncheckedBitmap = BitmapUtil.scaleBitmap(uncheckedBitmap,
						childWidth, itemHeight);

			} catch (Exception ex) {
				AppUtils.logException(ex);
			}
		}

	}

	/**
	 * Icon size equals the current text size in pixels.
	 */
	private int getIconSize() {
		return (int) paint.getTextSize();
	}

	/**
	 * This and the two setters below cast the parent to SegmentLinearLayout; mould calls them only
	 * when segmentKey is set.
	 */
	private void setSegmentCS(CssStyle cs) {
		SegmentLinearLayout segLayout = (SegmentLinearLayout) getParent();
		segLayout.setCssStyle(cs);
	}

	private void setSegmentHeight(int height) {
		SegmentLinearLayout segLayout = (SegmentLinearLayout) getParent();
		segLayout.setLPHeidht(height);
	}

	private void setSegmentWidth(int width) {
		SegmentLinearLayout segLayout = (SegmentLinearLayout) getParent();
		// The bar width is this segment's width times the child count, e.g. 100 times 3 gives 300.
		width *= segLayout.getChildCount();
		segLayout.setLPWidth(width);
	}

	/**
	 * 拉伸图片，长度为childWidth
	 */
	Bitmap stretchBitmap(Bitmap bmp, int childWidth, int count) {
		// Widens each pixel row to childWidth by layoutMode: mode 1 copies the row then repeats
		// its last pixel; mode equal to count repeats the last pixel then copies the row
		// backwards; any other mode fills the row with its last pixel.
		int srcW = bmp.getWidth();
		int srcH = bmp.getHeight();

		int[] pixels = new int[srcW * srcH];
		int[] result = new int[childWidth * srcH];
		bmp.getPixels(pixels, 0, srcW, 0, 0, srcW, srcH);

		int index = 0;
		int out = 0;
		int x = 0;
		// d is the number of added columns, e.g. source 40 and child 100 give 60; childWidth must
		// be at least the source width for the output array to hold each row.
		int d = childWidth - srcW;

		for (int i = 0; i < srcH; i++) {
			if (i > 0) {
				index = i * srcW;
			}

			if (layoutMode == 1) {
				for (x = 0; x < srcW; x++, index++) {
					result[out++] = pixels[index];
				}
				// Steps back onto the row's last pixel, which fills the remaining columns.
				index--;
				for (x = srcW; x < childWidth; x++) {
					result[out++] = pixels[index];
				}
			} else if (layoutMode == count) {
				for (x = 0; x < srcW; x++) {
					index++;
				}
				index--;

				// The last pixel fills the first d columns, then the row is written from its last
				// pixel backwards, so the segment is the source mirrored and padded on the left.
				for (x = 0; x < d; x++) {

					result[out++] = pixels[index];
				}

				for (x = d; x < childWidth; x++) {
					result[out++] = pixels[index];
					index--;
				}

			} else {
				for (x = 0; x < srcW; x++) {
					index++;
				}
				index--;
				for (x = 0; x < childWidth; x++) {
					result[out++] = pixels[index];
				}
			}

		}

		// A new ARGB_8888 bitmap is returned; the input bitmap is not recycled here.
		return Bitmap.createBitmap(result, childWidth, srcH,
				Bitmap.Config.ARGB_8888);

	}

	/**
	 * Runs a RadioStateUpdater for this radio on the owner's UI thread.
	 */
	void postUpdate() {
		Runnable r = new RadioStateUpdater(this);
		owner.runOnUiThread(r);
	}

	/**
	 * Checks this radio (unchecking its siblings), posts the status update with the option arrays,
	 * redraws the owner's body, and for the listed values also posts a RadioStateUpdater.
	 */
	void selectAndNotify(int method, int listenerType) {
		setCheckedManually(true);
		BaseView context = (BaseView) getContext();
		AppUtils.postStatusUpdate(context, isChecked(), optionValues, optionLabels, optionNames,
				optionHints, this);

		owner.bodyLayout.invalidate();

		if ("close".equals(value) || "set".equals(value)
				|| "card".equals(value) || "card_add".equals(value)
				|| "card_remove".equals(value)) {

			postUpdate();
		}

	}

	/**
	 * Draws the icon, then the wrapped text to its right.
	 */
	protected void drawRadio(Canvas canvas, int left, int top) {

		Bitmap iconImage;
		paint.setAntiAlias(true);

		try {
			textColor = getTextColors().getDefaultColor();
		} catch (Exception ex) {
			textColor = getCurrentTextColor();
		}
		paint.setColor(textColor);

		int iconSize = getIconSize();

		// 绘制图片
		try {

			// The shared BoxBitmaps image is drawn vertically centred and offset right by a
			// quarter of the text size.
			if (isChecked()) {
				iconImage = BoxBitmaps.radioCheckedImage;
			} else {
				iconImage = BoxBitmaps.radioUncheckedImage;
			}

			if (iconImage != null) {
				canvas.drawBitmap(iconImage, (iconSize / 4) + left,
						((itemHeight - iconImage.getHeight()) >> 1) + top,
						paint);
				// With an image, its width replaces the text-size icon width, so text starts after
				// the image plus iconGap.
				iconSize = iconImage.getWidth();
			} else {

				// Without an image a gradient circle is drawn; its radius is 15 for icon sizes up
				// to 30, otherwise half of size minus 4, e.g. 40 gives 18.
				int round;
				if (iconSize <= 30) {
					round = 15;
				} else {
					round = (iconSize - 4) >> 1;
				}
				int w = left + round + 2;
				int h = top + itemHeight - (iconSize >> 1);

				paint.setColor(Color.WHITE);
				paint.setStyle(Style.FILL);
				canvas.drawCircle(w, h, round, paint);

				Shader shader = new LinearGradient(0, h - (round - 1), 0, h
						+ round - 1, new int[] { Color.DKGRAY, Color.WHITE },
						null, Shader.TileMode.MIRROR);
				paint.setShader(shader);

				paint.setStyle(Style.STROKE);
				canvas.drawCircle(w, h, round - 1, paint);

				// Inner radius is two less than the outer; d and k are a third and twice that
				// third, shifting the gradient bands, e.g. radius 18 gives inner 16, d 5, k 10.
				int inner = round - 2;
				int d = inner / 3;
				int k = d << 1;

				if (isChecked()) {

					shader = new LinearGradient(0, h - inner + d, 0, d
							+ (h + inner), new int[] { Color.GREEN, 0xFF02400F },
							null, Shader.TileMode.MIRROR);
					paint.setShader(shader);
					canvas.drawCircle(w, h, inner, paint);

				} else {

					shader = new LinearGradient(0, h - inner + k, 0, h + inner
							+ k, new int[] { Color.GRAY, Color.WHITE }, null,
							Shader.TileMode.MIRROR);
					paint.setShader(shader);
					canvas.drawCircle(w, h, inner, paint);
				}

				// Highlight and focus each add a green ring just outside the outer circle; the
				// grey inner outline is drawn last.
				paint.setStyle(Style.STROKE);
				paint.setShader(null);
				if (highlighted) {
					paint.setColor(Color.GREEN);
					canvas.drawCircle(w, h, round + 1, paint);
				}
				if (this.isFocused()) {
					paint.setColor(Color.GREEN);
					canvas.drawCircle(w, h, round + 1, paint);
				}
				paint.setColor(Color.GRAY);
				canvas.drawCircle(w, h, inner, paint);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

		int textLeft = left + iconSize + iconGap;

		// With no text, or text equal to the empty string, drawing stops after the icon.
		if (getText() == null || getText().equals("")) {

			return;
		}

		// 绘制文本
		labelText = getText().toString();
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);

		// Highlighted items get a black bar behind the label and the wrapped lines drawn at x 0,
		// from baseline itemHeight stepping by itemHeight plus spacing; this loop reads
		// wrappedLines directly, so mould must have run.
		if (highlighted) {
			paint.setColor(Color.BLACK);

			int width = (int) (textLeft + paint.measureText(labelText) < itemWidth
					- iconSize - 10 ? paint.measureText(labelText) + textLeft
					: itemWidth - iconSize - 10);
			paint.setStyle(Style.FILL);
			canvas.drawRect(textLeft, top, textLeft + width, top + iconSize
					+ 2, paint);

			float wl = itemHeight;
			for (int i = 0; i < wrappedLines.length; i++) {
				if (i > 0) {
					wl += spacing + itemHeight;
				}
				canvas.drawText(wrappedLines[i], 0, wl, paint);
			}
		}

		// Both branches draw black lines indented a scaled 4 past textLeft, first baseline at the
		// text size, each further line lower by text size plus spacing, e.g. size 20 gives 20, 45,
		// 70.
		if (this.isFocused()) {
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);

			float wl = paint.getTextSize();

			if (wrappedLines != null) {
				for (int i = 0; i < wrappedLines.length; i++) {
					if (i > 0) {
						wl += spacing + paint.getTextSize();
					}
					canvas.drawText(wrappedLines[i], AppUtils.scaleWidth(4) + textLeft,
							wl, paint);
				}
			}
		} else {
			paint.setColor(Color.BLACK);
			BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
			float wl = paint.getTextSize();
			if (wrappedLines != null) {
				for (int i = 0; i < wrappedLines.length; i++) {
					if (i > 0) {
						wl += spacing + paint.getTextSize();
					}
					canvas.drawText(wrappedLines[i], AppUtils.scaleWidth(4) + textLeft,
							wl, paint);
				}
			}
		}

	}

	/**
	 * Passes this view to the current page's onViewAction only when focusable and visible;
	 * exceptions are logged and dropped.
	 */
	void notifyListener(BaseView activity) {

		if (!this.isFocusable() || getVisibility() != View.VISIBLE) {
			return;
		}
		try {
			if (activity.currentPage != null) {
				activity.currentPage.onViewAction(this,
						(BaseView) this.getContext());
			}
		} catch (Exception ex) {

			AppUtils.logDebug("ex:" + ex.toString());
			AppUtils.logException(ex);
		}

	}

	public void applyOptions(BaseView view, int requestCode) {

		AppUtils.postStatusUpdate(view, isChecked(), optionValues, optionLabels, optionNames,
				optionHints, this);

	}

	/**
	 * Key code 23 selects this radio and notifies; every key returns false.
	 */
	boolean handleKey(int keyCode) {

		switch (keyCode) {

		case 23:

			selectAndNotify(0, 0);
			break;

		}
		return false;

	}

	public String getContentText() {

		return super.getText().toString();
	}

	public CssStyle getCssStyle() {
		return cssStyle;
	}

	public LPFormLayout getForm() {

		return formLayout;
	}

	public int getLPHeight() {
		return itemHeight;
	}

	public View getLPView() {
		return this;
	}

	/**
	 * Reports the icon width plus a scaled 5, not the full item width.
	 */
	public int getLPWidth() {
		return iconWidth + AppUtils.scaleWidth(5);
	}

	public boolean isInTable() {

		return inTable;
	}

	/**
	 * Without a CSS width, segments take Component.fullWidth, later divided in loadImages, and
	 * plain radios take offsetX + iconGap + iconWidth + text width, e.g. 0 + 10 + 15 + 80 = 105.
	 */
	public void mould() {

		CssStyle cs = this.cssStyle;

		if (cs != null && cs.fontSize > 0) {
			this.setTextSize(cs.fontSize);
			this.paint.setTextSize(cs.fontSize);
		}

		if (cs != null && cs.height > 0) {
			setHeight(cs.height);
			itemHeight = cs.height;
		}

		if (cs != null && cs.width > 0) {
			setWidth(cs.width);
			itemWidth = cs.width;
		} else {
			if (segmentKey != null) {
				itemWidth = Component.fullWidth;
			} else {

				if (BoxBitmaps.radioCheckedImage != null) {
					iconWidth = BoxBitmaps.radioCheckedImage.getWidth();
				} else {
					iconWidth = 15;
				}

				itemWidth = (int) (offsetX + iconGap + iconWidth + paint
						.measureText(getText().toString()));
			}
		}

		// Layout is computed on the full width first; loadImages then divides itemWidth per
		// segment and setSegmentWidth multiplies it back for the parent bar.
		this.updateLayout();

		if (segmentKey != null) {
			loadImages();
			setSegmentHeight(itemHeight);
			setSegmentWidth(itemWidth);
			setSegmentCS(cssStyle);

		}

		// Zero counts as unset for text and background color.
		if (cs != null && cs.color != 0) {
			this.setTextColor(cs.color);
		}

		if (cs != null && cs.backgroundColor != 0) {
			this.setBackgroundColor(cs.backgroundColor);
		}

	}

	/**
	 * Segment mode wins over bindText; the plain radio is the fallback.
	 */
	protected void onDraw(Canvas canvas) {

		if (segmentKey != null) {
			drawImageButton(canvas, offsetX, offsetY);
		} else if (bindText != null) {
			drawTextOnly(canvas, offsetX, offsetY);
		} else {
			drawRadio(canvas, offsetX, offsetY);
		}

	}

	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Gaining focus cancels the owner's pending load before the normal focus handling.
		if (gainFocus) {
			((BaseView) getContext()).cancelPendingLoad();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

	}

	/**
	 * Ignores the parent's measure specs.
	 */
	public void onMeasure(int w, int h) {
		setMeasuredDimension(itemWidth, this.itemHeight);
	}

	/**
	 * Down only requests focus. Up takes the first match: bindText submits the popup selection,
	 * sortTarget sorts its table then selects, a non-empty action on an unchecked radio notifies
	 * then selects, else it just selects. Other actions go to RadioButton.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();// 获取焦点
			break;
		case MotionEvent.ACTION_UP:
			if (bindText != null) {
				submitSelection();
				AppUtils.logDebug("paaaaaaaaaaaaaaaaaapppppppppppppp");
				return true;
			}
			if (sortTarget != null) {
				int n = owner.addedViews.size();
				LPTable table = null;
				// An unknown sortType or no matching table still leads to selection below.
				for (int i = 0; i < n; i++) {
					final Object entity = owner.addedViews
							.elementAt(i);

					if (entity instanceof LPTable) {
						LPTable candidate = (LPTable) entity;
						if (candidate.styleName != null
								&& candidate.styleName.equals(sortTarget)) {
							table = candidate;
							break;
						}
					}

				}
				if (table != null) {
					if ("sortprice".equals(sortType)) {
						AppUtils.logDebug("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
						table.sortByFloat();
					} else if ("sorttime".equals(sortType)) {
						AppUtils.logDebug("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
						table.sortByLong();
					}
				}
				handleKey(23);
				return true;
			} else if (action != null && !action.equals("")
					&& !isChecked()) {
				// The listener runs before checking, so it sees this radio still unchecked.
				notifyListener(owner);
				handleKey(23);
				return true;
			}
			
			handleKey(23);
			break;
		default:
			return super.onTouchEvent(event);
		}

		return true;
	}

	/**
	 * Recycles and drops the segment images and clears style, option arrays and paint; with paint
	 * null, no draw or mould may follow.
	 */
	public void releaseResource(View v) {

		if (checkedBitmap != null && !checkedBitmap.isRecycled()) {
			checkedBitmap.recycle();

		}
		checkedBitmap = null;

		if (uncheckedBitmap != null && !uncheckedBitmap.isRecycled()) {
			uncheckedBitmap.recycle();
		}
		uncheckedBitmap = null;

		cssStyle = null;

		optionValues = null;
		optionLabels = null;
		optionNames = null;
		optionHints = null;

		paint = null;

	}

	/**
	 * Checking first unchecks the segment or group siblings and posts a status update, then sets
	 * the state, so this radio ends up the only checked one among them; unchecking clears only
	 * this radio.
	 */
	public void setCheckedManually(boolean checked) {
		BaseView context = (BaseView) getContext();

		if (checked) {
			uncheckSiblings();
			settleComponets(context);
		}

		setChecked(checked);

		manuallyChecked = checked;
	}

	public void setContentText(String text) {
		this.setText(text);
	}

	public void setCssStyle(CssStyle cs) {
		this.cssStyle = cs;
	}

	public void setEncrypt(String encrypt) {
		encryptValue = encrypt;
	}

	public void setForm(LPFormLayout form) {

		this.formLayout = form;
	}

	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}

	public void setLPHeidht(int height) {

	}

	public void setLPWidth(int width) {

	}

	public void setValue1(String value) {
		this.value = value;
	}

	void settleComponets(BaseView view) {

		applyOptions(view, 0);
	}

}
