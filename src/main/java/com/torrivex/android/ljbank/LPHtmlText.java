/*
 * A TextView that draws its own content in one of three modes, picked by menuType: a "submenu" row
 * with an icon and a caption, a "pubmenu" tile with an image above a caption, or a button-like
 * block of wrapped text lines. Callers add text pieces with addItem and a style with setCssStyle,
 * then call mould. mould picks the background bitmaps, runs layoutLines to fill lines and height,
 * and sets the layout params. onDraw then reads lines, the bitmaps and the pressed and focus
 * state. Touch and key handlers flip pressed and backgroundPending, and on release pass linkUrl to
 * the BaseView's notifyPageManager. Some state lives in statics in AppUtils and TextStyle and is
 * shared by every instance.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.Vector;

/**
 * 显示动态文本、按钮及菜单项的视图，文本按行由TextStyle绘出。
 */
public class LPHtmlText extends TextView implements Component {
    /** 文本换行的最大宽度 */
    private static int      lineWidth = Component.maxSize - 10;
    /**
     * Compared with fixed page names in getButtonImageId, drawItems, mould, getLPView and
     * onTouchEvent to pick colours, background and click behaviour; this class never assigns it.
     */
    String                  pageName;
    /**
     * View width in pixels. mould sets it to screenWidth when it is not positive, lets
     * cssStyle.width override that, and uses a quarter of the screen in pubmenu mode; drawItems
     * centres text inside it.
     */
    int                     width;
    /**
     * layoutLines sets it to the number of laid-out lines times the line height; mould then raises
     * it to the background bitmap height, cssStyle.height or the pubmenu tile height.
     */
    int                     height;

    /**
     * Set only through setCssStyle; getCssStyle does not return it.
     */
    protected CssStyle      cssStyle;
    public CssStyle         altCssStyle;
    /**
     * drawItems treats this flag like isFocused() when choosing the background; ACTION_CANCEL
     * clears it.
     */
    boolean                 focused;
    /**
     * Recorded on ACTION_DOWN so that ACTION_UP can reject a gesture that moved too far to count
     * as a click.
     */
    int                     touchDownX, touchDownY;

    /**
     * Target passed to notifyPageManager on key-up, touch-up and the one-shot "next" auto link;
     * set by setToLink.
     */
    String                  linkUrl;
    BaseView                baseView;
    boolean                 underlined;
    /**
     * These three bitmaps are filled by mould. drawItems uses pressedBitmap when the view is
     * pressed or disabled, normalBitmap when it is focused, and focusBitmap otherwise.
     */
    private Bitmap          normalBitmap;
    private Bitmap          focusBitmap;
    private Bitmap          pressedBitmap;
    private boolean         pressed;
    /**
     * Wrapped line pieces that layoutLines builds from items and drawItems paints in order.
     */
    private final Vector    lines;
    /**
     * Counts only the focusable pieces added so far; each such piece gets the count before the
     * increment in its textColor.
     */
    private int             itemCount;
    String                  encryptValue;
    /**
     * "submenu" and "pubmenu" select drawSubmenu and drawPubmenu in onDraw; any other value, or
     * null, uses drawItems.
     */
    String                  menuType;
    Bitmap                  submenuBitmap;
    Bitmap                  pubmenuBitmap;
    /**
     * In submenu mode a trailing "_s" is stripped and the named bitmap is drawn as an icon, and
     * the value "next" triggers the auto link instead of drawing. drawPubmenu overwrites it with a
     * fixed name.
     */
    String                  imageName;
    /**
     * Created by mould only in pubmenu mode, and used by drawPubmenu for the caption.
     */
    Paint                   textPaint;

    /**
     * addItem stores these two flags (boldFlag comes from its comId argument) and mould passes
     * them to layoutLines.
     */
    private boolean         boldFlag;
    private boolean         underlineFlag;
    /**
     * Added only to the baseline of centred text in drawItems.
     */
    int     topOffset;
    private final int             padding = 8;

    /**
     * Its text size drives getStringLineHeight, so it sets both line spacing and the height
     * layoutLines adds per line.
     */
    Paint                  fontPaint;

    /**
     * Raw pieces from addItem, kept in order; layoutLines splits them into lines.
     */
    private Vector          items;

    /**
     * When true, the next drawItems pass installs the bitmap for the current state as the
     * background and clears the flag. Every press or release sets it again, so the background
     * drawable is replaced once per state change rather than on every frame.
     */
    private boolean         backgroundPending = true;
    String                  text;

