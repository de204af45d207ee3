/*
 * Mutable rendering state owned by one HtmlRenderer, which reads and writes its paint, link,
 * indent and layout-mode fields while building components.
 */
package com.torrivex.android.ljbank;

import android.graphics.Paint;
import android.graphics.Typeface;

final class RenderSettings {
    int lineCount;
    Paint paint;
    boolean bold;
    boolean italic;
    boolean hasBackground;
    int backgroundColor;
    int textColor;
    int linkColor;
    boolean linkEnabled;
    String linkTitle;
    int itemIndex;
    String linkTarget;
    String linkAddress;
    boolean inlineMode;
    boolean nested;
    String fontName;
    String align;
    int fontSize;
    String indentText;
    boolean indentPending;
    String pendingText;
    boolean tableMode;
    ButtonHandler flowLayout;
    final HtmlRenderer owner;

    public RenderSettings(HtmlRenderer renderer) {
        owner = renderer;
        linkEnabled = false;
        itemIndex = -1;
        inlineMode = false;
        nested = false;
        resetDefaults();
    }

    /**
     * Makes a new paint, so text sizes that addText set from styles are dropped. When the style
     * sets no color, addText uses linkColor, not textColor.
     */
    public void resetDefaults() {
        paint = new Paint();
        paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridWidth));
        paint.setTypeface(Typeface.DEFAULT);
        bold = false;
        italic = false;
        hasBackground = false;
        linkColor = -16776961;
        textColor = -16777216;
    }
}
