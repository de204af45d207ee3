/*
 * Draws a horizontal strip of tab titles, with icons in centered mode, that can be dragged
 * sideways and tapped to open the channel tied to each tab. onTouchEvent records the tab under the
 * finger in the static clickedTab and moves scrollX as the finger drags. On a short tap it calls
 * either onTabSelected, which looks the channel up through StyledLinearLayout.labels and rebuilds
 * the page stack, or showContent. onDraw reads the same scrollX, itemWidth and static currentTab
 * to paint titles, highlight and arrows, so every LPTab instance shares the selected index.
 */
package com.torrivex.android.ljbank;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import com.torrivex.android.bank.color.BitmapUtil;

/**
 * <p>Title: LPTab</p>
 * <p>Description: 实现滑动效果的tab视图</p>
 *
 */
public class LPTab extends TextView implements Component {
    /**
     * 页面中包含tab视图所需要的图片
     */
    private Bitmap leftArrow;
    private Bitmap leftArrowDisabled;
    private Bitmap rightArrow;
    private Bitmap rightArrowDisabled;

    static String tabTitleCache;
    static String tabNameCache;
    /**
     * Static, so every LPTab shares one selected index; onDraw highlights it and enables or greys
     * the arrows against it.
     */
    static int currentTab;
    /**
     * Set on ACTION_DOWN and copied into currentTab by onTabSelected, so a selection depends on
     * the down event of the same tap having run first.
     */
    static int clickedTab;

    String encryptedText;
    Bitmap background;
    Paint paint;
    /**
     * 用来保存子项之间的间距，用来判断在绘制子项的位置和子项单击区域的位置。
     */
    final int marginLeft = 2;
    final int marginRight = 2;
    final int separatorWidth = 1;
    final int textPadding = 10;
    final int iconPadding = 5;
    String[] tabTitles;
    Bitmap[] tabIcons;
    Bitmap[] selectedIcons;
    private int textColor;
    private int selectedColor;
    /**
     * Corner radius of the rounded highlight behind the focused current tab in the non-centered
     * layout.
     */
    private int cornerRadius = 10;
    ViewPredicate componentLister;
    /**
     * 滑动效果主要通过scrollx来实现
     */
    int lastTouchX;
    int scrollX;
    // 下次绘制时使用的起始位置，为0时不生效
    private int pendingOffset;
    /**
     * Upper bound on drag distance: ACTION_MOVE keeps scrollX above the visible width minus this
     * value.
     */
    int contentWidth;
    int downX;
    int tabCount;
    boolean focused = false;
    /**
     * The constructor overwrites this with 4 before itemWidth is derived, so the initial 2 never
     * takes effect there.
     */
    private int visibleTabs = 2;
    /**
     * Chooses the onDraw layout: true gives fixed itemWidth cells with icon and title, false gives
     * cells as wide as each title plus 20 px.
     */
    boolean centered;
    int unselectedColor;
    /**
     * Width of one cell in centered drawing and in the ACTION_DOWN hit test.
     */
    private int itemWidth;
    /**
     * 左右箭头区域的宽度，由箭头图片的宽度决定。
     */
    int edgeInset = 0;
    /**
     * tab的高度和宽度
     */
    int tabHeight;
    int tabBarWidth;
    private boolean canSwitch;
    private Context context;

    /**
     * With null titles, as LPTabBar builds it, tabCount stays 0 and onDraw paints nothing.
     */
    LPTab(Context context, String[] tabTitles, Bitmap[] tabIcons, Bitmap[] selectedIcons, Bitmap tabBitmap, Bitmap selectedTab,
          Bitmap background, Bitmap arrows) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.tabTitles = tabTitles;
        this.tabIcons = tabIcons;
        this.selectedIcons = selectedIcons;
        this.background = background;

        // Must run before itemWidth is computed, because loadArrows is where edgeInset is set.
        loadArrows(arrows);