    public LPHtmlText(Context context, String text, boolean boldFlag, Paint font) {
        super(context);
        this.text = text;
        // The context must be a BaseView; any other context fails this cast.
        baseView = (BaseView) context;
        setText(text);
        // fontPaint is assigned before setFont, so setFont compares the paint with itself, finds
        // no size change and skips the extra setText.
        this.fontPaint = font;
        setFont(font);
        lines = new Vector();
        itemCount = 0;
        // The view stays transparent until mould sets a background colour or drawItems installs a
        // state bitmap.
        this.setBackgroundColor(0x00000000);
    }

    /**
     * 根据不同的txtStyle 来对应显示不同的背景
     * 
     * @return 返回显示背景的id值，没有本地背景时为-1
     */
    private int getButtonImageId() {
        int res = R.drawable.bluesbutton;
        // Only background values that start with "local:" map to a resource; with no style, no
        // image or another prefix the result is -1. After the prefix, names are matched without
        // regard to case, and a name not listed gives bluebutton. For example, "local:RF_BTN.png"
        // gives rf_btn.
        if (cssStyle == null || cssStyle.backgroundImage == null || !cssStyle.backgroundImage.startsWith("local:")) {
            res = -1;
        } else {
            String urlString = cssStyle.backgroundImage.substring(("local:").length());
            res = R.drawable.bluebutton;
            if (urlString.equalsIgnoreCase("bluembutton.png")) {
                res = R.drawable.bluesbutton;
            } else if (urlString.equalsIgnoreCase("toumingm")) {
                res = R.drawable.toumingm;
            } else if (urlString.equalsIgnoreCase("bluembutton_s.png")) {
                res = R.drawable.bluesbutton;
            } else if (urlString.equalsIgnoreCase("greyButton.png")) {
                res = R.drawable.bluebutton;// 灰色
            } else if (urlString.equalsIgnoreCase("bluesbutton.png")) {
                res = R.drawable.bluembutton;// 蓝色

            } else if (urlString.equalsIgnoreCase("wanjiaassetbutton.png")) {
                res = R.drawable.wanjiaassetbutton;
            } else if (urlString.equalsIgnoreCase("rf_btn.png")) {
                res = R.drawable.rf_btn;
            } else if (urlString.equalsIgnoreCase("pageup.png")) {
                res = R.drawable.datetodaybg;
            } else if (urlString.equalsIgnoreCase("register.png")) {
                res = R.drawable.register;
            } else if (urlString.equalsIgnoreCase("chrysoidine.png")) {
                res = R.drawable.grey_btn_default;
            } else if (urlString.equalsIgnoreCase("qlf_btn.png")) {
                res = R.drawable.qlf_btn;
            }
        }
        // This page-name check runs last, so it overrides every result above, including -1.
        if ("toumingM".equals(pageName)) {
            res = R.drawable.toumingm;
        }
        return res;
    }

