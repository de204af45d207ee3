/*
 * Builds a fixed-width wallet card as a vertical LinearLayout. It has a banner showing yesterday's
 * profit, total balance and summed profit, followed by up to four white label/value rows for
 * transfers in, transfers out, weekly profit and ten-thousand profit. Callers store text through
 * setItem or the individual setters, then call mould. mould tears down every child view, rebuilds
 * the tree through buildLayout, buildBanner and addLabelValueRow, and copies the stored text into
 * the new views. The optional rows are shown only when both their label and value are non-empty,
 * and updateWalletHeight uses the same rule to size the card, so the setters must run before mould
 * for the height to match.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LPWallet extends LinearLayout implements Component{
    
    /**
     * Kept so the layout-building methods can create child views with the same context the view
     * was constructed with.
     */
    private Context context;
    /**
     * Text for each item is held apart from the views because mould recreates the views and
     * reapplies these strings; an empty string means not set, and for the four optional rows it
     * hides the row.
     */
    private String yesterdayLabelText="";
    private String yesterdayValueText = "";
    private String weekLabelText = "";
    private String weekValueText = "";
    private String totalBalanceLabelText="";
    private String totalBalanceValueText = "";
    private String tenThousandLabelText = "";
    private String tenThousandValueText = "";
    private String sumLabelText = "";
    private String sumValueText = "";
    private String transferInLabelText = "";
    private String transferInValueText = "";
    private String transferOutLabelText = "";
    private String transferOutValueText = "";
    /**
     * Base sizes handed to TextView.setTextSize, which reads a plain float as scaled pixels; mould
     * subtracts from valueTextSize and bigValueTextSize to shrink long numbers.
     */
    private int labelTextSize = 17;
    private int valueTextSize = 25;
    private int smallTextSize = 20;
    private int bigValueTextSize = 40;
    private int whiteTextColor = Color.WHITE;
    private int blackTextColor = Color.BLACK;
    /**
     * Color of the drop shadow that applyShadow puts under the yesterday value.
     */
    private int shadowColor = Color.parseColor("#fff06306");
    /**
     * Each buildLayout call creates these anew, so they are null until the first buildLayout or
     * mould and must not be held across mould calls.
     */
    private TextView yesterdayLabelView;
    private TextView yesterdayValueView;
    private TextView weekProfitLabelView;
    private TextView weekProfitValueView;
    private TextView totalBalanceLabelView;
    private TextView totalBalanceValueView;
    private TextView tenThousandProfitLabelView;
    private TextView tenThousandProfitValueView;
    private TextView sumProfitLabelView;
    private TextView sumProfitValueView;
    private TextView transferInLabelView;
    private TextView transferInValueView;
    private TextView transferOutLabelView;
    private TextView transferOutValueView;
    
    /**
     * Row containers are kept so mould can toggle their visibility; bannerRow must exist before
     * buildBanner runs, because buildBanner adds its columns to it.
     */
    private LinearLayout transferInRow;
    private LinearLayout transferOutRow;
    private LinearLayout weekProfitRow;
    private LinearLayout tenThousandProfitRow;
    private LinearLayout bannerRow;
    
    /**
     * Returned by isInTable and written by both setInTable and setInTable_; starts true.
     */
    private boolean inTable = true;
    
    /**
     * Width of the card and of the layout params set in buildLayout; it stays fixed because
     * setLPWidth ignores its argument, and each banner column gets half of it.
     */
    private int walletWidth = AppUtils.scaleWidth(292);
    /**
     * Banner height equals the base of walletHeight, so with no optional rows the banner fills the
     * whole card.
     */
    private static final int bannerHeight = AppUtils.scaleHeight(200);
    /**
     * Height given to the card's layout params; updateWalletHeight recomputes it whenever an
     * optional row's label or value changes.
     */
    private int walletHeight = AppUtils.scaleHeight(200);
    /**
     * Each optional row is rowHeight tall with rowTopMargin above it; their unscaled sum, 33 + 8 =
     * 41, is the per-row step used in updateWalletHeight.
     */
    private static final int rowHeight = AppUtils.scaleHeight(33); 
    private static final int rowTopMargin = AppUtils.scaleHeight(8); 
    /**
     * Left margin that keeps a row's label off the row's left edge.
     */
    private static final int labelLeftMargin = AppUtils.scaleWidth(10);
    
    /**
     * Neither constructor builds any child views; the tree appears only when buildLayout or mould
     * is called.
     */
    public LPWallet(Context context) {
        super(context);
        this.context = context;
        
    }
    
    public LPWallet(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
    }
    
    /**
     * Fills one horizontal row with two vertical columns: a wrap-content column holding the label
     * at the left margin, and a match-parent column holding the value. The value column takes the
     * remaining width and pins the value to its right edge, so values line up on the right of
     * every row. Both texts are black, vertically centered and sized by labelTextSize and
     * valueTextSize.
     */
    private void addLabelValueRow(LinearLayout row, TextView labelView,
            TextView valueView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(labelLeftMargin, 0, 0, 0);
        
        LinearLayout labelLayout = new LinearLayout(context);
        labelLayout.setLayoutParams(params);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        row.addView(labelLayout);
        
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        labelView.setLayoutParams(params3);
        labelView.setTextSize(labelTextSize);
        labelView.setTextColor(blackTextColor);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.addView(labelView);
        
        // This column is added after the label column, so MATCH_PARENT here fills only the width
        // the label leaves over.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setLayoutParams(params4);
        layout3.setOrientation(LinearLayout.VERTICAL);
        row.addView(layout3);
        
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Right gravity inside a vertical parent aligns the wrap-content value with the column's
        // right edge.
        params5.gravity = Gravity.RIGHT;
        valueView.setLayoutParams(params5);
        valueView.setTextSize(valueTextSize);
        valueView.setTextColor(blackTextColor);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        layout3.addView(valueView);
    }
    
    /**
     * Shadow with radius 2, offset 4 pixels right and 4 down, in shadowColor.
     */
    private void applyShadow(TextView valueView) {
        valueView.setShadowLayer(2.0f, 4.0f, 4.0f, shadowColor);
    }

    //绘制钱包上面的区域，也就是昨日收益，累计收益，总资产
    private void buildBanner() {
        // Splits bannerRow into two columns, each half of walletWidth and pushed down by a scaled
        // top margin of 50. The left column holds yesterday's label and large value. The right
        // column is stacked into a fixed 70-high top area for the total balance and a bottom area
        // that fills the rest for the summed profit. This must run after buildLayout creates
        // bannerRow.
        LinearLayout.LayoutParams bannerLeftParams = new LinearLayout.LayoutParams(
                walletWidth/2,LinearLayout.LayoutParams.MATCH_PARENT);
        bannerLeftParams.setMargins(0, AppUtils.scaleHeight(50), 0, 0);
        LinearLayout bannerLeft = new LinearLayout(context);
        bannerLeft.setLayoutParams(bannerLeftParams);
        bannerLeft.setOrientation(LinearLayout.VERTICAL);
        bannerRow.addView(bannerLeft);
        
        LinearLayout.LayoutParams bannerRightParams = new LinearLayout.LayoutParams(
                walletWidth/2, LinearLayout.LayoutParams.MATCH_PARENT);
        bannerRightParams.setMargins(0, AppUtils.scaleHeight(50), 0, 0);
        LinearLayout bannerRight = new LinearLayout(context);
        bannerRight.setLayoutParams(bannerRightParams);
        bannerRight.setOrientation(LinearLayout.VERTICAL);
        bannerRow.addView(bannerRight);
        
        // The fixed height keeps the total balance block the same size whatever its text, so the
        // sum block below always starts at the same offset.
        LinearLayout.LayoutParams bannerRightTopParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.scaleHeight(70));
        LinearLayout bannerRightTop = new LinearLayout(context);
        bannerRightTop.setLayoutParams(bannerRightTopParams);
        bannerRightTop.setOrientation(LinearLayout.VERTICAL);
        bannerRight.addView(bannerRightTop);
        
        LinearLayout.LayoutParams bannerRightBottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout bannerRightBottom = new LinearLayout(context);
        bannerRightBottom.setLayoutParams(bannerRightBottomParams);
        bannerRightBottom.setOrientation(LinearLayout.VERTICAL);
        bannerRight.addView(bannerRightBottom);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.scaleHeight(40));
        params.setMargins(AppUtils.scaleWidth(10), 0, 0, 0);
        yesterdayLabelView = new TextView(context);//昨日收益
        yesterdayLabelView.setLayoutParams(params);
        yesterdayLabelView.setTextColor(whiteTextColor);
        yesterdayLabelView.setTextSize(smallTextSize);
        bannerLeft.addView(yesterdayLabelView);
        
        LinearLayout.LayoutParams leftBottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Fills the rest of the left column; mould later picks its actual text size from the
        // value's length and whether it contains a dot.
        yesterdayValueView = new TextView(context);
        yesterdayValueView.setLayoutParams(leftBottomParams);
        yesterdayValueView.setTextSize(bigValueTextSize);
        yesterdayValueView.setTextColor(whiteTextColor);
        yesterdayValueView.setTypeface(Typeface.DEFAULT_BOLD);
        yesterdayValueView.setGravity(Gravity.CENTER_HORIZONTAL);
        applyShadow(yesterdayValueView);
        bannerLeft.addView(yesterdayValueView);

        LinearLayout.LayoutParams totalBalanceLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        totalBalanceLabelParams.setMargins(AppUtils.scaleWidth(20),0,0,0);
        totalBalanceLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
        totalBalanceLabelView = new TextView(context);
        totalBalanceLabelView.setLayoutParams(totalBalanceLabelParams);
        totalBalanceLabelView.setTextSize(smallTextSize);
        totalBalanceLabelView.setTextColor(whiteTextColor);
        bannerRightTop.addView(totalBalanceLabelView);
                
        LinearLayout.LayoutParams rightTopParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rightTopParams.setMargins(AppUtils.scaleWidth(20),0,0,0);
        totalBalanceValueView = new TextView(context);
        totalBalanceValueView.setLayoutParams(rightTopParams);
        totalBalanceValueView.setTextSize(valueTextSize);
        totalBalanceValueView.setTextColor(whiteTextColor);
        totalBalanceValueView.setTypeface(Typeface.DEFAULT_BOLD);
        totalBalanceValueView.setGravity(Gravity.CENTER);
        bannerRightTop.addView(totalBalanceValueView);

        LinearLayout.LayoutParams sumProfitLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The scaled top margin of 20 separates the sum label from the total balance block above
        // it.
        sumProfitLabelParams.setMargins(AppUtils.scaleWidth(20),AppUtils.scaleWidth(20),0,0);
        sumProfitLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
        sumProfitLabelView = new TextView(context);
        sumProfitLabelView.setLayoutParams(sumProfitLabelParams);
        sumProfitLabelView.setTextSize(smallTextSize);
        sumProfitLabelView.setTextColor(whiteTextColor);
        bannerRightBottom.addView(sumProfitLabelView);
        
        LinearLayout.LayoutParams sumProfitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        sumProfitParams.setMargins(AppUtils.scaleWidth(20),0,0,0);
        sumProfitValueView = new TextView(context);
        sumProfitValueView.setLayoutParams(sumProfitParams);
        sumProfitValueView.setTextSize(valueTextSize);
        sumProfitValueView.setTextColor(whiteTextColor);
        sumProfitValueView.setTypeface(Typeface.DEFAULT_BOLD);
        sumProfitValueView.setGravity(Gravity.CENTER);
        bannerRightBottom.addView(sumProfitValueView);
    }

    /**
     * Sizes the card from walletWidth and the current walletHeight, so the optional-row setters
     * must run first for the height to be current. Children are added in display order: banner,
     * transfer in, transfer out, week profit, ten-thousand profit. It appends to any existing
     * children instead of replacing them, which is why mould clears first.
     */
    public void buildLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                walletWidth, walletHeight);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        
        
         LinearLayout.LayoutParams params_ = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
         bannerRow = new LinearLayout(context);
         bannerRow.setLayoutParams(params_);
         bannerRow.setOrientation(LinearLayout.HORIZONTAL);
         // Background drawable for the banner; the optional rows use plain white instead.
         bannerRow.setBackgroundResource(R.drawable.qlf2);
         
         this.addView(bannerRow);

        LinearLayout.LayoutParams transferInParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        // Every optional row gets the same top margin; rowHeight plus rowTopMargin is the space
        // updateWalletHeight reserves per visible row.
        transferInParams.setMargins(0, rowTopMargin, 0, 0);
        transferInRow = new LinearLayout(context);
        transferInRow.setLayoutParams(transferInParams);
        transferInRow.setBackgroundColor(Color.WHITE);
        transferInRow.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(transferInRow);
        
        LinearLayout.LayoutParams transferOutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        transferOutParams.setMargins(0, rowTopMargin, 0, 0);
        transferOutRow = new LinearLayout(context);
        transferOutRow.setLayoutParams(transferOutParams);
        transferOutRow.setOrientation(LinearLayout.HORIZONTAL);
        transferOutRow.setBackgroundColor(Color.WHITE);
        this.addView(transferOutRow);
        
        LinearLayout.LayoutParams weekProfitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        weekProfitParams.setMargins(0, rowTopMargin, 0, 0);
        weekProfitRow = new LinearLayout(context);
        weekProfitRow.setLayoutParams(weekProfitParams);
        weekProfitRow.setOrientation(LinearLayout.HORIZONTAL);
        weekProfitRow.setBackgroundColor(Color.WHITE);
        this.addView(weekProfitRow);
        
        LinearLayout.LayoutParams tenThousandParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        tenThousandParams.setMargins(0, rowTopMargin, 0, 0);
        tenThousandProfitRow = new LinearLayout(context);
        tenThousandProfitRow.setLayoutParams(tenThousandParams);
        tenThousandProfitRow.setOrientation(LinearLayout.HORIZONTAL);
        tenThousandProfitRow.setBackgroundColor(Color.WHITE);
        this.addView(tenThousandProfitRow);
        
        // The banner row is already the first child, so filling it here still places its contents
        // above the optional rows.
        buildBanner();
        
        // Fresh TextViews are made on each build; clearViews has already detached the previous
        // ones.
        transferInLabelView = new TextView(context);
        transferInValueView = new TextView(context);
        
        addLabelValueRow(transferInRow,transferInLabelView,transferInValueView);
        
        transferOutLabelView = new TextView(context);
        transferOutValueView = new TextView(context);
        
        addLabelValueRow(transferOutRow,transferOutLabelView,transferOutValueView);
        
        weekProfitLabelView = new TextView(context);
        weekProfitValueView = new TextView(context);
        
        addLabelValueRow(weekProfitRow,weekProfitLabelView,weekProfitValueView);
        
        tenThousandProfitLabelView = new TextView(context);
        tenThousandProfitValueView = new TextView(context);
        
        addLabelValueRow(tenThousandProfitRow,tenThousandProfitLabelView,tenThousandProfitValueView);
        
    }
    
    /**
     * Recursively empties nested LinearLayouts depth first before emptying this one; TextViews and
     * other non-LinearLayout children are just dropped by removeAllViews. Example:
     * clearViews(this) first clears each row's label and value columns, then empties each row,
     * then detaches the rows from the card.
     */
    public void clearViews(LinearLayout layout) {
        for(int i = 0; i < layout.getChildCount();i++) {
            if(layout.getChildAt(i) instanceof LinearLayout) {
                clearViews((LinearLayout)layout.getChildAt(i));
            }
        }
        layout.removeAllViews();
        
    }
    
    /**
     * Maps a key, compared case-insensitively, to one label/value setter pair; "thousand_profit"
     * reaches the ten-thousand fields. An unknown key changes nothing, and a null key throws
     * because equalsIgnoreCase is called on it.
     */
    public void setItem ( String varName, String labelText, String valueText ){
        if(varName.equalsIgnoreCase("yesterday_profit")) {
            this.setYesterday_profit_label_(labelText);
            this.setYesterday_profit_value_(valueText);
        } else if(varName.equalsIgnoreCase("week_profit")) {
            this.setWeek_profit_label_(labelText);
            this.setWeek_profit_value_(valueText);
        } else if(varName.equalsIgnoreCase("total_balance")) {
            this.setTotal_balance_label_(labelText);
            this.setTotal_balance_value_(valueText);
        } else if(varName.equalsIgnoreCase("thousand_profit")) {
            this.setTen_thousand_profit_label_(labelText);
            this.setTen_thousand_profit_value_(valueText);
        } else if(varName.equalsIgnoreCase("sum_profit")) {
            this.setSum_profit_label_(labelText);
            this.setSum_profit_value_(valueText);
        } else if(varName.equalsIgnoreCase("transfering_in")) {
            this.setTransfering_in_label_(labelText);
            this.setTransfering_in_value_(valueText);
        } else if(varName.equalsIgnoreCase("transfering_out")) {
            this.setTransfering_out_label_(labelText);
            this.setTransfering_out_value_(valueText);
        } 
    }
    
   
    /**
     * mould uses this to tell decimal values from whole ones for the yesterday figure; a null
     * argument throws.
     */
    public boolean containsDot(String str) {
        return str.contains(".");
    }
    
    /**
     * Counts optional rows whose label and value are both non-empty, the same test mould uses to
     * show them, and adds 41 scaled units per row to the 200 base. Example: with transfer-in and
     * week profit set, the height is scaleHeight(200) + 2 * scaleHeight(41).
     */
    private void updateWalletHeight() {
        int rows = 0;
        if(!"".equals(transferInLabelText) && !"".equals(transferInValueText)) rows++;
        if(!"".equals(transferOutLabelText) && !"".equals(transferOutValueText)) rows++;
        if(!"".equals(weekLabelText) && !"".equals(weekValueText)) rows++;
        if(!"".equals(tenThousandLabelText) && !"".equals(tenThousandValueText)) rows++;
        walletHeight = AppUtils.scaleHeight(200) + rows * AppUtils.scaleHeight(41);
    }
    
    /**
     * The wallet has no content text, style or form of its own; these getters return null and the
     * matching setters further down ignore their argument.
     */
    public String getContentText() {
        return null;
    }
    
    public CssStyle getCssStyle() {
        return null;
    }

    public LPFormLayout getForm() {
        return null;
    }

    /**
     * Reflects the last updateWalletHeight call, so it is current only once all optional-row text
     * has been set.
     */
    public int getLPHeight() {
        return walletHeight;
    }

    public View getLPView() {
        return this;
    }

    public int getLPWidth() {
        return walletWidth;
    }
    
    /**
     * Getters return the stored text, not what the views show; the two differ until mould runs.
     */
    public String getSum_profit_label_(){
        return sumLabelText;
    }
    
    public String getSum_profit_value_(){
        return sumValueText;
    }
    
    public String getTen_thousand_profit_label_(){
        return tenThousandLabelText; 
    }
    
    public String getTen_thousand_profit_value_(){
        return tenThousandValueText;
    }
    
    public String getTotal_balance_label_(){
        return totalBalanceLabelText;
    }
    
    public String getTotal_balance_value_(){
        return totalBalanceValueText;
    }
    
    public String getTransfering_in_label_(){
        return transferInLabelText;
    }
    
    public String getTransfering_in_value_(){
        return transferInValueText;
    }
    
    public String getTransfering_out_label_(){
        return transferOutLabelText;
    }
    
    public String getTransfering_out_value_(){
        return transferOutValueText;
    }
    
    public String getWeek_profit_label_(){
        return weekLabelText;
    }
    
    public String getWeek_profit_value_(){
        return weekValueText;
    }
    
    public String getYesterday_profit_label_(){
        return yesterdayLabelText;
    }
    
    public String getYesterday_profit_value_(){
        return yesterdayValueText;
    }
    
    public boolean isInTable() {
        
        return this.inTable;
    }
    
    /**
     * Rebuilds the whole view tree and pushes the stored text into it, so it must be called after
     * the text is set; no view keeps anything across calls. The card's size is taken from
     * walletHeight at this moment.
     */
    public void mould() {
        clearViews(this);
        buildLayout();
        
        yesterdayLabelView.setText(yesterdayLabelText);
        // A yesterday value without a dot always gets size 30, whatever its length; with a dot the
        // size shrinks with length. Example: "1234.56" (7 chars) stays 40, "123456.789" (10) gets
        // 30, "12345678.90" (11) gets 25, and anything over 12 gets 23.
        if(!containsDot(yesterdayValueText)){
            yesterdayValueView.setTextSize(bigValueTextSize - 10);
        }
        else if(yesterdayValueText.length() > 12) {
            yesterdayValueView.setTextSize(bigValueTextSize - 17);
        } else if(yesterdayValueText.length() > 10) {
            yesterdayValueView.setTextSize(bigValueTextSize - 15);
        } else if(yesterdayValueText.length() > 8) {
            yesterdayValueView.setTextSize(bigValueTextSize - 10);
        } else {
            yesterdayValueView.setTextSize(bigValueTextSize);  
        }
        
        yesterdayValueView.setText(yesterdayValueText);
              
        totalBalanceLabelView.setText(totalBalanceLabelText);
        // Uses the same length thresholds as the sum below: over 15 chars gives 16, over 12 gives
        // 18, over 10 gives 20, else 25. Example: "1,234,567.89" has 12 chars and gets 20.
        if(totalBalanceValueText.length() > 15) {
            totalBalanceValueView.setTextSize(valueTextSize - 9);
        } else if(totalBalanceValueText.length() > 12) {
            totalBalanceValueView.setTextSize(valueTextSize - 7);
        } else if(totalBalanceValueText.length() > 10) {
            totalBalanceValueView.setTextSize(valueTextSize - 5);
        } else {
            totalBalanceValueView.setTextSize(valueTextSize);   
        }
        totalBalanceValueView.setText(totalBalanceValueText);
        
        
        sumProfitLabelView.setText(sumLabelText);
        if(sumValueText.length() > 15) {
            sumProfitValueView.setTextSize(valueTextSize - 9);
        } else if(sumValueText.length() > 12) {
            sumProfitValueView.setTextSize(valueTextSize - 7);
        } else if(sumValueText.length() > 10) {
            sumProfitValueView.setTextSize(valueTextSize - 5);
        } else {
            sumProfitValueView.setTextSize(valueTextSize);   
        }

        sumProfitValueView.setText(sumValueText);
        
        // A row is shown only when both label and value are non-empty; otherwise GONE removes it
        // from layout, matching the space updateWalletHeight left out.
        if(!"".equals(transferInLabelText) && !"".equals(transferInValueText)) {
            transferInRow.setVisibility(View.VISIBLE);
            transferInLabelView.setText(transferInLabelText);
            transferInValueView.setText(transferInValueText);
        } else {
            transferInRow.setVisibility(View.GONE);
        }

        if(!"".equals(transferOutLabelText) && !"".equals(transferOutValueText)) {
            transferOutRow.setVisibility(View.VISIBLE);
            transferOutLabelView.setText(transferOutLabelText);
            transferOutValueView.setText(transferOutValueText);
        } else {
            transferOutRow.setVisibility(View.GONE);
        }
        
        if(!"".equals(weekLabelText) && !"".equals(weekValueText)) {
            weekProfitRow.setVisibility(View.VISIBLE);
            weekProfitLabelView.setText(weekLabelText);
            weekProfitValueView.setText(weekValueText);
        } else {
            weekProfitRow.setVisibility(View.GONE);
        }
        
        if(!"".equals(tenThousandLabelText) && !"".equals(tenThousandValueText)) {
            tenThousandProfitRow.setVisibility(View.VISIBLE);
            
            tenThousandProfitLabelView.setText(tenThousandLabelText);
            tenThousandProfitValueView.setText(tenThousandValueText);
        } else {
            tenThousandProfitRow.setVisibility(View.GONE);
        }
        
        // Requests a redraw after the text changes.
        invalidate();
    }
    
    /**
     * Only delegates; the card draws nothing beyond its children and their backgrounds.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void releaseResource(View view) {
        
    }
    
    
    /**
     * Setting content text, style, encryption or form has no effect on the wallet.
     */
    public void setContentText(String contentText) {

    }

    public void setCssStyle(CssStyle cssStyle) {

    }

    public void setEncrypt(String encrypt) {

    }

    public void setForm(LPFormLayout form) {

    }

    /**
     * Both this and setInTable_ write the same flag.
     */
    public void setInTable(boolean inTable) {
        this.inTable = inTable;
    }
    
    public void setInTable_(boolean inTable_) {
        this.inTable = inTable_;
    }

    /**
     * Size setters ignore their argument; width is fixed and height follows updateWalletHeight.
     */
    public void setLPHeidht(int lpHeight) {

    }

    public void setLPWidth(int lpWidth) {

    }
    
    /**
     * Banner setters only store text; unlike the optional-row setters they leave walletHeight
     * alone, since the banner height is fixed.
     */
    public void setSum_profit_label_(String sum_profit_label){
        this.sumLabelText = sum_profit_label;
    }
    
    public void setSum_profit_value_(String sum_profit_value){
        this.sumValueText = sum_profit_value;
    }
    
    /**
     * Optional-row setters recompute walletHeight immediately, so getLPHeight is up to date even
     * before mould.
     */
    public void setTen_thousand_profit_label_(String ten_thousand_profit_label) {
        this.tenThousandLabelText = ten_thousand_profit_label;
        updateWalletHeight();
    }
    
    public void setTen_thousand_profit_value_(String ten_thousand_profit_value) {
        this.tenThousandValueText = ten_thousand_profit_value;
        updateWalletHeight();
    }
    
    public void setTotal_balance_label_(String total_balance_label) {
        this.totalBalanceLabelText = total_balance_label;
    }
    
    
    public void setTotal_balance_value_(String total_balance_value) {
        this.totalBalanceValueText = total_balance_value;
    }
    
    public void setTransfering_in_label_(String transfering_in_label) {
        this.transferInLabelText = transfering_in_label;
        updateWalletHeight();
    }
    
    public void setTransfering_in_value_(String transfering_in_value) {
        this.transferInValueText = transfering_in_value;
        updateWalletHeight();
    }
    
    public void setTransfering_out_label_(String transfering_out_label) {
        this.transferOutLabelText = transfering_out_label;
        updateWalletHeight();
    }
    
    public void setTransfering_out_value_(String transfering_out_value) {
        this.transferOutValueText = transfering_out_value;
        updateWalletHeight();
    }
    
    public void setWeek_profit_label_(String week_profit_label) {
        this.weekLabelText = week_profit_label;
        updateWalletHeight();
    }
    
    public void setWeek_profit_value_(String week_profit_value) {
        this.weekValueText = week_profit_value;
        updateWalletHeight();
    }
    
    public void setYesterday_profit_label_(String yesterday_profit_label) {
        this.yesterdayLabelText = yesterday_profit_label;
    }
    
    
    public void setYesterday_profit_value_(String yesterday_profit_value) {
        this.yesterdayValueText = yesterday_profit_value;
    }

    

    
}