        unselectedColor = 0xff699de0;
        selectedColor = 0xffffffff;

        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridColumns));

        tabBarWidth = AppUtils.screenWidth;
        // 获取tab的总个数
        if (this.tabTitles != null) {
            this.tabCount = this.tabTitles.length;
        }
        if (this.background != null) {
            // Scales the background to the full bar width so the single drawBitmap at (0,0) in
            // onDraw covers the strip.
            this.background = BitmapUtil.wrapBitmapWidth(this.background, this.tabBarWidth);
        }
        visibleTabs = 4;
        // Each visible cell gets an equal share of the width between the two arrow areas; for
        // example, 480 px with edgeInset 20 gives (480 - 40) / 4 = 110 px.
        itemWidth = (tabBarWidth - (edgeInset << 1)) / visibleTabs;
    }

    private void loadArrows(Bitmap arrows) {
        if (arrows == null) {
            return;
        }

        try {
            // edgeInset is assigned inside the argument list, before the split runs, so it keeps
            // half the strip width even if the split throws.
            Bitmap[] splitAndScaleAll = BitmapUtil.splitAndScaleAll(arrows, edgeInset = arrows.getWidth() / 2, arrows
                    .getHeight());
            leftArrow = splitAndScaleAll[0];
            leftArrowDisabled = splitAndScaleAll[1];
            rightArrow = splitAndScaleAll[2];
            rightArrowDisabled = splitAndScaleAll[3];
        } catch (Exception e) {
            // On failure the arrow fields stay null and onDraw skips drawing them.
            AppUtils.logException(e);
        }
    }

    /**
     * 根据频道名称来打开相应频道
     *
     * @param channelName 频道名称
     * @param channelParam 打开频道时传递的参数
     */
    private void openChannel(String channelName, String channelParam) {
        // The channel stack is cleared before the lookup, so it is emptied even when the name
        // matches no channel.
        BaseView.pageManager.channelState.clearStack();
        AllChannelInfo channels = BaseView.pageManager.allChannels;
        Channel channel = channels.findChannel(channelName);
        if (channel != null) {
            // When the current id is the login channel and a user is logged in, it returns to the
            // main view and does not load a page.
            if (channels.getCurrentId().equalsIgnoreCase("ebank_mblogin") && BaseView.loggedIn == true) {
                AppUtils.loginRequested = false;
                BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
            }
            // 带分支打开的频道不在此处打开，其余频道直接显示
            else if (!channel.shortcut.equals("branch_custom")) {
                BaseView.pageManager.keepAlive = false;
                BaseView.pageManager.channelState.lastResponse = null;

                // keepAlive and the last response are reset first so the asynchronous load starts
                // without the previous page's state.
                BaseView.pageManager.serviceHelper.loadPageAsync(channelParam, AppConfig.mainView, 17, channel
                        .getChannelId(), channel.getName());
            }


        }
    }

    /**
     * 屏幕点击页面切换
     */
    private void onTabSelected() {
        // Stores the view's own context; the ACTION_UP branch of onTouchEvent casts this field, so
        // it only holds a value after the first selection.
        context = getContext();
        BaseView context2 = AppConfig.mainView;
        currentTab = clickedTab;
        AllChannelInfo channels = BaseView.pageManager.allChannels;
        // The tab index maps to a channel name through StyledLinearLayout.labels, not through this
        // view's tabTitles; an unknown name stops here with no change except currentTab.
        Channel channel = channels.findChannel(StyledLinearLayout.labels[currentTab]);
        if (channel == null) {
            return;
        }
        // This channel is handled by launching another installed application instead of switching
        // pages, and returns in every case.
        if (channel.getChannelId().equals("ebank_ylsq")) {
            try {
                // 获取应用包信息类
                PackageInfo myPInfo = context2.getPackageManager().getPackageInfo("com.polyvi.qingdaocircle", 0);
                Intent localIntent = new Intent("android.intent.action.MAIN", null);
                localIntent.setClassName(myPInfo.packageName, "com.polyvi.activity.LaunchActivity");
                // Only the first resolved activity is used; if none resolves, nothing is launched
                // and no fallback runs.
                List<ResolveInfo> mApps = context2.getPackageManager().queryIntentActivities(localIntent, 0);
                Iterator<ResolveInfo> iterator = mApps.iterator();
                ResolveInfo ri = iterator.hasNext() ? iterator.next() : null;
                if (ri != null) {
                    String pack = ri.activityInfo.packageName;
                    String activity = ri.activityInfo.name;
                    String userId = "20154520" + AppUtils.getUserId();
                    Intent launchIntent = new Intent("android.intent.action.MAIN");
                    Bundle bundle = new Bundle();
                    String packagename = "com.torrivex.android.ljbank";
                    bundle.putString("PackageName", packagename);
                    String pa = "{protocolVersion:'1.0',parameters: {invoker: { scheme: 'com.torrivex.android.ljbank', name: '手机银行' },user: { id: '"
                            + userId
                            + "', password: '', phone: '' },options: { displayProductLogo: 1, bizId: '15' }}}";
                    // The parameter string, including the user id, is written to the log.
                    Log.i("aa", "parameter:" + pa);
                    bundle.putString("Parameter", pa);
                    launchIntent.putExtras(bundle);
                    launchIntent.setComponent(new ComponentName(pack, activity));
                    context2.startActivity(launchIntent);
                    // Terminates this application's process right after handing control to the
                    // other application.
                    System.exit(0);
                }

            } catch (PackageManager.NameNotFoundException e) {
                // Reached when the other package is not installed: a view intent opens the
                // download address instead.
                Uri uri = Uri.parse("https://www.bank.example/new/fwzf/xzzx/rjxz/ALL_Android_qdsq_2.3.2.apk");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context2.startActivity(it);
            }
            return;
        }
        // The subtitle value "1" blocks switching only while AppContext.initFlag is false; every
        // other case allows it.
        if (!AppContext.initFlag) {
            String subtitle = channel.getSubtitle();
            if (subtitle != null && !subtitle.equals("") && subtitle.equals("1")) {
                this.canSwitch = false;
            } else {
                this.canSwitch = true;
            }
        } else {
            this.canSwitch = true;
        }
        if (this.canSwitch) {
            if (BaseView.mainTabBar != null) {
                // Before the new channel opens, the tab bar is reset, caches are cleared (failures
                // only logged), and both page stacks are emptied.
                context2.resetTabBar();
            }
            try {
                context2.clearAllCaches();
            } catch (Exception e) {
                AppUtils.logDebug("LPTab-changeSelectTab     " + e.toString());
            }
            if (channel.getChannelId() != null && channel.getChannelId().equals("ebank_calendar")) {
                LPCalendarView.flag = true;
            }
            BaseView.pageManager.clearStack();
            if (BaseView.pageManager.channelState != null) {
                BaseView.pageManager.channelState.clearStack();
            }
            BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
            // The current id is set before openChannel runs, so openChannel's login-channel check
            // sees the newly selected label.
            channels.setCurrentId(StyledLinearLayout.labels[currentTab]);
            openChannel(StyledLinearLayout.labels[currentTab], null);
        } else {
            // The error page tells the user that the function requires signing up through personal
            // online banking wealth edition or at a branch counter.
            BaseView.pageManager.showErrorPage(BOCDetailView.instance, "使用该功能，需通过个人网银财富版或我行柜面签约。", false);
        }
    }

    private int getTabCount() {
        // Called only from onDraw after its null and empty check on tabTitles.
        return tabTitles.length;
    }

    /**
     * 显示tab所对应的内容
     */
    public void showContent() {
        // Hides or shows the tab strip and toolbar first, then hands this view to componentLister
        // if one is set, otherwise to the current page.
        BaseView context = (BaseView) getContext();
        BaseView.mainTabBar.toggleTabs(context);
        if (componentLister != null) {
            componentLister.onViewAction(this, context);
        } else {
            context.currentPage.onViewAction(this, context);
        }
        BaseView.mainTabBar.getContentLayout().invalidate();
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
        return 0;
    }

    @Override
    public View getLPView() {
        return null;
    }

    @Override
    public int getLPWidth() {
        return 0;
    }

    @Override
    public boolean isInTable() {
        return false;
    }

    @Override
    public void mould() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);

        boolean arrow;
        int xPos = 0;
        int i;
        // Nothing is drawn, not even the background or arrows, when there are no titles.
        if ((this.tabTitles == null) || (this.tabTitles.length < 1)) {
            return;
        }
        if (background != null) {
            canvas.drawBitmap(background, 0.0F, 0.0F, paint);
        }
        if (centered) {
            // A nonzero pendingOffset is used for one frame as the start x and then cleared;
            // scrollX is derived from it so later frames keep the same position.
            if (pendingOffset != 0) {
                xPos = pendingOffset;
                scrollX = (pendingOffset - edgeInset);
                pendingOffset = 0;
            } else {
                xPos = scrollX + edgeInset;
            }
            int j = tabCount;
            for (i = 0; i < j; i++) {
                String title = tabTitles[i];
                if (i == currentTab) {
                    paint.setColor(0xffffffff);
                    // Subtracting and then shifting centers the icon in its cell; for example,
                    // itemWidth 120 with a 48 px icon gives an offset of (120 - 48) >> 1 = 36. The
                    // selected icon is centered using the unselected icon's width.
                    canvas.drawBitmap(selectedIcons[i], xPos + (itemWidth - tabIcons[i].getWidth() >> 1), 0, paint);
                } else {
                    paint.setColor(0xffcccccc);
                    canvas.drawBitmap(tabIcons[i], xPos + (itemWidth - tabIcons[i].getWidth() >> 1), 0, paint);
                }
                // Titles sit 3 px below the icon's height; the colour set above (white or grey) is
                // the text colour.
                canvas.drawText(title, xPos + (itemWidth - (int) paint.measureText(title) >> 1), tabIcons[i].getHeight()
                        + 3, paint);

                xPos += itemWidth;
            }
        } else {
            xPos = scrollX + edgeInset;
            i = tabCount;
            for (int j = 0; j < i; j++) {
                String title = tabTitles[j];
                // In this layout each cell is the title width plus 20 px, so cells differ in width
                // and do not use itemWidth.
                int advance = (int) (paint.measureText(title) + 20.0F);
                paint.setColor(textColor);
                if (j == currentTab) {
                    if (isFocused()) {
                        paint.setColor(0xff405f87);
                        paint.setStyle(Paint.Style.FILL);
                        // The highlight is drawn only when the view holds focus; for example,
                        // tabHeight 60 and text size 20 give a box from y 17 to 42.
                        canvas.drawRoundRect(new RectF(marginLeft + xPos, ((int) (tabHeight - paint.getTextSize()) >> 1)
                                - 3, advance + xPos - marginRight, ((int) (tabHeight + paint.getTextSize()) >> 1) + 2),
                                cornerRadius, cornerRadius, paint);
                    }
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(unselectedColor);
                }
                // Baseline at (tabHeight + textSize) / 2 - 2 puts the text vertically inside the
                // highlight box.
                canvas.drawText(title, xPos + (advance - (int) paint.measureText(title) >> 1), (tabHeight + (int) paint
                        .getTextSize() >> 1)
                        - 2, paint);

                xPos += advance;
            }
        }
        // The left arrow shows its enabled image unless the first tab is current, and the right
        // arrow unless the last one is; a missing bitmap is skipped.
        arrow = currentTab != 0;
        Bitmap leftImage = arrow ? leftArrow : leftArrowDisabled;
        if (leftImage != null) {
            canvas.drawBitmap(leftImage, 0, 0, paint);
        }
        arrow = currentTab != getTabCount() - 1;
        Bitmap rightImage = arrow ? rightArrow : rightArrowDisabled;
        if (rightImage != null) {
            canvas.drawBitmap(rightImage, tabBarWidth - edgeInset, 0, paint);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // focused is only ever set to true here; losing focus leaves it unchanged.
            focused = true;
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed to tabBarWidth by tabHeight whatever the parent's measure specs say.
        setMeasuredDimension(tabBarWidth, tabHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                downX = (int) event.getX();
                requestFocus();
                // The hit test subtracts scrollX but not edgeInset, then walks cells of itemWidth;
                // for example, scrollX 0, itemWidth 120 and x 250 stop at i = 2 (x2 = 240). A
                // point exactly on a boundary goes to the lower tab.
                int iconX = (x - scrollX);
                int i = 0;
                int x2 = 0;
                while (i < tabCount) {
                    if (x2 <= iconX && itemWidth + x2 >= iconX) {
                        break;
                    }
                    x2 += itemWidth;
                    i++;
                }
                if (i < tabCount) {
                    // Scrolls a partly hidden tab into full view: the left edge is aligned when it
                    // is cut off on the left, and the right edge when it runs past the right
                    // arrow.
                    if (scrollX + x2 < 0) {
                        scrollX = (-x2);
                    } else if (itemWidth + x2 > (-scrollX) - edgeInset + tabBarWidth) {
                        scrollX = tabBarWidth - x2 - itemWidth - (edgeInset << 1);
                    }
                    clickedTab = i;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int xdiff = x - lastTouchX;
                int w = tabBarWidth - (edgeInset << 1);
                int mw = w - contentWidth;
                // The move is applied only if the new scrollX stays strictly between mw and 0; for
                // example, w 480 and contentWidth 720 allow (-240, 0). When content fits (mw >=
                // 0), no drag moves it.
                if (scrollX + xdiff > mw && scrollX + xdiff < 0) {
                    scrollX += xdiff;
                }
                lastTouchX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                BaseView mainview = (BaseView) context;
                AppContext pageManager0 = BaseView.pageManager;
                // extraMap is cleared on every up event, before the drag check.
                AppContext.extraMap.clear();
                // More than 8 px between down and up counts as a drag, so no tab is opened and the
                // event goes to TextView.
                if (Math.abs((int) event.getX() - downX) > 8) {
                    return super.onTouchEvent(event);
                }
                // A tap opens the tab only when BaseView.debugFlag is set and the finger lifts
                // between the two arrow areas.
                if (BaseView.debugFlag && x >= edgeInset && x <= tabBarWidth - edgeInset) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent instanceof StyledLinearLayout) {
                        onTabSelected();
                    } else {
                        showContent();
                    }

                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void releaseResource(View page) {
        encryptedText = null;
        paint = null;
        tabTitles = null;
        // Each bitmap is recycled only if present and not already recycled, then the field is
        // dropped, so a second call does nothing harmful to the bitmaps.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
        int i;
        if (tabIcons != null) {
            for (i = 0; i < tabIcons.length; i++) {
                if (tabIcons[i] != null && !tabIcons[i].isRecycled()) {
                    tabIcons[i].recycle();
                    tabIcons[i] = null;
                }
            }
        }
        if (selectedIcons != null) {
            for (i = 0; i < selectedIcons.length; i++) {
                if (selectedIcons[i] != null && !selectedIcons[i].isRecycled()) {
                    selectedIcons[i].recycle();
                    selectedIcons[i] = null;
                }
            }
        }
        tabIcons = null;
        selectedIcons = null;
        if (leftArrow != null && !leftArrow.isRecycled()) {
            leftArrow.recycle();
        }
        leftArrow = null;
        if (leftArrowDisabled != null && !leftArrowDisabled.isRecycled()) {
            leftArrowDisabled.recycle();
        }
        leftArrowDisabled = null;
        if (rightArrow != null && !rightArrow.isRecycled()) {
            rightArrow.recycle();
        }
        rightArrow = null;
        if (rightArrowDisabled != null && !rightArrowDisabled.isRecycled()) {
            rightArrowDisabled.recycle();
        }
        rightArrowDisabled = null;
    }

    void setComponentLister(ViewPredicate lister) {
        componentLister = lister;
    }

    public void setContentText(String contentText) {
    }

    @Override
    public void setCssStyle(CssStyle css) {
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    @Override
    public void setEncrypt(String encrypted) {
    }

    public void setForm(LPFormLayout form) {
    }

    @Override
    public void setInTable(boolean inTable) {
    }

    public void setLPHeidht(int height) {
    }

    public void setLPWidth(int width) {
    }

    public void setSelectedStatute(boolean selected) {
        // false clears the selected state, but true only requests focus and does not call
        // setSelected(true).
        if (selected == false) {
            this.setSelected(false);
        } else {
            this.requestFocus();
        }
    }

}
