/*
 * Lays out and draws a grid of cells as an Android RelativeLayout, built from Cell objects added
 * in row-major order. mould() drives the work: it sets up the background shape, then computeLayout
 * takes the row and column counts from the last cell, measures each cell's children to size
 * columns and rows, positions the cell layouts with relative rules, sizes the table or wraps it in
 * a scroll view, and loads a scaled background image. onDraw paints the background, row styles,
 * the current-row highlight and the row separators beneath the cells. Rows can be reordered by
 * numeric keys through rowOrder, and later lookups map a display row back to its data row with
 * dataRow. Static helpers find the table or cell that encloses a view and the components of a row.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrivex.android.bank.color.BitmapCache;
import com.torrivex.android.bank.color.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class LPTable extends RelativeLayout implements LPPanel
{
    /**
     * Horizontal gap in pixels on each side of the row arrow. The static block sets it to 5, and
     * it counts in both the width fit and the total table width.
     */
    private static int arrowMargin = 0;
    /**
     * Arrow image shared by all tables. The first constructor that finds it null loads it, and its
     * width reserves room for the arrow when any row carries a value.
     */
    private static Bitmap arrowBitmap;
    /**
     * Widest the table may be unless the style gives a positive width. It is set once from the
     * screen width when the class loads.
     */
    private static final int maxTableWidth;
    /**
     * Horizontal padding inside each cell. layoutCells counts it twice in every column width.
     */
    static final int cellPadding;
    /**
     * Floor for each row's height in layoutCells, except for rows that copy the first row's height
     * in the 38-component case.
     */
    private static final int minRowHeight;
    static int tableMargin;
    static int counter;
    static int selectedIndex;
    /**
     * Display row last touched, or -1. findDateField, findSelect, markRowRead and the highlight
     * all work on it.
     */
    int currentRow;
    protected String tableClass;
    protected CssStyle cssStyle;
    String rowClass;
    String styleName;
    public boolean highlightDisabled;
    public boolean fitContent;
    String titleText;
    String subtitleText;
    /**
     * Per-cell flags, read as Boolean by placement position in placeCells. A true entry gives that
     * cell the arrow background.
     */
    public ArrayList rowSelected;
    private int rowCount;
    private int columnCount;
    private int[] columnWidths;
    private int[] rowHeights;
    /**
     * Row heights as first measured, kept so that a sort can move each height with its row.
     */
    private int[] originalRowHeights;
    /**
     * Null until a sort. Afterwards it maps each display position to the original index of the
     * cell shown there, in blocks of columnCount entries per row.
     */
    private int[] rowOrder;
    private Paint paint;
    int tableWidth;
    int tableHeight;
    /**
     * 0 until sorted, 1 after sortByFloat and 2 after sortByLong. A repeat call with the mode
     * already in place returns at once.
     */
    private int sortMode;
    /**
     * Set only when setupTableSize wraps this table for scrolling. getLPView then hands out the
     * wrapper instead of the table.
     */
    LPLinearLayoutScrollView scrollView;
    /**
     * Cells in the order they were added. computeLayout reads the row and column counts from the
     * last one, so the last cell must sit at the bottom right.
     */
    Vector cells;
    /**
     * Optional style per display row, painted by drawRowBackgrounds in the order the styles were
     * added.
     */
    private ArrayList rowStyles;
    /**
     * One value per data row. A non-null value marks a row as tappable, widens the table for the
     * arrow, and is what markRowRead returns.
     */
    ArrayList rowValues;
    /**
     * Keys parallel to rowValues. markRowRead stores its marker under them.
     */
    ArrayList rowIds;
    /**
     * Shape filled with the color given to setBackgroundColor. onDraw draws it first.
     */
    private ShapeDrawable backgroundDrawable;
    /**
     * Background image scaled to the table size in loadBackground. onDraw draws it and
     * releaseResource recycles it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Non-zero only for one image name. In that case drawBackground sets it as the view background
     * once instead of painting backgroundBitmap.
     */
    private int backgroundResId;
    String noteType;
    /**
     * Sort keys, one per original row, read by index in sortByLong.
     */
    Vector longSortKeys;
    /**
     * Sort keys, one per original row, read by index in sortByFloat.
     */
    Vector floatSortKeys;
    /**
     * Turns on the current-row highlight in onDraw.
     */
    boolean highlightRow;
    /**
     * Color string for the row separators. When it is null, no separators are drawn.
     */
    public String borderColor;
    LPFormLayout form;
    /**
     * Width that setupTableSize gives to the layout params.
     */
    int resolvedWidth;
    /**
     * True until drawBackground has applied backgroundResId once.
     */
    private boolean pendingBackground;
    int flags;
    private BitmapCache bitmapScaler;
    int cachedHeight;
    /**
     * Resource id of the chosen background image, passed with the bitmap to the cache when
     * scaling. It stays 0 for images that are not given an id.
     */
    int backgroundImageId;
    BaseView baseView;
    /**
     * When set, this listener receives table taps instead of the current page.
     */
    ViewPredicate clickListener;
    /**
     * Device brand read in the constructor. placeCells checks it to choose between two highlight
     * drawables.
     */
    private String brand;
    
    /**
     * Builds the shape for setBackgroundColor. All four corners get x and y radii of 5, which
     * takes eight values.
     */
    private static final ShapeDrawable createRoundedDrawable() {
        final float[] radii = new float[8];
        for (int i = 0; i < 8; ++i) {
            radii[i] = 5.0f;
        }
        return new ShapeDrawable(new RoundRectShape(radii, null, null));
    }
    
    /**
     * The context must be a BaseView, since it is cast at once. The counts start at -1, so lookups
     * find no rows before computeLayout runs.
     */
    public LPTable(final Context context) {
        super(context);
        this.backgroundImageId = 0;
        this.rowCount = -1;
        this.columnCount = -1;
        this.columnWidths = null;
        this.rowHeights = null;
        this.originalRowHeights = null;
        this.rowOrder = null;
        this.cells = new Vector();
        this.paint = new Paint();
        this.flags = 0;
        this.highlightDisabled = false;
        this.fitContent = true;
        this.brand = Build.BRAND;
        this.pendingBackground = true;
        this.baseView = (BaseView)this.getContext();
        if (this.longSortKeys == null) {
            this.longSortKeys = new Vector();
        }
        if (this.floatSortKeys == null) {
            this.floatSortKeys = new Vector();
        }
        this.rowValues = new ArrayList();
        this.rowIds = new ArrayList();
        this.rowSelected = new ArrayList();
        this.setPadding(0, 0, 0, 0);
        // The arrow bitmap is static, so it is loaded from resources once and shared by later
        // tables.
        if (LPTable.arrowBitmap == null) {
            LPTable.arrowBitmap = BitmapUtil.loadBitmap(context.getResources(), R.drawable.arr);
        }
    }
    
    /**
     * Returns the first date field in the table's current row whose targetName equals the name. It
     * returns null for a null table, an empty name, a row out of range, or no match.
     */
    protected static LPDateField findDateField(final LPTable lpTable, final String s) {
        LPDateField lpDateField = null;
        if (lpTable == null) {
            return lpDateField;
        }
        if (s == null || s.equals("")) {
            return lpDateField;
        }
        final ArrayList rowComponents = getRowComponents(lpTable, lpTable.currentRow);
        if (rowComponents == null) {
            return lpDateField;
        }
        for (int i = 0; i < rowComponents.size(); ++i) {
            final Component component = (Component)rowComponents.get(i);
            if (component instanceof LPDateField) {
                lpDateField = (LPDateField)component;
                if (lpDateField.targetName.equals(s)) {
                    return lpDateField;
                }
            }
        }
        lpDateField = null;
        return lpDateField;
    }
    
    /**
     * Same search as findDateField, but for select fields matched by viewKey or id.
     */
    protected static LPSelect findSelect(final LPTable lpTable, final String s) {
        LPSelect lpSelect = null;
        if (lpTable == null) {
            return lpSelect;
        }
        if (s == null || s.equals("")) {
            return lpSelect;
        }
        final ArrayList rowComponents = getRowComponents(lpTable, lpTable.currentRow);
        if (rowComponents == null) {
            return lpSelect;
        }
        for (int i = 0; i < rowComponents.size(); ++i) {
            final Component component = (Component)rowComponents.get(i);
            if (component instanceof LPSelect) {
                lpSelect = (LPSelect)component;
                if (lpSelect.viewKey.equals(s) || lpSelect.id.equals(s)) {
                    return lpSelect;
                }
            }
        }
        lpSelect = null;
        return lpSelect;
    }
    
    // Builds a cell of labels from text split on '|' into lines and on ',' into parts,
    // copying the styles of the template cell's labels in order.
    public static LPTable.Cell createCell(final String text, final LPTable.Cell template, final BaseView view, final int row, final int column) {
        LPTable.Cell newCell = null;
        if (text != null && !text.equals("") && template != null) {
            final String[] lines = AppUtils.splitByDelimiter(text, "|");
            if (lines != null) {
                newCell = new LPTable.Cell();
                newCell.row = row;
                newCell.column = column;
                newCell.setCssStyle(template.cssStyle);
                // index walks the new cell's components with wraps included, so it stays aligned
                // with the template's components. For "A,B|C" the labels A, B and C get indexes 0,
                // 1 and 3, and the wraps get 2 and 4. template.getView returns null at the wrap
                // indexes, so no style is copied there.
                int index = 0;
                for (int i = 0; i < lines.length; ++i) {
                    if (lines[i] != null) {
                        if (lines[i].indexOf(',') > -1) {
                            final String[] parts = AppUtils.splitByDelimiter(lines[i], ",");
                            // A line whose split yields null gets no labels and no wrap.
                            if (parts == null) {
                                continue;
                            }
                            for (int j = 0; j < parts.length; ++j) {
                                if (parts[j] != null) {
                                    final LPLabel label = new LPLabel(view, parts[j], false);
                                    final LPLabel templateLabel = (LPLabel)template.getView(index);
                                    if (templateLabel != null) {
                                        label.setCssStyle(templateLabel.cssStyle);
                                        label.styleName = templateLabel.styleName;
                                    }
                                    newCell.addComponent(label);
                                    ++index;
                                }
                            }
                        }
                        else {
                            final LPLabel label = new LPLabel(view, lines[i], false);
                            final LPLabel templateLabel = (LPLabel)template.getView(index);
                            if (templateLabel != null) {
                                label.setCssStyle(templateLabel.cssStyle);
                                label.styleName = templateLabel.styleName;
                            }
                            newCell.addComponent(label);
                            ++index;
                        }
                        // Each line ends with a wrap, so the next line's labels start below it.
                        newCell.addComponent(new LPWrap());
                        ++index;
                    }
                }
            }
        }
        return newCell;
    }
    
    /**
     * Shrinks every row by the same ratio: from 400 to 300 the ratio is 0.75, and an 80-pixel row
     * becomes 60. The cast to int truncates, so the rows can sum to slightly less than newHeight.
     * The only caller passes an oldHeight larger than newHeight.
     */
    private void scaleRowHeights(final int oldHeight, final int newHeight) {
        final float scale = (float)(newHeight + 0) / (oldHeight + 0);
        for (int length = this.rowHeights.length, i = 0; i < length; ++i) {
            this.rowHeights[i] = (int)(this.rowHeights[i] * scale);
        }
    }
    
    /**
     * Handles the tap only when highlighting is on or the view is clickable. markRowRead needs
     * currentRow to point at a row present in rowIds and rowValues, otherwise its list lookup
     * throws.
     */
    final void onTableClick() {
        if (!this.highlightDisabled || this.isClickable()) {
            final BaseView baseView = (BaseView)this.getContext();
            final String markRowRead = markRowRead(this);
            // A row value holding this step01 transfer code sets a global started flag before the
            // tap is dispatched.
            if (markRowRead != null && markRowRead.contains("transto?tranCode=step01")) {
                AppUtils.isStarted = true;
            }
            // A listener set on the table takes precedence over the page's handler.
            if (this.clickListener != null) {
                this.clickListener.onViewAction(this, baseView);
            }
            else if (this.baseView != null && this.baseView.currentPage != null) {
                this.baseView.currentPage.onViewAction(this, baseView);
            }
        }
    }
    
    /**
     * Paints the color shape and then the background image, both under the cells.
     */
    private void drawBackground(final Canvas canvas) {
        if (this.backgroundDrawable != null) {
            int tableWidth = this.tableWidth;
            int tableHeight = this.tableHeight;
            ViewGroup.LayoutParams layoutParams;
            // When the table is wrapped for scrolling, the wrapper's layout size is used, so the
            // shape covers at least the visible box as well as the content.
            if (this.scrollView != null) {
                layoutParams = this.scrollView.getLayoutParams();
            }
            else {
                layoutParams = this.getLayoutParams();
            }
            if (layoutParams != null) {
                tableWidth = Math.max(tableWidth, layoutParams.width);
                tableHeight = Math.max(tableHeight, layoutParams.height);
            }
            this.backgroundDrawable.setBounds(0, 0, tableWidth, tableHeight);
            this.backgroundDrawable.draw(canvas);
        }
        // For backgroundResId, the view background is set on the first draw and pendingBackground
        // is cleared, so this branch does not run again and the bitmap is not drawn. Otherwise the
        // bitmap is drawn on every frame.
        if (this.pendingBackground) {
            if (this.backgroundResId == 0) {
                if (this.backgroundBitmap != null) {
                    canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, this.paint);
                }
            }
            else {
                this.pendingBackground = false;
                this.setBackgroundResource(this.backgroundResId);
            }
        }
    }
    
    /**
     * Fills each row band from rowStyles, top to bottom. A color wins over an image, and top
     * advances by the row's height in every branch so later rows stay aligned. rowStyles must not
     * hold more entries than rowHeights.
     */
    private void drawRowBackgrounds(final Canvas canvas) {
        int top = 0;
        int size;
        if (this.rowStyles != null) {
            size = this.rowStyles.size();
        }
        else {
            size = 0;
        }
        for (int i = 0; i < size; ++i) {
            final CssStyle cssStyle = (CssStyle)this.rowStyles.get(i);
            if (cssStyle != null && cssStyle.backgroundColor != 0) {
                this.paint.setColor(cssStyle.backgroundColor);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0.0f, (float)top, (float)(this.tableWidth + 0), (float)(top + this.rowHeights[i]), this.paint);
                top = top + this.rowHeights[i];
            }
            else if (cssStyle != null && cssStyle.backgroundImage != null && !cssStyle.backgroundImage.equals("")) {
                // A row with an image gets it stretched across the full table width and the row's
                // height.
                final Bitmap styleBitmap = this.loadStyleBitmap(cssStyle);
                if (styleBitmap != null) {
                    canvas.drawBitmap(styleBitmap, null, new Rect(0, top, this.tableWidth + 0, top + this.rowHeights[i]), null);
                }
                top = top + this.rowHeights[i];
            }
            else {
                top = top + this.rowHeights[i];
            }
        }
    }
    
    /**
     * Maps a "local:" image name to a drawable by dropping the six-character prefix, trimming, and
     * cutting the last four characters, so "local: row_bg.png" becomes "row_bg". getIdentifier
     * returns 0 when no drawable has that name, and then null is returned.
     */
    private Bitmap loadStyleBitmap(final CssStyle cssStyle) {
        Bitmap bitmap = null;
        if (cssStyle != null && cssStyle.backgroundImage.startsWith("local:")) {
            final String trim = cssStyle.backgroundImage.substring(6, cssStyle.backgroundImage.length()).trim();
            final String substring = trim.substring(0, trim.length() - 4);
            final int identifier = this.getResources().getIdentifier(substring, "drawable", this.getContext().getPackageName());
            if (identifier != 0) {
                bitmap = ((BitmapDrawable)this.getResources().getDrawable(identifier)).getBitmap();
            }
        }
        return bitmap;
    }
    
    /**
     * Finds the top edge by summing the heights of the rows above currentRow, then fills that
     * row's band, but only when its data row has a value. With currentRow at -1, dataRow returns
     * -1 and the list lookup throws; the catch turns that into no highlight.
     */
    private void highlightCurrentRow(final Canvas canvas) {
        try {
            if (this.rowValues.get(this.dataRow(this.currentRow)) != null) {
                int top = 0;
                for (int i = 0; i < this.currentRow; ++i) {
                    top = top + this.rowHeights[i];
                }
                this.paint.setColor(791110369);
                canvas.drawRect(0.0f, (float)top, (float)(this.tableWidth + 0), (float)(top + this.rowHeights[this.currentRow]), this.paint);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Draws a line at each boundary between rows, which makes rowCount - 1 lines, inset five
     * pixels from each side. parseColor throws on a malformed color string.
     */
    private void drawRowLines(final Canvas canvas) {
        if (this.borderColor != null) {
            this.paint.setColor(Color.parseColor(this.borderColor));
            int y = 0;
            for (int i = 1; i < this.rowCount; ++i) {
                y += this.rowHeights[i - 1];
                canvas.drawLine(5.0f, (float)y, (float)(this.tableWidth + 0 - 5), (float)y, this.paint);
            }
        }
    }
    
    /**
     * Cells must be added in row-major order: the last cell's row plus its span gives the row
     * count, and its column plus its span gives the column count. The steps depend on each other:
     * measuring fills the arrays, placing needs the sizes, sizing needs the totals, and the
     * background is scaled to the final size. With no cells, elementAt(-1) throws and the
     * exception is only logged.
     */
    private void computeLayout() {
        try {
            final LPTable.Cell cell = (LPTable.Cell)this.cells.elementAt(this.cells.size() - 1);
            this.rowCount = cell.row + cell.rowSpan;
            this.columnCount = cell.column + cell.colSpan;
            this.columnWidths = new int[this.columnCount];
            this.rowHeights = new int[this.rowCount];
            this.originalRowHeights = new int[this.rowCount];
            this.layoutCells();
            this.placeCells();
            this.setupTableSize();
            this.loadBackground();
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
    
    /**
     * Measures each cell: its children are added and moulded, their heights summed and the widest
     * one kept. A column's width is its widest cell plus padding on both sides. A row's height is
     * its tallest cell plus 20, which matches the 10-pixel top and bottom padding set in
     * initLayout, and never falls below minRowHeight. Only a cell's first column and first row
     * grow, whatever its span.
     */
    private void layoutCells() {
        final Iterator iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            final LPTable.Cell cell = (LPTable.Cell)iterator.next();
            if (cell != null) {
                cell.initLayout(this);
                BaseView.fillGroup(this.baseView, cell.layout, cell.components);
                int maxWidth = 0;
                int totalHeight = 0;
                for (int i = 0; i < cell.layout.getChildCount(); ++i) {
                    final View child = cell.layout.getChildAt(i);
                    if (child != null) {
                        // A child whose mould fails is logged and still measured with whatever
                        // layout params it has.
                        try {
                            ((Component)child).mould();
                        }
                        catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                        final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        if (layoutParams != null) {
                            totalHeight += layoutParams.height;
                            // An HTML text child gets four extra pixels of height.
                            if (child instanceof LPHtmlText) {
                                totalHeight += 4;
                            }
                            maxWidth = Math.max(maxWidth, layoutParams.width);
                        }
                    }
                }
                // A row of 38 components from a date field to a select keeps the first row's height
                if (cell.components.size() == 38 && cell.components.get(0) instanceof LPDateField && cell.components.get(37) instanceof LPSelect) {
                    this.columnWidths[cell.column] = Math.max(LPTable.cellPadding * 2 + maxWidth, this.columnWidths[cell.column]);
                    this.rowHeights[cell.row] = this.rowHeights[0];
                    this.originalRowHeights[cell.row] = this.rowHeights[cell.row];
                }
                else {
                    this.columnWidths[cell.column] = Math.max(LPTable.cellPadding * 2 + maxWidth, this.columnWidths[cell.column]);
                    // Children of 30 and 40 pixels give 70 + 20 = 90. If minRowHeight is lower
                    // than that, the row is 90 unless another cell in it is taller.
                    this.rowHeights[cell.row] = Math.max(totalHeight + 20, this.rowHeights[cell.row]);
                    this.rowHeights[cell.row] = Math.max(LPTable.minRowHeight, this.rowHeights[cell.row]);
                    this.originalRowHeights[cell.row] = this.rowHeights[cell.row];
                }
            }
        }
        // Order matters here: the width fit needs the column widths complete, and both totals read
        // the final arrays.
        this.fitColumnsToScreen();
        this.computeTableWidth();
        this.computeTableHeight();
        this.wrapRowPanels();
    }
    
    /**
     * Switches every row panel child of a cell to a width of WRAP_CONTENT (-2). This runs after
     * measuring, so it leaves the column widths already computed unchanged.
     */
    private void wrapRowPanels() {
        if (this.cells != null) {
            for (int size = this.cells.size(), i = 0; i < size; ++i) {
                final TableCellLayout layout = ((LPTable.Cell)this.cells.elementAt(i)).layout;
                if (layout != null) {
                    for (int childCount = layout.getChildCount(), j = 0; j < childCount; ++j) {
                        final View child = layout.getChildAt(j);
                        if (child != null && child instanceof LPRowPanel) {
                            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = -2;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Widens the last column so the columns fill the available width, which is the style width or
     * maxTableWidth, minus the arrow area when any row has a value. With a 700-pixel limit, a
     * 30-pixel arrow and a margin of 5, the available width is 700 - 40 = 660. Columns summing to
     * 600 then make the last column 60 wider. Columns that are already wider are left as they are.
     */
    private void fitColumnsToScreen() {
        boolean hasArrow = false;
        for (final Object value : this.rowValues) {
            if (value != null) {
                hasArrow = true;
            }
        }
        int sum = 0;
        final int[] columnWidths = this.columnWidths;
        for (int length = columnWidths.length, i = 0; i < length; ++i) {
            sum += columnWidths[i];
        }
        int arrowWidth = 0;
        if (hasArrow) {
            arrowWidth = LPTable.arrowMargin * 2 + LPTable.arrowBitmap.getWidth();
        }
        int maxTableWidth = LPTable.maxTableWidth;
        if (this.cssStyle != null && this.cssStyle.width > 0) {
            maxTableWidth = this.cssStyle.width;
        }
        final int availableWidth = maxTableWidth - arrowWidth;
        AppUtils.logDebug(" \u8ba1\u7b97\u6837\u5f0f\u540e\u8868\u683c\u7684\u603b\u5bbd\u5ea6\uff1a" + sum + "       \u901a\u8fc7\u5c4f\u5e55\u8ba1\u7b97\u7684\u8868\u683c\u5bbd\u5ea6\uff1a" + maxTableWidth);
        if (sum < availableWidth) {
            this.columnWidths[this.columnCount - 1] += availableWidth - sum;
        }
    }
    
    /**
     * Sums the column widths and adds the arrow area when any row has a value. After the fit
     * above, the total equals the width limit (660 + 40 = 700 in that example) unless the columns
     * were already wider.
     */
    private void computeTableWidth() {
        this.tableWidth = 0;
        for (int i = 0; i < this.columnCount; ++i) {
            this.tableWidth += this.columnWidths[i];
        }
        boolean hasArrow = false;
        for (final Object value : this.rowValues) {
            if (value != null) {
                hasArrow = true;
            }
        }
        if (hasArrow) {
            this.tableWidth += LPTable.arrowBitmap.getWidth() + LPTable.arrowMargin * 2;
        }
        AppUtils.logDebug("###############################table width===+" + this.tableWidth);
    }
    
    /**
     * Sum of all row heights. setupTableSize may later shrink it to the style height.
     */
    private void computeTableHeight() {
        this.tableHeight = 0;
        for (int i = 0; i < this.rowCount; ++i) {
            this.tableHeight += this.rowHeights[i];
        }
        this.tableHeight += 0;
    }
    
    /**
     * Sizes each cell layout from the widths and heights that its spans cover, and chains it to
     * its neighbours by id. When the table is sorted, cells are visited through rowOrder, so the
     * i-th placed cell fills the i-th display position. Backgrounds follow: style-specific
     * drawables first, then the arrow background on rows with a value and on selected cells.
     */
    private void placeCells() {
        final int size = this.cells.size();
        String rowValue = null;
        int rowValueCount;
        if (this.rowValues == null) {
            rowValueCount = 0;
        }
        else {
            rowValueCount = this.rowValues.size();
        }
        int selectedCount;
        if (this.rowSelected == null) {
            selectedCount = 0;
        }
        else {
            selectedCount = this.rowSelected.size();
        }
        // Two cells per row value: only every second cell takes a row value
        final boolean pairedRows = rowValueCount * 2 == size;
        for (int i = 0; i < size; ++i) {
            int index;
            if (this.rowOrder != null) {
                index = this.rowOrder[i];
            }
            else {
                index = i;
            }
            final LPTable.Cell cell = (LPTable.Cell)this.cells.elementAt(index);
            if (cell != null) {
                cell.contentWidth = 0;
                cell.contentHeight = 0;
                for (int j = cell.column; j < cell.column + cell.colSpan; ++j) {
                    cell.contentWidth += this.columnWidths[j];
                }
                for (int k = cell.row; k < cell.row + cell.rowSpan; ++k) {
                    cell.contentHeight += this.rowHeights[k];
                }
                // Ids are 1-based and run in row-major order. With three columns, the cell at row
                // 1, column 2 gets 1*3 + 2 + 1 = 6; the cell above it has id 3 and the one to its
                // left has id 5.
                final int id = cell.row * this.columnCount + cell.column + 1;
                cell.layout.setId(id);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cell.contentWidth, cell.contentHeight);
                // For this table class and row class, cells without this style span the full table
                // width.
                if ("table2".equals(this.tableClass) && !"dzh2".equals(cell.styleName) && "tr_gray".equals(this.rowClass)) {
                    layoutParams = new RelativeLayout.LayoutParams(this.tableWidth, cell.contentHeight);
                }
                // These are RelativeLayout rule constants: 10 aligns to the parent's top, 9 to its
                // left, 3 places the view below the anchor, 5 aligns left edges, and 1 places it
                // to the right.
                if (cell.row == 0) {
                    layoutParams.addRule(10);
                }
                if (cell.column == 0) {
                    layoutParams.addRule(9);
                }
                final int aboveId = cell.layout.getId() - this.columnCount;
                if (aboveId > -1) {
                    layoutParams.addRule(3, aboveId);
                    layoutParams.addRule(5, aboveId);
                }
                final int leftId = cell.layout.getId() - 1;
                if (leftId > -1) {
                    layoutParams.addRule(1, leftId);
                }
                cell.layout.setLayoutParams(layoutParams);
                if (cell.styleName != null && "tr_orange".equals(cell.styleName)) {
                    cell.layout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tr_orange));
                }
                if (cell.styleName != null && "remind".equals(cell.styleName)) {
                    cell.layout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.remind_td));
                }
                else if (i == 0 && this.tableClass != null && this.tableClass.equals("table2") && "tr_gray".equals(this.rowClass)) {
                    cell.layout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tableup));
                }
                // rowValue is not reset between cells, so a cell that takes no new value keeps the
                // last one assigned.
                if (this.rowValues != null) {
                    if (pairedRows) {
                        // With three values and six cells, cells 1, 3 and 5 take values 0, 1 and
                        // 2.
                        if (i % 2 == 1 && i / 2 < rowValueCount) {
                            rowValue = (String)this.rowValues.get(i / 2);
                        }
                    }
                    else if (i < rowValueCount) {
                        rowValue = (String)this.rowValues.get(i);
                    }
                    // The arrow background is skipped when highlighting is off. One image variant
                    // applies when the table's background image is a default one, with a separate
                    // drawable for one device brand.
                    if (rowValue != null && !this.highlightDisabled) {
                        if (this.cssStyle != null && this.cssStyle.backgroundImage != null && this.cssStyle.backgroundImage.contains("appDefault")) {
                            if (this.brand != null && this.brand.toLowerCase(Locale.getDefault()).contains("meizu")) {
                                cell.layout.setBackgroundResource(R.drawable.arr_bgyellow_meizu);
                            }
                            else {
                                cell.layout.setBackgroundResource(R.drawable.arr_bgyellow);
                            }
                        }
                        else {
                            cell.layout.setBackgroundResource(R.drawable.arr_bg);
                        }
                    }
                }
                // rowSelected is indexed by placement position, not by row.
                if (this.rowSelected != null && i < selectedCount && (Boolean)this.rowSelected.get(i)) {
                    if (this.cssStyle != null && this.cssStyle.backgroundImage != null && this.cssStyle.backgroundImage.contains("appDefault")) {
                        if (this.brand != null && this.brand.toLowerCase(Locale.getDefault()).contains("meizu")) {
                            cell.layout.setBackgroundResource(R.drawable.arr_bgyellow_meizu);
                        }
                        else {
                            cell.layout.setBackgroundResource(R.drawable.arr_bgyellow);
                        }
                    }
                    else {
                        cell.layout.setBackgroundResource(R.drawable.arr_bg);
                    }
                }
                // Cells are added to this view as they are placed. rebuildLayout removes them
                // first when the order changes.
                this.addView(cell.layout);
            }
        }
    }
    
    /**
     * Picks the outer size: the style's width and height when positive, otherwise maxTableWidth
     * and the content height. If the outer height is below the content height with more than one
     * row, or the content is wider than the outer width, the table goes into a scroll view sized
     * to the outer box and keeps its content size. Otherwise the rows are scaled down to fit a
     * smaller height.
     */
    private void setupTableSize() {
        int tableHeight = this.tableHeight;
        int width;
        if (this.cssStyle != null && this.cssStyle.width > 0) {
            width = this.cssStyle.width;
            AppUtils.logDebug("lptable     \u6837\u5f0f\u7684\u5bbd\u5ea6\uff1a" + width);
        }
        else {
            width = LPTable.maxTableWidth;
            AppUtils.logDebug("lptable     \u6700\u5927\u7684\u5bbd\u5ea6\uff1a" + width);
        }
        if (this.cssStyle != null && this.cssStyle.height > 0) {
            tableHeight = this.cssStyle.height;
        }
        this.resolvedWidth = width;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, tableHeight);
        if (this.noteType != null && this.noteType.equals("welcom_note")) {
            layoutParams.leftMargin = AppUtils.scaleWidth(5);
        }
        // A style whose top is Integer.MIN_VALUE gets tableMargin above the table; any other style
        // gets it below.
        if (this.cssStyle != null) {
            if (this.cssStyle.top == Integer.MIN_VALUE) {
                layoutParams.topMargin = LPTable.tableMargin;
            }
            else {
                layoutParams.bottomMargin = LPTable.tableMargin;
            }
        }
        if ((tableHeight < this.tableHeight && this.rowCount > 1) || this.tableWidth > width) {
            // The wrapper is made once; later calls keep the existing one.
            if (this.scrollView == null) {
                this.scrollView = new LPLinearLayoutScrollView(this.baseView, this.tableHeight);
                this.scrollView.setShape(this.backgroundDrawable);
                this.scrollView.setBackgroundImg(this.backgroundBitmap);
                this.scrollView.setLayoutParams(layoutParams);
                this.scrollView.lpWidth = layoutParams.width;
                this.scrollView.lpHeight = layoutParams.height;
                this.scrollView.setBackgroundColor(0);
                LinearLayout.LayoutParams ownParams = (LinearLayout.LayoutParams)this.getLayoutParams();
                if (ownParams == null) {
                    ownParams = new LinearLayout.LayoutParams(this.tableWidth, this.tableHeight);
                }
                ownParams.width = this.tableWidth;
                ownParams.height = this.tableHeight;
                this.setLayoutParams(ownParams);
                this.scrollView.addView(this);
            }
        }
        else {
            // For example, content 400 pixels high with a style height of 300 and a single row:
            // the rows scale by 0.75 and tableHeight becomes 300.
            if (tableHeight < this.tableHeight) {
                this.scaleRowHeights(this.tableHeight, tableHeight);
                this.tableHeight = tableHeight;
            }
            this.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Only "local:" names that match one of the listed files load an image; any other name leaves
     * the background unchanged. BitmapCache scales the bitmap to the style size, or to the content
     * size when the style gives none. The unscaled bitmap is recycled once the scaled one is
     * stored.
     */
    private void loadBackground() {
        Bitmap bitmap = null;
        final CssStyle cssStyle = this.cssStyle;
        if (cssStyle != null && cssStyle.backgroundImage != null && cssStyle.backgroundImage.startsWith("local:")) {
            final String substring = cssStyle.backgroundImage.substring("local:".length());
            if (substring.equals("tablebg.png")) {
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.tablebg);
            }
            else if (substring.endsWith("appDefault01.png")) {
                this.backgroundImageId = R.drawable.appdefault01;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault01);
            }
            else if (substring.endsWith("appDefault02.png")) {
                this.backgroundImageId = R.drawable.appdefault02;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault02);
            }
            else if (substring.endsWith("appDefault03.png")) {
                this.backgroundImageId = R.drawable.appdefault03;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault03);
            }
            else if (substring.endsWith("appDefault04.png")) {
                this.backgroundImageId = R.drawable.appdefault04;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault04);
            }
            else if (substring.endsWith("appDefault05.png")) {
                this.backgroundImageId = R.drawable.appdefault05;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault05);
            }
            else if (substring.endsWith("appDefault06.png")) {
                this.backgroundImageId = R.drawable.appdefault06;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.appdefault06);
            }
            else if (substring.endsWith("remind.png")) {
                this.backgroundResId = R.drawable.remind;
                bitmap = BitmapUtil.loadBitmap(this.baseView.getResources(), R.drawable.remind);
            }
        }
        if (bitmap != null) {
            int width = this.tableWidth;
            if (this.cssStyle != null && this.cssStyle.width > 0) {
                width = this.cssStyle.width;
            }
            int height = this.tableHeight;
            if (this.cssStyle != null && this.cssStyle.height > 0) {
                height = this.cssStyle.height;
            }
            this.bitmapScaler = BitmapCache.getInstance(this.baseView.getResources());
            // The cache takes the height before the width.
            this.backgroundBitmap = this.bitmapScaler.getScaledBitmap(this.backgroundImageId, bitmap, height, width);
            // A wrapper made earlier in setupTableSize received the old bitmap, so it is handed
            // the new one.
            if (this.scrollView != null) {
                this.scrollView.setBackgroundImg(this.backgroundBitmap);
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
    
    /**
     * Repositions the cells after a sort: the cell layouts are removed and placed again using the
     * new rowOrder and row heights. Errors are logged, and the table may be left partly filled.
     */
    private void rebuildLayout() {
        try {
            this.removeAllViews();
            this.placeCells();
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
        }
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
        return this.form;
    }
    
    @Override
    public int getLPHeight() {
        return this.tableHeight;
    }
    
    /**
     * When the table is wrapped, callers add the scroll view, which already holds this table.
     */
    @Override
    public View getLPView() {
        if (this.scrollView != null) {
            return this.scrollView;
        }
        return this;
    }
    
    @Override
    public int getLPWidth() {
        return this.tableWidth;
    }
    
    @Override
    public boolean isInTable() {
        return false;
    }
    
    @Override
    public void loadAllChildren() {
    }
    
    /**
     * Applies the style and runs the full layout. The color calls reach the override below, which
     * stores a shape for onDraw rather than a view background, and "touming" replaces that color.
     * After computeLayout, super.setBackgroundColor(0) gives the view a transparent background.
     * The two style names after it then set a drawable background instead.
     */
    @Override
    public void mould() {
        final CssStyle cssStyle = this.cssStyle;
        if (cssStyle != null && cssStyle.backgroundColor != 0) {
            this.setBackgroundColor(cssStyle.backgroundColor);
        }
        if (this.styleName != null && this.styleName.equals("touming")) {
            this.setBackgroundColor(this.getResources().getColor(R.color.touming_color));
        }
        if (cssStyle != null && cssStyle.borderWidth > 0) {
            this.fitContent = true;
        }
        BaseView.clearViewTree(this, null);
        this.computeLayout();
        super.setBackgroundColor(0);
        if ("suibian".equals(this.styleName) && Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu")) {
            this.setBackgroundResource(R.drawable.balnk);
        }
        if ("dbfk".equals(this.styleName)) {
            this.setBackgroundResource(R.drawable.submenu_item_bg);
        }
    }
    
    /**
     * Draw order is background, row bands, highlight, framework drawing, then separators. A
     * ViewGroup draws its children after onDraw, so all of this sits under the cell layouts.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        this.drawBackground(canvas);
        this.drawRowBackgrounds(canvas);
        // The highlight is skipped when the first row value is an account query step link;
        // otherwise it also needs highlightRow to be set.
        if ((this.rowValues == null || this.rowValues.size() <= 0 || this.rowValues.get(0) == null || !((String)this.rowValues.get(0)).contains("form/accountQuery?tranCode=step")) && this.highlightRow) {
            this.highlightCurrentRow(canvas);
        }
        super.onDraw(canvas);
        this.drawRowLines(canvas);
    }
    
    /**
     * Recycles the scaled background and drops the style reference before the shared view
     * resources are released.
     */
    @Override
    public void releaseResource(final View view) {
        this.cssStyle = null;
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
        }
        this.backgroundBitmap = null;
        AppUtils.releaseViewResources(view);
    }
    
    /**
     * Does not call super: the color goes into backgroundDrawable, which drawBackground paints. A
     * style wider than maxTableWidth gets a plain rectangle; any other gets a rounded one.
     */
    @Override
    public void setBackgroundColor(final int color) {
        this.backgroundDrawable = null;
        if (this.cssStyle != null && this.cssStyle.width > LPTable.maxTableWidth) {
            this.backgroundDrawable = new ShapeDrawable(new RectShape());
        }
        else {
            this.backgroundDrawable = createRoundedDrawable();
        }
        this.backgroundDrawable.getPaint().setColor(color);
    }
    
    public void setContentText(final String s) {
    }
    
    @Override
    public void setCssStyle(final CssStyle cssStyle) {
        this.cssStyle = cssStyle;
    }
    
    @Override
    public void setEncrypt(final String s) {
    }
    
    public void setForm(final LPFormLayout form) {
        this.form = form;
    }
    
    @Override
    public void setInTable(final boolean b) {
    }
    
    public void setLPHeidht(final int n) {
    }
    
    public void setLPWidth(final int n) {
    }
    
    /**
     * Sorts rows in ascending order by floatSortKeys, one key per original row; keys that fail to
     * parse count as 0. rowOrder starts as the identity, and a bubble sort swaps whole rows of
     * columnCount entries, so every row must hold exactly columnCount cells. With keys 3, 1, 2 and
     * two columns, rowOrder ends as 2, 3, 4, 5, 0, 1.
     */
    void sortByFloat() {
        if (this.rowCount < 2) {
            return;
        }
        if (this.sortMode == 1) {
            return;
        }
        final int size = this.cells.size();
        final float[] keys = new float[this.rowCount];
        // Every sort starts from the original order, so switching between float and long sorting
        // does not compound.
        if (this.rowOrder != null) {
            this.rowOrder = null;
        }
        this.rowOrder = new int[size];
        for (int i = 0; i < size; ++i) {
            this.rowOrder[i] = i;
        }
        for (int j = 0; j < this.rowCount; ++j) {
            try {
                keys[j] = Float.parseFloat(this.floatSortKeys.elementAt(j).toString());
            }
            catch (Exception ex) {
                keys[j] = 0.0f;
            }
        }
        int swaps;
        do {
            swaps = 0;
            // Only strictly greater keys swap, so equal keys keep their order.
            for (int k = 0; k < this.rowCount - 1; ++k) {
                if (keys[k] > keys[k + 1]) {
                    ++swaps;
                    // Swaps the two keys without a temporary variable.
                    keys[k] += keys[k + 1];
                    keys[k + 1] = keys[k] - keys[k + 1];
                    keys[k] -= keys[k + 1];
                    // Swap the cells of rows k and k + 1 without a temporary
                    for (int index = this.columnCount * k; index < (k + 1) * this.columnCount; ++index) {
                        this.rowOrder[index] = this.rowOrder[index] + this.rowOrder[this.columnCount + index];
                        this.rowOrder[this.columnCount + index] = this.rowOrder[index] - this.rowOrder[this.columnCount + index];
                        this.rowOrder[index] = this.rowOrder[index] - this.rowOrder[this.columnCount + index];
                    }
                }
            }
        } while (swaps > 0);
        this.sortMode = 1;
        // Each cell's row becomes its display row, which getRowComponents and setCurrentTouchRow
        // then report.
        for (int i = 0; i < size; ++i) {
            ((LPTable.Cell)this.cells.elementAt(this.rowOrder[i])).row = i / this.columnCount;
        }
        // Row heights move with their rows: in the example, display row 0 takes
        // originalRowHeights[2 / 2], which is originalRowHeights[1].
        for (int i = 0; i < this.rowCount; ++i) {
            this.rowHeights[i] = this.originalRowHeights[this.rowOrder[this.columnCount * i] / this.columnCount];
        }
        // The new order shows only after the cell layouts are removed and placed again.
        this.rebuildLayout();
        this.invalidate();
    }
    
    public void addCell(final LPTable.Cell cell) {
        if (this.cells == null) {
            this.cells = new Vector();
        }
        this.cells.add(cell);
    }
    
    /**
     * Styles line up with display rows in the order they are added.
     */
    public void addRowStyle(final CssStyle cssStyle) {
        if (this.rowStyles == null) {
            this.rowStyles = new ArrayList();
        }
        this.rowStyles.add(cssStyle);
    }
    
    /**
     * Same as sortByFloat, but with long keys from longSortKeys and sortMode 2. Keys that fail to
     * parse are logged and count as 0.
     */
    void sortByLong() {
        if (this.rowCount < 2) {
            return;
        }
        if (this.sortMode == 2) {
            return;
        }
        final int size = this.cells.size();
        final long[] keys = new long[this.rowCount];
        if (this.rowOrder != null) {
            this.rowOrder = null;
        }
        this.rowOrder = new int[size];
        for (int i = 0; i < size; ++i) {
            this.rowOrder[i] = i;
        }
        for (int j = 0; j < this.rowCount; ++j) {
            try {
                keys[j] = Long.parseLong(this.longSortKeys.elementAt(j).toString());
            }
            catch (Exception ex) {
                AppUtils.logException(ex);
                keys[j] = 0L;
            }
        }
        int swaps;
        do {
            swaps = 0;
            for (int k = 0; k < this.rowCount - 1; ++k) {
                if (keys[k] > keys[k + 1]) {
                    ++swaps;
                    keys[k] += keys[k + 1];
                    keys[k + 1] = keys[k] - keys[k + 1];
                    keys[k] -= keys[k + 1];
                    // Swap the cells of rows k and k + 1 without a temporary
                    for (int index = this.columnCount * k; index < (k + 1) * this.columnCount; ++index) {
                        this.rowOrder[index] = this.rowOrder[index] + this.rowOrder[this.columnCount + index];
                        this.rowOrder[this.columnCount + index] = this.rowOrder[index] - this.rowOrder[this.columnCount + index];
                        this.rowOrder[index] = this.rowOrder[index] - this.rowOrder[this.columnCount + index];
                    }
                }
            }
        } while (swaps > 0);
        this.sortMode = 2;
        for (int i = 0; i < size; ++i) {
            ((LPTable.Cell)this.cells.elementAt(this.rowOrder[i])).row = i / this.columnCount;
        }
        for (int i = 0; i < this.rowCount; ++i) {
            this.rowHeights[i] = this.originalRowHeights[this.rowOrder[this.columnCount * i] / this.columnCount];
        }
        this.rebuildLayout();
        this.invalidate();
    }
    
    public void copyStyleName(final LPTable lpTable) {
        if (lpTable != null) {
            this.styleName = lpTable.styleName;
        }
    }
    
    /**
     * Flattens all cells' components in cell order. Any exception, such as an entry that is not a
     * Component, returns null instead of a partial list.
     */
    public ArrayList getAllViews() {
        ArrayList list;
        try {
            list = new ArrayList();
            final Iterator iterator = this.cells.iterator();
            while (iterator.hasNext()) {
                for (final Object component : ((LPTable.Cell)iterator.next()).components) {
                    list.add((Component)component);
                }
            }
        }
        catch (Exception ex) {
            list = null;
        }
        return list;
    }
    
    /**
     * Collects the non-wrap components of every cell whose row equals the given display row.
     * Returns null for a null table, for a row outside 0 to rowCount - 1 (including any row before
     * layout, while rowCount is -1), or for a row with no components.
     */
    protected static ArrayList getRowComponents(final LPTable lpTable, final int row) {
        ArrayList list = null;
        if (lpTable == null) {
            return list;
        }
        if (row < 0 || row > lpTable.rowCount - 1) {
            return list;
        }
        final ArrayList rowList = new ArrayList();
        for (int i = 0; i < lpTable.cells.size(); ++i) {
            final LPTable.Cell cell = (LPTable.Cell)lpTable.cells.elementAt(i);
            if (cell.row == row) {
                for (int j = 0; j < cell.getComponentCount(); ++j) {
                    final Component component = (Component)cell.getView(j);
                    if (component != null) {
                        rowList.add(component);
                    }
                }
            }
        }
        if (rowList.size() >= 1) {
            list = rowList;
        }
        return list;
    }
    
    /**
     * Finds the cell that holds the component and returns its row's components. Returns null when
     * the component is not inside a cell.
     */
    public static ArrayList getSiblingComponents(final LPTable lpTable, final Component component) {
        ArrayList list = null;
        final LPTable.Cell cell = findCell((View)component);
        if (cell == null) {
            return list;
        }
        list = getRowComponents(lpTable, cell.row);
        return list;
    }
    
    private void setCurrentTouchRow(final int currentRow) {
        this.currentRow = currentRow;
    }
    
    /**
     * -1 means no row, and the highlight and row lookups then find nothing.
     */
    void setCurrentTouchRow(final LPTable.Cell cell) {
        this.currentRow = -1;
        if (cell != null) {
            this.currentRow = cell.row;
        }
    }
    
    /**
     * Walks up the parents to the nearest TableCellLayout and returns its cell. Returns null when
     * there is none, and logs and returns null on any exception, such as a null view.
     */
    public static final LPTable.Cell findCell(final View view) {
        LPTable.Cell cell = null;
        try {
            final ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                if (parent instanceof TableCellLayout) {
                    cell = ((TableCellLayout)parent).targetCell;
                }
                else {
                    cell = findCell((View)parent);
                }
            }
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
            cell = null;
        }
        return cell;
    }
    
    /**
     * Walks up the parents to the nearest LPTable. Returns null when there is none, and logs and
     * returns null on any exception.
     */
    public static final LPTable findTable(final View view) {
        LPTable table = null;
        try {
            final ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                if (parent instanceof LPTable) {
                    table = (LPTable)parent;
                }
                else {
                    table = findTable((View)parent);
                }
            }
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
            table = null;
        }
        return table;
    }
    
    /**
     * The index in rowValues and rowIds of the row shown at the given display row: a sort moves
     * only the cells (rowOrder holds the original cell index at each display position).
     */
    int dataRow(final int row) {
        // With two columns and rowOrder 2, 3, 4, 5, 0, 1, display row 0 maps to 2 / 2, which is
        // data row 1. Before any sort, or for a negative row, the row is returned unchanged.
        return this.rowOrder != null && row >= 0 ? this.rowOrder[this.columnCount * row] / this.columnCount : row;
    }
    
    /**
     * Stores a read marker in the shared form values under the touched row's id, creating the map
     * if needed, and returns that row's value. currentRow must map to an index present in both
     * lists, otherwise get throws.
     */
    public static String markRowRead(final LPTable lpTable) {
        if (PageXmlHandler.formValues == null) {
            PageXmlHandler.formValues = new HashMap<>();
        }
        final int row = lpTable.dataRow(lpTable.currentRow);
        PageXmlHandler.formValues.put(lpTable.rowIds.get(row), "local:readed.png");
        return (String)lpTable.rowValues.get(row);
    }
    
    static {
        LPTable.arrowBitmap = null;
        LPTable.arrowMargin = 5;
        // Read once at class load, so AppUtils.screenWidth must be set before LPTable is first
        // used. With a 720-pixel screen, the limit is 703.
        maxTableWidth = AppUtils.screenWidth - 10 + 0 - 7;
        minRowHeight = AppUtils.scaleWidth(40);
        cellPadding = AppUtils.scaleWidth(10);
        LPTable.tableMargin = 0;
        LPTable.counter = 0;
        LPTable.selectedIndex = -1;
    }

    /**
     * One grid cell: its position and spans, the components it shows, and the TableCellLayout that
     * holds their views once the table lays it out.
     */
    public static class Cell implements Component
    {
        /**
         * -1 until set. createCell sets row and column, and sorting rewrites row.
         */
        int column;
        int row;
        /**
         * Span in columns; placeCells adds the widths of every column it covers.
         */
        int colSpan;
        int rowSpan;
        /**
         * Created by initLayout during layoutCells; null before then.
         */
        TableCellLayout layout;
        /**
         * Total width of the columns the cell spans, filled by placeCells.
         */
        int contentWidth;
        /**
         * Total height of the rows the cell spans, filled by placeCells.
         */
        int contentHeight;
        protected CssStyle cssStyle;
        /**
         * Color applied in initLayout. mould copies it from the style, so it only shows if mould
         * ran before layout.
         */
        int bgColor;
        ArrayList components;
        public String styleName;
    
        public Cell() {
            this.column = -1;
            this.row = -1;
            this.colSpan = 1;
            this.rowSpan = 1;
            this.bgColor = 0;
            this.components = new ArrayList();
        }
    
        /**
         * Marks the component as inside a table before storing it.
         */
        public void addComponent(final Component component) {
            component.setInTable(true);
            this.components.add(component);
        }
    
        /**
         * A null component list counts as empty.
         */
        public int getComponentCount() {
            if (this.components != null) {
                return this.components.size();
            }
            return 0;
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
            return this.contentHeight;
        }
    
        @Override
        public View getLPView() {
            return this.layout;
        }
    
        @Override
        public int getLPWidth() {
            return 0;
        }
    
        // Returns the component at the index as a view, or null for line breaks and bad indexes
        public View getView(final int index) {
            View view = null;
            try {
                view = null;
                final Object value = this.components.get(index);
                if (!(value instanceof LPWrap)) {
                    view = (View)value;
                }
            }
            catch (Exception ex) {}
            return view;
        }
    
        @Override
        public boolean isInTable() {
            return false;
        }
    
        /**
         * Creates the holder layout: vertical (orientation 1), with children centred vertically
         * (gravity 16). It is padded by cellPadding at the sides and by 10 pixels at top and
         * bottom, which is the 20 that layoutCells adds to row heights.
         */
        void initLayout(final LPTable lpTable) {
            this.layout = new TableCellLayout(this, lpTable, this);
            this.layout.setPadding(LPTable.cellPadding, 10, LPTable.cellPadding, 10);
            this.layout.setOrientation(1);
            this.layout.setBackgroundColor(this.bgColor);
            this.layout.setGravity(16);
        }
    
        @Override
        public void mould() {
            final CssStyle cssStyle = this.cssStyle;
            if (cssStyle != null && cssStyle.backgroundColor != 0) {
                this.bgColor = cssStyle.backgroundColor;
            }
            if (cssStyle != null && cssStyle.height != 0) {
                this.contentHeight = 50;
            }
            this.contentHeight = 100;
        }
    
        @Override
        public void releaseResource(final View view) {
            AppUtils.releaseViewResources(view);
        }
    
        @Override
        public void setCssStyle(final CssStyle cssStyle) {
        }
    
        @Override
        public void setEncrypt(final String s) {
        }
    
        @Override
        public void setInTable(final boolean b) {
        }
    }
}
