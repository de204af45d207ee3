/*
 * Draws and drives a dropdown select in a form-built screen. Options come in through
 * setDropdownMenuText: every keyed one is kept in options, and only those matching selectedKey go
 * into items, the list that is shown and picked from. rebuildOptions refilters items when another
 * select passes a key through refreshLinkedSelects, and this can cascade down a chain of selects.
 * mould sizes the view from CssStyle and must run after options exist; onDraw then paints it. A
 * touch opens the wheel dialog (parseGroups, then initWheelDialog), a search popup or a card
 * dialog. Static fields such as popupShowing, textColor and alertDialog are shared by every
 * instance.
 */
package com.torrivex.android.ljbank;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.ljbank.widget.StringWheelAdapter;
import com.torrivex.android.ljbank.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LPSelect extends TextView implements Component {
	static LPTextField currentTextField;
	static PasswordTextField currentPasswordField;
	static String lastValue;
	/**
	 * Static and reassigned by each constructor, so every select works against the BaseView of the
	 * most recently constructed one.
	 */
	static BaseView baseView;
	/**
	 * Set by initWheelDialog; until then showDialog does nothing.
	 */
	private static boolean dialogReady;
	/**
	 * One wheel dialog for the whole class: each initWheelDialog call replaces it, and showDialog
	 * shows whichever was built last.
	 */
	static AlertDialog alertDialog;
	/**
	 * Shared across instances and decoded only while it is null; drawSelect paints its own
	 * arrowIcon instead.
	 */
	private static Bitmap arrowBitmap;
	static BitmapFactory.Options bitmapOptions;
	// set once a popup has been opened from this select
	static boolean popupShowing;
	/**
	 * textColor, highlightColor and defaultTextSize are static, so a CssStyle applied in one
	 * select's mould changes them for every select drawn or moulded afterwards.
	 */
	static int textColor = 0xFF000000;
	static int highlightColor = 0xFF9C9C9C;
	static boolean selectFlag = false;
	private static int defaultTextSize = AppConfig.gridRows;
	String[] errorInfo;
	String[] singlePopTitle;
	/**
	 * Background bitmaps loaded by mould; drawSelect uses BitmapUtil.INDEX_LEFT when focused or
	 * pressed and INDEX_MIDDLE otherwise.
	 */
	Bitmap[] stateBitmaps;
	String valueText;
	String valueSuffix;
	public WheelView primaryWheel;
	public WheelView secondaryWheel;
	private int optionCount;
	private int maxTextWidth;
	private boolean inTable;
	private int contentHeight; // the height of the items
	LPFormLayout form;
	String[] groupNames;
	/**
	 * Parallel to groupNames: groupOptions[i] names the options of group i, and is an empty array
	 * for a group whose value was not a JSON array.
	 */
	String[][] groupOptions;
	/**
	 * Copies of groupOptions cut to a fifth of the screen width by initWheelDialog, for the second
	 * wheel.
	 */
	String[][] wheelOptions;
	private LinearLayout wheelContainer;
	private LinearLayout containerView;
	private Bitmap arrowIcon;
	protected CssStyle cssStyle;
	int lpWidth, lpHeight;
	Vector options; // sources of the options
	/**
	 * The submitKey whose options are in items; rebuildOptions returns at once when asked for this
	 * key again, which also ends a cascade.
	 */
	String selectedKey;
	String alignment;
	int selectedIndex; // index of the selected item
	boolean needsRefresh;
	Bitmap cachedBitmap;
	String encrypt;
	String selectUrl;
	String[] validateRange;
	String[] seachReg;
	final int defaultGap = 2;
	int offset = 0;
	String viewKey = "";
	String optionLevel = "";
	boolean scrollable = false;
	boolean needsRelation = false;
	int popupType = 0;
	int lastState = 0;
	// 1 marks a two-wheel vehicle select: its choice sets the voitureNo/engineNo lengths.
	int selectType = 0;
	// vin and ein of the last wheel choice, the lengths of the voitureNo and engineNo fields
	String voitureNoLength, engineNoLength;
	// the key arrays handed to AppUtils.postStatusUpdate after a wheel choice
	String[] filterMode, filterLevel, primaryFilter, secondaryFilter;
	// second key (besides viewKey) under which a table row finds this select
	String id = "";
	// the chosen option is kept in AppContext.extraMap and offered again on the next visit
	boolean remember;
	// index picked in the last filled select; -1 before a new select is filled
	static int lastSelectedIndex = -1;
	/**
	 * Maps a group index to the plain text value of a group that had no option array.
	 */
	private SparseArray singleValues = new SparseArray();
	/**
	 * Both maps go from group index to a SparseArray of option index to the ein or vin text, with
	 * null where the option had none.
	 */
	public SparseArray einMap = new SparseArray();
	public SparseArray vinMap = new SparseArray();
	int initialIndex = 1;
	private int visibleItems = 0;
	String texts;
	Context context;
	Vector items; // items in the dialog
	/**
	 * Measures option text in addOption and sets the line height; releaseResource nulls it.
	 */
	TextPaint textPaint;

	/**
	 * The context must be a BaseView, since it is cast and stored in the static baseView; a
	 * failure to load the arrow is only logged.
	 */
	public LPSelect(Context context, String displayText) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.texts = displayText;
		this.context = context;
		baseView = (BaseView) context;
		items = new Vector();
		textPaint = new TextPaint();
		try {
			loadArrow(context);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Copies every argument onto a new SelectOption and keeps no reference to it.
	 */
	static SelectOption createOption(BaseView baseView,
			String value, String valueSuffix, String alignment,
			String valueText, String viewKey, String viewLevel,
			String submitKey, String encryptKey, String[] validateRange,
			String[] seachReg, String[] errorInfo, String[] singlePopTitle) {
		SelectOption option = new SelectOption(baseView, value);
		option.encryptKey = encryptKey;
		option.viewKey = viewKey;
		option.viewLevel = viewLevel;
		option.valueText = valueText;
		option.valueSuffix = valueSuffix;
		option.alignment = alignment;
		option.submitKey = submitKey;
		option.validateRange = validateRange;
		option.seachReg = seachReg;
		option.errorInfo = errorInfo;
		option.singlePopTitle = singlePopTitle;
		return option;
	}

	/**
	 * The null check makes the arrow decode once for all instances while the bitmap stays set.
	 */
	private void loadArrow(Context context) {
		if (arrowBitmap == null) {
			arrowBitmap = null;
			arrowBitmap = BitmapUtil.loadBitmap(context.getResources(), R.drawable.select_arr);
		}
	}

	/**
	 * Paints the out-of-table look: the state background, then the text, then the arrow at the
	 * right edge.
	 */
	private void drawSelect(Canvas canvas) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		Bitmap bg;
		if (isFocused()) {
			bg = stateBitmaps[BitmapUtil.INDEX_LEFT];
		} else if (isPressed()) {
			bg = stateBitmaps[BitmapUtil.INDEX_LEFT];
		} else {
			bg = stateBitmaps[BitmapUtil.INDEX_MIDDLE];
		}
		canvas.drawBitmap(bg, 0, 0, paint);
		final int w = bg.getWidth();
		// Loaded lazily on the first draw and again whenever it has been recycled.
		if (arrowIcon == null || arrowIcon.isRecycled()) {
			arrowIcon = BitmapUtil.loadBitmap(getResources(), R.drawable.select_arr);
		}
		final int arrowIconW = arrowIcon.getWidth();
		int textW;
		paint.setTextSize(AppUtils.scaleWidth(14));
		// Text containing "..." is measured one text size wider, so centred or right-aligned text
		// leaves that much more room before the arrow.
		if (texts.indexOf("...") != -1) {
			textW = (int) (paint.measureText(texts) + paint.getTextSize());
		} else {
			textW = (int) (paint.measureText(texts));
		}
		paint.setColor(textColor);
		int x = 0;
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		// No style or left alignment keeps x at 0. Centre example: background width 300, arrow 20
		// and text 100 give x = (300 - 20 - 100 - 5) >> 1 = 87; right alignment gives 175.
		if (cssStyle != null && cssStyle.textAlign != null) {
			if (cssStyle.textAlign.equalsIgnoreCase("center")) {
				x = ((w - arrowIconW - textW) - 5) >> 1;
			} else if (cssStyle.textAlign.equalsIgnoreCase("right")) {
				x = w - arrowIconW - textW - 5;
			}
		}

		AppUtils.logDebug("是否要滚动呢zhengchang   wai：" + scrollable);
		// The baseline is (lpHeight + 14) >> 1, so a 40-pixel-high select draws its text at y 27.
		if (scrollable) {
			AppUtils.logDebug("是否要滚动呢zhengchang：" + scrollable);
			BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
			TextMarquee.getInstance().drawScrollingText(this, canvas, lpWidth, paint, textColor,
					texts, x, (lpHeight + 14) >> 1);
		} else {
			canvas.drawText(texts, x,
					(lpHeight + 14) >> 1, paint);
		}
		// The arrow sits 5 pixels in from lpWidth, vertically centred and then moved 5 pixels
		// down.
		canvas.drawBitmap(arrowIcon, lpWidth
				- arrowIcon.getWidth() - 5, ((lpHeight - arrowIcon
						.getHeight()) >> 1) + 5, paint);
	}

	/**
	 * Each entry of items is cast to View, so every option handed to the card dialog must be a
	 * View; the dialog is kept in the static SelectDialog.instance.
	 */
	public static void showCardDialog(BaseView base, LPSelect select) {
		int len = select.items.size();
		View[] view = new View[len];
		for (int i = 0; i < len; i++) {
			view[i] = (View) select.items.get(i);
		}
		SelectDialog.instance = SelectDialog.show(base, view);
		SelectDialog.instance.setSelect(select);
	}

	public static void showSearchPopup(BaseView base, LPSelect select, String singlePopTitle) {
		String name = singlePopTitle.substring(singlePopTitle.indexOf(":") + 3);
		ArrayList list = (ArrayList) base.componentLists.get(name);
		SearchPopup.instance = SearchPopup.show(base, list, select.needsRelation, select.popupType);
		SearchPopup.instance.setSelectView(select);
	}

	/**
	 * Copies the option's validation data onto this select through setRelative, then walks the
	 * cells of each other LPTable in the tab content.
	 */
	private void applyOption(SelectOption select, boolean apply) {
		setRelative(select);
		int contentChildCount = baseView.mainTabBar
				.getContentChildCount();
		for (int j = 0; j < contentChildCount; j++) {
			View view = baseView.mainTabBar.getContentChildAt(j);
			if (view != this && view instanceof LPTable) {
				LPTable table = (LPTable) view;
				for (int m = 0; m < table.cells.size(); m++) {
					LPTable.Cell cell = (LPTable.Cell) table.cells.elementAt(m);
					for (int i = 0; i < cell.getComponentCount(); i++) {
					}
				}
			}
		}
	}

	/**
	 * Replaces each bitmap in the array with its copy wrapped to the given width; one that fails
	 * keeps its old bitmap and the rest continue. The same array is returned.
	 */
	private Bitmap[] scaleBitmaps(int width, Bitmap[] bitmaps) {
		int length = bitmaps.length;
		for (int i = 0; i < length; i++) {
			try {
				bitmaps[i] = BitmapUtil.wrapBitmapWidth(bitmaps[i], width);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
		return bitmaps;
	}

	private void drawInTableText(Canvas canvas) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(AppUtils.scaleWidth(14));
		paint.setColor(textColor);
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		float y;
		// Text containing a "g" is drawn 3 pixels higher: with lpHeight 40 and text size 14 the
		// baseline is 23 rather than 26.
		if (texts.indexOf("g") != -1) {
			y = (((lpHeight + (int) paint.getTextSize()) >> 1) - 4);
		} else {
			y = (((lpHeight + (int) paint.getTextSize()) >> 1) - 1);
		}
		AppUtils.logDebug("是否要滚动呢biaoge  wai：" + scrollable);
		if (scrollable) {
			AppUtils.logDebug("是否要滚动呢biaogeli：" + scrollable);
			TextMarquee.getInstance().drawScrollingText(this, canvas, lpWidth, paint,
					paint.getColor(), texts, 0, (int) y);

		} else {
			canvas.drawText(texts, 0, y, paint);
		}
	}

	/**
	 * Pushes key to every other select on the screen that holds an option under that submitKey.
	 * rebuildOptions there calls back here with its own first option's viewLevel, so a chain of
	 * linked selects refills in turn. LPWrap entries are skipped.
	 */
	private void refreshLinkedSelects(String key) {
		if (key == null || baseView == null) {
			return;
		}
		int sizeElement = baseView.addedViews.size();
		for (int i = 0; i < sizeElement; i++) {
			Object element = baseView.addedViews.elementAt(i);
			if (element instanceof LPWrap) {
				continue;
			}
			View view = (View) element;
			if (view instanceof LPSelect && view != this) {
				LPSelect select = (LPSelect) view;
				if (select.hasOptionFor(key)) {
					select.rebuildOptions(key);
					select.invalidate();
				}
			}
		}
	}

	/**
	 * Searches the option sources, not just the shown items, so a select whose items currently
	 * hold another key still matches.
	 */
	private boolean hasOptionFor(String key) {
		if (options == null || key == null) {
			return false;
		}
		for (int i = options.size() - 1; i >= 0; i--) {
			SelectOption option = (SelectOption) options.elementAt(i);
			if (key.equals(option.submitKey)) {
				return true;
			}
		}
		return false;
	}

	public static void showDialog() {
		if (dialogReady) {
			alertDialog.show();
		}
	}

	/**
	 * The four arrays are replaced together; a null option throws inside the try and is logged,
	 * leaving the previous values.
	 */
	private void setRelative(SelectOption option) {
		try {
			validateRange = option.validateRange;
			seachReg = option.seachReg;
			errorInfo = option.errorInfo;
			singlePopTitle = option.singlePopTitle;
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	// falls back to the selected option when no text matches
	public SelectOption findOption(String str) {
		SelectOption option;
		// Matching ignores case and returns the first shown item with that text. With items empty,
		// elementAt throws ArrayIndexOutOfBoundsException.
		if (str != null && !str.equals("")) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				option = (SelectOption) items.elementAt(i);
				if (str.equalsIgnoreCase(option.text)) {
					return option;
				}
			}
			return (SelectOption) items.elementAt(selectedIndex);
		}
		option = (SelectOption) items.elementAt(selectedIndex);
		return option;
	}

	/**
	 * The text scrolls once its width at size 16, plus scaleWidth(28) for the arrow area, reaches
	 * lpWidth.
	 */
	void updateScrollable() {
		// The width is measured with a separate Paint at size scaleWidth(16); the font set on
		// textPaint here plays no part. Example: lpWidth 200 and text 180 wide, taking
		// scaleWidth(28) as 28, give 208 ≥ 200, so the text scrolls.
		BaseView.applyFont(textPaint, cssStyle != null ? cssStyle.fontWeight : null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(AppUtils.scaleWidth(16));
		paint.setColor(textColor);
		AppUtils.logDebug("滑动font 原宽度：" + lpWidth + "   测量的宽度：" + paint.measureText((String) getText()) + "   文字是：" + (String) getText());
		if (lpWidth <= paint.measureText((String) getText()) + AppUtils.scaleWidth(28)) {
			scrollable = true;
		} else {
			scrollable = false;
		}
	}

	/**
	 * Puts an option in the shown list and grows the measured width and the total height that go
	 * with it.
	 */
	void addOption(SelectOption option) {
		optionCount++;
		items.addElement(option);
		BaseView.applyFont(textPaint, cssStyle != null ?
				cssStyle.fontWeight : null);
		maxTextWidth = (int) Math.max(maxTextWidth, textPaint
				.measureText(option.text));
		// The width is capped 32 pixels inside lpWidth: with lpWidth 150, anything wider is held
		// at 118.
		if (maxTextWidth > (lpWidth - 32)) {
			maxTextWidth = lpWidth - 32;
		}
		// Each option adds its line height plus the 2-pixel gap, so three options at text size 20
		// add 3 × 24 = 72.
		contentHeight += (getStringLineHeight() + defaultGap);
	}

	/**
	 * engineNoLength sets the engineNo length and voitureNoLength the voitureNo length. A null,
	 * empty or zero value leaves that field untouched. Non-numeric text throws
	 * NumberFormatException from parseInt.
	 */
	public void applyTrafficLimits(String engineNoLength, String voitureNoLength) {
		int voitureNoMax, engineNoMax;
		if (voitureNoLength != null && voitureNoLength.length() > 0) {
			voitureNoMax = Integer.parseInt(voitureNoLength);
		} else {
			voitureNoMax = 0;
		}

		if (engineNoLength != null && engineNoLength.length() > 0) {
			engineNoMax = Integer.parseInt(engineNoLength);
		} else {
			engineNoMax = 0;
		}
		int sizeElement = baseView.addedViews.size();
		for (int i = 0; i < sizeElement; i++) {
			Object element = baseView.addedViews.elementAt(i);
			if (element instanceof LPTextField) {
				LPTextField field = (LPTextField) element;
				if (field.fieldKind == null || field.fieldKind.length() <= 0) {
					continue;
				}
				if (field.fieldKind.equals("engineNo") && engineNoMax > 0) {
					// The field is emptied before its new limit is set.
					field.setText("");
					// Under 8 the limit is a hard input filter; from 8 up the filter is 1000 long
					// and only maxLength holds the value. So 6 gives LengthFilter(6), while 17
					// gives LengthFilter(1000) with maxLength 17.
					if (engineNoMax < 8) {
						field
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										engineNoMax) });
					} else {
						field
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										1000) });
					}
					field.setHint(new StringBuffer().append(
							getResources().getString(R.string.traffic_hint,
									new Object[] { engineNoMax })).toString());
					field.maxLength = engineNoMax;
				}
				if (field.fieldKind.equals("voitureNo") && voitureNoMax > 0) {
					field.setText("");
					if (voitureNoMax < 8) {
						field
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										voitureNoMax) });
					} else {
						field
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										1000) });
					}
					field.setHint(new StringBuffer().append(
							getResources().getString(R.string.traffic_hint,
									new Object[] { voitureNoMax })).toString());
					field.maxLength = voitureNoMax;
				}
			}
		}
	}

	/**
	 * The current option is applied last, so its validation arrays are the ones left on this
	 * select. Any exception, such as one from a null options, is caught and dropped.
	 */
	void refreshOptions() {
		try {

			SelectOption option = getCurrentOption();
			for (int i = 0; i < options.size(); i++) {
				SelectOption tempOption = (SelectOption) options.elementAt(i);
				if (option != tempOption) {
					applyOption(tempOption, false);
				}
			}
			applyOption(option, true);
		} catch (Exception e) {

		}

	}

	/**
	 * Sources are kept in insertion order; the Vector is created on first use.
	 */
	void addOptionSource(SelectOption option) {
		if (options == null) {
			options = new Vector();
		}
		options.addElement(option);
	}

	/**
	 * Refills items with the sources for value: those with no submitKey plus those whose submitKey
	 * equals value.
	 */
	void rebuildOptions(String value) {
		String defaultText = this.texts;
		int defaultPositiveIndex = selectedIndex;
		// Returning on the current key stops a cascade from refreshLinkedSelects coming back round
		// to this select.
		if (options == null || value == null || value.equals(selectedKey)) {
			return;
		}
		selectedKey = value;
		texts = null;
		items.removeAllElements();
		optionCount = 0;
		contentHeight = 0;
		maxTextWidth = 0;
		// Resets the selection to 0 and lpWidth to innerPadding before the refill, so addOption
		// caps widths against that value.
		setCurrentMenu(0);
		lpWidth = innerPadding;
		for (int i = 0; i < options.size(); i++) {
			SelectOption option = (SelectOption) options.elementAt(i);
			if (option.submitKey == null || value.equals(option.submitKey)) {
				addOption(option);
				// The first option taken becomes the shown text and passes its viewLevel on to
				// dependent selects.
				if (texts == null) {
					texts = option.text;
					refreshLinkedSelects(option.viewLevel);
				}
			}
		}
		// keep the previous selection when it is still at the same position
		for (int j = 0; j < items.size(); j++) {
			SelectOption option = (SelectOption) items.elementAt(j);
			// Both text and position must match: if "B" was at index 2 and is still at index 2 it
			// stays chosen; if it moved to index 1, the selection stays at 0. A kept selection
			// pushes its viewLevel to dependants again.
			if (defaultText != null && defaultText.equals(option.text)
					&& defaultPositiveIndex == j) {
				selectedIndex = j;
				texts = defaultText;
				refreshLinkedSelects(option.viewLevel);
				break;
			}
		}
		refreshOptions();
	}

	public void refreshDisplay() {
		// Only a shown select re-pushes its selected option's viewLevel and reapplies its options;
		// selectedIndex must lie inside items.
		if (isShown()) {
			SelectOption option = (SelectOption) items.elementAt(selectedIndex);
			refreshLinkedSelects(option.viewLevel);
			refreshOptions();
		}
	}

	/**
	 * Reads the wheel data: an array of one-key objects, each value either an array of one-key
	 * objects whose value is an object with optional "vin" and "ein", or plain text.
	 */
	public void parseGroups(String groupsJson) {
		try {
			// Example: [{"Car":[{"Small":{"vin":"6","ein":"7"}}]},{"Other":"x"}] gives groupNames
			// Car and Other, groupOptions[0] = Small with vin 6 and ein 7, and groupOptions[1]
			// empty with singleValues[1] = "x".
			JSONArray jsonGroup = new JSONArray(groupsJson);
			if (jsonGroup != null && jsonGroup.length() > 0) {
				groupNames = new String[jsonGroup.length()];
				groupOptions = new String[jsonGroup.length()][];
				int j = 0;
				for (int i = 0, len = jsonGroup.length(); i < len; i++, j++) {
					JSONObject jsonObj = new JSONObject(jsonGroup.getString(i));
					// Only the first key of each object is read.
					String groupNameKey = jsonObj.keys().next().toString();
					groupNames[i] = groupNameKey;
					Object jsonObjValue = jsonObj.get(groupNameKey);
					if (jsonObjValue instanceof JSONArray) {
						JSONArray key = new JSONArray(jsonObjValue.toString());
						if (key.length() > 0) {
							String subGroupKey[] = new String[key.length()];
							SparseArray subVinMap = new SparseArray();
							SparseArray subEinMap = new SparseArray();
							for (int k = 0, subLen = key.length(); k < subLen; k++) {
								JSONObject subObj = new JSONObject(key.getString(k));
								subGroupKey[k] = subObj.keys().next()
										.toString();
								String subGroup = subObj.getString(subGroupKey[k]);
								JSONObject subJson = new JSONObject(subGroup);
								String vinString = null;
								String einString = null;
								if ((subGroup.indexOf("vin")) != -1) {
									vinString = subJson.getString("vin");
								}
								subVinMap.put(k, vinString);
								if ((subGroup.indexOf("ein")) != -1) {
									einString = subJson.getString("ein");
								}
								subEinMap.put(k, einString);
							}
							// The per-group maps are stored at the group index, so vinMap and
							// einMap line up with groupNames.
							vinMap.put(i, subVinMap);
							einMap.put(i, subEinMap);
							groupOptions[j] = subGroupKey;
						}
					} else {
						singleValues.put(i, jsonObjValue.toString());
						groupOptions[j] = new String[0];
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException is printed and ends parsing, leaving the arrays partly filled.
			e.printStackTrace();
		}
	}

	// the key has the form "group_option"
	public HashMap resolveVinEin(String viewKey2) {
		// Both parts are matched exactly, first the group in groupNames, then the option in that
		// group's groupOptions, so parseGroups must have run. With the parseGroups example,
		// "Car_Small" yields {vin=6, ein=7}. A key that does not split into two parts, or names no
		// known group or option, yields an empty map.
		HashMap result = new HashMap();
		String valueStrings[] = AppUtils.splitByDelimiter(viewKey2, "_");
		if (valueStrings == null || valueStrings.length != 2) {
			return result;
		}
		int key1 = -1;
		String keyGpoup = valueStrings[0];
		int len = groupNames.length;
		for (int i = 0; i < len; i++) {
			if (groupNames[i].equals(keyGpoup)) {
				key1 = i;
				break;
			}
		}
		int key2 = -1;
		String keySub = valueStrings[1];
		if (key1 != -1) {
			String subGroup[] = groupOptions[key1];
			for (int j = 0, subLen = subGroup.length; j < subLen; j++) {
				String string = subGroup[j];
				if (string.equals(keySub)) {
					key2 = j;
					break;
				}
			}
		}
		// Only non-null entries go in the map, so a caller finds no key when the option had no vin
		// or ein.
		if (key1 != -1 && key2 != -1) {
			if (vinMap.get(key1) != null) {
				if (((SparseArray) vinMap.get(key1)).get(key2) != null) {
					result.put("vin", ((String) ((SparseArray) vinMap.get(key1)).get(key2)).toString());
				}
			}
			if (einMap.get(key1) != null) {
				if (((SparseArray) einMap.get(key1)).get(key2) != null) {
					result.put("ein", ((String) ((SparseArray) einMap.get(key1)).get(key2)).toString());
				}
			}
		}
		return result;
	}

	/**
	 * Works like refreshDisplay but also writes the option's text through setText, so texts and
	 * the TextView text agree.
	 */
	public void applySelection() {
		if (isShown()) {
			SelectOption option = (SelectOption) items.elementAt(selectedIndex);
			setText(option.text);
			refreshLinkedSelects(option.viewLevel);
			refreshOptions();
		}
	}

	/**
	 * Sizes the view to the widest option at text size scaleWidth(16) and to twice that size in
	 * height: at size 16 the height is 32. Existing layout params are reused when present.
	 */
	void fitToOptions() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		}
		int size = items.size();
		TextPaint paint = new TextPaint();
		paint.setTextSize(AppUtils.scaleWidth(16));
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		int maxWidth = 0;
		for (int i = 0; i < size; i++) {
			maxWidth = Math.max((int) paint.measureText(((SelectOption) items.get(i)).text), maxWidth);
		}
		layoutParams.width = maxWidth;
		layoutParams.height = (int) paint.getTextSize() << 1;
		super.setLayoutParams(layoutParams);
	}

	void clearItems() {
		items.removeAllElements();
	}

	/**
	 * Drops every option, the shown items and the submitted sources alike, so the option added
	 * next (a pick of the search list, LPRadio) is the one shown and the one a submit sends.
	 */
	void clearOptions() {
		clearItems();
		// After this, options and items are the same Vector, so each later addOption also adds a
		// source.
		setOption(items);
		optionCount = 0;
		selectedIndex = 0;
	}

	@Override
	public String getContentText() {
		// This select has no content text; setContentText below also ignores its argument.
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle;
	}

	/**
	 * Returns null, with the exception logged, when selectedIndex is outside items.
	 */
	SelectOption getCurrentOption() {
		SelectOption option;
		try {
			option = (SelectOption) items.elementAt(selectedIndex);
		} catch (Exception e) {
			AppUtils.logException(e);
			option = null;
		}
		return option;
	}

	@Override
	public LPFormLayout getForm() {
		return form;
	}

	@Override
	public int getLPHeight() {
		return lpHeight;
	}

	@Override
	public View getLPView() {
		// Outside a table, mould wraps the select in a margin container, and that container is
		// then the view to place in the layout.
		return containerView != null ? containerView : this;
	}

	@Override
	public int getLPWidth() {
		return lpWidth;
	}

	protected int getStringLineHeight() {
		// Once releaseResource has nulled textPaint, the line height is just 2.
		return (int) ((textPaint == null ? 0.0F : textPaint.getTextSize()) + 2.0F);
	}

	/**
	 * Builds the two-wheel dialog from the parseGroups arrays, which must be set, with an entry in
	 * groupOptions for every group.
	 */
	public void initWheelDialog() {
		dialogReady = true;
		// Each wheel takes half the screen width and shows five rows.
		visibleItems = 5;
		primaryWheel = new WheelView(baseView, false, false, false);
		primaryWheel.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		primaryWheel.setVisibleItems(visibleItems);
		primaryWheel.setAdapter(new StringWheelAdapter(groupNames));
		wheelOptions = new String[groupNames.length][];
		TextPaint paint = new TextPaint();
		for (int i = 0; i < groupNames.length; i++) {
			String[] shortened = new String[groupOptions[i].length];
			for (int j = 0; j < groupOptions[i].length; j++) {
				// The labels are cut using a new default TextPaint, so the cut does not follow
				// this select's font.
				shortened[j] = AppUtils.ellipsize(groupOptions[i][j], paint, AppUtils.screenWidth / 5);
			}
			wheelOptions[i] = shortened;
		}
		secondaryWheel = new WheelView(baseView, false, false, false);
		secondaryWheel.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		secondaryWheel.setVisibleItems(visibleItems);
		// The changing listener on the first wheel receives this select; the second wheel gets no
		// adapter here.
		primaryWheel.addChangingListener(new SelectWheelListener(this));
		// Starts on the second group (index 1), or on the group last confirmed (SelectConfirmListener).
		primaryWheel.setCurrentItem(initialIndex);
		wheelContainer = new LinearLayout(baseView);
		wheelContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wheelContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		wheelContainer.setOrientation(LinearLayout.HORIZONTAL);
		wheelContainer.addView(primaryWheel);
		wheelContainer.addView(secondaryWheel);
		// The dialog goes into the static alertDialog, replacing any earlier one; the confirm and
		// cancel handlers also receive this select.
		alertDialog = new AlertDialog.Builder(baseView).create();
		alertDialog.setView(wheelContainer);
		alertDialog.setButton(baseView.getString(R.string.sure), new SelectConfirmListener(this));
		alertDialog.setButton2(baseView.getString(R.string.cancel), new SelectCancelListener(this));
	}

	@Override
	public boolean isInTable() {
		return inTable;
	}

	@Override
	public void mould() {
		TextPaint paint;
		if (cssStyle != null) {
			if (cssStyle.textAlign != null) {
				alignment = cssStyle.textAlign;
			}
			if (cssStyle.textColor != 0) {
				textColor = cssStyle.textColor;
			}
			if (cssStyle.fontSize > 0) {
				defaultTextSize = cssStyle.fontSize;
			}
			paint = new TextPaint();
			paint.setTextSize(defaultTextSize);
			// A negative width leaves lpWidth as it is; a negative height makes the height the
			// text size plus 4, which is 20 for size 16.
			if (cssStyle.width >= 0) {
				lpWidth = cssStyle.width;
			}
			if (cssStyle.height >= 0) {
				lpHeight = cssStyle.height;
			} else {
				lpHeight = defaultTextSize + 4;
			}
			if (cssStyle.highlightColor != 0) {
				highlightColor = cssStyle.highlightColor;
			}
		} else {
			paint = new TextPaint();
			paint.setTextSize(defaultTextSize);
			lpHeight = defaultTextSize + 4;
		}
		// The alignment defaults to left when the style gives none.
		if (alignment == null || alignment.equals("")) {
			alignment = "left";
		}
		BaseView.applyFont(paint, cssStyle != null ? cssStyle.fontWeight : null);
		// options must be non-null here, so a source must have been added before mould; each
		// source gets the shared size and colour.
		int size = options.size();
		for (int i = 0; i < size; i++) {
			SelectOption option = (SelectOption) options.get(i);
			option.setTextSize(defaultTextSize);
			option.setTextColor(textColor);
		}
		// With no width given, the width is the widest option text. When a popup is configured,
		// its radio and label texts count too. The result is passed through AppUtils.scaleWidth.
		if (lpWidth <= 0) {
			int itemCount = items.size();
			int maxWidth = 0;
			for (int i = 0; i < itemCount; i++) {
				maxWidth = (int) Math.max(maxWidth, paint.measureText(((SelectOption) items.elementAt(i)).text));
			}
			// the popup entries also count towards the width
			if (selectUrl != null && !selectUrl.equals("")) {
				// Uses the same name rule as showSearchPopup. Entries that are not Views are
				// skipped; a missing list throws inside the try and is logged, and the width from
				// the items alone is kept.
				String name = selectUrl.substring(selectUrl.indexOf(":") + 3);
				try {
					if (baseView.componentLists != null) {
						ArrayList list = (ArrayList) baseView.componentLists.get(name);
						for (int i = 0; i < list.size(); i++) {
							View view;
							try {
								view = (View) list.get(i);
							} catch (Exception e) {
								continue;
							}
							if (view instanceof LPRadio) {
								LPRadio radio = (LPRadio) view;
								maxWidth = radio.getText().toString() != null
										? (int) Math.max(maxWidth, paint.measureText(radio.getText().toString())) : maxWidth;
							} else if (view instanceof LPLabel) {
								LPLabel label = (LPLabel) view;
								if (label.getText().toString() != null) {
									maxWidth = (int) Math.max(maxWidth, paint.measureText(label.getText().toString()));
								}
							}
						}
					}
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
			// The width is measured at defaultTextSize and then passed through scaleWidth.
			lpWidth = AppUtils.scaleWidth(maxWidth);
		}
		LinearLayout.LayoutParams layoutParams;
		try {
			layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception e) {
			AppUtils.logException(e);
			layoutParams = null;
		}
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		}
		// Loaded before the height is set, because outside a table the height comes from the
		// bitmap (the height the row gets and drawSelect centres the text and arrow in).
		stateBitmaps = LPButton.loadStateBitmaps(baseView, R.drawable.select_all);
		layoutParams.width = lpWidth;
		if (inTable) {
			layoutParams.height = lpHeight;
		} else {
			layoutParams.height = lpHeight = stateBitmaps[0].getHeight();
		}
		setLayoutParams(layoutParams);
		// Outside a table, the bitmaps are wrapped to lpWidth and the select is put in a new
		// margin container; an older container is first passed to clearViewTree.
		if (!inTable) {
			stateBitmaps = scaleBitmaps(lpWidth, stateBitmaps);
			if (containerView != null) {
				BaseView.clearViewTree(containerView, this);
			}
			containerView = BaseView.wrapWithMargins(baseView, layoutParams, cssStyle, this);
		}
		// Runs last, once lpWidth is final, because the scroll decision compares the text width
		// with it.
		updateScrollable();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (inTable) {
			drawInTableText(canvas);
		} else {
			drawSelect(canvas);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad and back keys go to TextView. For any other key, ACTION_DOWN opens the search
		// popup when selectUrl is set, or the card dialog otherwise, and is reported handled;
		// other actions go to TextView.
		boolean handled = true;
		AppUtils.logDebug("LPselect====778+++ onKeyDown");
		int action = event.getAction();
		if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
				&& keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
				&& keyCode != KeyEvent.KEYCODE_BACK) {
			if (selectUrl != null && !selectUrl.equals("")) {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					if (!popupShowing) {
						// Only this path sets popupShowing; the card dialog path checks the flag
						// but leaves it unset.
						popupShowing = true;
						showSearchPopup(baseView, this, selectUrl);
					}
					break;
				default:
					handled = super.onKeyDown(keyCode, event);
					break;
				}
			} else {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					if (!popupShowing) {
						showCardDialog(baseView, this);
					}
					break;
				default:
					handled = super.onKeyDown(keyCode, event);
					break;
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppUtils.logDebug("touch");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Marking the view pressed and redrawing gives drawSelect its pressed background.
			setPressed(true);
			invalidate();
			super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			AppUtils.logDebug("touch   up");
			requestFocus();
			invalidate();
			if (!popupShowing) {
				popupShowing = true;
				if (selectUrl != null && !selectUrl.equals("")) {
					if ("wheel_select://json".equals(selectUrl)) {
						showDialog();
					} else {
						showSearchPopup(baseView, this, selectUrl);
					}
				} else {
					showCardDialog(baseView, this);
				}
			}
			super.onTouchEvent(event);
			break;
		default:
			super.onTouchEvent(event);
			break;
		}
		// Every touch event is reported as consumed.
		return true;
	}

	@Override
	public void releaseResource(View view) {
		// Recycles the bitmaps this select owns and nulls its lists; the static arrowBitmap stays
		// for other selects. Afterwards items, options and stateBitmaps are null, so adding
		// options or drawing outside a table throws NullPointerException.
		cssStyle = null;
		textPaint = null;
		validateRange = null;
		seachReg = null;
		errorInfo = null;
		singlePopTitle = null;
		if (items != null) {
			items.clear();
		}
		items = null;
		if (options != null) {
			options.clear();
		}
		options = null;
		if (stateBitmaps != null) {
			for (int i = 0; i < stateBitmaps.length; i++) {
				if (stateBitmaps[i] != null && !stateBitmaps[i].isRecycled()) {
					stateBitmaps[i].recycle();
					stateBitmaps[i] = null;
				}
			}
			stateBitmaps = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		cachedBitmap = null;
		if (arrowIcon != null && !arrowIcon.isRecycled()) {
			arrowIcon.recycle();
		}
		arrowIcon = null;
	}

	public void setContentText(String text) {
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	void setCurrentMenu(int index) {
		// An index outside 0 to optionCount − 1 falls back to 0: with 3 options, index 5 selects
		// 0.
		this.selectedIndex = 0;
		if (index >= 0 && index < optionCount) {
			this.selectedIndex = index;
		}
	}

	void setDropdownMenuText(SelectOption option) {
		// Every option becomes a source, but it is shown only when it has no submitKey or carries
		// the current selectedKey; the first keyed option sets selectedKey. For keys A, A, B, the
		// two A options are shown and B waits for rebuildOptions("B").
		String key = option.submitKey;
		if (key == null || selectedKey == null || key.equals(selectedKey)) {
			if (key != null) {
				selectedKey = key;
			}
			addOption(option);
		}
		addOptionSource(option);
	}

	void setDropdownMenuText(String text) {
		// A plain option is shown but is not a source, so the next rebuildOptions drops it.
		addOption(new SelectOption(baseView, text));
	}

	@Override
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public void setForm(LPFormLayout form) {
		this.form = form;
	}

	@Override
	public void setInTable(boolean inTable) {
		this.inTable = inTable;
	}

	/**
	 * The size comes from CssStyle in mould; both of these setters ignore their argument.
	 */
	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	void setOption(Vector options) {
		// The given Vector itself becomes options, so any later change the caller makes to it
		// shows up here.
		if (this.options == null) {
			this.options = new Vector();
		}
		this.options = options;
	}

	void setText(String text) {
		// texts is what onDraw paints, while updateScrollable measures getText(), so both are set
		// together.
		super.setText(text);
		this.texts = text;
	}

	/**
	 * Walks every LPFormLayout in the tab content. For the paymentProject or bankType select,
	 * every LPRowPanel after the first one found in this call is hidden, yet any row panel holding
	 * an LPButton is then set visible. For the bieming select, each LPTextField of kind bieming1
	 * in a table's row panels gets the option's encryptKey as content and is moulded again.
	 */
	void setupBieming(SelectOption option) {
		String encryptKey = option.encryptKey;
		boolean flag = false;

		int contentChildCount = baseView.mainTabBar
				.getContentChildCount();
		for (int k = 0; k < contentChildCount; k++) {
			View child = baseView.mainTabBar.getContentChildAt(k);
			if (child instanceof LPFormLayout) {
				LPFormLayout mom = (LPFormLayout) child;
				int momLength = mom.getChildCount();
				for (int n = 0; n < momLength; n++) {
					View form_Mom = mom.getChildAt(n);
					if (form_Mom instanceof LPRowPanel) {
						if ("paymentProject".equals(viewKey)
								|| "bankType".equals(viewKey)) {
							if (flag == false) {
								flag = true;
							} else {
								form_Mom.setVisibility(View.GONE);
							}
						}
						LPRowPanel divine = (LPRowPanel) form_Mom;
						int divineLength = divine.getChildCount();
						for (int i = 0; i < divineLength; i++) {
							form_Mom = divine.getChildAt(i);
							if (form_Mom instanceof LPButton) {
								divine.setVisibility(View.VISIBLE);
							}
						}
					}
					if (form_Mom instanceof LPTable) {
						LPTable mom_table = (LPTable) form_Mom;
						int tableLength = mom_table.getChildCount();
						for (int m = 0; m < tableLength; m++) {
							form_Mom = mom_table.getChildAt(m);
							if (form_Mom instanceof TableCellLayout) {
								TableCellLayout re = (TableCellLayout) form_Mom;
								int TableRowLayoutChildCount = re
										.getChildCount();
								for (int x = 0; x < TableRowLayoutChildCount; x++) {
									form_Mom = re.getChildAt(x);
									if (form_Mom instanceof LPRowPanel) {
										LPRowPanel rowmp = (LPRowPanel) form_Mom;
										int RowPanelChildCount = rowmp
												.getChildCount();
										for (int y = 0; y < RowPanelChildCount; y++) {
											form_Mom = rowmp
													.getChildAt(y);
											if (form_Mom instanceof LPTextField) {
												LPTextField rowtf = (LPTextField) form_Mom;
												if (viewKey.equals("bieming")
														&& rowtf.fieldKind != null) {
													if (rowtf.fieldKind
															.equals("bieming1")) {
														((LPTextField) form_Mom)
																.setContentText(encryptKey);
														rowtf.mould();
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Tables inside a scroll view get the same bieming1 update as tables placed
					// directly in the form.
					if (form_Mom instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView scroll_mom_view = (LPLinearLayoutScrollView) form_Mom;
						int scroll_TableLenght = scroll_mom_view
								.getChildCount();
						for (int i = 0; i < scroll_TableLenght; i++) {
							View scroll_table = scroll_mom_view.getChildAt(i);
							if (scroll_table instanceof LPTable) {
								LPTable s_mom_table = (LPTable) scroll_table;
								int s_tableLength = s_mom_table.getChildCount();
								for (int m = 0; m < s_tableLength; m++) {
									View s_table = s_mom_table.getChildAt(m);
									if (s_table instanceof TableCellLayout) {
										TableCellLayout s_re = (TableCellLayout) s_table;
										int s_TableRowLayoutChildCount = s_re
												.getChildCount();
										for (int x = 0; x < s_TableRowLayoutChildCount; x++) {
											View s_rowmom = s_re.getChildAt(x);
											if (s_rowmom instanceof LPRowPanel) {
												LPRowPanel s_rowmp = (LPRowPanel) s_rowmom;
												int s_RowPanelChildCount = s_rowmp
														.getChildCount();
												for (int y = 0; y < s_RowPanelChildCount; y++) {
													View s_rowmpp = s_rowmp
															.getChildAt(y);
													if (s_rowmpp instanceof LPTextField) {
														LPTextField s_rowtf = (LPTextField) s_rowmpp;
														if (viewKey
																.equals("bieming")
																&& s_rowtf.fieldKind != null) {
															if (s_rowtf.fieldKind
																	.equals("bieming1")) {
																((LPTextField) s_rowmpp)
																		.setContentText(encryptKey);
																s_rowtf.mould();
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
		}
	}

}
