package com.torrivex.android.ljbank;

import android.view.View;

import java.util.ArrayList;

/**
 * One grid cell: its position and spans, its components in order with LPWrap entries as line
 * breaks, and the layout built by initLayout.
 */
public class LPTable$Cell implements Component
{
    int column;
    int row;
    int colSpan;
    int rowSpan;
    TableRowLayout layout;
    int contentWidth;
    int contentHeight;
    protected CssStyle cssStyle;
    int bgColor;
    ArrayList components;
    public String styleName;
    
    /**
     * Position stays -1 until set; spans default to a single row and column.
     */
    public LPTable$Cell() {
        this.column = -1;
        this.row = -1;
        this.colSpan = 1;
        this.rowSpan = 1;
        this.bgColor = 0;
        this.components = new ArrayList();
    }
    
    /**
     * Components are flagged as in a table as they are added.
     */
    public void addComponent(final Component component) {
        component.setInTable(true);
        this.components.add(component);
    }
    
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
        return (View)this.layout;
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
     * Lays children out vertically (1) and centered vertically (16). The fixed 10 px top and
     * bottom padding matches the 20 added to each row height in layoutCells.
     */
    void initLayout(final LPTable lpTable) {
        this.layout = new TableRowLayout(this, lpTable, this);
        this.layout.setPadding(LPTable.cellPadding, 10, LPTable.cellPadding, 10);
        this.layout.setOrientation(1);
        this.layout.setBackgroundColor(this.bgColor);
        this.layout.setGravity(16);
    }
    
    /**
     * bgColor only reaches the layout if this runs before initLayout.
     */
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
