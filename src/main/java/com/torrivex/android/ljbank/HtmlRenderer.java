/*
 * Turns a stream of styling, text, image and layout events into Android component trees. Styles
 * and layouts sit on two stacks. Text and images become a single pendingComponent, and flush
 * places it in the inline table cell, the top open layout, the form layout or the deferred list,
 * recording it in the view's addedViews. Remote images start as placeholders held in parallel
 * vectors. scheduleImageRefresh and scheduleImageDownload queue tasks that later load the bitmaps,
 * then remould and redraw on the UI thread. The view and two of the image vectors are static, so
 * every renderer shares them.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DrawableResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import loadimage.LoadImage;

public class HtmlRenderer {
    /**
     * Parallel to imageSources and imageStyles: index i of all three describes one image, and
     * refreshImages relies on that. Because the list is static, every renderer shares it and clear
     * empties it for all of them.
     */
    static Vector imageItems;
    /**
     * Static, so constructing a renderer replaces it for every instance. The image callbacks post
     * their UI work through it, and addText caps inline text widths at its content width.
     */
    static BaseView sharedView;
    RenderSettings settings;
    /**
     * Told to refresh after each pending image loads; NotifyRunnable skips the call while this is
     * null.
     */
    GalleryAdapter adapter = null;
    int lastIndex = -1;
    int lastOffset = -1;
    /**
     * Supplies placeholder bitmaps for images and caches the items of layouts hidden with display
     * none.
     */
    private AppContext resourceLoader;
    /**
     * Stack of CssStyle whose top, read through currentStyle, styles new text, remote images and
     * placed components; pushStyle adds one entry per call.
     */
    Stack styleStack;
    public HtmlRenderer(BaseView bv, AppContext navigator) {
        sharedView = bv;
        resourceLoader = navigator;
        settings = new RenderSettings(this);
        styleStack = new Stack();
        layoutStack = new Stack();
        formLayout = null;
        deferredViews = new ArrayList();
    }

    static Vector imageSources;
    /**
     * Styles keyed by tag name. It also holds the a:active and button:active entries that give
     * links and buttons their alternate styles.
     */
    HashMap cssStyles;
    /**
     * Styles keyed by class name; pushStyle sets the name on each one it uses.
     */
    HashMap classStyles;
    /**
     * Text not yet wrapped in a component; flush turns it into one through addText before placing
     * anything.
     */
    String pendingText;
    /**
     * At most one component waits for placement: addText and addImage set it, and flush places it
     * and resets it to null.
     */
    Component pendingComponent;
    LPTable table;
    /**
     * Receives components directly while settings.inlineMode is on, so it must be set before
     * inline content arrives.
     */
    LPTable.Cell cell;
    String indentPrefix;
    /**
     * Parallel to pendingImageSources, index for index. addImage fills both when its flag is true,
     * and ImageDownloadCallback loads them.
     */
    Vector pendingImageItems;
    Vector pendingImageSources;
    /**
     * The style each static-list image had when added, which refreshImages re-applies at the same
     * index.
     */
    Vector imageStyles;
    /**
     * Stack of open LpLinearLayouts. The top receives placed components, and an empty stack tells
     * addLayout that a layout is top level.
     */
    private Stack layoutStack;
    /**
     * Fallback container used when no layout is open: it takes top-level layouts and, in nested
     * mode, components.
     */
    LPFormLayout formLayout;
    /**
     * Components and top-level layouts that found no container, kept in the order they arrived.
     */
    ArrayList deferredViews;

    /**
     * Calls mould on the given component, then repeats one level up, but only while the current
     * component's parent is a Component. The walk stops at the first component whose parent is not
     * a Component, and that component is not moulded. For row panel A inside Component B inside
     * Component C inside a plain ViewGroup, A and B are moulded and C is not. Any exception, such
     * as a component that is not a View, silently ends the walk.
     */
    private void mouldAncestors(Component component) {
        try {
            ViewParent viewparent = ((View) component).getParent();
            if (viewparent instanceof Component) {
                Component component1 = (Component) viewparent;
                component.mould();
                mouldAncestors(component1);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the base style, then gives labels the a:active entry as their default style and buttons
     * the button:active entry as their focus style. A null map throws only after the base style is
     * set. That exception is only logged, and so is a failed cast, which leaves the object
     * unstyled.
     */
    static void applyStyle(Object component, CssStyle cssstyle, HashMap hashmap) {
        try {
            ((Component) component).setCssStyle(cssstyle);
            if (component instanceof LPLabel) ((LPLabel) component).defaultStyle = (CssStyle) hashmap.get("a:active");
            else if (component instanceof LPButton) ((LPButton) component).focusStyle = (CssStyle) hashmap.get("button:active");
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Does nothing in table mode or when nothing is pending, and leaves pendingComponent set so
     * flush can still use it. Placement order is: the inline cell; else the top open layout; else,
     * in nested mode, the form layout; else the deferred list. Each placed component is also
     * appended to view.addedViews, which findCheckedRadio scans.
     */
    private void addPendingView(BaseView view) {
        if (!settings.tableMode && pendingComponent != null) {
            applyStyle(pendingComponent, currentStyle(), cssStyles);
            if (settings.inlineMode) cell.addComponent(pendingComponent);
            else {
                LpLinearLayout layout = peekLayout();
                if (layout == null) {
                    if (formLayout != null && settings.nested) {
                        pendingComponent.setInTable(settings.inlineMode);
                        formLayout.addComponent(pendingComponent);
                    } else
                        deferredViews.add(pendingComponent);
                } else
                    layout.addComponent(pendingComponent);
            }
            view.addedViews.add(pendingComponent);
        }
    }

    /**
     * Requires imageItems, imageStyles and imageSources to exist and to be at least as long as
     * imageItems, as addImage keeps them. For each image it re-applies the saved style and sets
     * the bitmap LoadImage returns for the saved url. When the image sits in an LPRowPanel, it
     * then remoulds that panel and its Component ancestors. Runs through RefreshRunnable on the UI
     * thread.
     */
    final void refreshImages() {
        for (int i = 0; i < imageItems.size(); i++) {
            LPImageItem item = (LPImageItem) imageItems.elementAt(i);
            item.setCssStyle((CssStyle) imageStyles.elementAt(i));
            item.setImage(LoadImage.getInstance().getBitmap((String) imageSources.elementAt(i)));
            ViewParent viewparent = item.getParent();
            if (viewparent instanceof LPRowPanel) mouldAncestors((LPRowPanel) viewparent);
        }

    }

    /**
     * ImageDownloadCallback has already set the bitmaps for these items, so only the row panels
     * holding them are remoulded here.
     */
    final void refreshPendingImages() {
        for (int i = 0; i < pendingImageItems.size(); i++) {
            LPImageItem item = (LPImageItem) pendingImageItems.elementAt(i);
            ViewParent viewparent = item.getParent();
            if (viewparent instanceof LPRowPanel) mouldAncestors((LPRowPanel) viewparent);
        }

    }

    /**
     * Under AppConfig.lock, returns the first checked radio found in addedViews order. A direct
     * LPRadio must share the given radio's group, while a checked child of a SegmentLinearLayout
     * is returned without a group check. Segment children are cast to LPRadio. Returns null when
     * nothing matches; if the given radio has no group, only segment children can match.
     */
    public Object findCheckedRadio(BaseView view, LPRadio radio) {
        String s = radio.group;
        synchronized (AppConfig.lock) {
            int j = view.addedViews.size();
            for (int i = 0; i < j; i++) {
                Object obj = view.addedViews.elementAt(i);
                if (obj instanceof LPRadio) {
                    LPRadio radio1 = (LPRadio) obj;
                    if (radio1.group != null && radio1.group.equals(s) && radio1.isChecked()) return radio1;
                } else if (obj instanceof SegmentLinearLayout) {
                    SegmentLinearLayout segmentLayout = (SegmentLinearLayout) obj;
                    int k = segmentLayout.getChildCount();
                    for (int l = 0; l < k; l++) {
                        LPRadio radio2 = (LPRadio) segmentLayout.getChildAt(l);
                        if (radio2 != null && radio2.isChecked()) return radio2;
                    }
                }
            }

            return null;
        }
    }

    /**
     * The queued RefreshCallback does no background work. Its onResult posts RefreshRunnable,
     * which calls refreshImages and invalidates the content layout on the UI thread.
     */
    public void scheduleImageRefresh() {
        BaseView.pageManager.taskQueue.queueTask(new RefreshCallback(this, 2));
    }

    /**
     * Text goes first: addText turns pendingText into the pending LPHtmlText, or appends it to the
     * existing one, so the text is placed together with it. The component is then placed and
     * cleared, so a second flush places nothing.
     */
    void flush(BaseView view) {
        if (pendingText != null) {
            addText(view, pendingText, false);
            pendingText = null;
        }
        if (pendingComponent != null) {
            addPendingView(view);
            // In nested mode with a flow layout, the component is also given to that layout,
            // unless it is an LPWrap.
            if (settings.nested && settings.flowLayout != null && !(pendingComponent instanceof LPWrap))
                settings.flowLayout.addComponent(pendingComponent);
            pendingComponent = null;
        }
    }

    /**
     * Wraps content in an LPHtmlText, or appends it to the pending one, and leaves it pending. A pending
     * indent prefixes the text once, and later lines get the same number of blanks: indent "1. "
     * gives "1. item", then "   next". flag forces the ninth addItem argument to false, as a
     * non-pending indent does. If both indentText and content are null, nothing happens.
     */
    void addText(BaseView view, String content, boolean flag) {
        boolean skipSpaces = true;
        String line = content;
        if (settings.indentText != null) {
            line = settings.indentText;
            // unless the indent is pending, it is replaced by blanks of the same length
            if (!settings.indentPending) {
                skipSpaces = false;
                StringBuilder stringbuilder = new StringBuilder();
                int k = line.length();
                for (int i = 0; i < k; i++)
                    stringbuilder.append(" ");

                line = stringbuilder.toString();
            }
            if (content != null) line = line + content;
            settings.indentPending = false;
        }
        if (line != null) {
            if (flag) skipSpaces = false;
            // Text color defaults to settings.linkColor and background to 0. The current style
            // overrides each only when its value is nonzero. A positive font size is written into
            // the shared settings.paint, where it stays for later text until resetDefaults makes a
            // new paint. With an empty style stack, currentStyle returns null and the catch keeps
            // the defaults.
            int color = settings.linkColor;
            int background = 0;
            try {
                CssStyle cssstyle = currentStyle();
                if (cssstyle.color != 0) color = cssstyle.color;
                if (cssstyle.backgroundColor != 0) background = cssstyle.backgroundColor;
                if (cssstyle.fontSize > 0) settings.paint.setTextSize(cssstyle.fontSize);
            } catch (Exception exception) {
            }
            LPHtmlText text;
            // Reusing the pending component puts consecutive text runs into one LPHtmlText until
            // flush.
            if (pendingComponent == null) {
                text = new LPHtmlText(view, null, false, settings.paint);
            } else {
                try {
                    // A pending component of another type fails this cast. A new LPHtmlText is
                    // made and takes its place as pendingComponent, so that component is no longer
                    // pending.
                    text = (LPHtmlText) pendingComponent;
                } catch (Exception exception1) {
                    text = new LPHtmlText(view, null, false, settings.paint);
                }
            }
            text.pageName = settings.fontName;
            if (settings.hasBackground) text.setBackgroundColor(settings.backgroundColor);
            // Link text is underlined, carries the target, title and address, and uses the
            // a:active style as its alternate; plain text is made non-focusable.
            if (settings.linkEnabled) {
                text.menuType = settings.linkTarget;
                text.imageName = settings.linkTitle;
                text.setToLink(settings.linkAddress);
                text.underlined = true;
                if (cssStyles != null) text.altCssStyle = (CssStyle) cssStyles.get("a:active");
            } else
                text.setFocusable(false);
            // In inline mode the width is set before addItem: the text measured with its own
            // fontPaint, plus 10, capped at the shared view's content width. A 300-pixel run gives
            // 310, or 280 if the content is 280 wide. New LinearLayout params are then built from
            // the width and height as they stand after addItem.
            if (settings.inlineMode) {
                ViewGroup.LayoutParams layoutparams = text.getLayoutParams();
                if (layoutparams == null) layoutparams = new ViewGroup.LayoutParams(text.getWidth(), text.getHeight());
                text.width = (int) (text.fontPaint.measureText(line) + 10F);
                int l = sharedView.getContentWidth();
                if (text.width > l) text.width = l;
                text.addItem(line, settings.paint, color, background, false, settings.linkEnabled, settings.linkAddress, skipSpaces, true);
                text.width += 0;
                layoutparams.width = text.width;
                layoutparams.height = text.height;
                text.setLayoutParams(new LinearLayout.LayoutParams(layoutparams.width, layoutparams.height));
            } else {
                text.addItem(line, settings.paint, color, background, false, settings.linkEnabled, settings.linkAddress, skipSpaces, true);
                text.setLayoutParams(new LinearLayout.LayoutParams(text.width, text.height));
            }
            // Left pending so the next addText appends to it and flush places it.
            pendingComponent = text;
        }
    }

    /**
     * A layout styled display none has its children cached by the shared view and resourceLoader,
     * is emptied, and is removed from the layout on top of the stack. Other layouts are added here
     * only when no layout is open: to the form layout if set, else to the deferred list. A null
     * layout or null shared view does nothing.
     */
    void addLayout(LpLinearLayout layout) {
        if (layout != null && sharedView != null)
            if (layout.cssStyle != null && layout.cssStyle.display != null && layout.cssStyle.display.equals("none")) {
                sharedView.cacheLayoutChildren(layout);
                resourceLoader.cacheLayoutItems(layout);
                layout.removeAllViews();
                LpLinearLayout parentLayout = peekLayout();
                if (parentLayout != null) parentLayout.removeComponent(layout);
            } else if (isLayoutStackEmpty())
                if (formLayout == null) deferredViews.add(layout);
                else formLayout.addComponent(layout);
    }

    /**
     * Pushes exactly one entry per call. The tag style is merged over the parent; classes from the
     * comma list classNames are then merged in list order onto that result, which is null when no tag
     * style matched. With no match at all, a copy of the parent is pushed.
     */
    final void pushStyle(String tag, String classNames) {
        CssStyle cssstyle = null;
        CssStyle parentStyle = null;
        // parentStyle stays null when the stack is empty, because peek throws there and the
        // exception is swallowed.
        if (styleStack != null) {
            try {
                parentStyle = (CssStyle) styleStack.peek();
            } catch (Exception exception) {
            }
        }
        CssStyle tagStyle;
        if (cssStyles == null || cssStyles.size() == 0) tagStyle = null;
        else
        if (!tag.equals("select")) {
            tagStyle = (CssStyle) cssStyles.get(tag);
        } else {
            // a select only takes over the offsets and the alignment of its tag style
            CssStyle selectStyle = (CssStyle) cssStyles.get(tag);
            if (selectStyle != null) {
                tagStyle = new CssStyle();
                tagStyle.top = selectStyle.top;
                tagStyle.bottom = selectStyle.bottom;
                tagStyle.left = selectStyle.left;
                tagStyle.right = selectStyle.right;
                tagStyle.textAlign = selectStyle.textAlign;
            } else {
                tagStyle = null;
            }
        }
        if (tagStyle != null) cssstyle = CssStyle.merge(parentStyle, tagStyle);
        String names[] = AppUtils.splitByDelimiter(classNames, ",");
        if (names != null && classStyles != null) {
            for (String name : names) {
                CssStyle classStyle = (CssStyle) classStyles.get(name);
                if (classStyle != null) {
                    // Setting the name changes the shared entry in classStyles before it is
                    // merged.
                    classStyle.setName(name);
                    cssstyle = CssStyle.merge(cssstyle, classStyle);
                }
            }
        }
        styleStack.push(cssstyle == null ? CssStyle.copy(parentStyle) : cssstyle);
    }

    /**
     * Builds the pendingComponent for an image from one of three sources, checked in order. Raw
     * bytes are decoded. A url containing local: maps to bundled drawables. Any other url gets a
     * placeholder and is queued for loading. Only this last kind is styled here and recorded in
     * the image vectors; with null data and a null url nothing changes.
     */
    public void addImage(byte data[], String url, String alt, BaseView view, boolean flag) {
        if (data != null) {
            Bitmap bitmap = BitmapUtil.decodeBytes(data);
            pendingComponent = new LPImageItem(view, bitmap);
        } else if (url != null) {
            if (url.contains("local:")) {
                String loginTopName = view.getResources().getString(R.string.login_top) + ".png";
                String welcomeTopName = view.getResources().getString(R.string.welcome_top) + ".png";
                // The name is the url minus its first six characters, so local:ota.png gives
                // ota.png. Names checked with equalsIgnoreCase must match exactly. The later
                // checks only need the lower-cased name to start with the given text, so
                // telphone.png?x also matches. Unknown names get the placeholder built from alt.
                String imaname = url.substring("local:".length());
                AppUtils.logDebug("imaname:" + imaname);
                Bitmap bitmap1;
                if (imaname.equalsIgnoreCase("success_icon.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.success_icon);
                else if (imaname.equalsIgnoreCase("ota.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.ota);
                else if (imaname.equalsIgnoreCase("version01.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.version01);
                else if (imaname.equalsIgnoreCase("version02.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.version02);
                else if (imaname.equalsIgnoreCase("version03.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.version03);
                else if (imaname.equalsIgnoreCase("version04.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.version04);
                else if (imaname.equalsIgnoreCase("header.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.header);
                else if (imaname.equalsIgnoreCase("error_icon.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.error_icon);
                else if (imaname.equalsIgnoreCase("n_operate_fail.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.n_operate_fail);
                else if (imaname.equalsIgnoreCase("n_operate_ok.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.success_icon);
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith("telphone.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.telphone);
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith("shanghu.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.shanghu);
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith(welcomeTopName)) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), DrawableResolver.getInstance().resolveDrawable(view.getResources().getString(R.string.welcome_top), AppConfig.mainView));
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith(loginTopName)) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), DrawableResolver.getInstance().resolveDrawable(view.getResources().getString(R.string.login_top), AppConfig.mainView));
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith("unread.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.unread);
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith("readed.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.readed);
                else if (imaname.toLowerCase(Locale.getDefault()).startsWith("warn_fail.png")) bitmap1 = BitmapUtil.loadBitmap(view.getResources(), R.drawable.warn_fail);
                else bitmap1 = AppUtils.loadPlaceholderBitmap(resourceLoader, alt);
                // Images named after the welcome_top or login_top string resources get an item
                // with a top offset of 0, hideImage set and the name kept. All other local images
                // use the plain bitmap constructor.
                if (imaname.toLowerCase(Locale.getDefault()).startsWith(loginTopName) || imaname.toLowerCase(Locale.getDefault()).startsWith(welcomeTopName)) {
                    LPImageItem lPImageItem = new LPImageItem(view);
                    lPImageItem.topOffset = 0;
                    lPImageItem.hideImage = true;
                    lPImageItem.imageName = imaname;
                    lPImageItem.setImage(bitmap1);
                    pendingComponent = lPImageItem;
                } else {
                    pendingComponent = new LPImageItem(view, bitmap1);
                }
            } else {
                Bitmap bitmap2 = AppUtils.loadPlaceholderBitmap(resourceLoader, alt);
                LPImageItem item = new LPImageItem(view, bitmap2);
                pendingComponent = item;
                // styleStack is never null after construction, but peek throws on an empty stack,
                // so a style must be pushed before a remote image arrives. The item is styled and
                // moulded at once with the placeholder bitmap.
                if (styleStack != null) {
                    item.setCssStyle((CssStyle) styleStack.peek());
                    item.mould();
                }
                if (settings.linkEnabled) item.setLabels(settings.linkAddress, null);
                else
                    item.focusImageSet = false;
                // With flag false the image goes into the static lists, which scheduleImageRefresh
                // loads; with flag true it goes into the pending lists, which
                // scheduleImageDownload loads. Each set of vectors is created on first use and
                // grows in step, keeping index i on the same image. Pending images store no style.
                if (!flag) {
                    if (imageSources == null) imageSources = new Vector();
                    imageSources.addElement(url);
                    if (imageItems == null) imageItems = new Vector();
                    imageItems.addElement(item);
                    if (imageStyles == null) imageStyles = new Vector();
                    imageStyles.addElement(item.cssStyle);
                } else {
                    if (pendingImageSources == null) pendingImageSources = new Vector();
                    pendingImageSources.addElement(url);
                    if (pendingImageItems == null) pendingImageItems = new Vector();
                    pendingImageItems.addElement(item);
                }
                // Inline images go straight into the cell; others get 10 pixels of right and
                // bottom padding.
                if (settings.inlineMode) {
                    cell.addComponent(item);
                    item.layoutWidth = item.layoutWidth + 0*2;
                } else
                    item.setPadding(0, 0, (int) (5F + 5F), (int) (5F + 5F));
            }
        }
    }

    /**
     * Returns the top style, or null when the stack is empty.
     */
    final CssStyle currentStyle() {
        CssStyle cssstyle = null;
        try {
            cssstyle = (CssStyle) styleStack.peek();
        } catch (Exception exception) {
        }
        return cssstyle;
    }

    final void pushLayout(LpLinearLayout layout) {
        try {
            layoutStack.push(layout);
        } catch (Exception exception) {
        }
    }

    /**
     * peekLayout and popLayout return null on an empty stack instead of throwing, and callers here
     * test for null before use.
     */
    final LpLinearLayout peekLayout() {
        LpLinearLayout layout = null;
        try {
            layout = (LpLinearLayout) layoutStack.peek();
        } catch (Exception exception) {
        }
        return layout;
    }

    final LpLinearLayout popLayout() {
        LpLinearLayout layout = null;
        try {
            layout = (LpLinearLayout) layoutStack.pop();
        } catch (Exception exception) {
        }
        return layout;
    }

    final boolean isLayoutStackEmpty() {
        boolean flag = true;
        try {
            flag = layoutStack.isEmpty();
        } catch (Exception exception) {
        }
        return flag;
    }

    /**
     * Empties all five image vectors, including the static ones shared with every renderer, and
     * drops any pending component without placing it. pendingText, both stacks and deferredViews
     * are left as they are.
     */
    public void clear() {
        if (imageItems != null) imageItems.removeAllElements();
        if (pendingImageItems != null) pendingImageItems.removeAllElements();
        if (imageSources != null) imageSources.removeAllElements();
        if (imageStyles != null) imageStyles.removeAllElements();
        if (pendingImageSources != null) pendingImageSources.removeAllElements();
        if (pendingComponent != null) pendingComponent = null;
    }

    /**
     * The queued ImageDownloadCallback loads the pending images in execute. In onResult it
     * remoulds them and invalidates the content layout on the UI thread.
     */
    public void scheduleImageDownload() {
        BaseView.pageManager.taskQueue.queueTask(new ImageDownloadCallback(this, 2));
    }
}