    /**
     * 此方法用于重新设置button的背景图片
     * 
     * @param buttonWidth 背景的宽度
     * @param leftImage 左边的图片背景
     * @param middleImage 中间的图片背景
     * @param rightImage 右边的图片背景
     */
    private void setButtonBitmaps(int buttonWidth, Bitmap leftImage, Bitmap middleImage, Bitmap rightImage) {
        // Each source image is wrapped to buttonWidth. All three are scaled to the view height
        // only when the view is taller than the wrapped normal image. Any exception is logged, and
        // the fields assigned before the failure are kept.
        try {
            normalBitmap = BitmapUtil.wrapBitmapWidth(leftImage, buttonWidth);// 创建一个给定width的新的Bitmap
            focusBitmap = BitmapUtil.wrapBitmapWidth(middleImage, buttonWidth);// 创建一个给定width的新的Bitmap
            pressedBitmap = BitmapUtil.wrapBitmapWidth(rightImage, buttonWidth);// 创建一个给定width的新的Bitmap
            if (height > normalBitmap.getHeight()) {
                // 根据给定的大小对整个Bitmap进行缩放
                normalBitmap = BitmapUtil.scaleBitmap(normalBitmap, buttonWidth, height);
                focusBitmap = BitmapUtil.scaleBitmap(focusBitmap, buttonWidth, height);
                pressedBitmap = BitmapUtil.scaleBitmap(pressedBitmap, buttonWidth, height);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * 中间画一个图片，下方画一句话，添加图标效果
     * 
     * @param canvas 此参数快照出画布
     */
    private void drawPubmenu(Canvas canvas) {
        // The image name is replaced here on every draw, so any earlier imageName is lost in
        // pubmenu mode.
        imageName = "ebank_count_myapp";
        pubmenuBitmap = BaseView.pageManager.imageCache.loadBitmap(imageName);
        String text = getText().toString();
        AppUtils.logDebug("pubmenu         名字：" + text);
        int imageSpace = AppUtils.scaleWidth(10);
        int textLineSpace = AppUtils.scaleWidth(10);
        int imageTopMargin = AppUtils.scaleWidth(11);
        if (pubmenuBitmap != null) {
            canvas.drawBitmap(pubmenuBitmap, imageSpace, imageSpace, textPaint);
        }
        // There are three cases, by caption width against image width. A narrower caption is
        // centred on one line. A wider one is split after its fourth character into two lines,
        // both placed by the width of a fixed four-character reference string. An equal width
        // starts at the margin. Example: margin 11, image width 100 and caption width 60 give x =
        // 11 + 20 - 2 = 29.
        if (textPaint.measureText(text) < pubmenuBitmap.getWidth()) {
            float textStart = imageTopMargin + (pubmenuBitmap.getWidth() - textPaint.measureText(text)) / 2 - 2;
            canvas.drawText(text, textStart, pubmenuBitmap.getHeight() + textPaint.getTextSize() + imageTopMargin, textPaint);
        } else if (textPaint.measureText(text) > pubmenuBitmap.getWidth()) {
            // This split assumes the caption has at least four characters.
            CharSequence two = text.substring(0, 4);
            float textStart = imageTopMargin + (pubmenuBitmap.getWidth() - textPaint.measureText("阿斯顿的")) / 2 - 2;
            canvas.drawText(two.toString(), textStart, pubmenuBitmap.getHeight() + textPaint.getTextSize() + textLineSpace, textPaint);
            String three = text.substring(4);
            canvas.drawText(three, textStart, pubmenuBitmap.getHeight() + textPaint.getTextSize() * 2 + textLineSpace, textPaint);
        } else {
            canvas.drawText(text, imageTopMargin, pubmenuBitmap.getHeight() + textPaint.getTextSize() + imageTopMargin, textPaint);
        }
    }

    /**
     * 将TextStyle储存的文本逐个画出来
     * 
     */
    private void drawItems(Canvas canvas) {
        // thickness is the total height of all lines, and drawItems uses it to centre the block
        // vertically.
        int num = lines.size();
        // The local width below is the line height, not the view width. It is the vertical step
        // added per align-0 line.
        int thickness = num * getStringLineHeight();
        int width = getStringLineHeight(); 
        int i = 0, x = 0, y = 0;
        // x is the top of the current row. When an align-0 line arrives, x moves down by y, the
        // height added since the last align-0 line, and y restarts. With a line height of 20,
        // three align-0 lines get x = 0, 20 and 40. The loop also stops once x passes thickness.
        while (x <= thickness && i < num) {
            TextStyle item = (TextStyle) lines.elementAt(i);
            item.paint.setAntiAlias(true);
            if (item.align == 0) {
                x += y;
                y = 0;
            }
            // The background is chosen again for each line, but it is installed only while
            // backgroundPending is set.
            Bitmap currentBitmap = null;
            if (pressed) {
                currentBitmap = pressedBitmap;
            } else if (!isEnabled()) {
                currentBitmap = pressedBitmap;
            } else if (isFocused() || focused) {
                currentBitmap = normalBitmap;
            } else {
                currentBitmap = focusBitmap;
            }
            try {
                if (currentBitmap != null && backgroundPending) {
                    setBackgroundDrawable(new BitmapDrawable(currentBitmap));
                    backgroundPending = false;
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Each line takes the style colour, then a page-name override. cssStyle must be set
            // before drawing, because it is read here without a null check.
            item.paint.setColor(cssStyle.color);
            if ("phone".equals(pageName)) {
                item.paint.setColor(Color.BLACK);
            } else if ("index".equals(pageName) || "page".equals(pageName)) {
                item.paint.setColor(Color.WHITE);
            } else if ("webAddress".equals(pageName)) {
                item.paint.setColor(Color.BLUE);
            }
            // Empty pieces are not drawn and do not advance y, so they take no vertical space.
            if (item.text.length() > 0) {
                int widthText = (int) item.paint.measureText(item.text);
                // The text is centred when at least 35 px of the view width is left over, or for
                // that one label; otherwise it starts at x 0. Example: width 200 and text 120 give
                // x = 40. The lines are centred as a block: the baseline is x + topOffset +
                // (height - thickness + line height)/2 + textSize/4, so one line of height 60 and
                // size 16 gives 34.
                if (this.width - widthText >= 35 || item.text != null && item.text.equals("找回密码")) {
                    canvas.drawText(item.text, (this.width   - widthText) >> 1, x + topOffset +((height - thickness + width) >> 1) + item.paint.getTextSize() * 0.5f / 2, item.paint);
                } else {
                    // Baseline x + (height - thickness + line height + textSize)/2 - 3: one line of height 60 and size 16 gives 35.
                    canvas.drawText(item.text, 0, x + ((int) (height - thickness + width + item.paint.getTextSize()) >> 1) - 3,
                                    item.paint);
                }
                if (item.align == 0) {
                    y += width;
                }
            }
            i++;
        }
    }

    /**
     * 中间画一个图片，右方画一句话，方向向右，添加图标调用方法
     * 
     * @param canvas
     */
    private void drawSubmenu(Canvas canvas) {
        String text = getText().toString();
        // This is the TextView's own paint, so the colour and size set below also change the paint
        // the superclass uses.
        Paint textPaint = getPaint();
        int imageTopMargin = AppUtils.scaleWidth(35);
        textPaint.setColor(Color.BLACK);// 设置颜色
        textPaint.setTextSize(AppUtils.scaleWidth(18));
        if (submenuBitmap != null && !submenuBitmap.isRecycled()) {
            submenuBitmap = null;
        }
        // A pressed row shows submenu1Icon and an idle row shows submenuIcon; both come from
        // AppContext and are shared, not loaded per view.
        if (pressed) {
            submenuBitmap = AppContext.submenu1Icon;
        } else {
            // The suffix is removed only when it is the last two characters and not at index 0.
            // For example, "card_s" becomes "card", while "a_sb" and "_s" stay the same. The
            // shortened name then persists for later draws.
            int lastIndexOf = imageName.lastIndexOf("_s");
            if (lastIndexOf > 0) {
                if (lastIndexOf == imageName.length() - 2) {
                    int lastIndex = imageName.lastIndexOf("_s");
                    imageName = imageName.substring(0, lastIndex);
                }
            }
            submenuBitmap = AppContext.submenuIcon;
        }
        try {
            if (submenuBitmap != null) {
                canvas.drawBitmap(submenuBitmap, 0, 0, getPaint());
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The named icon is drawn at scaleWidth(25), scaleWidth(15) over the row bitmap; blank
        // names draw no icon.
        if (imageName != null && !imageName.trim().equals("")) {
            canvas.drawBitmap(BitmapUtil.loadNamedBitmap(imageName, baseView), AppUtils.scaleWidth(25), AppUtils.scaleWidth(15), getPaint());
        }
        // The caption baseline is (row bitmap height + gridRows) / 2 - 2, and x is scaleWidth(35).
        canvas.drawText(text, imageTopMargin, ((submenuBitmap.getHeight() + AppConfig.gridRows) >> 1) - 2, textPaint);
    }

    /**
     * 向这个动态文本加入一段内容
     * @param text 要放的内容
     * @param defaultTextStyle 绘制用的画笔
     * @param styleIndex 传给TextStyle的参数
     * @param font 传给TextStyle的参数
     * @param boldFlag 传给TextStyle的参数
     * @param canFocus 是否可获得焦点
     * @param fontName 字库
     * @param comId 排版时的粗体标志
     * @param underlineFlag 排版时的下划线标志
     */
    void addItem(String text, Paint defaultTextStyle, int styleIndex, int font, boolean boldFlag, boolean canFocus,
                 String fontName, boolean comId, boolean underlineFlag) {
        // The TextView text is replaced by each new piece, so getText() returns only the last one
        // while items keeps them all.
        setText(text);
        if (items == null) {
            items = new Vector();
        }
        TextStyle item = new TextStyle(text, defaultTextStyle, styleIndex, font, boldFlag);
        // Focusable pieces get increasing indexes from itemCount, and any focusable piece makes
        // the whole view focusable.
        if (canFocus) {
            item.textColor = itemCount++;
            setFocusable(true);
        }
        item.fontName = fontName;
        items.addElement(item);
        // These flags are overwritten by each call, so the last piece's flags apply to the whole
        // layout.
        this.boldFlag = comId;
        this.underlineFlag = underlineFlag;
    }

    /**
     * 按可用宽度将文本拆分成行，并累计高度
     * 
     * @param boldFlag 是否是粗体
     * @param underlineFlag 是否有下划线
     */
    protected void layoutLines(boolean boldFlag, boolean underlineFlag) {
        if (lines == null) {
            return;
        }

        // Lines and height are reset on every call, so calling mould more than once does not add
        // lines twice.
        lines.removeAllElements();
        height = 0;
        if (items == null) {
            return;
        }

        int w = lineWidth;
        // findLineBreak reports the start of the line it found at offset[posLineStart]; the array
        // must reach index posFlag.
        int[] offset = new int[AppUtils.posFlag + 1];
        int offsetIndex, end;
        int hi = getStringLineHeight();
        int fullW = w;
        // w is the width left on the current row. A piece that ends inside the row lowers w by its
        // own width plus one space, so the next piece continues there. Any other break resets w to
        // fullW. Example: with fullW 300, a finished 100 px piece leaves 300 - 100 - the width of
        // a space. Every emitted piece still adds one line height.
        for (int i = 0; i < items.size(); i++) {
            TextStyle item = (TextStyle) items.elementAt(i);
            char[] ch = item.text.toCharArray();
            offsetIndex = 0;
            for (; offsetIndex >= 0 && offsetIndex < ch.length;) {
                // lineWidth is maxSize - 10, so w + 10 equals maxSize on an empty line. The
                // boolean tells findLineBreak whether the line is still empty.
                end = AppUtils.findLineBreak(ch, offsetIndex, item.paint, w + 10, offset,
                                w == fullW, boldFlag, underlineFlag);
                int currOffset = offset[AppUtils.posLineStart];
                if (end > currOffset) {
                    TextStyle tempItem = new TextStyle(new String(ch, currOffset, end - currOffset), item.paint,
                                    TextStyle.textSize, item.backgroundColor, item.underlined);
                    tempItem.textColor = item.textColor;
                    tempItem.fontName = item.fontName;

                    height += hi;
                    lines.addElement(tempItem);
                    if (end == ch.length) {
                        w = (int) (w - (item.paint.measureText(tempItem.text) + item.paint.measureText(" ")));
                    } else {
                        w = fullW;
                    }
                } else if (end == currOffset) {
                    w = fullW;
                }

                // The remaining width never goes to zero or below; in that case the next piece
                // starts on a full row.
                if (w <= 0) {
                    w = fullW;
                }
                offsetIndex = end;
            }
        }

    }

    /**
     * The height is 1.3 times the font size, truncated, and 0 when there is no font. For example,
     * size 16 gives 20.
     */
    int getStringLineHeight() {
        float fontSize = 0;
        em: {
            if (fontPaint == null) {
                break em;
            }
            fontSize = fontPaint.getTextSize();
        }
        return (int) (fontSize * 1.3f);
    }

    /**
     * Most Component accessors here return null or false, or ignore their argument. Only
     * setCssStyle and setEncrypt store a value, and only the two width and height getters return
     * state.
     */
    @Override
    public String getContentText() {
        return null;
    }

    public void setContentText(String contentText) {
    }

    @Override
    public CssStyle getCssStyle() {
        return null;
    }

    @Override
    public void setCssStyle(CssStyle cssStyle) {
        this.cssStyle = cssStyle;
    }

    @Override
    public LPFormLayout getForm() {
        return null;
    }

    public void setForm(LPFormLayout form) {
        
    }

    @Override
    public int getLPHeight() {
        return height;
    }

    public void setLPHeidht(int height) {
    }

    @Override
    public int getLPWidth() {
        return width;
    }

    public void setLPWidth(int width) {
    }

    @Override
    public View getLPView() {
        // display "none" hides the view only on the "findpwd" page; on other pages the display
        // value is ignored.
        if (pageName != null && pageName.equals("findpwd")) {
            if (cssStyle != null && cssStyle.display != null && cssStyle.display.equals("none")) {
                setVisibility(View.GONE);
            }
        }
        return this;
    }

    @Override
    public boolean isInTable() {
        return false;
    }

    @Override
    public void setInTable(boolean isInTable) {
    }

    @Override
    public void setEncrypt(String encrypt) {
        this.encryptValue = encrypt;
    }

    @Override
    public void mould() {
        // The order matters. Colour and size come first, because fontPaint's size must be final
        // before layoutLines measures lines. Then the background and layoutLines, and the height
        // must be known before the layout params are built.
        CssStyle cssStyle = this.cssStyle;
        if (cssStyle != null) {
            // A colour of 0 counts as unset. On the "page" and "index" pages a set colour is
            // replaced by white.
            if (cssStyle.color != 0) {
                this.setTextColor(cssStyle.color);
                if ("page".equals(pageName) || "index".equals(pageName)) {
                    this.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
        if (cssStyle != null && cssStyle.fontSize > 0) {
            this.setTextSize(cssStyle.fontSize);
            fontPaint.setTextSize(cssStyle.fontSize);
        } else {
            this.setTextSize(AppUtils.scaleWidth(16));
            fontPaint.setTextSize(AppUtils.scaleWidth(16));
        }

        if (cssStyle != null && cssStyle.fontWeight != null && cssStyle.fontWeight.equals("bold")) {
            this.fontPaint.setFakeBoldText(true);
        }

        if (cssStyle != null && cssStyle.backgroundColor != 0) {
            this.setBackgroundColor(cssStyle.backgroundColor);
        }

        // cssStyle.width is checked after the screen-width default, so a positive style width
        // always wins.
        if (width <= 0) {
            width = AppUtils.screenWidth;
        }
        if (this.cssStyle != null && this.cssStyle.width > 0) {
            width = this.cssStyle.width;
        }

        int buttonImageId = getButtonImageId();

        Bitmap[] splittedImages = null;

        // The first three sets are cached in AppUtils statics, loaded by the first instance that
        // needs them and shared afterwards. The other sets are loaded again on each mould call.
        if (buttonImageId == R.drawable.bluembutton) {
            if (AppUtils.blueMButtonBitmaps == null) {
                AppUtils.blueMButtonBitmaps = new Bitmap[3];
                AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluembutton);
                AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluembutton_s);
                AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluembutton_s);
            }
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_MIDDLE];
            splittedImages[BitmapUtil.INDEX_RIGHT] = AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_RIGHT];
            splittedImages[BitmapUtil.INDEX_LEFT] = AppUtils.blueMButtonBitmaps[BitmapUtil.INDEX_LEFT];
        } else if (buttonImageId == R.drawable.toumingm) {
            if (AppUtils.toumingBitmaps == null) {
                AppUtils.toumingBitmaps = new Bitmap[3];
                AppUtils.toumingBitmaps[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.toumingm);
                AppUtils.toumingBitmaps[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.toumingm);
                AppUtils.toumingBitmaps[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.toumingm);
            }
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = AppUtils.toumingBitmaps[BitmapUtil.INDEX_MIDDLE];
            splittedImages[BitmapUtil.INDEX_RIGHT] = AppUtils.toumingBitmaps[BitmapUtil.INDEX_RIGHT];
            splittedImages[BitmapUtil.INDEX_LEFT] = AppUtils.toumingBitmaps[BitmapUtil.INDEX_LEFT];
        } else if (buttonImageId == R.drawable.bluesbutton) {
            if (AppUtils.blueSButtonBitmaps == null) {
                AppUtils.blueSButtonBitmaps = new Bitmap[3];
                AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluesbutton);
                AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluesbutton_s);
                AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.bluesbutton_s);
            }
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_MIDDLE];
            splittedImages[BitmapUtil.INDEX_RIGHT] = AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_RIGHT];
            splittedImages[BitmapUtil.INDEX_LEFT] = AppUtils.blueSButtonBitmaps[BitmapUtil.INDEX_LEFT];
        } else if (buttonImageId == R.drawable.bluebutton) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_default);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_press);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_press);
        } else if (buttonImageId == R.drawable.datetodaybg) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.datetodaybg);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.datetodaybg);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.datetodaybg);
        } else if (buttonImageId == R.drawable.register) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.register);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.register);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.register);
        } else if (buttonImageId == R.drawable.grey_btn_default) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_default);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_default);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.grey_btn_default);
        } else if (buttonImageId == R.drawable.qlf_btn) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.qlf_btn);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.qlf_btn);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.qlf_btn);
        } else if (buttonImageId == R.drawable.rf_btn) {
            splittedImages = new Bitmap[3];
            splittedImages[BitmapUtil.INDEX_MIDDLE] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.rf_btn);
            splittedImages[BitmapUtil.INDEX_RIGHT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.rf_btn);
            splittedImages[BitmapUtil.INDEX_LEFT] = BitmapUtil.loadBitmap(baseView.getResources(), R.drawable.rf_btn);
        } else {
            splittedImages = BitmapUtil.splitIntoThirds(baseView, buttonImageId);
        }
        layoutLines(boldFlag, underlineFlag);
        if (splittedImages != null) {
            // The bitmaps for the listed ids are used at their own size. Any other id goes through
            // setButtonBitmaps, which stretches them to the view width.
            if (buttonImageId == R.drawable.bluembutton || buttonImageId == R.drawable.toumingm || buttonImageId == R.drawable.bluesbutton
                            || buttonImageId == R.drawable.bluebutton || buttonImageId == R.drawable.datetodaybg || buttonImageId == R.drawable.register
                            || buttonImageId == R.drawable.qlf_btn || buttonImageId == R.drawable.rf_btn || buttonImageId == R.drawable.grey_btn_default) {
                normalBitmap = splittedImages[BitmapUtil.INDEX_LEFT];
                focusBitmap = splittedImages[BitmapUtil.INDEX_MIDDLE];
                pressedBitmap = splittedImages[BitmapUtil.INDEX_RIGHT];
            } else {
                setButtonBitmaps(width, splittedImages[BitmapUtil.INDEX_LEFT], splittedImages[BitmapUtil.INDEX_MIDDLE],
                                splittedImages[BitmapUtil.INDEX_RIGHT]);
            }
            // The height is raised to at least the left image height, but a positive
            // cssStyle.height replaces it even when it is smaller.
            if (height < splittedImages[BitmapUtil.INDEX_LEFT].getHeight()) {
                height = splittedImages[BitmapUtil.INDEX_LEFT].getHeight();
            }
            if (this.cssStyle != null && this.cssStyle.height > 0) {
                height = this.cssStyle.height;
            }
        }
        // The pubmenu tile is a quarter of the screen wide, and as tall as the image plus the
        // caption size plus scaleWidth(25).
        if (menuType != null && menuType.equals("pubmenu")) {
            textPaint = new Paint();
            textPaint.setTextSize(AppUtils.scaleWidth(14));
            textPaint.setColor(Color.BLACK);// 设置颜色
            textPaint.setAntiAlias(true);
            width = AppUtils.screenWidth / 4;
            height = (int) (pubmenuBitmap.getHeight() + textPaint.getTextSize()) + AppUtils.scaleWidth(25);

        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // Integer.MIN_VALUE means unset. left takes priority over right. right values 10 and 5
        // become fixed scaled left margins, and any other right value becomes a scaled right
        // margin.
        if (cssStyle != null && cssStyle.left != Integer.MIN_VALUE) {
            lp.leftMargin = cssStyle.left;
        } else if (cssStyle != null && cssStyle.right != Integer.MIN_VALUE) {
            if (cssStyle.right == 10) {
                lp.leftMargin = AppUtils.scaleWidth(110);
            } else if (cssStyle.right == 5) {
                lp.leftMargin = AppUtils.scaleWidth(30);
            } else {
                lp.rightMargin = AppUtils.scaleWidth(cssStyle.right);
            }
        }
        if (cssStyle != null && cssStyle.top != Integer.MIN_VALUE) {
            // Example: top 20 becomes scaleWidth(18).
            lp.topMargin = AppUtils.scaleWidth(cssStyle.top  - 2);
        }
        this.setLayoutParams(lp);
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        // A submenu whose image is "next" draws nothing. It follows linkUrl once while the global
        // autoLinkPending flag is set, then clears the flag for every view.
        if (menuType != null && menuType.equals("submenu")) {
            if (imageName != null && imageName.equalsIgnoreCase("next")) {
                try {
                    if (AppUtils.autoLinkPending) {
                        baseView.notifyPageManager(linkUrl, baseView);
                        AppUtils.autoLinkPending = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                drawSubmenu(canvas);
            }
        } else if (menuType != null && menuType.equals("pubmenu")) {
            drawPubmenu(canvas);
        } else {
            drawItems(canvas);
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus cancels the BaseView's pending load before the normal focus handling runs.
        if (focused) {
            BaseView baseView = (BaseView) getContext();
            baseView.cancelPendingLoad();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        // The centre key only marks the view pressed; the background changes on the next redraw,
        // and the navigation happens in onKeyUp.
        case KeyEvent.KEYCODE_DPAD_CENTER:
            pressed = true;
            backgroundPending = true;
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppUtils.logDebug("chaolianjie  onkeyup" + linkUrl);
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // Releasing the centre key navigates to linkUrl on every release, without the movement
            // check that touch uses.
            pressed = false;
            backgroundPending = true;
            baseView.notifyPageManager(linkUrl, baseView);
            result = true;
            break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
        // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture.
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            backgroundPending = true;
            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
            // A fixed value is written into the static TextStyle.textSize, which every instance
            // shares; cancel, up and other actions put the style colour back into it.
            if (TextStyle.lastText != null && TextStyle.lastText.contains("常用收款人")) {
                TextStyle.textSize = -23296;
            }
            invalidate();
            requestFocus();
            result = true;
            break;
        case MotionEvent.ACTION_CANCEL:
            focused = false;
            pressed = false;
            backgroundPending = true;
            if (cssStyle != null) {
                TextStyle.textSize = cssStyle.color;
            }
            invalidate();
            result = true;
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            backgroundPending = true;
            if (cssStyle != null) {
                TextStyle.textSize = cssStyle.color;
            }
            invalidate();
            int upX = (int) event.getX();
            int upY = (int) event.getY();
            // 移动超过阈值时不视为点击
            if (Math.abs(upX - touchDownX) > AppUtils.scaleWidth(8) || Math.abs(upY - touchDownY) > AppUtils.scaleWidth(8)) {
                result = false;
                return result;
            }
            // When the BaseView's last action is 1, one stack entry is popped and backNavigating
            // is set before navigating; it is reset after notifyPageManager.
            if (baseView.lastAction == 1) {
                AppUtils.backNavigating = true;
                BaseView.pageManager.channelState.popPoi();
            }
            // On "ebank_home" the whole channel stack is emptied and the main view goes home,
            // without calling notifyPageManager.
            if ("ebank_home".equalsIgnoreCase(pageName)) {
                int size = BaseView.pageManager.channelState.stackSize();
                for (int i = 0; i < size; i++) {
                    BaseView.pageManager.channelState.popPoi();
                }
                ((BOCDetailView) AppConfig.mainView).backToHome();
                return true;
            }
            AppUtils.logDebug("chaolianjie  ontouch " + linkUrl);
            baseView.notifyPageManager(linkUrl, baseView);
            AppUtils.backNavigating = false;
            String text = getText().toString();
            // After navigation, a few exact captions clear the channel stack or
            // AppContext.extraMap, and the "qlf" page pops two more entries.
            if ("转账明细查询".equals(text) || "继续交易".equals(text)) {
                BaseView.pageManager.channelState.clearStack();
            } else if ("存定期".equals(text) || "转账汇款".equals(text) || "支取".equals(text)) {
                AppContext.extraMap.clear();
            } else if ("qlf".equalsIgnoreCase(pageName)) {
                BaseView.pageManager.channelState.popPoi();
                BaseView.pageManager.channelState.popPoi();
            }
            break;
        default:
            // Other actions, such as moves, end the pressed look and are passed to the superclass,
            // whose result is returned.
            if (cssStyle != null) {
                TextStyle.textSize = cssStyle.color;
            }
            pressed = false;
            backgroundPending = true;
            return super.onTouchEvent(event);
        }
        result = true;
        return result;
    }

    @Override
    public void releaseResource(View rootView) {
        // Only references are dropped here; the shared AppContext icons and the cached AppUtils
        // bitmaps are left alone.
        normalBitmap = null;
        focusBitmap = null;
        pressedBitmap = null;
        if (pubmenuBitmap != null && pubmenuBitmap.isRecycled()) {
            pubmenuBitmap.recycle();
        }
        pubmenuBitmap = null;
        submenuBitmap = null;
    }

    void setToLink(String link) {
        linkUrl = link;
    }

    protected void setFont(Paint font) {
        // A null font becomes the default typeface at scaleWidth(gridRows).
        if (font == null) {
            font = new Paint();
            font.setTypeface(Typeface.DEFAULT);
            font.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
        }

        // A change counts when the typeface object, style or text size differs; the typeface is
        // compared by reference. Re-setting the same text then makes the TextView measure and lay
        // out again with the new paint.
        boolean isSizeChanged = this.fontPaint != null && (this.fontPaint.getTypeface() != font.getTypeface() || this.fontPaint.getStyle() != font.getStyle() || this.fontPaint.getTextSize() != font
                        .getTextSize());
        this.fontPaint = font;
        // When underlined is set, the adopted paint has underline turned on.
        if (underlined && !this.fontPaint.isUnderlineText()) {
            this.fontPaint.setUnderlineText(true);
        }

        if (isSizeChanged) {
            setText(getText());
        }
    }

}
